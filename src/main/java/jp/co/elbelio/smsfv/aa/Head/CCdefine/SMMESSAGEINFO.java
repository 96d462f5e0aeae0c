package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Message record; every string field starts empty rather than null, and caching starts off.
 */
public class SMMESSAGEINFO {
	public String strLang="";             // 言語
	public String strAppVersion=""; // アプリバージョン
	public String strMessage=""; //メッセージ
	public String strMessageId=""; //定義したメッセージID
	public boolean bCachedFlg=false; // キャッシュフラグ false：キャッシュしない true:キャッシュする
	public String strErrCode=""; //エラーコード
}
