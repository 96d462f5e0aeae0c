/*
 * Holds one icon record (an icon type, a scale-up limit, and a hotspot X and Y) and moves lists of
 * such records between memory, a flat binary file and JSON. On disk each record takes exactly four
 * bytes in the order type, limit, X, Y. write(List, File) lays the records end to end, and
 * read(File) takes the file four bytes per record until a short read. For JSON, getJson and
 * read(JSONObject) handle one record, while toJson and fromJson wrap a list under the
 * "udiResource" array key. IconType maps the three icon kinds to the numbers 0, 1 and 255 used in
 * both formats.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UDIリソース情報（アイコンタイプ、スケールアップの制限数、ホットスポット位置）を操作するためのツールクラスです.<br>
 * ファイルからの読み込み、ファイルへの書き込み機能を提供します.<br>
 * UDIリソース情報はList<UdiResource>として取り扱われます.<br>
 * JSONからのパース、JSONの生成を行うスタティックメソッドを備えています.<br>
 */
public class UdiResource {
    /** JSONタグ：UDIリソース */
    private static final String JSON_UDI_RESOURCE = "udiResource";
    /** JSONタグ：アイコンの種類 */
    private static final String JSON_ICON_TYPE = "iconType";
    /** JSONタグ：スケールアップの制限数 */
    private static final String JSON_SCALE_LEVEL_UP_LIMIT = "scaleLevelUpLevel";
    /** JSONタグ：ホットスポットX */
    private static final String JSON_HOT_SPOT_X = "hotSpotX";
    /** JSONタグ：ホットスポットY */
    private static final String JSON_HOT_SPOT_Y = "hotSpotY";

    /** アイコンの種類 */
    public IconType mIconType = IconType.INVISIBLE;

    /** スケールアップの制限数 */
    public int mScaleLevelUpLimit = 2;

    /** ホットスポットX */
    public int mHotSpotX = 0;

    /** ホットスポットY */
    public int mHotSpotY = 0;

    /**
     * UdiResourceに書き込み可能なOutputStreamに対して、UdiResourceの内容を書き込みます.<br>
     *
     * @param os
     *            出力ストリーム
     * @throws IOException
     *             入出力エラー
     */
    public void write(OutputStream os) throws IOException {
        // Each record is packed into a fixed 4-byte block, so read(File) can split the file on
        // 4-byte boundaries.
        byte[] buffer = new byte[4];
        // The casts keep only the low 8 bits of each int, so INVISIBLE's 255 is stored as the byte
        // 0xFF.
        buffer[0] = (byte) mIconType.toInteger();
        buffer[1] = (byte) mScaleLevelUpLimit;
        // For example, a hotspot X of 300 would be stored as 44 (300 - 256).
        buffer[2] = (byte) mHotSpotX;
        buffer[3] = (byte) mHotSpotY;
        os.write(buffer);
    }

