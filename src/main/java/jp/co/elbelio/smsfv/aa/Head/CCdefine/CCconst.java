/*
 * Defines the int and String constants that the other classes compare against: picture edit flags,
 * rating states and dialog kinds, language and area codes, map and data update states, region
 * codes and access ranges. Each group is a set of plain values with no enum behind it, so nothing
 * stops a value from one group from being passed where another group is expected.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class CCconst {
	public static final int PICT_EDIT_FLG_INIT = 0;		//写真更新不要
	public static final int PICT_EDIT_FLG_DEL = 1;		//写真削除
	public static final int PICT_EDIT_FLG_NOUPDATE = 2;	//写真更新なし（ただし元々写真が存在しない場合は削除と同じ）

	public static final int MAPPING_EDIT_CAUSE_NON = 0;


	public static final int SCC_RATING_DO_RATE = 0;                     //評価処理を起動中
	public static final int SCC_RATING_FINISHED_RATE = 1;               //評価済み
	public static final int SCC_RATING_LATER_RATE = 2;                  //後で評価
	public static final int SCC_RATING_DONT_RATE = 3;                   //評価しない

	public static final int SCC_RATING_DIALOG_REPORT = 0;               //評価 起動確認ダイアログ
	public static final int SCC_RATING_DIALOG_SILENT = 1;               //評価 本人以外が触った地図を選択の確認ダイアログ

	public static final String SCC_LANG_JA = "ja";                          //ja用Assets設定
	public static final String SCC_LANG_EN = "en";                          //en用Assets設定
	public static final String SCC_AREA_CODE_JP = "JP";                     //国内向けUpdateCheckURL使用

	/**
	 * The map update states and the data update states below use the same numbers 0 to 3, so a
	 * value of one kind compares equal to the matching state of the other kind.
	 */
	public static final int SCC_MAPUPDATE_NONE = 0;                         //updateCheckサーバーへ確認した地図更新なし
	public static final int SCC_MAPUPDATE_POSSIBLE = 1;                     //updateCheckサーバーへ確認した地図更新可
	public static final int SCC_MAPUPDATE_NEED = 2;                         //更新が必要（基本的には同じ値）しかし、ファイルサイズ3桁で初期値にしているのに、更新可の1のみ渡すので、現状この2を使っています。
	public static final int SCC_MAPUPDATE_APPUPDATE_NEED = 3;               //updateCheckサーバーへ確認した、アプリ更新が必要な地図更新


	public static final int SCC_DATAUPDATE_NONE = 0;                         //updateCheckサーバーへ確認した地図更新なし
	public static final int SCC_DATAUPDATE_POSSIBLE = 1;                     //updateCheckサーバーへ確認した地図更新可
	public static final int SCC_DATAUPDATE_NEED = 2;                         //更新が必要（基本的には同じ値）しかし、ファイルサイズ3桁で初期値にしているのに、更新可の1のみ渡すので、現状この2を使っています。
	public static final int SCC_DATAUPDATE_APPUPDATE_NEED = 3;               //updateCheckサーバーへ確認した、アプリ更新が必要な地図更新


	public static final String REGION_CODE_JPN = "JPN";                      //地図、UpdateCheck用リージョンコード
	public static final String REGION_CODE_NAM = "NAM";                      //地図、UpdateCheck用リージョンコード

	/**
	 * These match what SMMAPPINGSRCHRES.getAccess returns: 0 only for the private access text, and
	 * 1 for every other text and for null.
	 */
	public static final int ACCESS_RANGE_PRIVATE = 0;						//本人
	public static final int ACCESS_RANGE_PUBLIC = 1;						//パブリック
}
