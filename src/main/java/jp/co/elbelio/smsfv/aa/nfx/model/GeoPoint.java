package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 経度・緯度を表すクラスです。
 */
public class GeoPoint implements Parcelable {
    /**
     * Radius in metres; the moveDistance methods divide by its circumference, 2π × 6378150 ≈
     * 40,075,100 m.
     */
    public static final int EARTH_RADIUS = 6378150;
    public static final long TOKYO_STATION_FACILITY_LAT = 131535864L;
    public static final long TOKYO_STATION_FACILITY_LON = 515233737L;
	/**
	 * Both fields always hold WGS84 values in 1/1024 second; Tokyo values are computed when asked
	 * for and never stored.
	 */
	private long mLatitudeWgs84 = 0;
	private long mLongitudeWgs84 = 0;

    /**
	 * デフォルトコンストラクタです。緯度・経度共に 0 で初期化されます。
	 */
	public GeoPoint() {
	}

	/**
	 * 緯度・経度を指定して初期化します。
	 * パラメータ：緯度・経度共に WGS84 座標 1秒/1024 単位
	 * @param latitude 緯度
	 * @param longitude 経度
	 */
	public GeoPoint(long latitude , long longitude) {
		mLatitudeWgs84 = latitude;
		mLongitudeWgs84 = longitude;
	}

    /**
     * Reads latitude then longitude, the order writeToParcel writes them; both must change
     * together.
     */
    public GeoPoint(Parcel source) {
        mLatitudeWgs84 = source.readLong();
        mLongitudeWgs84 = source.readLong();
    }

    /**
     * Copies the struct's two values as they are, with no datum conversion.
     */
    public GeoPoint(SMGEOCOORD coord) {
        mLatitudeWgs84 = coord.lLatitude;
        mLongitudeWgs84 = coord.lLongitude;
    }

    public GeoPoint(GeoPoint geopoint) {
        mLatitudeWgs84 = geopoint.getLatitudeInWgs84();
        mLongitudeWgs84 = geopoint.getLongitudeInWgs84();
    }

    /**
     * 緯度を設定します (WGS84 座標)
     * ＜パラメータ補足＞
     * - 実社会の座標の秒の値が 1024 倍された整数値になります。
     * @param latitude   緯度 (WGS84 座標)
     */
    public void setLatitudeInWgs84(long latitude) {
        mLatitudeWgs84 = latitude;
    }

    /**
     * 緯度を取得します (東京測地系 座標)
     * @return 緯度 (東京測地系 座標)
     */
    public long getLatitudeInTokyo() {
        // Each Tokyo component depends on both WGS84 components, so it is recomputed from the
        // current pair on every call.
        return transLatitude1P1024SecWgs84ToTokyo(mLatitudeWgs84,mLongitudeWgs84);
    }

    /**
     * 経度を設定します (WGS84 座標)
     * ＜パラメータ補足＞
     * - 実社会の座標の秒の値が 1024 倍された整数値になります。
     * @param longitude  経度 (WGS84 座標)
     */
    public void setLongitudeInWgs84(long longitude) {
        mLongitudeWgs84 = longitude;
    }

    /**
     * 経度を取得します (東京測地系 座標)
     * @return 経度 (東京測地系 座標)
     */
    public long getLongitudeInTokyo() {
        return transLongitude1P1024SecWgs84ToTokyo(mLatitudeWgs84,mLongitudeWgs84);
    }

    /**
     * 経度・緯度を設定します (WGS84 座標)
     * ＜パラメータ補足＞
     * - 実社会の座標の秒の値が1024 倍された整数値になります。
     *
     * @param latitude   緯度 (WGS84 座標)
     * @param longitude  経度 (WGS84 座標)
     */
    public void setInWgs84(long latitude, long longitude) {
        mLatitudeWgs84 = latitude;
        mLongitudeWgs84 = longitude;
    }

    /**
     * 緯度を取得します (WGS84 座標)
     * @return 緯度 (WGS84 座標)
     */
    public long getLatitudeInWgs84() {
        return mLatitudeWgs84;
    }

    /**
     * 経度を取得します (WGS84 座標)
     * @return 経度 (WGS84 座標)
     */
    public long getLongitudeInWgs84() {
        return mLongitudeWgs84;
    }

