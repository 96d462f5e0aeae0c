/*
 * Holds one vehicle position sample: coordinate, speed in m/s, course in degrees, on-road and
 * on-route flags, road class and link id. Getters are public while setters are package-private, so
 * only code in this package changes a sample. copyNCLocation copies every field, and newNCLocation
 * and newJSONObject convert to and from JSON, using the field names as keys.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NCLocation {
	private final GeoPoint mCoord = new GeoPoint();			// 地点座標
	private float mSpeedMps = 0.0f;		// 速度(m/s)
	private int mCourseDeg = 0;			// 進行方向(deg)
	private boolean mIsOnRoad = false;	// true:道路上 / false:道路外
	private boolean mIsOnRoute = false;	// true:推奨経路上 / false:推奨経路外
	private int mRoadClass = 0;			// 道路種別
	private int mLinkId = 0;			// リンクID

	public NCLocation() {
		// 初期化が必要な項目はデフォルト初期化で済ませるのでここでは特に処理は不要だけど残しておく
	}

	public NCLocation(GeoPoint coord, float speedMps, int courseDeg, boolean isOnRoad, boolean isOnRoute, int roadClass, int linkId) {
		// A null coordinate leaves every field at its default, not only the coordinate.
		if (coord == null) {
			LogUtil.log(4, "coord is null.");
		} else {
			GeoPoint.copy(coord, this.mCoord);
			this.mSpeedMps = speedMps;
			this.mCourseDeg = courseDeg;
			this.mIsOnRoad = isOnRoad;
			this.mIsOnRoute = isOnRoute;
			this.mRoadClass = roadClass;
			this.mLinkId = linkId;
		}
	}

	public NCLocation(NCLocation src) {
		copyNCLocation(src, this);
	}

	public GeoPoint getCoord() {
		// Returns a new GeoPoint built from the stored one rather than the field itself, so
		// callers never get the internal instance.
		return new GeoPoint(this.mCoord);
	}

	void setCoord(GeoPoint coord) {
		GeoPoint.copy(coord, this.mCoord);
	}

	public long getLatitudeInTokyo() {
		return this.mCoord.getLatitudeInTokyo();
	}

	public long getLongitudeInTokyo() {
		return this.mCoord.getLongitudeInTokyo();
	}

	public float getSpeedMps() {
		return this.mSpeedMps;
	}

	void setSpeedMps(float speed) {
		this.mSpeedMps = speed;
	}

	public int getCourseDeg() {
		return this.mCourseDeg;
	}

	void setCourseDeg(int course) {
		this.mCourseDeg = course;
	}

	public boolean isOnRoad() {
		return this.mIsOnRoad;
	}

	void setOnRoad(boolean onRoad) {
		this.mIsOnRoad = onRoad;
	}

	public boolean isOnRoute() {
		return this.mIsOnRoute;
	}

	void setOnRoute(boolean isOnRoute) {
		this.mIsOnRoute = isOnRoute;
	}

	public int getRoadClass() {
		return this.mRoadClass;
	}

	void setRoadClass(int roadClass) {
		this.mRoadClass = roadClass;
	}

	public int getLinkId() {
		return this.mLinkId;
	}

	void setLinkId(int linkId) {
		this.mLinkId = linkId;
	}

	/**
	 * Both arguments must be non-null; dst is returned so that the call can be used as an
	 * expression.
	 */
	public static NCLocation copyNCLocation(NCLocation src, NCLocation dst) {
		GeoPoint.copy(src.mCoord, dst.mCoord);
		dst.mSpeedMps = src.mSpeedMps;
		dst.mCourseDeg = src.mCourseDeg;
		dst.mIsOnRoad = src.mIsOnRoad;
		dst.mIsOnRoute = src.mIsOnRoute;
		dst.mRoadClass = src.mRoadClass;
		dst.mLinkId = src.mLinkId;
		return dst;
	}

	/**
	 * Fills obj, or a new NCLocation when obj is null, from keys named after the fields; a null
	 * json returns null.
	 */
	public static NCLocation newNCLocation(JSONObject json, NCLocation obj) {
		if (json == null) {
			return null;
		}

		if (obj == null) {
			obj = new NCLocation();
		}

		// A missing or mistyped key returns null, while the fields read before it stay written
		// into obj.
		try {
			JSONObject coordObj = json.getJSONObject("mCoord");
			GeoPoint.copy(GeoPoint.newGeoPoint(coordObj, obj.mCoord), obj.mCoord);

			// Speed is read as a double and narrowed to float.
			obj.mSpeedMps = (float) json.getDouble("mSpeedMps");
			obj.mCourseDeg = json.getInt("mCourseDeg");
			obj.mIsOnRoad = json.getBoolean("mIsOnRoad");
			obj.mIsOnRoute = json.getBoolean("mIsOnRoute");
			obj.mRoadClass = json.getInt("mRoadClass");
			obj.mLinkId = json.getInt("mLinkId");
		} catch (JSONException e) {
			LogUtil.log(4, "JSONException");
			return null;
		}
		return obj;
	}

	/**
	 * Writes the same keys that newNCLocation reads, so the two round-trip a sample; a null obj
	 * returns null.
	 */
	public static JSONObject newJSONObject(NCLocation obj) {
		if (obj == null) {
			return null;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("mCoord", GeoPoint.newJSONObject(obj.mCoord));

			json.put("mSpeedMps", obj.mSpeedMps);
			json.put("mCourseDeg", obj.mCourseDeg);
			json.put("mIsOnRoad", obj.mIsOnRoad);
			json.put("mIsOnRoute", obj.mIsOnRoute);
			json.put("mRoadClass", obj.mRoadClass);
			json.put("mLinkId", obj.mLinkId);
		} catch (JSONException e) {
			LogUtil.log(4, "JSONException");
			return null;
		}
		return json;
	}
}
