/*
 * Holds one edit history entry for a GMMAP: the entry ID, a detail number, the editing user's
 * GUID, name and avatar URLs, the cause and target of the edit and its time. The constructor sets
 * every number to 0 and every String to empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * GMMAP履歴データ
 *
 */
public class SMMAPPINGHISTORY {
	public int iHistoryId;					//履歴Id
	public int iDetailNo;					//処理個別番号（同時処理された履歴を時刻ごとにまとめる場合用）
	public String strGuid;					//ユーザのGUID
	public String strUserName;				//ユーザ名
	public String strAvtSmlUrl;				//アバタURL（小）
	public String strAvtMidUrl;				//アバタURL（中）
	public String strAvtLrgUrl;				//アバタURL（大）
	/**
	 * Starts at 0, the same value as CCconst.MAPPING_EDIT_CAUSE_NON.
	 */
	public int iCause;						//編集原因
	public int iAltType;					//編集対象	GMMAP対象：GM、ポイント対象：PT	※スポット追加のみとしたため、未使用になる
	public int iAltDatetm;					//編集時刻

	public SMMAPPINGHISTORY(){
		iHistoryId = 0;
		iDetailNo = 0;
		strGuid =  "";
		strUserName =  "";
		strAvtSmlUrl =  "";
		strAvtMidUrl =  "";
		strAvtLrgUrl =  "";
		iCause = 0;
		iAltType = 0;
		iAltDatetm = 0;
	}
}
