/*
 * Carries the terms-of-use text, language and version, plus an approval flag that starts false.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMTERMSINFO{
	public boolean bIsApproved=false;
	public String strTermsString=""; // 利用規約本文
	public String strTermsLang="";             // 利用規約言語
	public String strTermsVersion=""; // 利用規約バージョン
}
