/*
 * Groups packages under one group code, name, description and type, with an integer publish start
 * and end time for the whole group.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

import java.util.ArrayList;
import java.util.List;

public class SMPACKAGEGROUPINFO{
	public String strGroupId=""; // グループコード
	public String strGroupName=""; // グループ名称
	public String strGroupDescription=""; // グループの説明
	public int iType = 0; // タイプ
	public int iStartDatetm = 0; // 公開開始日時
	public int iEndDatetm = 0; // 公開終了日時
	/**
	 * Starts as an empty, mutable list, so a new group holds no packages until the caller adds
	 * SMPACKAGEINFO entries.
	 */
	public List<SMPACKAGEINFO> packageList = new ArrayList<SMPACKAGEINFO>(); // パッケージリスト情報

}
