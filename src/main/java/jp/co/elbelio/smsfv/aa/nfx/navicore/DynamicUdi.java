/*
 * Describes one dynamic map icon by position, icon id and visibility, and turns lists of these
 * into two parallel lists: SMMapDynUDI records and show flags. Both static methods clear dest
 * first and fill it in src order, so index i in each output refers to the same icon.
 */
package jp.co.elbelio.smsfv.aa.nfx.navicore;

import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapDynUDI;

public class DynamicUdi {
    private int mLatitude = 0;
    private int mLongitude = 0;
    private int mIconId = 0;
    /**
     * Visible by default; this flag is not carried into SMMapDynUDI, only into
     * deepcopyToBooleanList.
     */
    private boolean mIsShow = true;

    public SMMapDynUDI getSMMapDynUDI()
    {
        // Builds a new record on each call, so changing the result does not affect this object.
        SMMapDynUDI obj = new SMMapDynUDI();
        obj.lLatitude = this.mLatitude;
        obj.lLongititude = this.mLongitude;
        obj.lIconID = this.mIconId;
        return obj;
    }

    public static List<SMMapDynUDI> deepcopyToSMMapDynUDIList(List<SMMapDynUDI> dest, List<DynamicUdi> src) {
        dest.clear();
        for(DynamicUdi elm : src)
        {
            dest.add(elm.getSMMapDynUDI());
        }
        return dest;
    }

    public static List<Boolean> deepcopyToBooleanList(List<Boolean> dest, List<DynamicUdi> src) {
        dest.clear();
        for(DynamicUdi elm : src)
        {
            dest.add(elm.mIsShow);
        }
        return dest;
    }

    public int getmIconId() {
        return mIconId;
    }

    public void setmIconId(int mIconId) {
        this.mIconId = mIconId;
    }

    public void setmLatitude(int mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setmLongitude(int mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setmIsShow(boolean mIsShow) {
        this.mIsShow = mIsShow;
    }
}
