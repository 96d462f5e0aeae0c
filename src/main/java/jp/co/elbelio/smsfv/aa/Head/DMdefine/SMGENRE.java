/*
 * Pairs a genre code with its name; the no-argument constructor gives 0 and "".
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

public class SMGENRE {
	public int iCode;				// ジャンルコード
	public String sName;			// ジャンル名

	public SMGENRE() {
		this.iCode = 0;																	// ジャンルコード
		this.sName = "";																// ジャンル名
	}

	/**
	 * Stores the given name as passed, so a null argument leaves sName null.
	 */
	public SMGENRE(int Code, String Name) {
		this.iCode = Code;																// ジャンルコード
		this.sName = Name;																// ジャンル名
	}
}
