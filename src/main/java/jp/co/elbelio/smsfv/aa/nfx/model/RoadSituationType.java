/*
 * Maps five traffic-situation kinds to the integer codes 1 to 5 and back. Each constant supplies
 * its own code through toInteger, and a table built once from values() serves the reverse lookup
 * in valueOf(int).
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.Log;
import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 交通情報種別
 */
public enum RoadSituationType {
    /** 規制情報（出発地）*/
    DEPERTURE {
        @Override
        int toInteger() {
            return 1;
        }
    },
    /** 規制情報（経由地）*/
    PASS_POINT {
        @Override
        int toInteger() {
            return 2;
        }
    },
    /** 規制情報（目的地）*/
    DESTINATION {
        @Override
        int toInteger() {
            return 3;
        }
    },
    /** 規制情報（ルート通過）*/
    END_POINT {
        @Override
        int toInteger() {
            return 4;
        }
    },
    /** Guide情報（案内表示対象）*/
    GUIDE_POINT {
        @Override
        int toInteger() {
            return 5;
        }
    };

    /**
     * Declared after the constants, so values() is complete when initHash runs during class
     * initialisation.
     */
    private static final SparseArray<RoadSituationType> mHash = initHash();

    private static SparseArray<RoadSituationType> initHash() {
        final SparseArray<RoadSituationType> hash = new SparseArray<RoadSituationType>();
        for (RoadSituationType elm : values()) {
            hash.put(elm.toInteger(), elm);
        }
        return hash;
    }

    public static RoadSituationType valueOf(int value) {
        RoadSituationType result = mHash.get(value);
        // Unknown codes, e.g. 0 or 6, are logged and return null, so callers must check for null;
        // valueOf(3) returns DESTINATION.
        if (result == null) {
            final String message = "value(" + value + ") is unknown";
            LogUtil.log(Log.INFO, message);
        }
        return result;
    }

    abstract int toInteger();
}
