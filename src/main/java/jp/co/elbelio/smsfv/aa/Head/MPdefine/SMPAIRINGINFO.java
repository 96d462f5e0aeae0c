/*
 * Holds one pairing id string; it starts empty, and set() replaces it.
 */
package jp.co.elbelio.smsfv.aa.Head.MPdefine;

public class SMPAIRINGINFO {

	public SMPAIRINGINFO() {
		strId = "";
	}

	public SMPAIRINGINFO(String strId) {
		this.strId = strId;
	}

	public void set(String strId) {
		this.strId = strId;
	}

	public String strId;
}
