package jp.co.elbelio.smsfv.aa.nfx.util;

/**
 * Class of converter which byte(s) to value.
 * 
 * */
public final class BytesConv {
    /**
	 * Constructor.
	 */
    private BytesConv() {
    }

    /**
     * Arithmetic conversion from bytes to an integer.
     * @param a One octet.
     * @return An integer.
     */
    public static int toAInteger(byte a) {
        // Sign-extends: the byte 0xFF becomes -1.
        return a;
    }

    /**
     * Byte to logical integer.
     * @param a One byte.
     * @return A logical integer.
     */
    public static int toLInteger(byte a) {
        // Masking drops the sign: the byte 0xFF becomes 255.
        return a & 0xFF;
    }

    /**
     * Bytes to logical integer.
     * @param a A upper byte.
     * @param b A under byte.
     * @return A logical integer.
     */
    public static int toLInteger(byte a, byte b) {
        // Big-endian: the bytes 0x12, 0x34 give 0x1234 = 4660.
        return ((a & 0xFF) << 8) | (b & 0xFF);
    }

    /**
     * Bytes to logical long integer.
     * @param a A highest byte.
     * @param b Second highest byte.
     * @param c Second lowest byte.
     * @param d A lowest byte.
     * @return A logical long integer.
     */
    public static long toLLong(byte a, byte b, byte c, byte d) {
        // Each byte is cast to long before shifting, so 0xFF,0xFF,0xFF,0xFF gives 4294967295
        // instead of a negative int.
        return ((long)(a & 0xFF) << 24) | ((long)(b & 0xFF) << 16) | ((long)(c & 0xFF) << 8) | ((long)(d & 0xFF));
    }

    /**
     * Make 4 bytes from an {@code int}.
     * @param a An {@code int}.
     * @return 4 bytes as a {@code byte} array.
     */
    public static byte[] to4Bytes(int a) {
        byte[] bytes = new byte[4];
        // Big-endian order, the reverse of toLLong for the low 32 bits.
        bytes[0] = (byte) ((a >> 24) & 0xFF);
        bytes[1] = (byte) ((a >> 16) & 0xFF);
        bytes[2] = (byte) ((a >> 8) & 0xFF);
        bytes[3] = (byte) ((a >> 0) & 0xFF);
        return bytes;
    }
}
