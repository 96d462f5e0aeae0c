/*
 * Defines int constants in five groups: destination-source kind, reroute kind, vehicle move state,
 * region and language.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

public class DMconst {
	//目的地の設定の場所
	public static final int PLACE_SELECT = 0;  // 選んだ場所を使う目的地設定
	public static final int PLACE_REGISTE = 1; // 登録地を使う目的地設定
	public static final int PLACE_HISTORY = 2; // 履歴を使う目的地設定
	public static final int PLACE_GEM = 3; // ジェム登録地を使う目的地設定
	public static final int PLACE_POI = 4; // 目的地周辺施設を使う目的地設定
	public static final int PLACE_POI_GATE = 5; // 目的地周辺施設(進入口)を使う目的地設定

	//リルートの種類
    public static final int REROUTE_NORMAL = 0;
	public static final int REROUTE_POI_GATE = 1;

    //車両の移動状態
	public static final int CMS_STOP = 0;
	/**
	 * The same numbers repeat across groups; for example, 1 is REROUTE_POI_GATE, CMS_MOVE,
	 * REGION_JPN and LANGUAGE_JP, so a bare int only has meaning next to the field that holds it.
	 */
	public static final int CMS_MOVE = 1;
	public static final int CMS_ARRIVE = 2;

	//リージョン
	public static final int REGION_JPN = 1;
	public static final int REGION_NAM = 2;

	//言語
	public static final int LANGUAGE_JP = 1;
	public static final int LANGUAGE_EN = 2;
}
