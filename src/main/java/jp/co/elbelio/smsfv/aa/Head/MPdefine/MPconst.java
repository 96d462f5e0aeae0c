package jp.co.elbelio.smsfv.aa.Head.MPdefine;

/** 地図関連の定数 */
public class MPconst {
	// KNMovePoint 列挙体 : アニメーション時フラグ
	static public final int MOVE_STOP = 0; 	 	// 停止中
	static public final int MOVE_BEGIN = 1;		// 開始
	static public final int MOVE_RUNNING = 2;  	// 移動時
	static public final int MOVE_LAST = 3;		// 終点
	// KNLayoutMode 列挙体 : 層種別
	static public final int MO_ALL = 0; 	 		//0
	static public final int MO_CARMARK = 1;		//1
	static public final int MO_CURSOR = 2;	 	//2
	static public final int MO_START = 3;		//3
	static public final int MO_DEST = 4; 	 	//4
	static public final int MO_MID1 = 5; 	 	//5
	static public final int MO_MID2 = 6; 	 	//6
	static public final int MO_MID3 = 7; 	 	//7
	static public final int MO_MID4 = 8; 	 	//8
	static public final int MO_MID5 = 9; 	 	//9
	static public final int MO_MID6 = 10; 	 	//10
	static public final int MO_MID7 = 11; 	 	//11
	static public final int MO_MID8 = 12; 	 	//12

	//  getDraw 専用
	static public final int MO_ROUTE = 0; 		// Route 層
	static public final int MO_TRACK = 1; 		// Track 層
	static public final int MO_POI = 2;  		// POI   層
	// KNMapDispMode 列挙体
	static public final int MDM_HEADUP = 0; 		// ヘッドアップ
	static public final int MDM_NORTHUP = 1;		// ノースアップ
	static public final int MDM_BIRDVIEW = 2;	// バードビュー
	// KNMapType 列挙
	static public final int MT_MAIN = 1;  	// 通常メイン描画
	static public final int MT_APPEND = 2; 	// 追加表示
	static public final int MT_SMALL = 4;		//標準地図
	// KNMapDay  列挙
	static public final int MD_DAY = 0;			// 昼間
	static public final int MD_NIGHT = 1;		// 夜間
	// KNMapSpotID 列挙
	static public final int MC_CAR = 0; 		// 車マーク
	static public final int MC_MEN = 1;			// 歩行者マーク
	// Standard Map Align Mode
	static public final int MAM_DEFAULT = 0;
	static public final int MAM_FACILITY = 1;
	static public final int MAM_ROAD = 2;
	static public final int MAM_TEXT = 3;
	static public final int MAM_BUILDING = 4;
	// Standard Map Avoid Cover
	static public final int MCA_KEEP_COVER = 0;
	static public final int MCA_AVOID_COVER = 1;

	// 線種
	static public final int PURE_LINE = 0;
	static public final int DOT_LINE = 1;
	static public final int DASH_LINE = 2;


	// Merge Max Size:0x800
	static public final int JN_UDI_COUNT_MAX = 2048;

}