    /**
     * 測地系が東京測地系の座標データからGeoPointオブジェクトを生成します。
     * 生成したオブジェクトはWGS-84系の座標データに自動的に変換します。
     * @param latitude  緯度 (東京測地系 座標)
     * @param longitude 経度 (東京測地系 座標)
     * @return GeoPoint
     */
    public static GeoPoint buildInTokyo(long latitude,long longitude) {
        // The forward and reverse coefficients are not exact inverses, so a Tokyo → WGS84 → Tokyo
        // round trip can drift by a unit or so.
        return new GeoPoint(transLatitude1P1024SecTokyoToWgs84(latitude,longitude), transLongitude1P1024SecTokyoToWgs84(latitude,longitude));
    }

    /**
     * WGS84座標系の座標データからGeoPointオブジェクトを生成します。
     * @param latitude  緯度 (WGS84 座標)
     * @param longitude 経度 (WGS84 座標)
     * @return GeoPoint
     */
    public static GeoPoint buildInWgs84(long latitude,long longitude) {
        return new GeoPoint(latitude,longitude);
    }

    /**
     * 緯度・経度を Degree で指定して GeoPoint クラスのインスタンスを取得します。
     *
     * @param latitude 緯度 (WGS84 Degree Full Scale 360Degree)
     * @param longitude 経度 (WGS84 Degree Full Scale 360Degree)
     * @return GeoPoint
     */
    public static GeoPoint buildInWgs84Degree(double latitude,double longitude) {
        // transDegreeTo1P1024Sec truncates toward zero rather than rounding.
        return GeoPoint.buildInWgs84(transDegreeTo1P1024Sec(latitude),GeoPoint.transDegreeTo1P1024Sec(longitude));
    }
    
    SMGEOCOORD newGeoCoord() {
        // The arguments go longitude first, the reverse of this class's own constructors.
        return new SMGEOCOORD(mLongitudeWgs84,mLatitudeWgs84);
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(! (obj instanceof GeoPoint))
            return false;

        GeoPoint cmp = (GeoPoint) obj;

        // Equality uses only the two WGS84 fields, the same fields hashCode mixes.
        if(mLatitudeWgs84 != cmp.mLatitudeWgs84)
            return false;
        if(mLongitudeWgs84 != cmp.mLongitudeWgs84) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + Long.valueOf(mLatitudeWgs84).hashCode();
        result = 37 * result + Long.valueOf(mLongitudeWgs84).hashCode();
        return result;
    }

    /**
     * このオブジェクトのプロパティを記述した文字列を返します。
     * @return このオブジェクトのプロパティを記述した文字列
     */
    @Override
    public String toString() {
		StringBuilder builder = new StringBuilder(getClass().getSimpleName());
		builder.append("{Lat=").append(mLatitudeWgs84);
		builder.append(",Lon=").append(mLongitudeWgs84).append("}");
        return builder.toString();
    }

    /**
     * JSONObject 形式の経緯度情報から、このオブジェクトの各プロパティを設定します。
     * @param json JSONObject 形式経緯度情報
     * @throws JSONException JSONObject から値を取得できない場合
     */
    public void readFromJSONObject(JSONObject json) throws JSONException {
        // If the longitude key fails, the latitude has already been overwritten and the object is
        // left half updated.
        mLatitudeWgs84 = json.getLong("mLatitudeWgs84");
        mLongitudeWgs84 = json.getLong("mLongitudeWgs84");
    }

    /**
     * このオブジェクトのプロパティを JSONObject 形式で記述したオブジェクトを生成します。
     * @return 作成した JSONObject
     * @throws JSONException JSONObject 生成時に例外が発生した場合
     */
    public JSONObject getJSONObject() throws JSONException {
        JSONObject json = new JSONObject();

        // These keys must match readFromJSONObject and newGeoPoint.
        json.put("mLatitudeWgs84",mLatitudeWgs84);
        json.put("mLongitudeWgs84",mLongitudeWgs84);
        return json;
    }

    /**
     * GeoPoint オブジェクトを複製します。
     * @param src 複製元の GeoPoint オブジェクト
     * @param dst 複製先の GeoPoint オブジェクト
     * @return 複製元と同じデータを持つ GeoPoint オブジェクト
     */
    public static GeoPoint copy(GeoPoint src,GeoPoint dst) {
        GeoPoint result = null;

        // With a target given, that same instance is filled and returned; otherwise a new object
        // is made.
        if(dst == null) {
            result = new GeoPoint(src);
        } else {
            dst.mLatitudeWgs84 = src.mLatitudeWgs84;
            dst.mLongitudeWgs84 = src.mLongitudeWgs84;
            result = dst;
        }
        return result;
    }


