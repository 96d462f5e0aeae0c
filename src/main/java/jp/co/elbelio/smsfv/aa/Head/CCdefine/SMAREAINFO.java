/*
 * Describes one area for the update check: its section and area codes, its name, its sizes and an
 * update status. The constructor sets every number to 0 and the name to empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMAREAINFO {
	public int iSectionCode;        /*!< 区画コード */
	public int iAreaCode;           /*!< エリアコード */
	public String strAreaName;   /*!< エリア名 */
	public int iTempFileSize;    /*!< 解凍後サイズ [MB] */
	public int iImportSize;
	public int iUpdateStatus;

	public SMAREAINFO(){
		iSectionCode = 0;
		iAreaCode = 0;
		strAreaName = "";
		iTempFileSize = 0;
		iImportSize = 0;
		iUpdateStatus = 0;
	}
}
