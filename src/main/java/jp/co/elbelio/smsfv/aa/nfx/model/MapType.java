/*
 * Three map types mapped to integers: MAIN 1, APPEND 2 and SMALL 4. valueOf(int) maps an integer
 * back to its type through a SparseArray built once from toInteger.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 *
 *
 * <b>説明:</b><br>
 * マップタイプ列挙.
 */
public enum MapType {
    /**
     * メインマップ
     */
    MAIN {
        @Override
        public int toInteger() {
            return 1;
        }
    },
    /**
     * 2分割の片側
     */
    APPEND {
        @Override
        public int toInteger() {
            return 2;
        }
    },
    /**
     * スモールマップ
     */
    SMALL {
        @Override
        public int toInteger() {
            return 4;
        }
    };

    public abstract int toInteger();

    /** 全要素をInteger値をキーにして保持する連想配列. */
    private static final SparseArray<MapType> mHash = initHash();

    private static SparseArray<MapType> initHash() {
        SparseArray<MapType> hash = new SparseArray<MapType>();
        for (MapType elm : MapType.values()) {
            hash.put(elm.toInteger(), elm);
        }
        return hash;
    }

    public static MapType valueOf(int key) {
        // Only 1, 2 and 4 find a constant. Any other key, for example 3, is logged together with
        // its value and returns null.
        MapType result = mHash.get(key);
        if (result == null) {
            LogUtil.log(4, "value(" + key + ") is unknown");
            result = null;
        }

        return result;
    }
}
