/*
 * Groups the integer codes used by the mapping and marking features: picture edit flags, delete
 * permission, ratings, like and follower flags, genres, sort order, retrieval modes, access range
 * and the item ids updated from the detail view. Values repeat across groups, so a code means
 * something only within its own group.
 */
package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

/**
 * Mapping関連の定数を定義するクラス
 */
public class MappingConstract {

	//-----------------------------------------------------
	// マーキング関連
	// 表示限界率
	public static final int MAPPING_ICON_SHOW_SCALE = 50;

    // ピクチャ編集フラグ
    public static final int PICT_EDIT_FLG_INIT     = 0;
    /**
     * Picture edit flags run 0, 1, 2, with INIT as 0.
     */
    public static final int PICT_EDIT_FLG_DEL      = 1;
    public static final int PICT_EDIT_FLG_NOUPDATE = 2;

    // ピクチャの削除許可
    public static final int CAN_DELETE_NO          = 0;
    /**
     * Delete permission is a 0/1 flag rather than a boolean.
     */
    public static final int CAN_DELETE_YES         = 1;
    
    // 評価なし
    public static final int RATING_OFF = -1;

    // 共通の評価
    public static final int RATING_NO = -1;
    /**
     * RATING_NO shares -1 with RATING_OFF, so a comparison against either matches the same stored
     * value.
     */
    public static final int RATING_NOT = 0;
    public static final int RATING_YES = 1;

    //マッピングとの共通設定
    public static final int LIKE_OFF = 0;
    public static final int LIKE_ON = 1;
    public static final int FOLLOWER_FLG_OFF = 0;
    public static final int FOLLOWER_FLG_ON = 1; 
    public static final int ACCESS_FLG_OFF = 0;
    public static final int ACCESS_FLG_ON = 1; 
    /**
     * Unlike the other OFF values, which are 0, the last-date marker uses -1.
     */
    public static final int LAST_DATE_OFF = -1;
    //マッピングとの共通設定ここまで



    // 編集フラグ
    public static final int MAPPING_EDIT_CAUSE_NON = 0;

    // GENREコード
    public static final int GENRE_GEM                   = 1;
    /**
     * Genres are listed out of numeric order; each value from 1 to 10 is used exactly once, with 9
     * placed second.
     */
    public static final int GENRE_TUBUYAKI              = 9;
    public static final int GENRE_ACCIDENT              = 2; 
    public static final int GENRE_CAUTION               = 3;
    public static final int GENRE_EVACUATION_SITE       = 4;
    public static final int GENRE_MAP_MIS_CHANGE_SHOP   = 5;
    public static final int GENRE_MAP_MIS_IMPASSABLE    = 6; 
    public static final int GENRE_MAP_MIS_NEW_ROAD      = 7;
    public static final int GENRE_MAP_MIS_NO_ROAD       = 8;
    public static final int GENRE_DISASTER              = 10;


    // ソート指定子
    public static final int SORT_NEW = 0; 
    /**
     * Sort order: 0 sorts newest first and 1 sorts by likes.
     */
    public static final int SORT_LIKE = 1;

    // 取得モード
    public static final int MODE_NON = 0; 
    /**
     * Retrieval modes run 0 to 4, with 0 meaning no mode.
     */
    public static final int MODE_FIN = 1;
    public static final int MODE_SAD = 2;
    public static final int MODE_QUESTION = 3;
    public static final int MODE_ANGER = 4;


    //アクセス範囲
    public static final int ACCESS_RANGE_PRIVATE = 0; //非公開
    /**
     * Access range: 0 is private and 1 is public.
     */
    public static final int ACCESS_RANGE_PUBLIC = 1; //公開


    // 詳細情報で更新する項目
    public static final int UPDATE_ACCESS =  1;
    /**
     * Update item ids start at 1, so 0 is never a valid item.
     */
    public static final int UPDATE_TEXT   =  2;
    public static final int UPDATE_IMAGE  =  3;
    public static final int UPDATE_POINT  =  4;
    public static final int UPDATE_MODE   =  5;
}
