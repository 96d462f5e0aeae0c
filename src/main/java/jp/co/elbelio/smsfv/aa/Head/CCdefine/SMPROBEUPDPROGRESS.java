/*
 * Tracks upload progress as a done-versus-total pair for bytes and for item count.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMPROBEUPDPROGRESS {
	/**
	 * A percentage comes from uploadSize over uploadAllSize, for example 512 of 2048 gives 25%;
	 * check for a zero total before dividing.
	 */
	public int uploadSize = 0;
	public int uploadAllSize = 0;
	public int uploadNum = 0;
	public int uploadAllNum = 0;
}
