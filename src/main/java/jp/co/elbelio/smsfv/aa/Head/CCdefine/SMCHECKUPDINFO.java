/*
 * Holds the result of an update check for one region. Its status starts at 0, the same value as
 * SCC_MAPUPDATE_NONE.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMCHECKUPDINFO {
	public String strRegionCode;
	public String strPath;
	public int iUpdateStatus;
	public int iTempFileSize;    /*!< 解凍後サイズ [MB] */
	public int iImportSize;

	public SMCHECKUPDINFO(){
		strRegionCode = "";
		strPath = "";
		iUpdateStatus = 0;
		iTempFileSize = 0;
		iImportSize = 0;
	}
}
