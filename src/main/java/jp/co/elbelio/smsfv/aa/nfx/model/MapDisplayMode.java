/*
 * Two map display modes, each mapped to a fixed integer: NORTHUP to 1 and HEADINGUP to 0.
 * valueOf(int) turns an integer back into its mode through a SparseArray that is built once from
 * toInteger.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 *
 *
 * <b>説明:</b><br>
 * 地図表示モード列挙型
 */
public enum MapDisplayMode {
    /**
     * 2D(北)
     */
    NORTHUP {
        @Override
        public int toInteger() {
            return 1;
        }
    },
    /**
     * 2D(進行方向)
     */
    HEADINGUP {
        @Override
        public int toInteger() {
            return 0;
        }
    };

    public abstract int toInteger();

    /** 全要素をInteger値をキーにして保持する連想配列. */
    private static final SparseArray<MapDisplayMode> mHash = initHash();

    /**
     * Runs during class initialization, after the enum constants already exist, so values()
     * returns both modes.
     */
    private static SparseArray<MapDisplayMode> initHash() {
        SparseArray<MapDisplayMode> hash = new SparseArray<MapDisplayMode>();
        for (MapDisplayMode elm : MapDisplayMode.values()) {
            hash.put(elm.toInteger(), elm);
        }
        return hash;
    }

    /**
     * Any integer other than 0 or 1 is logged at level 4 and returns null.
     */
    public static MapDisplayMode valueOf(int mode) {
        MapDisplayMode result = mHash.get(mode);
        if (result == null) {
            LogUtil.log(4, "mode is invalid.");
            result = null;
        }
        return result;
    }
}
