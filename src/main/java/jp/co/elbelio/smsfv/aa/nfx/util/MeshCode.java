/*
 * Holds a two-level region mesh as four parts, first-level latitude and longitude plus
 * second-level digits, and converts between a packed integer read and written through BytesConv
 * and BitField and a six-digit decimal mesh code. Each from method overwrites all four parts, and
 * each to method builds its result from them.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

public final class MeshCode {

    /** 第１次地域メッシュ緯度の基準値を取得します。 */
    public static final transient int FIRST_LAT_CENTER = 37;
    /** 第１次地域メッシュ経度の基準値を取得します。 */
    public static final transient int FIRST_LNG_CENTER = 22;

    private int first_lat = 0;
    private int first_lng = 0;
    private int second_lat = 0;
    private int second_lng = 0;

    public MeshCode() {
        super();
    }

    public void fromVICS(int vics) {

        byte[] buf = BytesConv.to4Bytes(vics);

        // Four bit fields of 5, 5, 3 and 3 bits at offsets 8, 0, 13 and 5 fill 16 bits, and the
        // first-level values get the base 37 or 22 added, which toVICS subtracts again.
        first_lat = BitField.get(buf[2], buf[3], 8, 5) + MeshCode.FIRST_LAT_CENTER;
        first_lng = BitField.get(buf[2], buf[3], 0, 5) + MeshCode.FIRST_LNG_CENTER;
        second_lat = BitField.get(buf[2], buf[3], 13, 3);
        second_lng = BitField.get(buf[2], buf[3],5, 3);
    }

    public int toMesh2Code() {
        // For parts 53, 39, 4 and 5: (53*100+39)*100+45 = 533945.
        return (first_lat * 100 + first_lng) * 100 + second_lat * 10 + second_lng;
    }

    public void fromMesh2Code(int code) {
        // Only the low six digits are used, so 1533945 decodes like 533945, giving 53, 39, 4 and
        // 5.
        first_lat = code / 10000 % 100;
        first_lng = code / 100 % 100;
        second_lat = code / 10 % 10;
        second_lng = code / 1 % 10;
    }

    public int toVICS() {
        byte[] buf = new byte[4];
        BitField.set(buf, 2, first_lat - MeshCode.FIRST_LAT_CENTER, 8, 5);
        BitField.set(buf, 2, first_lng - MeshCode.FIRST_LNG_CENTER, 0, 5);
        BitField.set(buf, 2, second_lat, 13, 3);
        BitField.set(buf, 2, second_lng, 5, 3);

        return BytesConv.toLInteger(buf[2], buf[3]);
    }

    public void fromVICS(String vics) {
        // Integer.parseInt throws NumberFormatException for text that is not an integer.
        fromVICS(Integer.parseInt(vics));
    }

    public void fromMesh2Code(String mesh2Code) {
        fromMesh2Code(Integer.parseInt(mesh2Code));
    }

    public String toVICSString() {
        return Integer.toString(toVICS());
    }

    public String toMesh2CodeString() {
        return Integer.toString(toMesh2Code());
    }

}
