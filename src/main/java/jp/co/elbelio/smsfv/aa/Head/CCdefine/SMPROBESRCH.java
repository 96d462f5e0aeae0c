/*
 * Bounds a probe search by a from and a to time, both given as strings.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMPROBESRCH {
	public String strFromTime = "";
	public String strToTime = "";
}
