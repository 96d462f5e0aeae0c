/*
 * Maneuver types for the next guide point, each with a fixed integer code, plus a reverse lookup
 * that GuidePointInfo uses to convert the turn-direction code of a guidance record.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public enum GuideType {
    /**
     * Codes run 1 to 8 for the basic turns and 10 to 24 for the rest; 0 and 9 have no constant and
     * map to null.
     */
    U_TURN {
        public int toInteger() {
            return 1;
        }
    },
    SHARP_RIGHT_TURN {
        public int toInteger() {
            return 2;
        }
    },
    RIGHT_TURN {
        public int toInteger() {
            return 3;
        }
    },
    RIGHT_FORWARD {
        public int toInteger() {
            return 4;
        }
    },
    STRAIGHT_AHEAD {
        public int toInteger() {
            return 5;
        }
    },
    LEFT_FORWARD {
        public int toInteger() {
            return 6;
        }
    },
    LEFT_TURN {
        public int toInteger() {
            return 7;
        }
    },
    SHARP_LEFT_TURN {
        public int toInteger() {
            return 8;
        }
    },
    RIGHT_DIRECTION {
        public int toInteger() {
            return 10;
        }
    },
    LEFT_DIRECTION {
        public int toInteger() {
            return 11;
        }
    },
    /**
     * Roundabout exits take codes 12 to 20 in exit order, so CIRCLE_EXITn has code 12 plus n; for
     * example, CIRCLE_EXIT3 is 15.
     */
    CIRCLE_EXIT0 {
        public int toInteger() {
            return 12;
        }
    },
    CIRCLE_EXIT1 {
        public int toInteger() {
            return 13;
        }
    },
    CIRCLE_EXIT2 {
        public int toInteger() {
            return 14;
        }
    },
    CIRCLE_EXIT3 {
        public int toInteger() {
            return 15;
        }
    },
    CIRCLE_EXIT4 {
        public int toInteger() {
            return 16;
        }
    },
    CIRCLE_EXIT5 {
        public int toInteger() {
            return 17;
        }

    },
    CIRCLE_EXIT6 {
        public int toInteger() {
            return 18;
        }

    },
    CIRCLE_EXIT7 {
        public int toInteger() {
            return 19;
        }
    },
    CIRCLE_EXIT8 {
        public int toInteger() {
            return 20;
        }
    },
    JOIN {
        public int toInteger() {
            return 21;
        }
    },
    PASS_POINT {
        public int toInteger() {
            return 22;
        }
    },
    DESTINATION {
        public int toInteger() {
            return 23;
        }
    },
    TOLL {
        // 料金所方向
        public int toInteger() {
            return 24;
        }
    };
    
    /**
     * Filled from values() once the constants exist. Each code must be unique, because
     * SparseArray.put would let a later constant replace an earlier one.
     */
    private static final SparseArray<GuideType> mHash = initHash();
    
    private static SparseArray<GuideType> initHash() {
        SparseArray<GuideType> hash = new SparseArray<GuideType>();
        for (GuideType elm : GuideType.values()) {
            hash.put(elm.toInteger(), elm);
        }
        
        return hash;
    }
    
    /**
     * Overloads the compiler-generated valueOf(String). An unknown code such as 9 is logged with
     * its value and returns null, which GuidePointInfo stores as is.
     */
    public static GuideType valueOf(int value) {
        GuideType result = mHash.get(value);
        if (result == null) {
        	LogUtil.log(4, "value(" + value + ") is unknown");
        }
        
        return result;
    }
    
    /**
     * Each constant supplies its own code; the codes are not the ordinals, since the sequence
     * starts at 1 and skips 9.
     */
    public abstract int toInteger();
}
