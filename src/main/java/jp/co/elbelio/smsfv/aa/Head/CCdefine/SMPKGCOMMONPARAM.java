package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Common request parameters; the numeric fields start at zero and the strings start empty.
 */
public class SMPKGCOMMONPARAM{
	// タイプ
	public int iFramework=0;   // インターフェース区分
	// APIの名前
	public String strApiName="";
	// APIのメソッド種類
	public int iMethod=0;
	// paramのKey
	public String strParam="";
}
