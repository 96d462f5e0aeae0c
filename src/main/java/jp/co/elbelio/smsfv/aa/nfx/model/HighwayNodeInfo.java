package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高速道路ノード情報を格納するEntityクラス.<br>
 *
 */
public class HighwayNodeInfo {
	/** ノード種別ビットマスク値(SA).<br> */
	public static final int NODE_TYPE_MASK_SA = 0x00000001;
	/** ノード種別ビットマスク値(PA).<br> */
	public static final int NODE_TYPE_MASK_PA = 0x00000002;
	/** ノード種別ビットマスク値(IC).<br> */
	public static final int NODE_TYPE_MASK_IC = 0x00000004;
	/** ノード種別ビットマスク値(JCT).<br> */
	public static final int NODE_TYPE_MASK_JCT = 0x00000008;
	/** ノード種別ビットマスク値(料金所).<br> */
	public static final int NODE_TYPE_MASK_TOLL_GATE = 0x00000010;
	/** ノード種別ビットマスク値(通過).<br> */
	public static final int NODE_TYPE_MASK_PASS = 0x00000020;
	/** ノード種別ビットマスク値(目的地).<br> */
	public static final int NODE_TYPE_MASK_GOAL = 0x00000040;

	/** 出発地からの距離.<br> */
	private long mDistanceFromStart;
	/** ノード名称.<br> */
	private String mName;
	/** ノード位置.<br> */
	private GeoPoint mPosition;
	/** ノードタイプフラグ.<br> */
	private int mNodeTypeMask;

	/**
	 * 出発地からの距離を取得する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　値.<br>
	 * </pre>
	 *
	 * @return 出発地からの距離
	 */
	public long getDistanceFromStart() {
		return mDistanceFromStart;
	}

	/**
	 * 名称を取得する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　名称.<br>
	 * </pre>
	 *
	 * @return 名称
	 */
	public String getName() {
		return mName;
	}

	/**
	 * ノード位置を取得する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　ノード位置.<br>
	 * </pre>
	 *
	 * @return ノード位置
	 */
	public GeoPoint getPosition() {
		// Returns a copy, so callers cannot change the stored position through the result.
		return new GeoPoint(mPosition);
	}

	/**
	 * ノード種別ビットマスク値を取得する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　ノード種別.<br>
	 * </pre>
	 *
	 * @return ノード種別
	 */
	public int getNodeTypeMask() {
		return mNodeTypeMask;
	}

	/**
	 * SAか否かを判定する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　SAか否か(SAの場合は、trueを返す).<br>
	 * </pre>
	 *
	 * @return SAか否か
	 */
	public boolean isSa() {
		// Each node type is its own bit, so one node can carry several; a mask of 0x05 makes both
		// isSa and isIc true while isPa stays false.
		return 0 != (mNodeTypeMask & NODE_TYPE_MASK_SA);
	}

	/**
	 * PAか否かを判定する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　PAか否か(PAの場合は、trueを返す).<br>
	 * </pre>
	 *
	 * @return PAか否か
	 */
	public boolean isPa() {
		return 0 != (mNodeTypeMask & NODE_TYPE_MASK_PA);
	}

	/**
	 * ICか否かを判定する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　ICか否か(ICの場合は、trueを返す).<br>
	 * </pre>
	 *
	 * @return ICか否か
	 */
	public boolean isIc() {
		return 0 != (mNodeTypeMask & NODE_TYPE_MASK_IC);
	}

	/**
	 * JCTか否かを判定する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　JCTか否か(JCTの場合は、trueを返す).<br>
	 * </pre>
	 *
	 * @return JCTか否か
	 */
	public boolean isJct() {
		return 0 != (mNodeTypeMask & NODE_TYPE_MASK_JCT);
	}

	/**
	 * 料金所か否かを判定する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　料金所か否か(料金所の場合は、trueを返す).<br>
	 * </pre>
	 *
	 * @return 料金所か否か
	 */
	public boolean isTollGate() {
		return 0 != (mNodeTypeMask & NODE_TYPE_MASK_TOLL_GATE);
	}

	/**
	 * 通過か否かを判定する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　通過か否か(通過の場合は、trueを返す).<br>
	 * </pre>
	 *
	 * @return 通過か否か
	 */
	public boolean isPass() {
		return 0 != (mNodeTypeMask & NODE_TYPE_MASK_PASS);
	}

	/**
	 * 目的地か否かを判定する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　目的地か否か(目的地の場合は、trueを返す).<br>
	 * </pre>
	 *
	 * @return 目的地か否か
	 */
	public boolean isGoal() {
		return 0 != (mNodeTypeMask & NODE_TYPE_MASK_GOAL);
	}


