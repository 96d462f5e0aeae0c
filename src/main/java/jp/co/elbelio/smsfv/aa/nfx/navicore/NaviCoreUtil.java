/*
 * Converts route-planning structures (route points, parcel ids, customized routes and their links)
 * to and from org.json objects. Each parse method reads the same keys its matching trans method
 * writes. Parsers fill an optional target, creating one when it is null, and return null for a
 * null JSON input. List parsers clear and refill a given list. Route conversion hands its link
 * list to the link-list helpers, which call the single-link helpers. A missing key makes a
 * get-based read throw JSONException, leaving a reused target partly overwritten.
 */
package jp.co.elbelio.smsfv.aa.nfx.navicore;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMCustomizedRPLinkInfo;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMCustomizedRouteInfo;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPARCELID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NaviCoreUtil {

    /**
     * Private so the class is used only through its static helpers.
     */
    private NaviCoreUtil() {
    }

    /**
     * Wraps the value in double quotes, so abc becomes "abc", while null becomes the bare word
     * null so the two cases stay distinct; inner quotes are not escaped.
     */
    public static String toString(String str) {
        if (str == null) {
            return "null";
        } else {
            return "\"" + str + "\"";
        }
    }

    /**
     * A null array returns null and leaves dst untouched. Otherwise dst, or a new list when dst is
     * null, is cleared, filled in array order and returned, so the caller's list object is kept
     * but its old elements are dropped.
     */
    public static List<SMRPPOINT> parseJNRPPointList(JSONArray arr, List<SMRPPOINT> dst)
            throws JSONException {
        List<SMRPPOINT> result = null;
        if (arr != null) {
            if (dst == null) {
                dst = new ArrayList<SMRPPOINT>();
            } else {
                dst.clear();
            }
            for (int i = 0; i < arr.length(); i++) {
                // JSON null entries stay null so list positions match the array; every other entry
                // is parsed into a fresh SMRPPOINT rather than into an old list element.
                if (arr.isNull(i)) {
                    dst.add(null);
                } else {
                    JSONObject elm = arr.getJSONObject(i);
                    SMRPPOINT point = parseJNRPPoint(elm);
                    dst.add(point);
                }
            }
            result = dst;
        }
        return result;
    }

    /**
     * Writes the seven keys parseJNRPPoint reads, so the output parses back; every element and its
     * crdPlaceCoor must be non-null because their fields are read directly.
     */
    public static JSONArray transJNRPPointList(List<SMRPPOINT> points)
            throws JSONException {
        JSONArray result = null;
        if (points == null) {
            result = null;
        } else {
            result = new JSONArray();
            for (SMRPPOINT point : points) {
                JSONObject elm = new JSONObject();
                elm.put("bIsPassed", point.bIsPassed);
                elm.put("cond", point.cond);
                // The key ePlaceType carries mRpPointType, the same pairing parseJNRPPoint uses.
                elm.put("ePlaceType", point.mRpPointType);
                elm.put("lRPPointIndex", point.lRPPointIndex);
                elm.put("lLatitude", point.crdPlaceCoor.lLatitude);
                elm.put("lLongitude", point.crdPlaceCoor.lLongitude);
                elm.put("strNodeName", point.strNodeName);
                result.put(elm);
            }
        }
        return result;
    }

    /**
     * The target's crdPlaceCoor must already exist, since only its latitude and longitude are
     * assigned here.
     */
    public static SMRPPOINT parseJNRPPoint(JSONObject obj, SMRPPOINT point)
            throws JSONException {
        SMRPPOINT result = null;
        if (obj == null) {
            result = null;
        } else {
            if (point == null) {
                point = new SMRPPOINT();
            }
            // Each get call throws JSONException for a missing or wrongly typed key, and fields
            // assigned before that key keep their new values.
            point.bIsPassed = obj.getBoolean("bIsPassed");
            point.cond = obj.getInt("cond");
            point.crdPlaceCoor.lLatitude = obj.getLong("lLatitude");
            point.crdPlaceCoor.lLongitude = obj.getLong("lLongitude");
            point.mRpPointType = obj.getInt("ePlaceType");
            point.lRPPointIndex = obj.getLong("lRPPointIndex");
            point.strNodeName = obj.getString("strNodeName");
            result = point;
        }
        return result;
    }

    /**
     * Always parses into a newly created point.
     */
    public static SMRPPOINT parseJNRPPoint(JSONObject obj)
            throws JSONException {
        return parseJNRPPoint(obj, null);
    }

    /**
     * Copies the four id words into dst or a new SMPARCELID; a missing word throws JSONException.
     */
    public static SMPARCELID parseSMPARCELID(JSONObject obj, SMPARCELID dst)
            throws JSONException {
        SMPARCELID result = null;
        if (obj == null) {
            result = null;
        } else {
            if (dst == null) {
                dst = new SMPARCELID();
            }
            dst.iParcelIDWord0 = obj.getInt("iParcelIDWord0");
            dst.iParcelIDWord1 = obj.getInt("iParcelIDWord1");
            dst.iParcelIDWord2 = obj.getInt("iParcelIDWord2");
            dst.iParcelIDWord3 = obj.getInt("iParcelIDWord3");
            result = dst;
        }
        return result;
    }

    public static JSONObject transSMPARCELID(SMPARCELID parcel)
            throws JSONException {
        JSONObject result = null;
        if (parcel == null) {
            result = null;
        } else {
            result = new JSONObject();
            result.put("iParcelIDWord0", parcel.iParcelIDWord0);
            result.put("iParcelIDWord1", parcel.iParcelIDWord1);
            result.put("iParcelIDWord2", parcel.iParcelIDWord2);
            result.put("iParcelIDWord3", parcel.iParcelIDWord3);
        }
        return result;
    }

    /**
     * Follows the same null and reuse rules as parseJNRPPointList.
     */
    public static List<SMCustomizedRouteInfo> parseSMCustomizedRouteInfoList(
            JSONArray arr, List<SMCustomizedRouteInfo> dst) throws JSONException {
        List<SMCustomizedRouteInfo> result = null;
        if (arr != null) {
            if (dst == null) {
                dst = new ArrayList<SMCustomizedRouteInfo>();
            } else {
                dst.clear();
            }
            for (int i = 0; i < arr.length(); i++) {
                if (arr.isNull(i)) {
                    dst.add(null);
                } else {
                    JSONObject elm = arr.getJSONObject(i);
                    dst.add(parseSMCustomizedRouteInfo(elm, new SMCustomizedRouteInfo()));
                }
            }
            result = dst;
        }
        return result;
    }

    /**
     * Each route goes straight to transSMCustomizedRouteInfo, which reads route.linkSet without a
     * null check, so the list must hold no null routes.
     */
    public static JSONArray transSMCustomizedRouteInfoList(List<SMCustomizedRouteInfo> routes)
            throws JSONException {
        JSONArray result = null;
        if (routes == null) {
            result = null;
        } else {
            result = new JSONArray();
            for (SMCustomizedRouteInfo route : routes) {
                result.put(transSMCustomizedRouteInfo(route));
            }
        }
        return result;
    }

    /**
     * dst.linkSet is replaced by a newly built list, not refilled in place.
     */
    public static SMCustomizedRouteInfo parseSMCustomizedRouteInfo(
            JSONObject obj, SMCustomizedRouteInfo dst) throws JSONException {
        SMCustomizedRouteInfo result = null;
        if (obj == null) {
            result = null;
        } else {
            if (dst == null) {
                dst = new SMCustomizedRouteInfo();
            }
            // optJSONArray gives null when linkSet is absent or not an array, and the list parser
            // then returns null, so linkSet becomes null instead of an exception being thrown.
            dst.linkSet = NaviCoreUtil.parseSMCustomizedRPLinkInfoList(obj
                    .optJSONArray("linkSet"));
            result = dst;
        }
        return result;
    }

    public static JSONObject transSMCustomizedRouteInfo(SMCustomizedRouteInfo route)
            throws JSONException {
        // org.json removes a key whose value is null, so a null linkSet is written as a missing
        // key, which the parser reads back as a null linkSet.
        JSONObject result = new JSONObject();
        result.put("linkSet", transSMCustomizedRPLinkInfoList(route.linkSet));
        return result;
    }

    /**
     * A null list returns null; a null link becomes null through transSMCustomizedRPLinkInfo and
     * is appended as it is.
     */
    public static JSONArray transSMCustomizedRPLinkInfoList(
            List<SMCustomizedRPLinkInfo> linkinfos) throws JSONException {
        JSONArray arr = null;
        if (linkinfos == null) {
            arr = null;
        } else {
            arr = new JSONArray();
            for (SMCustomizedRPLinkInfo info : linkinfos) {
                JSONObject obj = transSMCustomizedRPLinkInfo(info);
                arr.put(obj);
            }
        }
        return arr;
    }

    /**
     * A new link object is made for each entry, so the old elements of dst are discarded, not
     * refilled.
     */
    public static List<SMCustomizedRPLinkInfo> parseSMCustomizedRPLinkInfoList(
            JSONArray arr, List<SMCustomizedRPLinkInfo> dst)
            throws JSONException {
        List<SMCustomizedRPLinkInfo> result = null;
        if (arr != null) {
            if (dst == null) {
                dst = new ArrayList<SMCustomizedRPLinkInfo>();
            } else {
                dst.clear();
            }
            for (int i = 0; i < arr.length(); i++) {
                if (arr.isNull(i)) {
                    dst.add(null);
                } else {
                    JSONObject elm = arr.getJSONObject(i);
                    dst.add(parseSMCustomizedRPLinkInfo(elm, new SMCustomizedRPLinkInfo()));
                }
            }
            result = dst;
        }
        return result;
    }

    /**
     * Always builds a new list; route parsing uses this form for linkSet.
     */
    public static List<SMCustomizedRPLinkInfo> parseSMCustomizedRPLinkInfoList(
            JSONArray arr) throws JSONException {
        return parseSMCustomizedRPLinkInfoList(arr, null);
    }

    public static JSONObject transSMCustomizedRPLinkInfo(SMCustomizedRPLinkInfo linkinfo)
            throws JSONException {
        JSONObject obj = null;
        if (linkinfo == null) {
            obj = null;
        } else {
            obj = new JSONObject();
            obj.put("lAbsLinkID", linkinfo.lAbsLinkID);
            obj.put("iLevelNO", linkinfo.iLevelNO);
            obj.put("iDirection", linkinfo.iDirection);
            obj.put("lParcelRegionID", linkinfo.lParcelRegionID);
            obj.put("iParcelDividedID", linkinfo.iParcelDividedID);
        }
        return obj;
    }

    /**
     * A missing key leaves a reused linkinfo partly written, as with the point parser. The read
     * order differs from the write order, which has no effect because JSON object keys carry no
     * order.
     */
    public static SMCustomizedRPLinkInfo parseSMCustomizedRPLinkInfo(JSONObject obj,
            SMCustomizedRPLinkInfo linkinfo)
            throws JSONException {
        SMCustomizedRPLinkInfo result = null;
        if (obj == null) {
            result = null;
        } else {
            if (linkinfo == null) {
                linkinfo = new SMCustomizedRPLinkInfo();
            }
            linkinfo.lAbsLinkID = obj.getLong("lAbsLinkID");
            linkinfo.iDirection = obj.getInt("iDirection");
            linkinfo.iLevelNO = obj.getInt("iLevelNO");
            linkinfo.lParcelRegionID = obj.getLong("lParcelRegionID");
            linkinfo.iParcelDividedID = obj.getInt("iParcelDividedID");
            result = linkinfo;
        }
        return result;
    }
}
