/*
 * Reports download progress both as a done and total size and as a completed and total count, plus
 * a message. Both totals start at 0, so a caller that divides done by total must handle that case.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMDLPROGRESS {
	public int iDoneSize;
	public int iTotalSize;
	public String strMsg;
	public int iCompleteCount;
	public int iTotalCount;

	public SMDLPROGRESS(){
		iDoneSize = 0;
		iTotalSize = 0;
		strMsg = "";
		iCompleteCount = 0;
		iTotalCount = 0;
	}
}
