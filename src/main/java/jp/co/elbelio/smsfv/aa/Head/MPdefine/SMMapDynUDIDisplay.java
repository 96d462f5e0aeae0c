/*
 * Wraps a single draw flag, false unless the constructor receives true.
 */
package jp.co.elbelio.smsfv.aa.Head.MPdefine;

/** MapDynUDIDisplay structure 定義 */
public class SMMapDynUDIDisplay {

	public SMMapDynUDIDisplay(){
		bDisplay = false;
	}

	public SMMapDynUDIDisplay(boolean bDispLay){
		bDisplay = bDispLay;
	}

	public boolean bDisplay;				// 描画フラグ
}
