/*
 * Holds an ordered list of highway nodes and exposes each node's fields by index: distance from
 * start, name, position, type mask and flags for node kinds. Instances are built from and written
 * to JSON under the single key "mNodeInfoList", with HighwayNodeInfo doing the list conversion.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HighwayInfo {

	private List<HighwayNodeInfo>  mNodeInfoList = new ArrayList<HighwayNodeInfo>();

	public int getNodeSize() {
		return mNodeInfoList.size();
	}

	/**
	 * Every index getter delegates to ArrayList.get, so an index outside 0 to getNodeSize() - 1
	 * throws IndexOutOfBoundsException rather than returning a default.
	 */
	public long getDistanceFromStart(int index) {
		return mNodeInfoList.get(index).getDistanceFromStart();
	}

	public String getName(int index) {
		return mNodeInfoList.get(index).getName();
	}

	public GeoPoint getPosition(int index) {
		return mNodeInfoList.get(index).getPosition();
	}

	public int getNodeTypeMask(int index) {
		return mNodeInfoList.get(index).getNodeTypeMask();
	}

	public boolean isSa(int index) {
		return mNodeInfoList.get(index).isSa();
	}

	public boolean isPa(int index) {
		return mNodeInfoList.get(index).isPa();
	}

	public boolean isIc(int index) {
		return mNodeInfoList.get(index).isIc();
	}

	public boolean isJct(int index) {
		return mNodeInfoList.get(index).isJct();
	}

	public boolean isTollGate(int index) {
		return mNodeInfoList.get(index).isTollGate();
	}

	public boolean isPass(int index) {
		return mNodeInfoList.get(index).isPass();
	}

	public boolean isGoal(int index) {
		return mNodeInfoList.get(index).isGoal();
	}

	/**
	 * Returns null for a null json; otherwise it refills obj, or a new instance when obj is null.
	 * If the key is missing or not an array, getJSONArray throws, the exception is logged, and the
	 * node list keeps its previous contents.
	 */
	public static HighwayInfo newHighwayInfo(JSONObject json, HighwayInfo obj) {
		HighwayInfo info = null;

		if (json == null) {
			
		} else {
			if (obj == null) {
				obj = new HighwayInfo();
			}

			try {
				obj.mNodeInfoList = HighwayNodeInfo.newHighwayNodeInfoList(json.getJSONArray("mNodeInfoList"), obj.mNodeInfoList);
			} catch (JSONException e) {
				LogUtil.log(4, "JSONException", e);
			}

			info = obj;
		}

		return info;
	}

	/**
	 * A null input gives null; a conversion failure is logged, and the empty or partial object is
	 * still returned.
	 */
	public static JSONObject newJSONObject(HighwayInfo obj) {
		JSONObject json = null;

		if (obj == null) {
			
		} else {
			json = new JSONObject();
			try {
				json.put("mNodeInfoList", HighwayNodeInfo.newJsonFromHighwayNodeInfoList(obj.mNodeInfoList));
			} catch (JSONException e) {
				LogUtil.log(4, "JSONException", e);
			}
		}


		return json;
	}
}