    /**
     * 緯度(1/1024 秒単位)を「度:分:秒」表記の文字列に変換します。
     * @param sPer1k 秒を 1024 倍した数
     * @return DD:MM:SS.PSS
     */
    public static String latitude1P1024SecToDDMMSSPSSString(long sPer1k) {
        // Example: 35°40'12.5" is 128412.5 s, stored as 131,494,400, and prints as "35:40:12.50".
        double second = sPer1k / 1024.0;
        double cutSecond = (double)(second % 60.0);
        // The (int) cast applies to second before dividing, so minutes and degrees come from whole
        // seconds.
        int minute = (int)second / 60 % 60;
        int degree = (int)second / (60 * 60);

        // The default locale picks the decimal separator, so some locales print "12,50".
        return String.format(Locale.getDefault(), "%2d:%02d:%05.2f", degree, minute, cutSecond);
    }

    /**
     * 経度(1/1024 秒単位)を「度:分:秒」表記の文字列に変換します。
     * @param sPer1k 秒を 1024 倍した数
     * @return DDD:MM:SS.PSS
     */
    public static String longitude1P1024SecToDDDMMSSPSSSString(long sPer1k) {
        double second = sPer1k / 1024.0;
        double cutSecond = (double)(second % 60.0);
        int minute = (int)second / 60 % 60;
        int degree = (int)second / (60 * 60);
        
        // Same as the latitude version except for a 3-wide degree field.
        return String.format(Locale.getDefault(), "%3d:%02d:%05.2f", degree, minute, cutSecond);
    }

    /**
     * 緯度(Degree 360度=One Round)を「度:分:秒」表記の文字列に変換します。
     * @param degree 緯度 (Degree)
     * @return DD:MM:SS.PSS
     */
    public static String latitudeDegreeToString(double degree) {
        // The cast truncates toward zero, so any fraction below 1/1024 second is dropped.
        return latitude1P1024SecToDDMMSSPSSString( (long)(60 * 60 * degree * 1024));
    }

    /**
     * 経度(Degree 360度=One Round)を「度:分:秒」表記の文字列に変換します。
     * @param degree 経度 (Degree)
     * @return DDD:MM:SS.PSS
     */
    public static String longitudeDegreeToString(double degree) {
        return longitude1P1024SecToDDDMMSSPSSSString((long)(60 * 60 * degree * 1024));
    }
    
    
    /**
     * 緯度・経度 東京測地系(tokyo) 座標を WGS 84系に 変換します。
     * 
     * @param TokyoLat 緯度 tokyo系 座標 1/1024 秒単位
     * @param TokyoLon 経度 tokyo系 座標 1/1024 秒単位
     * 
     * @return  WGS 84系 緯度 1/1024 秒単位
     */
    public static long transLatitude1P1024SecTokyoToWgs84(long TokyoLat,long TokyoLon) {

        double dLat = TokyoLat/3600.0/1024.0;
        double dLon = TokyoLon/3600.0/1024.0;

        // Linear datum shift in degrees, then back to units; adding 0.5 before the cast rounds
        // positive results to the nearest unit.
        return (long)((dLat-(0.00010695*dLat)+(0.000017464*dLon)+0.0046017 )*3600*1024+0.5);
    }

    /**
     * 緯度・経度 東京測地系(tokyo) 座標を WGS 84系に 変換します。
     *
     * @param TokyoLat 緯度 tokyo系 座標 1/1024 秒単位
     * @param TokyoLon 経度 tokyo系 座標 1/1024 秒単位
     *
     * @return  WGS 84系 経度 1/1024 秒単位
     */
    public static long transLongitude1P1024SecTokyoToWgs84(long TokyoLat,long TokyoLon) {

        double dLat = TokyoLat/3600.0/1024.0;
        double dLon = TokyoLon/3600.0/1024.0;

        return (long)((dLon-(0.000046038*dLat)-(0.000083043*dLon)+0.01004)*3600*1024+0.5);

    }

    /**
     * 緯度・経度 WGS 84系 座標を 東京測地系(tokyo) に 変換します。
     *
     * @param Wgs84Lat 緯度 WGS84系 座標 1/1024 秒単位
     * @param Wgs84Lon 経度 WGS84系 座標 1/1024 秒単位
     *
     * @return 東京測地系 緯度 1/1024 秒単位
     */

    public static long transLatitude1P1024SecWgs84ToTokyo(long Wgs84Lat,long Wgs84Lon) {

        double dLat = Wgs84Lat/3600.0/1024.0;
        double dLon = Wgs84Lon/3600.0/1024.0;

        // Coefficients differ slightly from the Tokyo → WGS84 pair, so the two are not exact
        // inverses.
        return (long)((dLat+(0.00010696*dLat)-(0.000017467*dLon)-0.004602)*3600*1024+0.5);
    }

