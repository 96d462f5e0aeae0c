package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMPOSITIONINFO{
	public String strRoomNo=""; // 送信先となる部屋番号
	public int iPositionFlg=0; // 位置フラグ
	/**
	 * dLat counts only when bLatFlg is true, and dLon only when bLonFlg is true.
	 */
	public boolean bLatFlg=false; // 緯度有効フラグ
	public double dLat=0 ; //緯度
	public boolean bLonFlg=false; // 経度有効フラグ
	public double dLon=0; // 経度
	public String strGuid=""; // 相手ユーザーID
	public String strUserName=""; // 送信されたユーザー名
	public String strLastAction=""; // メッセージの最終動作時刻
}
