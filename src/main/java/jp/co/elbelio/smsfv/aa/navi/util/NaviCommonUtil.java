/*
 * Converts geographic coordinates between degree and 1/1024 arc-second units, projects them to
 * pixel offsets on a 256-wide world scaled by zoom, and computes direction angles. It also shifts
 * points by the offset between the map cursor and a point sampled on the main viewport, and builds
 * display text for a place. getPlaceGeoInfo falls back to cnvGeo1024sTo1h when no address name is
 * found. The map-related methods read the shared MapDisplay.MAIN() and ApiSet state, so they
 * assume the main map has already been set up.
 */
package jp.co.elbelio.smsfv.aa.navi.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMAREACLS;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapType;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class NaviCommonUtil
{
    /**
     * Scale factor for each zoom level: entry i is 2 to the power i for i from 1 to 23, and entry
     * 0 is 0; getMovePixel indexes it directly, so zoom levels must stay within 5 to 23.
     */
    public static final double[] ZOOMLEVEL_POW = { 0.0, 2.0, 4.0, 8.0, 16.0, 32.0, 64.0, 128.0, 256.0, 512.0, 1024.0,
            2048.0, 4096.0, 8192.0, 16384.0, 32768.0, 65536.0, 131072.0, 262144.0, 524288.0, 1048576.0, 2097152.0,
            4194304.0, 8388608.0 };

    /**
     * 地理座標の移動量からピクセル指定に直します
     * 
     * @param geoPos
     * @param zoomLevel
     * @param zoomRate
     * @return ピクセル単位の座標です
     */
    public static PixelPoint getMovePixel(GeoPoint geoPos, int zoomLevel, float zoomRate)
    {
        PixelPoint outPx = null;

        double x;
        double y;

        if (geoPos == null)
        {
            Log.e("NaviCommonUtil", "param error.");
            return outPx;
        }

        {
            // Coordinates are held in 1/1024 arc-seconds, as cnvGeo1hTo1024s shows; dividing by
            // 3600 and 1024 gives degrees, which are then turned into radians.
            double nLon = geoPos.getLongitudeInWgs84() / 3600f / 1024f * Math.PI / 180;
            double lat = geoPos.getLatitudeInWgs84() / 3600f / 1024f * Math.PI / 180;

            // x runs linearly from 0 at longitude -180 to 256 at +180, so longitude 0 gives about
            // 128; y is the logarithmic latitude term, which is 0 at the equator before the shift.
            x = (40.74366543152520595683 * (Math.PI + nLon));
            y = -(20.371832715762602978418 * Math.log((1 + Math.sin(lat)) / (1 - Math.sin(lat))));

            // The shift puts the equator at the middle of the same 0 to 256 span, so latitude 0
            // and longitude 0 give (128, 128).
            y += (256 / 2);
        }

        if (5 > zoomLevel) // 指定する意味がない場合は0を返す
        {
            outPx = new PixelPoint(0, 0);
        }
        else
        {
            // Example: level 5 at rate 1 gives 32, so the point (128, 128) becomes (4096, 4096).
            double pow = ZOOMLEVEL_POW[zoomLevel] * zoomRate;

            float setX = (float) (x * pow);
            float setY = (float) (y * pow);

            outPx = new PixelPoint(setX, setY);
        }

        return outPx;
    }

    public static class PixelPoint
    {
        private float mX;
        private float mY;

        public PixelPoint(float px, float py)
        {
            mX = px;
            mY = py;
        }

        public float getX()
        {
            return mX;
        }

        public float getY()
        {
            return mY;
        }
    }

    /**
     * 地図表示座標をポイント情報の補正座標と同一にする為の差分を吸収する
     * 
     * @param inLowPos
     *            計算する基準座標
     * @return 差分座標
     */
    public static GeoPoint getMapViewLowDiff(GeoPoint inLowPos)
    {
        if (inLowPos == null)
            return null;

        // Without a viewport rect the input is returned as an uncorrected copy.
        if (!MapDisplay.MAIN().hasRect())
        {
            LogUtil.log(1, "map viewport has not rect.");
            return new GeoPoint(inLowPos);
        }
        final Rect mapRect = MapDisplay.MAIN().getViewportRect();

        GeoPoint geo = MapDisplay.MAIN().getCursorCoord();

        SMGEOCOORD lowJGeo = new SMGEOCOORD();

        // Reads the geo coordinate under the pixel at half the width and three quarters of the
        // height; the height is divided before it is multiplied, so a height of 1001 gives 250 * 3
        // = 750.
        ApiSet.GC_MP_GetGeoMapPoint(MapType.MAIN.toInteger(), (mapRect.width() / 2), (mapRect.height() / 4 * 3), lowJGeo);

        // Example: a cursor latitude of 1000 and a sampled latitude of 800 give a difference of
        // 200, so an input of 5000 becomes 4800; longitude is shifted the same way.
        GeoPoint pos = new GeoPoint(inLowPos);

        // （画面表示 - 補正座標）の差分を求め、補正座標に反映する
        pos.setLatitudeInWgs84(inLowPos.getLatitudeInWgs84() - (geo.getLatitudeInWgs84() - lowJGeo.lLatitude));
        pos.setLongitudeInWgs84(inLowPos.getLongitudeInWgs84() - (geo.getLongitudeInWgs84() - lowJGeo.lLongitude));

        return pos;
    }

    /**
     * 方位角の計算
     * 
     * @param x
     * @param y
     * @return
     */
    public static float calcAngleBaseS(float x, float y)
    {

        // acos yields 0 to π, and a negative y selects the lower half, so the angle covers a full
        // 0 to 2π turn; adding 90 degrees makes the result run from 90 to 450 instead of wrapping
        // at 360. Examples: (1, 0) gives 90, (0, 1) gives 180 and (0, -1) gives 360. When x and y
        // are both 0 the division is 0/0 and the result is NaN.
        double cosDeg = x / Math.hypot((double) x, (double) y);
        double baseDeg = Math.acos(cosDeg);
        double deg = 0;

        if (y < 0)
        {
            baseDeg = 6.2831853071795864769 - baseDeg;
        }

        deg = Math.toDegrees(baseDeg) + 90;

        return (float) deg;
    }

    /**
     * 方位角の計算Ver2
     * 
     * @param basex
     * @param basey
     * @param targetx
     * @param targety
     * @return
     */
    public static long calcAngleBaseS(float basex, float basey, float targetx, float targety)
    {

        // Computes the same angle as the two-argument form for the vector from base to target,
        // then rounds it; a zero vector gives NaN, which Math.round turns into 0.
        float x = targetx - basex;
        float y = targety - basey;

        double cosDeg = x / Math.hypot((double) x, (double) y);
        double baseDeg = Math.acos(cosDeg);
        long deg = 0;

        if (y < 0)
        {
            baseDeg = 6.2831853071795864769 - baseDeg;
        }
        deg = Math.round(Math.toDegrees(baseDeg) + 90);

        return deg;
    }

    /**
     * 対象箇所を経由地に追加できるかチェック
     * 
     * @param addNum
     *            経由地の数
     * @return true:追加可能
     */
    public static boolean checkAddRoutePlace(int addNum)
    {
        // Accepts any count up to 7, including zero and negative values.
        if ((7 >= addNum))
            return true;
        else
            return false;
    }

    /**
     * NS100Aに存在する単位の形式にして取得する
     * 
     * @param resObj
     * 
     * @param obj
     *            ジオ座標
     * @return
     */
    public static String getPlaceGeoInfo(Resources resObj, GeoPoint obj)
    {
        StringBuilder dispStr = new StringBuilder();

        // Returns an empty string when either argument is null.
        if (resObj != null && obj != null)
        {
            SMAREACLS areaCls = new SMAREACLS();
            ApiSet.GC_DM_GetAreaCls(obj.getLatitudeInWgs84(), obj.getLongitudeInWgs84(), areaCls);
            dispStr.append(areaCls.getAddressName());

            if (dispStr.length() == 0)
            {
                // 住所名称が取得できない場合は緯度経度を表示するようにする
                dispStr.append("緯度経度");
                dispStr.append("：");
                // Example: a latitude of 129024000 in 1/1024 seconds prints as 35.0.
                dispStr.append(cnvGeo1024sTo1h(obj.getLatitudeInWgs84()));
                dispStr.append(",");
                dispStr.append(cnvGeo1024sTo1h(obj.getLongitudeInWgs84()));
            }
        }

        return dispStr.toString();
    }

    /**
     * NS100Aに存在する単位の形式にして取得する
     * 
     * @param resObj
     * @param obj
     * @return
     */
    public static String getPlaceGeoInfo(Resources resObj, GeoPoint obj, String order)
    {
        StringBuilder dispStr = new StringBuilder();

        if (resObj != null && obj != null)
        {
            SMAREACLS areaCls = new SMAREACLS();
            // Performs the same lookup and fallback as the two-argument overload.
            ApiSet.GC_DM_GetAreaCls(obj.getLatitudeInWgs84(), obj.getLongitudeInWgs84(), areaCls);
            dispStr.append(areaCls.getAddressName());

            if (dispStr.length() == 0)
            {
                // 住所名称が取得できない場合は緯度経度を表示するようにする
                dispStr.append("緯度経度");
                dispStr.append("：");
                dispStr.append(cnvGeo1024sTo1h(obj.getLatitudeInWgs84()));
                dispStr.append(",");
                dispStr.append(cnvGeo1024sTo1h(obj.getLongitudeInWgs84()));
            }

        }

        return dispStr.toString();
    }

    public static long cnvGeo1hTo1024s(float coord)
    {

        // Converts degrees to 1/1024 arc-seconds with rounding: 35.0 becomes 35 * 3600 * 1024 =
        // 129024000.
        return Math.round(coord * 3600f * 1024f);
    }

    public static float cnvGeo1024sTo1h(long coord)
    {

        // Inverse of cnvGeo1hTo1024s, done in float arithmetic.
        return ((float) coord / 3600f / 1024f);
    }

}
