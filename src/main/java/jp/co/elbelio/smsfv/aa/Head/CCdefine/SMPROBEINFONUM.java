/*
 * Wraps a single count of probes kept in storage, starting at zero.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMPROBEINFONUM {
	public int iProbeInfoNum = 0; // ストレージに保存しているプローブ数
}
