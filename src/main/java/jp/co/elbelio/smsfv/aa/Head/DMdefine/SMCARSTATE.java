/*
 * Holds a snapshot of vehicle state: position, speed in km/h, heading in degrees, validity and
 * route flags, road class, link id and GPS time.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

public class SMCARSTATE {
    public SMGEOCOORD crdPosition = new SMGEOCOORD();  // 経緯度（通常はリンク上の座標）
    public float fSpeed = 0.0F;                  // 車速[km/h]
    public int iCourseAngle = 0; 	        // 方位[deg](0-359, 0=北, 90=東, 180=南, 270=西)
    public boolean bOnRoad = true;         // 座標が有効（最新）のとき true
    public boolean bIsRouteSelected = false;  // ルート選択設定が有効か否か判定
    public int iRoadClass = -1; // 道路種別
    public int iLinkID = 0;
    public String strGpsTime = "";
    
    /**
     * Overwrites the coordinates inside the existing crdPosition object instead of replacing it,
     * so anyone holding that reference sees the new values; longitude comes first.
     */
    public void SetGEOCOORD(long lLongitude, long lLatitude){
    	this.crdPosition.lLongitude = lLongitude;
    	this.crdPosition.lLatitude = lLatitude;
    }
}