	/**
	 * ユーザ関数: JSONオブジェクトから高速道路ノード情報Infoを生成する.<br>
	 * @param jsonObject JSONオブジェクト
	 * @param info HighwayNodeInfo オブジェクトを差し込む場合にセット(nullのときは生成されて返却される).
	 * @return 高速道路ノード情報HighwayNodeInfo
	 */
	public static HighwayNodeInfo newHighwayNodeInfo(JSONObject jsonObject, HighwayNodeInfo info) {
		// A null jsonObject yields null and leaves any passed info untouched.
		HighwayNodeInfo result = null;
		if (jsonObject != null) {
			// When info is given, its fields are overwritten in place and that same object is
			// returned.
			if (info == null) {
				info = new HighwayNodeInfo();
			}
			try {
				// mDistanceFromStart and mNodeTypeMask are required; if one is missing or not
				// numeric, every field after it keeps its old value, yet info is still returned.
				info.mDistanceFromStart = jsonObject.getLong("mDistanceFromStart");
				// An absent name reads back as null, not an empty string.
				info.mName = jsonObject.optString("mName", null);
				info.mPosition = GeoPoint.newGeoPoint(jsonObject.optJSONObject("mPosition"), info.mPosition);
				info.mNodeTypeMask = jsonObject.getInt("mNodeTypeMask");
			} catch (JSONException e) {
				LogUtil.log(Log.INFO, "JSONException", e);
			}
			result = info;
		}
		return result;
	}

	/**
	 * ユーザ関数: 高速道路ノード情報HighwayNodeInfoをJSONオブジェクトに変換する.<br>
	 * @param info 高速道路ノード情報HighwayNodeInfo
	 * @return JSONオブジェクト
	 */
	public static JSONObject newJson(HighwayNodeInfo info) {
		JSONObject jsonObject;
		if (info == null) {
			jsonObject = null;
		} else {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("mDistanceFromStart", info.mDistanceFromStart);
				// JSONObject.put with a null value removes the key, so a null name is left out.
				jsonObject.put("mName", info.mName);
				jsonObject.put("mPosition", GeoPoint.newJSONObject(info.mPosition));
				jsonObject.put("mNodeTypeMask", info.mNodeTypeMask);
			} catch (JSONException e) {
				LogUtil.log(Log.INFO, "JSONException", e);
			}
		}
		return jsonObject;
	}

	/**
	 * ユーザ関数: JSONオブジェクトから高速道路ノード情報リストList&lt;HighwayNodeInfo&gt;を生成する.<br>
	 * @param jsonArray JSONオブジェクト
	 * @param infoList List&lt;HighwayNodeInfo&gt; オブジェクトを差し込む場合にセット(nullのときは生成されて返却される).
	 * @return 高速道路ノード情報リストList&lt;HighwayNodeInfo&gt;
	 */
	public static List<HighwayNodeInfo> newHighwayNodeInfoList(JSONArray jsonArray, List<HighwayNodeInfo> infoList) {
		List<HighwayNodeInfo> result = null;
		if (jsonArray != null) {
			if (infoList == null) {
				infoList = new ArrayList<HighwayNodeInfo>();
			} else {
				// A supplied list is emptied first, so its contents are replaced, not appended to.
				infoList.clear();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					// An entry that is not a JSON object is logged and skipped, so the list can be
					// shorter than the array; added elements are never null.
					infoList.add(HighwayNodeInfo.newHighwayNodeInfo(jsonArray.getJSONObject(i), null));
				} catch (JSONException e) {
					LogUtil.log(Log.INFO, "JSONException", e);
				}
			}
			result = infoList;
		}
		return result;
	}

	/**
	 * ユーザ関数: 高速道路ノード情報リストList&lt;HighwayNodeInfo&gt;をJSONオブジェクトに変換する.<br>
	 * @param infoList 高速道路ノード情報リストList&lt;HighwayNodeInfo&gt;
	 * @return JSONオブジェクト
	 */
	public static JSONArray newJsonFromHighwayNodeInfoList(List<HighwayNodeInfo> infoList) {
		JSONArray jsonArray;
		if (infoList == null) {
			jsonArray = null;
		} else {
			jsonArray = new JSONArray();
			for (HighwayNodeInfo element : infoList) {
				// A null element is written as a null entry, which newHighwayNodeInfoList then
				// skips.
				jsonArray.put(HighwayNodeInfo.newJson(element));
			}
		}
		return jsonArray;
	}
}
