/*
 * Stores eight free-text profile fields, all strings, which clear() returns to their initial empty
 * state.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMUSERPROFILE {
	public String strUserName="";
	public String strProfile="";
	public String strComment="";
	public String strAddress="";
	public String strHobby="";
	public String strSkill="";
	public String strMail="";
	public String strAvatar="";

	/**
	 * Sets every field back to "", the same value the initializers give, so a reused instance
	 * looks freshly built.
	 */
	public void clear(){
		strUserName="";
		strProfile="";
		strComment="";
		strAddress="";
		strHobby="";
		strSkill="";
		strMail="";
		strAvatar="";
	}
}
