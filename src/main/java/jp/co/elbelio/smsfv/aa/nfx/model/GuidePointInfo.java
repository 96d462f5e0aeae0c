/*
 * Holds one guidance snapshot for the next guide point: turn type, remaining distance and time,
 * place indexes, road names, lanes, road type and position. Package-level copy methods refill a
 * reused instance in place, copyGuidePointInfo from an SMREALTIMEGUIDEDATA record and
 * copyTurnPoint from an SMGEOCOORD, so one object can be updated on each cycle. Callers read it
 * through the getters, and newJson exports it. The nested GuideLane keeps each lane's direction
 * and highlight values and converts lanes to and from JSON.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMREALTIMEGUIDEDATA;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMSINGLELANE;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidePointInfo {

    /**
     * Initial capacity of the lane list and the threshold of the log check in copyGuidePointInfo;
     * the list itself can still hold more than this.
     */
    private static final int   LANE_MAX                   = 16;

    private boolean            mIsValid                   = false;
    private GuideType          mNextGuideType             = null;
    private long               mRemainDistToNextGuideEvent= 0;
    private String             mNextGuidePointName        = null;
    private long               mRemainTimeToNextPlace     = 0;
    private long               mRemainDistToNextPlace     = 0;
    private boolean            mIsFinalDestination        = false;
    private int                mNextPlaceIndex            = 0;
    private int                mNextBypassIndex           = 0;
    private RoadSituationType  mNextSituationType         = null;
    private String             mCurrentRoadName           = null;
    private List<GuideLane>    mLanes                     = new ArrayList<GuideLane>(LANE_MAX);
    /**
     * Taken from the source lane count; the lane getters bound their index by this value, not by
     * mLanes.size().
     */
    private int                mLaneSize                  = 0;
    private boolean            mIsAhead                   = false;
    private long               mPassedDistance            = 0;
    private boolean            mIsExistTrafficLight       = false;
    /**
     * Raw code: isGeneralWay matches 0 and isHighway matches 1, so any other value makes both
     * return false.
     */
    private int                mRoadType                  = 0;
    private double             mPointLat                  = 0;
    private double             mPointLon                  = 0;

    public boolean isValid() {
        return mIsValid;
    }
    /**
     * Clears only the flag; the other fields keep their values until the next copyGuidePointInfo,
     * which sets the flag again from the source record.
     */
    void invalidate() {
        mIsValid = false;
    }
    
    public GuideType getNextGuideType() {
        return mNextGuideType;
    }
    
    public long getRemainDistToNextGuidePoint() {
        return mRemainDistToNextGuideEvent;
    }
    
    public String getNextGuidePointName() {
        return mNextGuidePointName;
    }
    
    public long getRemainTimeToNextPlace() {
        return mRemainTimeToNextPlace;
    }
    
    public long getRemainDistToNextPlace() {
        return mRemainDistToNextPlace;
    }
    
    public boolean isFinalDestinationNextPlace() {
        return mIsFinalDestination;
    }

    public int getNextPlaceIndex() {
        return mNextPlaceIndex;
    }
    public int getNextBypassIndex() {
        return mNextBypassIndex;
    }
    
    public RoadSituationType getNextSituationType() {
        return mNextSituationType;
    }
    
    public String getCurrentRoadName() {
        return mCurrentRoadName;
    }
    
    public int getLaneSize() {
        return mLaneSize;
    }
    
    /**
     * Out-of-range indexes are logged and return -1. For example, with mLaneSize 3, indexes 0 to 2
     * return the stored direction, while 3 or -1 return -1, so checking against getLaneSize first
     * tells a real value from the sentinel.
     */
    public int getLaneDirectionAt(int index) {
        int rtn = -1;
        
        if (index < mLaneSize && index >= 0) {
            rtn = mLanes.get(index).mDirection;
        } else {
            LogUtil.log(4, "index is out of range. param:" + index);
        }
        
        return rtn;
    }

    /**
     * Same range rule and -1 result as getLaneDirectionAt, but reads the lane's highlight value
     * instead.
     */
    public int getLaneGuideAt(int index) {
        int rtn = -1;
        
        if (index < mLaneSize && index >= 0) {
            rtn = mLanes.get(index).mGuide;
        } else {
            LogUtil.log(4, "index is out of range. param:" + index);
        }
        
        return rtn;
    }
    
    public long getPassedDistance() {
        return mPassedDistance;
    }

    public double getPointLat() {
        return mPointLat;
    }

    public double getPointLon() {
        return mPointLon;
    }

    public boolean isAhead() {
        return mIsAhead;
    }

    public boolean isExistTrafficLight() {
        return mIsExistTrafficLight;
    }
    
    public boolean isHighway() {
        return mRoadType == 1;
    }
    
    public boolean isGeneralWay() {
        return mRoadType == 0;
    }
    
    /**
     * Returns null for a null argument. Keys are the field names, and org.json's put removes a key
     * when its value is null, so null enums or names leave their keys out. The GuideLane.newJson
     * call resolves to the List overload, giving a JSONArray of lanes.
     */
    public static JSONObject newJson(GuidePointInfo obj) {
        JSONObject json = null;
        
        if (obj != null) {
            json = new JSONObject();

            // put throws JSONException for a NaN or infinite double such as mPointLat; the keys
            // written so far stay, and the partial object is still returned.
            try {
                json.put("mIsValid", obj.mIsValid);
                json.put("mNextGuideType", obj.mNextGuideType);
                json.put("mRemainDistToNextGuideEvent", obj.mRemainDistToNextGuideEvent);
                json.put("mRemainTimeToNextPlace", obj.mRemainTimeToNextPlace);
                json.put("mRemainDistToNextPlace", obj.mRemainDistToNextPlace);
                json.put("mIsFinalDestination", obj.mIsFinalDestination);
                json.put("mNextPlaceIndex", obj.mNextPlaceIndex);
                json.put("mNextBypassIndex", obj.mNextBypassIndex);
                json.put("mNextSituationType", obj.mNextSituationType);
                json.put("mCurrentRoadName", obj.mCurrentRoadName);
                json.put("mNextGuidePointName", obj.mNextGuidePointName);
                json.put("mLaneSize", obj.mLaneSize);
                json.put("mLanes", GuideLane.newJson(obj.mLanes));
                json.put("mIsAhead", obj.mIsAhead);
                json.put("mPassedDistance", obj.mPassedDistance);
                json.put("mIsExistTrafficLight", obj.mIsExistTrafficLight);
                json.put("mRoadType", obj.mRoadType);
                json.put("mPointLat", obj.mPointLat);
                json.put("mPointLon", obj.mPointLon);
                
            } catch (JSONException e) {
                LogUtil.log(4, "JSONException", e);
            }
        }
        
        return json;
    }
    
 	/**
 	 * Refills reuseObj from realGuide and returns the same reference. If either is null, this is
 	 * only logged and reuseObj comes back as passed, with its old values. An unknown turn code
 	 * gives a null mNextGuideType through GuideType.valueOf. mNextPlaceIndex comes from iBypass
 	 * and mNextBypassIndex from byNextBypassIndex, and the position fields are left alone.
 	 */
 	static GuidePointInfo copyGuidePointInfo(GuidePointInfo reuseObj, SMREALTIMEGUIDEDATA realGuide) {

		if (reuseObj == null) {
			LogUtil.log(4, "reuseObj is null.");
		} else if (realGuide == null){
			LogUtil.log(4, "realGuide is null.");
		} else {
			reuseObj.mIsValid                 = realGuide.bValid;
			reuseObj.mNextGuideType           = GuideType.valueOf(realGuide.iTurnDir);
			reuseObj.mRemainDistToNextGuideEvent = realGuide.lRemainDistToNextTurn;
			reuseObj.mRemainTimeToNextPlace   = realGuide.lRemainTimeToNextPlace;
			reuseObj.mRemainDistToNextPlace   = realGuide.lRemainDistToNextPlace;
			reuseObj.mIsFinalDestination      = realGuide.bDestination;
			reuseObj.mNextPlaceIndex          = realGuide.iBypass;
			reuseObj.mNextBypassIndex         = realGuide.byNextBypassIndex;
			reuseObj.mNextSituationType       = RoadSituationType.valueOf(realGuide.iRoadSituation);
			reuseObj.mCurrentRoadName         = realGuide.strCurrentRoadName;
			reuseObj.mNextGuidePointName      = realGuide.strNextBroadString;
			reuseObj.mLaneSize                = realGuide.roadLane.size();
			// The field is not final, so it is recreated if null; otherwise clearing drops the
			// previous record's lanes, so only this record's lanes remain.
			if (reuseObj.mLanes == null) {
				reuseObj.mLanes = new ArrayList<GuideLane>(LANE_MAX);
			} else {
				reuseObj.mLanes.clear();
			}
			
			for (SMSINGLELANE singlelane : realGuide.roadLane) {
				// newInstance returns null for a null source lane, and that null is still
				// appended, so list positions stay aligned with the source lanes.
				reuseObj.mLanes.add(GuideLane.newInstance(singlelane));
			}

			reuseObj.mIsAhead                 = realGuide.bAheadPoint;
			reuseObj.mPassedDistance          = realGuide.lPassedDistance;
			reuseObj.mIsExistTrafficLight     = realGuide.bShowTrafficLight;
			reuseObj.mRoadType                = realGuide.iRoadType;

			if (reuseObj.mLanes.size() < realGuide.roadLane.size()) {
				LogUtil.log(4, "reuseObj.mLanes.size() < realGuide.roadLane.size()");
			}
			
			// Only logged: the capacity of 16 is just a starting size, so every lane is kept.
			if (reuseObj.mLanes.size() > LANE_MAX) {
				LogUtil.log(4, "reuseObj.mLanes.size() > LANE_MAX");
			}

		}
		return reuseObj;
	}
	
    /**
     * Sets only the position. For example, lLatitude 132710400 gives 132710400 / 3600.0 / 1024.0 =
     * 36.0 degrees, and dividing by a double keeps the fraction. Null arguments are logged and
     * reuseObj is returned as passed.
     */
    static GuidePointInfo copyTurnPoint(GuidePointInfo reuseObj, SMGEOCOORD turnPoint) {
        if (reuseObj == null) {
            LogUtil.log(4, "reuseObj is null.");
        } else if (turnPoint == null) {
            LogUtil.log(4, "turnPoint is null.");
        } else {
            // convert 1/1024 arc seconds to degrees
            reuseObj.mPointLat = turnPoint.lLatitude / 3600.0 / 1024.0;
            reuseObj.mPointLon = turnPoint.lLongitude / 3600.0 / 1024.0;
        }
        
        return reuseObj;
    }
    
    /**
     * Kept private, so lane values are reachable only through the index getters of GuidePointInfo.
     */
    private static class GuideLane {
        private int  mDirection = 0;
        private int  mGuide     = 0;
        
        /**
         * Returns null after logging for a null lane; otherwise iLaneFlag becomes the direction
         * and iLaneHightLight the guide value.
         */
        public static GuideLane newInstance(SMSINGLELANE singlelane) {
            GuideLane newObj = null;
            
            if (singlelane == null) {
                LogUtil.log(4, "singlelane is null.");
            } else {
                newObj = new GuideLane();
                newObj.mDirection = singlelane.iLaneFlag;
                newObj.mGuide     = singlelane.iLaneHightLight;
            }
            
            return newObj;
        }
        
        /**
         * Fills obj, or a new lane when obj is null, from "mDirection" and "mGuide". A missing or
         * non-int key makes getInt throw; that is logged, and the lane is still returned with
         * whatever was set before the failure (0 for a new lane). Only a null json returns null.
         */
        public static GuideLane newGuideLane(JSONObject json, GuideLane obj) {
            GuideLane lane = null;
            
            if (json != null) {
                if (obj == null) {
                    obj = new GuideLane();
                }
                
                try {
                    obj.mDirection = json.getInt("mDirection");
                    obj.mGuide     = json.getInt("mGuide");
                } catch (JSONException e) {
                    LogUtil.log(4, "JSONException", e);
                }
                
                lane = obj;
            }
            
            return lane;
        }
        
        /**
         * Writes the same two keys that newGuideLane reads; a null lane gives null.
         */
        public static JSONObject newJson(GuideLane obj) {
            JSONObject json = null;
            if (obj != null) {
                json = new JSONObject();
                
                try {
                    json.put("mDirection", obj.mDirection);
                    json.put("mGuide", obj.mGuide);
                } catch (JSONException e) {
                    LogUtil.log(4, "JSONException", e);
                }
                
            }
            
            return json;
        }

        /**
         * Clears and refills obj, or fills a new list. An entry that is not a JSON object is
         * logged and skipped, so the list can be shorter than the array. A null array returns null
         * and leaves obj untouched.
         */
        public static List<GuideLane> newGuideLaneList(JSONArray array, List<GuideLane> obj) {
            List<GuideLane> list = null;
            
            if (array != null) {
                if (obj == null) {
                    obj = new ArrayList<GuideLane>();
                } else {
                    obj.clear();
                }
                
                for (int index = 0; index < array.length(); index++) {
                    GuideLane elm = null;
                    try {
                        elm = newGuideLane(array.getJSONObject(index), null);
                        obj.add(elm);
                    } catch (JSONException e) {
                        LogUtil.log(4, "JSONException", e);
                    }
                }
                
                list = obj;
            }

            return list;
        }
        
        /**
         * Converts each lane in list order with the single-lane overload; a null list returns
         * null.
         */
        public static JSONArray newJson(List<GuideLane> obj) {
            JSONArray array = null;
            
            if (obj != null) {
                array = new JSONArray();
                
                for (GuideLane elm : obj) {
                    array.put(newJson(elm));
                }
            }
            
            return array;
        }
    }

    
}
