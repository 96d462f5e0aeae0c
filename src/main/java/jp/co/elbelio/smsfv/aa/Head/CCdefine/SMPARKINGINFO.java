package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * One parking lot; the entrance coordinates stay at 0,0 until they are set.
 */
public class SMPARKINGINFO{
	public int iParkingId=0; // 駐車場ID
	public String  strParkingName=""; // 駐車場名称
	public String strEntranceName=""; // 駐車場入り口名称
	public double dEntranceLat=0; // 駐車場入口緯度
	public double dEntranceLon=0; // 駐車場入口経度
	public int iEmptyRate=0; //空き率
	public int iEmptyRateGetdatetm=0; //空き率取得日時
	public int iPriority=0; //駐車場の優先度
}