    /**
     * UdiResourceから読み込み可能なInputStreamから、1件分のデータを読み込みます.<br>
     *
     * @param is
     *            入力ストリーム
     * @return 1件分のデータを読み込めたときtrue、読み込めなかったときfalse
     * @throws IOException
     *             入出力エラー
     */
    public boolean read(InputStream is) throws IOException {
        byte[] buffer = new byte[4];
        // A record counts as read only when one read call fills all four bytes. At end of stream
        // read returns -1, and a trailing partial record returns fewer than 4; both give false.
        if (is.read(buffer) == buffer.length) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * このクラスの中身の情報をJSONに変換します.<br>
     *
     * @return 変換されたJSON（{"iconType":…,"scaleLevelUpLevel":…,"hotSpotX":…,"hotSpotY":…}）、失敗時はnull
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // The type is stored by its number from IconType.toInteger, not its enum name, so
            // read(JSONObject) can map it back with IconType.valueOf(int).
            json.put(JSON_ICON_TYPE, this.mIconType.toInteger());
            json.put(JSON_SCALE_LEVEL_UP_LIMIT, this.mScaleLevelUpLimit);
            json.put(JSON_HOT_SPOT_X, this.mHotSpotX);
            json.put(JSON_HOT_SPOT_Y, this.mHotSpotY);
        } catch (JSONException e) {
            // On a JSON error the message is logged, and null is returned instead of a partially
            // filled object.
            LogUtil.log(4, e.getMessage());
            return null;
        }
        return json;
    }

    /**
     * JSONから、このクラスの中にUDIリソースの情報を読み込みます.<br>
     *
     * @param json
     *            UDIリソースのJSON
     */
    public void read(JSONObject json) {
        try {
            // Keys are read in this order. A missing or non-integer key throws and is only logged:
            // fields assigned before it keep their new values, and the rest keep their previous
            // ones. An unknown type number makes IconType.valueOf return null, and that null is
            // stored.
            this.mIconType = IconType.valueOf(json.getInt(JSON_ICON_TYPE));
            this.mScaleLevelUpLimit = json.getInt(JSON_SCALE_LEVEL_UP_LIMIT);
            this.mHotSpotX = json.getInt(JSON_HOT_SPOT_X);
            this.mHotSpotY = json.getInt(JSON_HOT_SPOT_Y);
        } catch (JSONException e) {
            LogUtil.log(4, e.getMessage());
        }
    }

    /**
     * {@link UdiResource}のコレクションの情報をJSONに変換します.<br>
     *
     * @param udiResourceList
     *            {@link UdiResource}のコレクションの情報
     * @return 変換されたJSON
     */
    public static JSONObject toJson(List<UdiResource> udiResourceList) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Each record becomes one array element in list order, and the array is stored under
            // the key that fromJson looks up; an empty list gives {"udiResource":[]}.
            for (UdiResource udiResource : udiResourceList) {
                JSONObject udiResourceJson = udiResource.getJson();
                jsonArray.put(udiResourceJson);
            }
            json.put(JSON_UDI_RESOURCE, jsonArray);
        } catch (JSONException e) {
            LogUtil.log(4, e.getMessage());
            return null;
        }
        return json;
    }

    /**
     * JSONから、{@link UdiResource}のコレクションの情報を読み込みます.<br>
     *
     * @param json
     *            JSON
     * @return UDIリソースの配列
     */
    public static List<UdiResource> fromJson(JSONObject json) {
        List<UdiResource> udiResourceList = new ArrayList<UdiResource>();
        try {
            // A missing "udiResource" key, or an element that is not an object, throws and makes
            // the method return null rather than a partial list.
            JSONArray jsonArray = json.getJSONArray(JSON_UDI_RESOURCE);
            // isNull is true both past the end of the array and for a null entry, so the loop
            // stops at whichever comes first; for example, [a, null, b] yields one record.
            for (int idx = 0; !jsonArray.isNull(idx); idx++) {
                UdiResource udiResource = new UdiResource();
                // Each element is read into a new object, so a field left unset by a failing key
                // keeps its default (INVISIBLE, 2, 0, 0).
                udiResource.read(jsonArray.getJSONObject(idx));
                udiResourceList.add(udiResource);
            }
        } catch (JSONException e) {
            LogUtil.log(4, e.getMessage());
            return null;
        }
        return udiResourceList;
    }

    /**
     * List<UdiResource>形式で取り扱われているUDIリソース情報をファイルとして書き込みます.<br>
     * 出力されたファイルは読み込み関数である、{@link #read(File)}にて再度読めます.<br>
     *
     * @param udiResourceList
     *            UDIリソース情報の配列
     * @param file
     *            出力ファイル
     * @throws IOException
     *             書き込み不能エラー
     */
    public static void write(List<UdiResource> udiResourceList, File file) throws IOException {
        FileOutputStream fos = null;
        IOException propergationE = null;
        try {
            // FileOutputStream truncates an existing file, so afterwards the file holds only this
            // list's records, 4 bytes each; an empty list leaves an empty file.
            fos = new FileOutputStream(file);
            for (UdiResource udiResource : udiResourceList) {
                udiResource.write(fos);
            }
        } catch (FileNotFoundException e) {
            // Only the open failure is caught, and it is rethrown after the close check. An
            // IOException from write passes straight out, and finally still closes the stream.
            propergationE = e;
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (propergationE != null) {
                throw propergationE;
            }
        }
    }

    /**
     * List<UdiResource>形式でファイルからUDIリソース情報を読み込みます.<br>
     *
     * @param file
     *            読み込みファイル
     * @return List<UdiResource>
     * @throws IOException
     *             読み込み不能エラー
     */
    public static List<UdiResource> read(File file) throws IOException {
        List<UdiResource> udiResourceList = new ArrayList<UdiResource>();
        FileInputStream fis = null;
        IOException propergationE = null;
        try {
            fis = new FileInputStream(file);
            UdiResource udiResource = new UdiResource();
            // The loop ends at the first read that does not return a full 4 bytes; for example, a
            // 10-byte file yields 2 records and its last 2 bytes are ignored.
            while (udiResource.read(fis)) {
                udiResourceList.add(udiResource);
                // A new object is made after each successful read, so the list never holds the
                // same instance twice; the object made for the final failed read is discarded.
                udiResource = new UdiResource();
            }
        } catch (FileNotFoundException e) {
            propergationE = e;
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (propergationE != null) {
                throw propergationE;
            }
        }
        // A missing file throws FileNotFoundException rather than returning an empty list; an
        // existing empty file gives an empty list.
        return udiResourceList;
    }

    /**
     * Icon Type
     */
    public enum IconType {
        /** BMPタイプ */
        BMP {
            /** {@inheritDoc} */
            @Override
            public int toInteger() {
                return 0;
            }
        },
        /** PNGタイプ */
        PNG {
            /** {@inheritDoc} */
            @Override
            public int toInteger() {
                return 1;
            }
        },
        /** Invisible */
        INVISIBLE {
            /** {@inheritDoc} */
            @Override
            public int toInteger() {
                return 255;
            }
        };

        /**
         * アイコンの種類の番号を取得します.<br>
         *
         * @return アイコンの種類の番号
         */
        public abstract int toInteger();

        /**
         * アイコンの種類の番号から、アイコンの種類を取得します.<br>
         *
         * @param iconType
         *            アイコンの種類の番号
         * @return アイコンの種類のenum、未定義の番号の場合はnull
         */
        public static IconType valueOf(int iconType) {
            IconType type;
            // This is the reverse of toInteger for the three defined numbers. Because it takes an
            // int, it does not clash with the enum's built-in valueOf(String).
            switch (iconType) {
            case 0:
                type = BMP;
                break;
            case 1:
                type = PNG;
                break;
            case 255:
                type = INVISIBLE;
                break;
            default:
                type = null;
                LogUtil.log(4, "iconType is undefined.");
            }
            return type;
        }
    }
}
