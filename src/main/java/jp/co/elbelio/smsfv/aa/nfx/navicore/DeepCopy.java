package jp.co.elbelio.smsfv.aa.nfx.navicore;

import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMCustomizedRPLinkInfo;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMCustomizedRouteInfo;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPARCELID;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

/**
 * deep copier
 */
public class DeepCopy {

    /**
     * hidden
     */
    private DeepCopy() {
    }


    /**
     * copy
     * @param src source object
     * @param dst destination object
     * @return copied destination object
     */
    public static SMCustomizedRPLinkInfo copy(SMCustomizedRPLinkInfo src, SMCustomizedRPLinkInfo dst) {
        // Overwrites the fields of an existing dst and returns it so calls can be chained.
        dst.iLevelNO = src.iLevelNO;
        dst.lAbsLinkID = src.lAbsLinkID;
        dst.iDirection = src.iDirection;
        dst.lParcelRegionID = src.lParcelRegionID;
        dst.iParcelDividedID = src.iParcelDividedID;
        return dst;
    }

    /**
     * copy
     * @param src source object
     * @param dst destination object, its link set is replaced
     * @return copied destination object
     */
    public static SMCustomizedRouteInfo copy(SMCustomizedRouteInfo src, SMCustomizedRouteInfo dst) {
        // Clears dst's links first. Each link is then copied into a new object, so dst shares no
        // link objects with src.
        dst.linkSet.clear();
        for (SMCustomizedRPLinkInfo srcElm : src.linkSet) {
            dst.linkSet.add(copy(srcElm, new SMCustomizedRPLinkInfo()));
        }

        return dst;
    }
    /**
     * copy
     * @param src source list
     * @param dst destination list, resized to the size of src
     * @return copied destination list
     */
    public static List<SMCustomizedRouteInfo> copySMCustomizedRouteInfoList(List<SMCustomizedRouteInfo> src, List<SMCustomizedRouteInfo> dst) {
        while (src.size() > dst.size()) dst.add(new SMCustomizedRouteInfo());
        while (src.size() < dst.size()) dst.remove(dst.size() - 1);

        // After resizing, dst has src's size. Surplus entries are removed from the end, and
        // missing ones are appended empty. For example, with src 3 and dst 5, indexes 4 and 3 are
        // dropped. Existing entries are overwritten in place.
        for (int idx = 0; idx < src.size(); ++idx) {
            copy(src.get(idx), dst.get(idx));
        }

        return dst;
    }
    /**
     * copy
     * @param src source object
     * @param dst destination object
     * @return copied destination object
     */
    public static SMPARCELID copy(SMPARCELID src, SMPARCELID dst) {
        dst.iParcelIDWord0 = src.iParcelIDWord0;
        dst.iParcelIDWord1 = src.iParcelIDWord1;
        dst.iParcelIDWord2 = src.iParcelIDWord2;
        dst.iParcelIDWord3 = src.iParcelIDWord3;
        return dst;
    }

    /**
     * copy
     * @param src source object
     * @param dst destination object
     * @return copied destination object
     */
    public static SMRPPOINT copy(SMRPPOINT src, SMRPPOINT dst) {
        // A null source coordinate clears dst's. Otherwise dst's coordinate object is reused or
        // allocated, never taken from src.
        if (src.crdPlaceCoor == null) {
            dst.crdPlaceCoor = null;
        } else {
            if (dst.crdPlaceCoor == null) {
                dst.crdPlaceCoor = new SMGEOCOORD();
            }

            dst.crdPlaceCoor.lLongitude = src.crdPlaceCoor.lLongitude;
            dst.crdPlaceCoor.lLatitude = src.crdPlaceCoor.lLatitude;
        }

        // These fields are assigned directly, so any that are objects end up shared with src.
        dst.strNodeName  = src.strNodeName ;
        dst.mRpPointType  = src.mRpPointType ;
        dst.cond  = src.cond ;
        dst.bIsPassed  = src.bIsPassed ;
        dst.lRPPointIndex  = src.lRPPointIndex ;

        return dst;
    }

    /**
     * list copy
     * @param src source list
     * @param dst destination list, resized to the size of src
     * @return copied destination list
     */
    public static List<SMRPPOINT> copy(List<SMRPPOINT> src, List<SMRPPOINT> dst) {
        while (src.size() > dst.size()) dst.add(new SMRPPOINT());
        while (src.size() < dst.size()) dst.remove(dst.size() - 1);

        // Resized and filled in place the same way as copySMCustomizedRouteInfoList.
        for (int idx = 0; idx < src.size(); ++idx) {
            copy(src.get(idx), dst.get(idx));
        }

        return dst;
    }


}
