/*
 * Pairs a longitude and latitude, held as long integers, with an icon ID; the no-argument
 * constructor zeroes all three, and the other copies them as given.
 */
package jp.co.elbelio.smsfv.aa.Head.MPdefine;

/** MapDynUDI structure 定義 */
public class SMMapDynUDI {

	public SMMapDynUDI(){
		lLongititude = 0;
		lLatitude = 0;
		lIconID = 0;
	}

	public SMMapDynUDI(long lLongititude, long lLatitude, long lIconID){
		this.lLongititude = lLongititude;
		this.lLatitude = lLatitude;
		this.lIconID = lIconID;
	}

	public long lLongititude;			// 経度
	public long lLatitude;				// 緯度
	public long lIconID;				// アイコン ID
}
