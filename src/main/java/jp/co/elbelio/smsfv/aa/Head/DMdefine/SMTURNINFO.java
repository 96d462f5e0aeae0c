package jp.co.elbelio.smsfv.aa.Head.DMdefine;

import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

/** ターン情報 */
public class SMTURNINFO {
	// イニシャライザ
	public SMTURNINFO(){
		// crdPos is already created by its field initializer, which runs before this constructor
		// body, so these writes never hit null.
		crdPos.lLongitude = 0;
		crdPos.lLatitude = 0;
		iRoadDir = 5; // 5 : 直進
		lLinkID = -1;
		eRoadType = 0;
		eRoadSituation = 0;
		byBypassIndex = 0;
	}

	public long lLengthToStart = 0;	// ターンまでの距離 m
	public int iTurnListIcon = 0;	// TurnList 表示用アイコン
	public String sName = ""; 		// 交差点名
	public SMGEOCOORD crdPos = new SMGEOCOORD();	// 座標

	public int iRoadDir;			// 道路の方向
	public long lLinkID;			// リンクID
	public int eRoadType;			// 道路タイプ
	public int eRoadSituation;		// 道路状況
	public byte byBypassIndex;		// 迂回路の番号

	/**
	 * 座標設定
	 *
	 * @param lLongitute 交差点経度
	 * @param lLatitude 交差点緯度
	 */
	public void SetGEOCOORD(long lLongitute, long lLatitude){
		crdPos.lLongitude = lLongitute;
		crdPos.lLatitude = lLatitude;
	}
}
