package jp.co.elbelio.smsfv.aa.nfx.util;

/**
 * Class of handling bit-field.
 * 
 */
public final class BitField {

    /**
	 * Constructor.
	 */
    private BitField() {
    }

    /**
     * Makes a mask.
     * @param byteOffset bit offset within the byte.
     * @return Mask.
     */
    private static long mask8(int byteOffset) {
        // Bit offsets count from the most significant bit: mask8(0) is 0x80 and mask8(7) is 0x01.
        return 0x80L >> byteOffset;
    }

    /**
     * Set virtual {@code int} value to a byte array.
     * @param dst target.
     * @param offset offset from the start of array.
     * @param val {@code int} value.
     * @param bitOffset offset.(0-7).
     * @param bitWidth width to set.
     * @return dst Destination of set {@code int} value.
     */
    public static byte[] set(byte[] dst, int offset, int val, int bitOffset, int bitWidth) {
        // Writes the low bitWidth bits of val, most significant first, starting at bit bitOffset
        // of dst[offset]. The field may cross into later bytes. Writing val=5 at bitOffset 3 with
        // width 3 into 0x00 gives 0x14.
        if (val < 0) {
            LogUtil.log(4, "Source data less than zero.");
            return null;
        }
        int dataOffset = 0;
        for (int ii = bitOffset; ii < bitOffset + bitWidth; ii++) {
            // Returns null when the field runs past dst. Bits before that point have already been
            // written.
            if ((ii / 8 + offset) >= dst.length) {
                LogUtil.log(4, "No enough byte length.");
                return null;
            }

            // Set true
            if (isTrue(val, ((0x20 - bitWidth) + dataOffset++))) {
                dst[(ii / 8) + offset] = (byte) (dst[(ii / 8) + offset] | mask8(ii % 8));
            }
            // Set false
            else {
                dst[(ii / 8) + offset] = (byte) (dst[(ii / 8) + offset] & ~mask8(ii % 8));
            }
        }
        return dst;
    }
    
    /**
     * Get virtual {@code int} value by bit-field in a byte. 
     * @param src The target octet.
     * @param bitOffset offset to get.
     * @param bitWidth width to get.
     * @return A virtual {@code int} value, or -1 if offset or width are out of range.
     */
    public static int get(byte src, int bitOffset, int bitWidth) throws BitFieldException {
        // Reads bits most significant first. From 0xB4 (10110100), bitOffset 2 and width 3 give
        // binary 110 = 6. A valid result is never negative, so -1 marks an out-of-range request.
        if ((bitOffset + bitWidth) > 8) {
            LogUtil.log(4, "Bit offset or width is out of range.");
            return -1;
        }
        int val = 0;
        for (int ii = bitOffset; ii < bitOffset + bitWidth; ii++) {
            val <<= 1;
            if (isTrue(src, ii)) {
                val |= 1;
            }
        }
        return val;
    }

    /**
     * Get virtual {@code int} value by bit-field in two bytes.
     * @param src1 The target upper octet..
     * @param src2 The target lower octet.
     * @param bitOffset offset to get.
     * @param bitWidth bit-field width to get.
     * @return A virtual {@code int} value on success to get. Or -1 if failed.
     */
    public static int get(byte src1, byte src2, int bitOffset, int bitWidth) throws BitFieldException {
        if ((bitOffset + bitWidth) > 16) {
            LogUtil.log(4, "Bit offset or width is out of range.");
            return -1;
        }
        int val = 0;
        for (int ii = bitOffset; ii < bitOffset + bitWidth; ii++) {
            val <<= 1;
            // Offsets 0-7 address src1 and offsets 8-15 address src2, as one 16-bit big-endian
            // field.
            if (ii < 8) {
                if (isTrue(src1, ii)) {
                    val |= 1;
                }
            } else {
                if (isTrue(src2, ii - 8)) {
                    val |= 1;
                }
            }
        }
        return val;
    }

    /**
     * Get {@code int} value from a byte array to get it's value.
     * @param src {@code byte[]}.
     * @param bitOffset offset to get.
     * @param bitWidth bit-field width to get.
     * @return A virtual {@code int} value, or -1 if the array is shorter than 2.
     */
    public static int get16(byte[] src, int bitOffset, int bitWidth) throws BitFieldException {
        if (src.length < 2) {
            LogUtil.log(4, "Source octet array length less than 2.");
            return -1;
        } else {
            // Only the first two bytes are read; any further bytes are ignored.
            return get(src[0], src[1], bitOffset, bitWidth);
        }
    }

    /**
     * Check value of target bit-filed
     * @param aSrc target.
     * @param aOffset offset.
     * @return true if target has 1.
     */
    public static boolean isTrue(byte aSrc, int aOffset) throws BitFieldException {
        boolean ret = false;
        // An offset past bit 7 is logged and read as false.
        if (aOffset > 7) {
            LogUtil.log(4, "Illegal offset number.");
        } else {
            if ((aSrc & (1L << (7 - aOffset))) != 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Checking the bit value whether "1" or not.
     * @param aSrc Source data.
     * @param aOffset Bit Offset.
     * @return {@code true} if "1". Or {@code false}.
     */
    public static boolean isTrue(int aSrc, int aOffset) throws BitFieldException {
        boolean ret = false;
        // Offset 0 is bit 31, the sign bit, and offset 31 is bit 0.
        if (aOffset > 0x1F) {
            LogUtil.log(4, "Illegal offset number.");
        } else {
            if ((aSrc & (1L << (31 - aOffset))) != 0) {
                ret = true;
            }
        }
        return ret;
    }
}
