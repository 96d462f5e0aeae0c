/*
 * Maps route preference conditions to and from the integer codes used by the navigation core:
 * INVALID is -1, and HIGHWAY through DISTANCE are 0 to 3. Each constant gives its own code through
 * toInteger. A SparseArray built once from values() serves the reverse lookup.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 経路探索の優先条件を表す記述。
 */
public enum PlanPreferCond {
    /**
     * 優先条件を未設定状態にするのに使用される値。
     */
    INVALID() {
        @Override public int toInteger() { return -1; }
    },

    /**
     * 優先高速を表す値。
     */
    HIGHWAY() {
        @Override public int toInteger() { return 0; }
    },
    /**
     * 一般道優先を表す値。
     */
    GENERAL(){
        @Override public int toInteger() { return 1; }
    },
    /**
     * 到着時間優先を表す値。
     */
    TIME(){
        @Override public int toInteger() { return 2; }
    },
    /**
     * 最短距離を表す値。
     */
    DISTANCE(){
        @Override public int toInteger() { return 3; }
    };


    public abstract int toInteger();

    /**
     * Enum constants are created before this static field, so values() already holds every
     * constant when initHash runs.
     */
    private static final SparseArray<PlanPreferCond> mHash = initHash();
    private static SparseArray<PlanPreferCond> initHash() {
        final SparseArray<PlanPreferCond> hash = new SparseArray<PlanPreferCond>();
        for (PlanPreferCond elm : PlanPreferCond.values()) {
            hash.put(elm.toInteger(), elm);
        }
        return hash;
    }

    /**
     * 引数の示す経路探索優先条件の設定値に対応するインスタンスを取得する。
     * @param value 指定された経路探索優先条件設定値。
     * @return 対応するインスタンス。
     * @note 未定義の設定値が与えられた場合、ログを出力し、nullを返す。
     */
    static public PlanPreferCond valueOf(int value) {
        // For example, valueOf(2) returns TIME. valueOf(7) logs and returns null, which the
        // PlanPlace constructor taking SMRPPOINT turns into INVALID. This overloads, and does not
        // replace, the valueOf(String) that every enum has.
        PlanPreferCond result = mHash.get(value);
        if (result == null) {
            LogUtil.log(4, "value("+value+") is unknown");
        }
        return result;
    }

    /**
     * 引数の経路探索優先条件設定が提供する情報を文字化する。
     * @param obj 経路探索優先条件。
     * @return 生成された文字列。obj==nullの場合、"null"が返る。
     */
    static public String toString(PlanPreferCond obj) {
        return obj == null ? "null" : obj.toString();
    }
}
