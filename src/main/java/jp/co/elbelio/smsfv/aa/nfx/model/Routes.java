/*
 * Holds a planned route set: a start parcel id, a list of customized route infos, a list of
 * destination and waypoint points, and a validity flag. An instance is filled in one of three
 * ways: by the package-private constructor, by copy into an existing object, or by newInstance
 * from JSON. newJSONObject writes the same four keys back, so it and newInstance form a round
 * trip. The getters return the internal objects themselves, so any change made through them
 * changes this Routes.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMCustomizedRouteInfo;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPARCELID;
import jp.co.elbelio.smsfv.aa.nfx.navicore.DeepCopy;
import jp.co.elbelio.smsfv.aa.nfx.navicore.NaviCoreUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Routes {

    /**
     * False until setValid, copy or newInstance sets it; nothing else here changes it.
     */
    private boolean mIsValid = false;
    private SMPARCELID mStartParcelId = new SMPARCELID();
    private List<SMCustomizedRouteInfo> mRoutes;
    private List<SMRPPOINT> mPlaces;

    public Routes() {
    	mRoutes = new ArrayList<SMCustomizedRouteInfo>();
        mPlaces = new ArrayList<SMRPPOINT>();
    }
    
    /**
     * コンストラクタ
     */
    Routes(SMPARCELID startParcelId, 
    			  List<SMCustomizedRouteInfo> routes, List<SMRPPOINT> places) {
    	// Copies each argument through DeepCopy into members this object creates, rather than
    	// storing the caller's references.
    	DeepCopy.copy(startParcelId, mStartParcelId);
        // ルート
    	mRoutes = new ArrayList<SMCustomizedRouteInfo>();
    	DeepCopy.copySMCustomizedRouteInfoList(routes, mRoutes);
        // 目的地・経由地
    	mPlaces = new ArrayList<SMRPPOINT>();
    	DeepCopy.copy(places, mPlaces);
    }
    
    void setValid (boolean isValid) {
    	mIsValid = isValid;
    }

    public boolean isValid() {
    	return mIsValid;
    }

    SMPARCELID getStartParcelId() {
        return mStartParcelId;
    }

    List<SMCustomizedRouteInfo> getRoutes() {
        return mRoutes;
    }

    List<SMRPPOINT> getPlaces() {
        return mPlaces;
    }

    /**
     * 内容のコピーを行う
     * @param src コピー元
     * @param dst コピー先
     * @return dst
     */
    public static Routes copy(Routes src, Routes dst) {
        // A null member in src makes the dst member null. Otherwise dst's existing object is
        // reused and filled, and a new one is allocated only when dst's member is null. Example:
        // if src has routes and dst's mRoutes is null, dst gets a new ArrayList and then the
        // copied entries.
        dst.mIsValid = src.mIsValid;
        if (src.mStartParcelId == null) {
            dst.mStartParcelId = null;
        } else {
            if (dst.mStartParcelId == null) {
                dst.mStartParcelId = new SMPARCELID();
            }
            DeepCopy.copy(src.mStartParcelId, dst.mStartParcelId);
        }
        if (src.mRoutes == null) {
            dst.mRoutes = null;
        } else {
            if (dst.mRoutes == null) dst.mRoutes = new ArrayList<SMCustomizedRouteInfo>();
            DeepCopy.copySMCustomizedRouteInfoList(src.mRoutes, dst.mRoutes);
        }
        if (src.mPlaces == null) {
            dst.mPlaces = null;
        } else {
            if (dst.mPlaces == null) dst.mPlaces = new ArrayList<SMRPPOINT>();
            DeepCopy.copy(src.mPlaces, dst.mPlaces);
        }
        return dst;
    }

    /**
     * JSONObjectから内容を復元する
     * @param json JSONObject source
     * @param obj 復元先（nullの場合は新規生成）
     * @return 復元したRoutes（jsonがnullの場合はnull）
     */
    public static Routes newInstance(JSONObject json, Routes obj) throws JSONException {
        if (json == null) return null;
        // A null obj gets a fresh empty Routes; otherwise obj itself is overwritten and returned.
        if (obj == null) obj = new Routes();

        // 自メンバ
        obj.mIsValid = json.getBoolean("mIsValid");
        // The current member is handed to the parser and replaced by whatever the parser returns.
        obj.mStartParcelId = NaviCoreUtil.parseSMPARCELID(json.getJSONObject("mStartParcelId"), obj.mStartParcelId);
        // ルート
        obj.mRoutes = NaviCoreUtil.parseSMCustomizedRouteInfoList(json.getJSONArray("mRoutes"), obj.mRoutes);
    	// 目的地・経由地
        obj.mPlaces = NaviCoreUtil.parseJNRPPointList(json.getJSONArray("mPlaces"), obj.mPlaces);
        
        return obj;
    }

    /**
     * 内容をJSONObjectに変換する
     * @param obj 変換元
     * @return 変換したJSONObject（objがnullの場合はnull）
     */
    public static JSONObject newJSONObject(Routes obj) throws JSONException {
        if (obj == null) return null;

        JSONObject json = new JSONObject();
        
        // 自メンバ
        json.put("mIsValid", obj.mIsValid);
        // These key names match the ones newInstance reads, so newInstance can read this output
        // back.
        json.put("mStartParcelId", NaviCoreUtil.transSMPARCELID(obj.mStartParcelId));
        // ルート
        json.put("mRoutes", NaviCoreUtil.transSMCustomizedRouteInfoList(obj.mRoutes));
    	// 目的地・経由地
        json.put("mPlaces", NaviCoreUtil.transJNRPPointList(obj.mPlaces));    

        return json;
    }
}
