/*
 * Route place holding a position, a name and type codes, plus an attached SMPLACEINFO. Two places
 * count as equal when their names and latitude/longitude match, and hashCode is built from the
 * same fields.
 */
package jp.co.elbelio.smsfv.aa.Head.RPdefine;

import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

public class SMPLACE {
    public SMGEOCOORD crdPos; //!< 地理座標  */
    public String strName; /*!< 名称 */
    public int iRPCond; //!< セット対象ルート条件(RPC_XXX)  */
    public int mPlaceType; //!< 地点種別
    public int mReRouteType;
    public SMPLACEINFO mPoiPlace;





    /**
     * A new place has a non-null coordinate and info record and an empty name, so equals and
     * hashCode start from non-null fields.
     */
    public SMPLACE(){
        crdPos     = new SMGEOCOORD();
        strName   = "";
        iRPCond    = 0;
        mPlaceType = 0;
        mReRouteType = 0;
        mPoiPlace = new SMPLACEINFO();
    }

    public SMPLACE(int placeType){
        this();
        mPlaceType = placeType;
    }

    @Override
    public boolean equals(Object other) {
        boolean bRet = false;

        // Any exception in here is treated as inequality, so a null or non-SMPLACE argument, or a
        // null coordinate, yields false instead of throwing.
        try{
            SMPLACE obj = (SMPLACE)other;

            // Two null names make the places equal without looking at the coordinates. The
            // condition, type and info fields are never compared.
            if(null == this.strName && null == obj.strName){ // 両者ともnull
                bRet = true;
            }
            else{// いずれかNull以外 ⇒ NullPointerExceptionの可能性あり
                if ( this.strName.equals( obj.strName )
                    && this.crdPos.lLatitude == obj.crdPos.lLatitude
                    && this.crdPos.lLongitude == obj.crdPos.lLongitude
                   )
                {
                    bRet = true;
                }
                else{
                    bRet = false;
                }
            }

        }
        catch( Exception e ){
            bRet = false;
        }

        return bRet;
    }

    /**
     * Consistent with equals: all places with a null name share one hash value.
     */
    @Override
    public int hashCode() {
        if (null == this.strName) {
            return 0;
        }
        int iHash = this.strName.hashCode();
        if (null != this.crdPos) {
            long lLat = this.crdPos.lLatitude;
            long lLon = this.crdPos.lLongitude;
            // Each long is folded into an int by XOR of its high and low halves; for example,
            // latitude 0x100000002 gives 2 ^ 1 = 3.
            iHash = 31 * iHash + (int)(lLat ^ (lLat >>> 32));
            iHash = 31 * iHash + (int)(lLon ^ (lLon >>> 32));
        }
        return iHash;
    }

    /**
     * 座標を設定する
     * @param lLongitude
     * @param lLatitude
     */
    public void SetGEOCOORD( long lLongitude, long lLatitude ){
        this.crdPos.lLongitude = lLongitude;
        this.crdPos.lLatitude = lLatitude;

    }

    /**
     * 地点種別を取得する
     * @return 地点種別
     */
    public int getPlaceType(){
        return mPlaceType;
    }
    public void setPlaceType(int placeType){
        mPlaceType = placeType;
    }
    public void setParentPlace(SMPLACEINFO ParentPlace){
      mPoiPlace = ParentPlace;
    }
    public SMPLACEINFO getParentPlace(){
      return mPoiPlace;
    }
}
