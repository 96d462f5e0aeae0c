/*
 * Holds one turn point of a route: its kind, distance from the start, name, coordinates, highway
 * flag, congestion state and bypass index. Instances are built from a native SMTURNINFO record,
 * copied from another instance, or read from JSON by newInstance. newJSONObject and newJSONArray
 * write the same m-prefixed keys that newInstance reads, so a list can be stored and restored.
 * newTurnInfoList builds a separate output under "turnlist" with unprefixed keys and no highway
 * flag, and nothing here reads that shape back.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMTURNINFO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnInfo {
	
	private TurnPointType mType = null;
	private int mDistanceFromStart = 0;
	private String mName = "";
	private long mLatitude = 0;
	private long mLongitude = 0;
	private boolean mIsHighway = false;
	private RoadSituationType mRoadSituation = null;
	private int mBypassIndex = 0;
	
	private TurnInfo() {
		
	}
	
	/**
	 * Codes with no matching constant leave mType or mRoadSituation null, because both
	 * valueOf(int) lookups return null for unknown values. Any nonzero eRoadType counts as
	 * highway, so 0 gives false and 2 gives true.
	 */
	TurnInfo(SMTURNINFO src) {
		
		mType = TurnPointType.valueOf( src.iTurnListIcon );	// 右左折情報
		mDistanceFromStart = (int)src.lLengthToStart;		// 出発地から当該分岐(交差点)までの距離
		mName = src.sName;									// 交差点名／地点名／物件名／本線名等
		mLatitude = src.crdPos.lLatitude;					// 分岐(交差点)座標(Geodetic)
		mLongitude = src.crdPos.lLongitude;					// 分岐(交差点)座標(Geodetic)
		mIsHighway = ( src.eRoadType != 0)? true : false;	// 道路種別
		mRoadSituation = RoadSituationType.valueOf(src.eRoadSituation);	// 渋滞状況
		mBypassIndex = src.byBypassIndex;					// 迂回路情報
	}
	
	/**
	 * コピーコンストラクタ
	 */
	public TurnInfo(TurnInfo src) {
		mType = src.mType;
		mDistanceFromStart = src.mDistanceFromStart;
		mName = src.mName;
		mLatitude = src.mLatitude;
		mLongitude = src.mLongitude;
		mIsHighway = src.mIsHighway;
		mRoadSituation = src.mRoadSituation;
		mBypassIndex = src.mBypassIndex;
	}
	
	public TurnPointType getType() {
		return mType;
	}
	
	public int getDistanceFromStart() {
		return mDistanceFromStart;
	}
	
	public String getName() {
		return mName;
	}
	
	public long getLatitude() {
		return mLatitude;
	}
	
	public long getLongitude() {
		return mLongitude;
	}
	
	public GeoPoint getGeoPoint(){
		return GeoPoint.buildInWgs84(getLatitude(),getLongitude());
	}
	
	public boolean isHighway() {
		return mIsHighway;
	}
	
	public RoadSituationType getRoadSituation() {
		return mRoadSituation;
	}
	
	public int getBypassIndex() {
		return mBypassIndex;
	}
	
	/**
	 * With null json this returns null and leaves obj untouched. Otherwise it overwrites obj in
	 * place, or a new instance if obj is null. A missing required key throws JSONException, and a
	 * missing mName, mType or mRoadSituation becomes null.
	 */
	public static TurnInfo newInstance(JSONObject json, TurnInfo obj) throws JSONException {
		TurnInfo ret = null;
		if (json != null) {
			ret = obj;
			if (ret == null) {
				ret = new TurnInfo();
			}
			// Enums are stored by constant name, so renaming a constant makes older JSON fail
			// here. An unknown name makes valueOf(String) throw IllegalArgumentException.
			ret.mType = json.isNull("mType") ? null : TurnPointType.valueOf(json.getString("mType"));
			ret.mDistanceFromStart = json.getInt("mDistanceFromStart");
			// A missing or JSON-null name becomes null rather than an empty string.
			ret.mName = json.optString("mName", null);
			ret.mLatitude = json.getLong("mLatitude");
			ret.mLongitude = json.getLong("mLongitude");
			ret.mIsHighway = json.getBoolean("mIsHighway");
			ret.mRoadSituation = json.isNull("mRoadSituation") ? null : RoadSituationType.valueOf(json.getString("mRoadSituation"));
			ret.mBypassIndex = json.getInt("mBypassIndex");
		}
		return ret;
	}

	public static JSONObject newJSONObject(TurnInfo obj) throws JSONException {
		JSONObject ret = null;
		if (obj != null) {
			ret = new JSONObject();
			// In Android's org.json, putting null removes the key. A null mType is therefore
			// written as an absent key, and isNull on read treats the absent key as null, so null
			// round-trips.
			ret.put("mType", obj.mType != null ? obj.mType.toString() : null);
			ret.put("mDistanceFromStart", obj.mDistanceFromStart);
			// A null mName is also dropped, and optString's null default restores it as null.
			ret.put("mName", obj.mName);
			ret.put("mLatitude", obj.mLatitude);
			ret.put("mLongitude", obj.mLongitude);
			ret.put("mIsHighway", obj.mIsHighway);
			ret.put("mRoadSituation", obj.mRoadSituation != null ? obj.mRoadSituation.toString() : null);
			ret.put("mBypassIndex", obj.mBypassIndex);
		}
		return ret;
	}
	
	/**
	 * Reuses the caller's list object but fills it with new TurnInfo instances. A null array
	 * returns null and leaves obj unchanged.
	 */
	public static List<TurnInfo> newInstance(JSONArray array, List<TurnInfo> obj) throws JSONException {
		List<TurnInfo> ret = null;
		if (array != null) {
			ret = obj;
			if (ret == null) {
				ret = new ArrayList<TurnInfo>();
			} else {
				// Clearing first ensures the list holds exactly array.length() entries.
				ret.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				ret.add(TurnInfo.newInstance(array.getJSONObject(i), null));
			}
		}
		return ret;
	}

	public static JSONArray newJSONArray(List<TurnInfo> turnlist) throws JSONException {
		JSONArray ret = null;
		if (turnlist != null) {
			ret = new JSONArray();
			for (TurnInfo elm : turnlist) {
				// Elements are written in list order, so newInstance restores them in the same
				// order.
				ret.put(TurnInfo.newJSONObject(elm));
			}
		}
		return ret;
	}
	
	/**
	 * @param turnlist ターンポイントリスト
	 * @return ターンポイントリストのJSONオブジェクト
	 * @throws JSONException
	 */
	public static JSONObject newTurnInfoList(List<TurnInfo> turnlist) throws JSONException {
		// Keys differ from newJSONObject and isHighway is left out, so this output cannot be fed
		// to newInstance.
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		for (TurnInfo turninfo: turnlist) {
			JSONObject obj = new JSONObject();
			obj.put("type", turninfo.getType());
			obj.put("distanceFromStart", turninfo.getDistanceFromStart());
			obj.put("name", turninfo.getName());
			obj.put("latitude", turninfo.getLatitude());
			obj.put("longitude", turninfo.getLongitude());
			obj.put("roadSituation", turninfo.getRoadSituation());
			obj.put("bypassIndex", turninfo.getBypassIndex());
			array.put(obj);
		}
		result.put("turnlist", array);
		return result;
	}
}
