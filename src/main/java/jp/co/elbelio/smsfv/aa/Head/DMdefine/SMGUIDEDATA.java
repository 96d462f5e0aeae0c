/*
 * Carries guidance toward the next waypoint: remaining metres, turn direction, pass order and
 * waypoint numbers, road situation, traffic-light flag, name and coordinates. iTurnDir starts at 5
 * and iPassNo at -1.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

public class SMGUIDEDATA {
	/* 残距離[m] */
	public long lRemainDist = 0;
	/* 次誘導地点への進行方向 */
	public int iTurnDir = 5;
	/* 次経由地点の通過順序番号 */
	public int iPassNo = -1;
	/* 次経由地点の通過地点番号 */
	public int iWayPointNo = 0;
	/* 路況(広報用) */
	public int iRoadSituation = 0;
	/* 交通信号表示フラグ(true時のみ交通信号アイコンを表示する) */
	public boolean bShowTrafficLight = false;
	/* 次経由地点の地点名 */
	public String sName = "";
	/* 次経由地点の地点経緯度座標 */
	public SMGEOCOORD crdPos = new SMGEOCOORD();
	
	/**
	 * Explicitly zeroes both coordinates of the freshly built crdPos, so guidance starts at 0, 0.
	 */
	public SMGUIDEDATA(){
    	this.crdPos.lLongitude = 0;
    	this.crdPos.lLatitude = 0;
	}
	/**
	 * Writes into the existing crdPos object rather than swapping it out; longitude comes first.
	 */
	public void SetGEOCOORD(long lLongitude, long lLatitude){
    	this.crdPos.lLongitude = lLongitude;
    	this.crdPos.lLatitude = lLatitude;
    }
}