    /**
     * 緯度・経度 WGS 84系 座標を 東京測地系(tokyo) に 変換します。
     *
     * @param Wgs84Lat 緯度 WGS84系 座標 1/1024 秒単位
     * @param Wgs84Lon 経度 WGS84系 座標 1/1024 秒単位
     *
     * @return 東京測地系 経度 1/1024 秒単位
     */

    public static long transLongitude1P1024SecWgs84ToTokyo(long Wgs84Lat,long Wgs84Lon) {

        double dLat = Wgs84Lat/3600.0/1024.0;
        double dLon = Wgs84Lon/3600.0/1024.0;

        return (long)((dLat*0.000046047+dLon+(0.000083049*dLon)-0.010041)*3600*1024+0.5);
    }

    /**
     * 位置情報 1/1024 秒単位の整数値から度形式の実数に変換
     *
     * @param p1024 秒を 1024 倍した整数値
     * @return Double の経緯度
     */
    public static double trans1P1024SecToDegree(long p1024) {
        // Example: 131,494,400 → 128412.5 s → about 35.670139°.
        return (double)( ((double)p1024/1024) /60/60);
    }

    /**
     * 度形式の経緯度を 1/1024 秒単位の整数値に変換する
     *
     * @param degree　360度=1周=-180～+180
     * @return 秒を 1024 倍した整数値
     */
    public static long transDegreeTo1P1024Sec(double degree) {
        // Example: 35.5° → 130,867,200. Any fraction is truncated toward zero, not rounded.
        return (long)(degree * 60 * 60 * 1024);
    }

    public static String toDDMMSSPSSSInWgs84String(GeoPoint obj) {
        String posString = "{Lat ";
        posString += GeoPoint.latitude1P1024SecToDDMMSSPSSString(obj.mLatitudeWgs84);
        posString += " Lon ";
        posString += GeoPoint.longitude1P1024SecToDDDMMSSPSSSString(obj.mLongitudeWgs84);
        posString += "}";
        return posString;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay latitude then longitude to match the Parcel constructor and
        // readFromParcel.
        dest.writeLong(mLatitudeWgs84);
        dest.writeLong(mLongitudeWgs84);
    }

    public void readFromParcel(Parcel in) {
        mLatitudeWgs84 = in.readLong();
        mLongitudeWgs84 = in.readLong();
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR
            = new Parcelable.Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel in) {
            return new GeoPoint(in);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };

    /**
     * Returns a new completely filled in instance
     *
     * @param json source object; {@code null} yields {@code null}
     * @param obj  (OUT) target object; a new one is created if {@code null}
     * @return returns the object
     * @throws JSONException
     */
    public static GeoPoint newGeoPoint(JSONObject json, GeoPoint obj)
            throws JSONException {
        // A null source returns null and leaves obj untouched.
        if (json == null) {
            return null;
        } else {
            if (obj == null) {
                obj = new GeoPoint();
            }

            // Same keys as getJSONObject. A missing longitude leaves obj with only its latitude
            // replaced.
            obj.mLatitudeWgs84 = json.getLong("mLatitudeWgs84");
            obj.mLongitudeWgs84 = json.getLong("mLongitudeWgs84");

            return obj;
        }
    }

