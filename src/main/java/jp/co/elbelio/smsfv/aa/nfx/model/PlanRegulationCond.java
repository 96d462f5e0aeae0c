/*
 * Maps route regulation conditions to the core's integer codes, CAR as 0 and NONE as 2, and back
 * through a SparseArray built once from values(). toInteger is package-private, so only this
 * package can read the codes.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 経路探索の規制情報保有有無条件指定
 */
public enum PlanRegulationCond {
    /**
     * 車の規制条件を表す値
     */
    CAR() {
        @Override int toInteger() { return 0; }
    },
    /**
     * 規制条件なしを表す値
     */
    NONE() {
        @Override int toInteger() { return 2; }
    };

    abstract int toInteger();

    private static final SparseArray<PlanRegulationCond> mHash = initHash();
    private static final SparseArray<PlanRegulationCond> initHash() {
        final SparseArray<PlanRegulationCond> hash = new SparseArray<PlanRegulationCond>();
        for (PlanRegulationCond elm : PlanRegulationCond.values()) {
            hash.put(elm.toInteger(), elm);
        }
        return hash;
    }

    /**
     * 引数の示す規制設定条件に対応するインスタンスを取得する。
     * @param value 指定された設定値。
     * @return 対応するインスタンス。
     * @note 未定義の設定値が与えられた場合、ログを出力し、nullを返す。
     */
    public static PlanRegulationCond valueOf(int value) {
        // There is no constant for code 1. For example, valueOf(1) logs and returns null, while
        // valueOf(2) returns NONE.
        PlanRegulationCond result = mHash.get(value);
        if (result == null) {
            LogUtil.log(4, "value("+value+") is unknown");
        }
        return result;
    }

}
