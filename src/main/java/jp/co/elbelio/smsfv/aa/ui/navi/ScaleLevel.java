/*
 * Defines fourteen radar zoom levels, each mapped to an index from 0 to 13 and to a distance label
 * in meters and in feet. Each constant's toInteger returns its position in declaration order, and
 * the two label methods use that index into the shared label arrays. valueOf(int) turns an index
 * back into its constant. Adding or reordering a level means changing the constant, both arrays
 * and the switch together, since nothing ties them to each other.
 */
package jp.co.elbelio.smsfv.aa.ui.navi;

public enum ScaleLevel {
    /**
     * Index 0, labelled "12m" and "50ft".
     */
    DETAIL_2 {
        @Override
        public int toInteger() {
            return 0;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }
        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },
    /**
     * Indices 1 and 2 (this constant and NORMAL_1) share the labels "25m" and "100ft".
     */
    DETAIL_1 {
        @Override
        public int toInteger() {
            return 1;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },
    NORMAL_1 {
        @Override
        public int toInteger() {
            return 2;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    NORMAL_1P2 {
        @Override
        public int toInteger() {
            return 3;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    NORMAL_1P4 {
        @Override
        public int toInteger() {
            return 4;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    NORMAL_1P8 {
        @Override
        public int toInteger() {
            return 5;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    NORMAL_1P20 {
        @Override
        public int toInteger() {
            return 6;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    /**
     * Index 7, so toDispString gives "1km" and toDispStringFeet gives "5000ft".
     */
    NORMAL_1P40 {
        @Override
        public int toInteger() {
            return 7;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    NORMAL_1P100 {
        @Override
        public int toInteger() {
            return 8;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    NORMAL_1P200 {
        @Override
        public int toInteger() {
            return 9;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    NORMAL_1P400 {
        @Override
        public int toInteger() {
            return 10;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    NORMAL_1P1000 {
        @Override
        public int toInteger() {
            return 11;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    NORMAL_1P4000 {
        @Override
        public int toInteger() {
            return 12;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    },

    /**
     * Index 13, the last level, labelled "250km" and "200mi".
     */
    NORMAL_1P10000 {
        @Override
        public int toInteger() {
            return 13;
        }

        @Override
        public String toDispString() {
            return mScaleTextMeter[toInteger()];
        }

        @Override
        public String toDispStringFeet() {
            return mScaleTextFeet[toInteger()];
        }
    };

    /**
     * Fourteen labels indexed by toInteger. An enum's static fields are initialized after its
     * constants, so these arrays may be read from the methods but not while the constants are
     * being built.
     */
    public static final String mScaleTextMeter[]
    = {"12m", "25m", "25m", "50m", "100m", "200m", "500m", "1km", "2.5km", "5km", "10km", "25km", "100km", "250km"};

    /**
     * Parallel to the meter labels, with one entry per level in the same order.
     */
    public static final String mScaleTextFeet[]
    = {"50ft", "100ft", "100ft", "200ft", "500ft", "1000ft", "2000ft", "5000ft", "1mi", "2mi", "5mi", "10mi", "50mi", "200mi"};

    /**
     * Equals each constant's ordinal only because the constants are declared in index order.
     */
    public abstract int toInteger();
    public abstract String toDispString();
    public abstract String toDispStringFeet();

    /**
     * Overloads the built-in valueOf(String), so this enum has both; this one looks a level up by
     * number rather than by name.
     */
    public static ScaleLevel valueOf(int val) {
        ScaleLevel result;

        // The inverse of toInteger: each case returns the constant whose toInteger equals val, so
        // valueOf(7) gives NORMAL_1P40.
        switch (val) {
            case 0:
                result = ScaleLevel.DETAIL_2;
                break;
            case 1:
                result = ScaleLevel.DETAIL_1;
                break;

            case 2:
                result = ScaleLevel.NORMAL_1;
                break;
            case 3:
                result = ScaleLevel.NORMAL_1P2;
                break;

            case 4:
                result = ScaleLevel.NORMAL_1P4;
                break;

            case 5:
                result = ScaleLevel.NORMAL_1P8;
                break;

            case 6:
                result = ScaleLevel.NORMAL_1P20;
                break;

            case 7:
                result = ScaleLevel.NORMAL_1P40;
                break;

            case 8:
                result = ScaleLevel.NORMAL_1P100;
                break;

            case 9:
                result = ScaleLevel.NORMAL_1P200;
                break;
            case 10:
                result = ScaleLevel.NORMAL_1P400;
                break;
            case 11:
                result = ScaleLevel.NORMAL_1P1000;
                break;
            case 12:
                result = ScaleLevel.NORMAL_1P4000;
                break;
            case 13:
                result = ScaleLevel.NORMAL_1P10000;
                break;
            // Any value outside 0 to 13, such as -1 or 14, throws, with the value in the message.
            default:
                throw new IllegalArgumentException("val(" + val + ") is undefined.");
        }
        return result;
    }
}