    /**
     * Returns a new completely filled in instance
     *
     * @param obj Object; {@code null} yields {@code null}
     * @return returns the object
     */
    public static JSONObject newJSONObject(GeoPoint obj) {
        if (obj == null) {
            return null;
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mLatitudeWgs84", obj.mLatitudeWgs84);
                json.put("mLongitudeWgs84", obj.mLongitudeWgs84);
            } catch (JSONException e) {
                // On failure the partly filled object is still returned.
                LogUtil.log(4, "JSONException", e);
            }

            return json;
        }
    }

    /**
     * Returns a new completely filled in instance
     *
     * @param array source array; {@code null} yields {@code null}
     * @param obj   (OUT) target list; a new one is created if {@code null}
     * @return returns the object
     */
    public static List<GeoPoint> newGeoPointList(JSONArray array,
                                                 List<GeoPoint> obj) {
        if (array == null) {
            return null;
        }

        // Items are appended to a supplied list, which is not cleared first.
        if (obj == null) {
            obj = new ArrayList<GeoPoint>();
        }

        for (int i = 0; i < array.length(); i++) {
            try {
                // An element that fails to parse is logged and skipped, so the list can be shorter
                // than the array.
                obj.add(newGeoPoint(array.getJSONObject(i), null));
            } catch (JSONException e) {
                LogUtil.log(4, "JSONException", e);
            }
        }
        return obj;
    }

    /**
     * Returns a new completely filled in instance
     *
     * @param obj source list; {@code null} yields {@code null}
     * @return returns the object
     */
    public static JSONArray newJSONArrayFromGeoPointList(List<GeoPoint> obj) {
        if (obj == null) {
            return null;
        } else {
            JSONArray array = new JSONArray();
            // For a null element, the null that newJSONObject returns is put into the array.
            for (GeoPoint elm : obj) {
                array.put(GeoPoint.newJSONObject(elm));
            }
            return array;
        }
    }

    /**
     * Returns a new completely filled in instance
     *
     * @param array source array; {@code null} yields {@code null}
     * @param obj   (OUT) target list; a new one is created if {@code null}
     * @return returns the object
     */
    public static List<List<GeoPoint>> newGeoAreaList(JSONArray array,
                                                      List<List<GeoPoint>> obj) {
        if (array == null) {
            return null;
        }
        if (obj == null) {
            obj = new ArrayList<List<GeoPoint>>();
        }

        for (int i = 0; i < array.length(); i++) {
            try {
                // An inner array that fails is logged and skipped; this list is appended to, not
                // cleared.
                obj.add(GeoPoint.newGeoPointList(array.getJSONArray(i), null));
            } catch (JSONException e) {
                LogUtil.log(4, "JSONException", e);
            }
        }
        return obj;
    }


    /**
     * Returns a new completely filled in instance
     *
     * @param obj source list; {@code null} yields {@code null}
     * @return returns the object
     */
    public static JSONArray newJSONGeoAreaList(List<List<GeoPoint>> obj) {
        if (obj == null) {
            return null;
        } else {
            JSONArray array = new JSONArray();
            for (List<GeoPoint> elm : obj) {
                // A null inner list becomes the null returned by newJSONArrayFromGeoPointList.
                array.put(GeoPoint.newJSONArrayFromGeoPointList(elm));
            }
            return array;
        }
    }

    /**
     * Returns the String
     *
     * @param obj object; {@code null} yields "null"
     * @return returns the string
     */
    public static String toString(GeoPoint obj) {
        return (obj == null) ? "null" : obj.toString();
    }

/*********** 緯度経度演算サービス ***************/
    /**
     * 左下座標を返す
     */
    public static GeoPoint moveDistanceToBottomLeft(GeoPoint geoPoint, int distance) {

        GeoPoint outGeoPoint = new GeoPoint();
        // 緯度方向の1ｍあたりの座標単位 (1/1024 秒)
        final long lat_par_meter = 33;
        final long lat_delt = distance * lat_par_meter;
        // Latitude must be moved first, because the longitude scale below uses the moved latitude.
        outGeoPoint.mLatitudeWgs84 = geoPoint.mLatitudeWgs84 - lat_delt;

        // 経度方向にいくつづつずらすかの特定のためその地点の緯度で地球の周長にして　方向毎の経線円の長さを出す
        long lon_par_meter = (long)(1024*3600*360/(EARTH_RADIUS*2*Math.PI * Math.cos(Math.PI * trans1P1024SecToDegree(outGeoPoint.mLatitudeWgs84)/180)));
        // lon_par_meter is already truncated to whole units, so the error grows linearly with
        // distance.
        final long lon_delt = distance * lon_par_meter;
        outGeoPoint.mLongitudeWgs84 = geoPoint.mLongitudeWgs84 - lon_delt;

        return outGeoPoint;
    }

    /**
     *  右上座標を返す
     */
    public static GeoPoint moveDistanceToTopRight(GeoPoint geoPoint, int distance) {

        GeoPoint outGeoPoint = new GeoPoint();
        // 緯度方向の1ｍあたりの座標単位 (1/1024 秒)
        final long lat_par_meter = 33;
        final long lat_delt = distance * lat_par_meter;
        // Latitude is moved first here too; the cosine uses the moved latitude.
        outGeoPoint.mLatitudeWgs84 = geoPoint.mLatitudeWgs84 + lat_delt;

        // 経度方向にいくつづつずらすかの特定のためその地点の緯度で地球の周長にして　方向毎の経線円の長さを出す
        long lon_par_meter = (long)(1024*3600*360/(EARTH_RADIUS*2*Math.PI * Math.cos(Math.PI * trans1P1024SecToDegree(outGeoPoint.mLatitudeWgs84)/180)));
        final long lon_delt = distance * lon_par_meter;
        outGeoPoint.mLongitudeWgs84 = geoPoint.mLongitudeWgs84 + lon_delt;

        return outGeoPoint;
    }


}
