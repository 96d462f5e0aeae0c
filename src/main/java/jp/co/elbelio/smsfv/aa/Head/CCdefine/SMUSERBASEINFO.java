/*
 * Holds one message partner's GUID, name, last action time and three avatar URLs, with latitude
 * and longitude each guarded by a flag; the field set matches SMUSERINFO.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMUSERBASEINFO {
	public String strGuid=""; // メッセージ交換対象者Guid
	public String strUserName=""; // 送信されたユーザ名
	public String strLastDatetm=""; // メッセージの最終動作時刻
	public String strAvtSmlURL=""; // メッセージを送信した本人の小アバター
	public String strAvtMidURL=""; // メッセージを送信した本人の中アバター
	public String strAvtLrgURL=""; // メッセージを送信した本人の大アバター
	public boolean bLatFlag=false; // 緯度情報を取得できなかった場合false,true:取得できた場合
	public double dLat=0; // 緯度
	public boolean bLonFlag=false; // 経度情報を取得できなかった場合false,true:取得できた場合
	public double dLon=0; // 経度

}
