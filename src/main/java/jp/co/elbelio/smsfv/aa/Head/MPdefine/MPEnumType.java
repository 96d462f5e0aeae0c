package jp.co.elbelio.smsfv.aa.Head.MPdefine;

/** 列挙型クラス */
public class MPEnumType {
	/**
	 * These values equal MO_ROUTE to MO_POI, MDM_*, MT_* and MD_* in MPconst. Change both places
	 * together.
	 */
	public static final int KN_MO_ROUTE = 0; 	// Route 層
	public static final int KN_MO_TRACK = 1;	// Track 層
	public static final int KN_MO_POI = 2;  		// POI   層

	public static final int KN_MDM_HEADUP = 0; 		// ヘッドアップ
	public static final int KN_MDM_NORTHUP = 1;		// ノースアップ
	public static final int KN_MDM_BIRDVIEW = 2;	// バードビュー

	/**
	 * Map types are powers of two (1, 2, 4), so they can be OR-ed into one mask without
	 * overlapping.
	 */
	public static final int KN_MT_MAIN = 1;  	// 通常メイン描画
	public static final int KN_MT_APPEND = 2; 	// 追加表示
	public static final int KN_MT_SMALL = 4;		//標準地図

	public static final int EN_MD_DAY = 0; 		// 昼間
	public static final int EN_MD_NIGHT = 1;		// 夜間
}
