/*
 * Defines, as string and number constants, the schema and every SQL statement used for the local
 * SQLite mapping database. The database has seven tables: t_user, t_cache, t_mapping, t_comment,
 * t_history, t_like_user and t_rate_user. Table and column names are declared first. The CREATE,
 * INDEX, DROP, INSERT/REPLACE/SELECT/DELETE and condition strings are then concatenated from those
 * names during static initialisation, so renaming a column constant changes the schema and the
 * queries together. MappingDBHelper runs the CREATE, INDEX and DROP statements. The operation
 * statements take positional ? parameters that callers bind in column order.
 */
package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

public class MappingDBConstract {
    // DBバージョン
    public static final int DB_VERSION             = 20;
    /**
     * File name of the SQLite database. MappingDBHelper takes its file name and version as
     * constructor arguments, and when a helper opens a file with a higher version than the one
     * stored, it runs onUpgrade, which drops and recreates every table.
     */
    public static final String DB_FILE_NAME        = "Mapping.db";

    // エラー時の日時のデフォルト
    public static final int INVALID_TIME           = -1;

    // ユーザ情報のキー
    public static final String USER_KEY_GUID       = "guid";

    // テーブル定義
    public static final String TABLE_T_USER        = "t_user";
    /**
     * One row per parcel_id holding a cache date and a cache kind, read back separately by
     * SELECT_T_CACHE_TIME and SELECT_T_CACHE_KIND.
     */
    public static final String TABLE_T_CACHE       = "t_cache";
    /**
     * One row per mapping_id, with its parcel_id, lat/lon, x/y, genre, ownership flag and rating
     * counts.
     */
    public static final String TABLE_T_MAPPING     = "t_mapping";
    /**
     * The comment, history, like-user and rate-user tables each carry a mapping_id column, which
     * their SELECT and DELETE statements filter on.
     */
    public static final String TABLE_T_COMMENT     = "t_comment";
    public static final String TABLE_T_HISTORY     = "t_history";
    public static final String TABLE_T_LIKE_USER   = "t_like_user";
    public static final String TABLE_T_RATE_USER   = "t_rate_user";

    // カラム定義
    public static final String COLUMN_KIND         = "kind";
    public static final String COLUMN_VALUE        = "value";
    public static final String COLUMN_CACHE_DATE   = "cache_date";
    public static final String COLUMN_CACHE_KIND   = "cache_kind";
    public static final String COLUMN_LAT          = "lat";
    public static final String COLUMN_LON          = "lon";
    public static final String COLUMN_MAPPING_ID   = "mapping_id";
    public static final String COLUMN_PARCEL_ID    = "parcel_id";
    public static final String COLUMN_X            = "x";
    public static final String COLUMN_Y            = "y";
    public static final String COLUMN_GENRE        = "genre";
    public static final String COLUMN_USER_NAME    = "user_name";
    /**
     * Compared with 1 by both AND_OWN_FLG and AND_RAW_RATING.
     */
    public static final String COLUMN_OWN_FLG      = "own_flg";
    /**
     * Same text as USER_KEY_GUID, but used as a column name in five tables rather than as a t_user
     * key.
     */
    public static final String COLUMN_GUID         = "guid";
    public static final String COLUMN_AVT_URL_S    = "avt_url_s";
    public static final String COLUMN_AVT_URL_M    = "avt_url_m";
    public static final String COLUMN_AVT_URL_L    = "avt_url_l";
    public static final String COLUMN_TEXT         = "text";
    public static final String COLUMN_PICT_URL     = "pict_url";
    public static final String COLUMN_ICON_MODE    = "icon_mode";
    public static final String COLUMN_MAPPING_DATE = "mapping_date";
    public static final String COLUMN_RGST_DATE    = "rgst_date";
    public static final String COLUMN_ALT_DATE     = "alt_date";
    public static final String COLUMN_LAST_DATE    = "last_date";
    public static final String COLUMN_LIKE_CNT     = "like_cnt";
    public static final String COLUMN_LIKE_FLG     = "like_flg";
    /**
     * AND_RAW_RATING filters on the difference rating_num_y minus rating_num_n.
     */
    public static final String COLUMN_RATING_NUM_Y = "rating_num_y";
    public static final String COLUMN_RATING_NUM_N = "rating_num_n";
    public static final String COLUMN_RATING_OWN   = "rating_own";
    public static final String COLUMN_GROUP_ID     = "group_id";
    public static final String COLUMN_GROUP_NAME   = "group_name";
    public static final String COLUMN_COMMENT_CNT  = "comment_cnt";
    public static final String COLUMN_ACCESS       = "access";
    public static final String COLUMN_CAN_DELETE   = "can_delete";
    public static final String COLUMN_COMMENT_ID   = "comment_id";
    /**
     * Together with detail_no, forms the composite primary key of t_history.
     */
    public static final String COLUMN_HISTORY_ID   = "history_id";
    public static final String COLUMN_DETAIL_NO    = "detail_no";
    public static final String COLUMN_CAUSE        = "cause";
    public static final String COLUMN_ALT_TYPE     = "alt_type";
    public static final String COLUMN_LIKE_ID      = "like_id";
    /**
     * Second filter parameter in SELECT_T_RATE_USER and DELETE_T_RATE_USER, and the only filter in
     * DELETE_T_RATE_USER_ALL.
     */
    public static final String COLUMN_RATING_TYPE  = "rating_type";

    // テーブル作成SQL文
    public static final String CREATE_TABLE_T_USER      = "CREATE TABLE " + TABLE_T_USER +
        "(" +
        COLUMN_KIND + " TEXT NOT NULL," +
        COLUMN_VALUE + " TEXT NOT NULL," +
        "PRIMARY KEY(" + COLUMN_KIND + ")" +
        ");";

    /**
     * parcel_id is both UNIQUE and the primary key, so REPLACE_T_CACHE with an existing parcel_id
     * overwrites that parcel's single row.
     */
    public static final String CREATE_TABLE_T_CACHE     = "CREATE TABLE " + TABLE_T_CACHE +
        "(" +
        COLUMN_PARCEL_ID + " INTEGER NOT NULL UNIQUE," +
        COLUMN_CACHE_DATE + " INTEGER NOT NULL," +
        COLUMN_CACHE_KIND + " INTEGER NOT NULL," +
        "PRIMARY KEY(" + COLUMN_PARCEL_ID + ")" +
        ");";

    /**
     * The column order here is the binding order for REPLACE_T_MAPPING, from lat first to
     * can_delete last. Only the avatar URLs, text, pict_url, group_id and group_name accept NULL,
     * so every other value must be bound.
     */
    public static final String CREATE_TABLE_T_MAPPING   = "CREATE TABLE " + TABLE_T_MAPPING +
        "(" +
        COLUMN_LAT + " REAL NOT NULL," +
        COLUMN_LON + " REAL NOT NULL," +
        COLUMN_PARCEL_ID + " INTEGER NOT NULL," +
        COLUMN_X + " INTEGER NOT NULL," +
        COLUMN_Y + " INTEGER NOT NULL," +
        COLUMN_MAPPING_ID + " TEXT NOT NULL UNIQUE," +
        COLUMN_GENRE + " INTEGER NOT NULL," +
        COLUMN_USER_NAME + " TEXT NOT NULL," +
        COLUMN_OWN_FLG + " INTEGER NOT NULL," +
        COLUMN_GUID + " TEXT NOT NULL," +
        COLUMN_AVT_URL_S + " TEXT," +
        COLUMN_AVT_URL_M + " TEXT," +
        COLUMN_AVT_URL_L + " TEXT," +
        COLUMN_TEXT + " TEXT," +
        COLUMN_PICT_URL + " TEXT," +
        COLUMN_ICON_MODE + " INTEGER NOT NULL," +
        COLUMN_MAPPING_DATE + " INTEGER NOT NULL," +
        COLUMN_RGST_DATE + " INTEGER NOT NULL," +
        COLUMN_ALT_DATE + " INTEGER NOT NULL," +
        COLUMN_LAST_DATE + " INTEGER NOT NULL," +
        COLUMN_LIKE_CNT + " INTEGER NOT NULL," +
        COLUMN_LIKE_FLG + " INTEGER NOT NULL," +
        COLUMN_RATING_NUM_Y + " INTEGER NOT NULL," +
        COLUMN_RATING_NUM_N + " INTEGER NOT NULL," +
        COLUMN_RATING_OWN + " INTEGER NOT NULL," +
        COLUMN_GROUP_ID + " TEXT," +
        COLUMN_GROUP_NAME + " TEXT," +
        COLUMN_COMMENT_CNT + " INTEGER NOT NULL," +
        COLUMN_ACCESS + " TEXT NOT NULL," +
        COLUMN_CAN_DELETE + " INTEGER NOT NULL," +
        "PRIMARY KEY(" + COLUMN_MAPPING_ID + ")" +
        ");";

    /**
     * Keyed by comment_id rather than mapping_id, so one mapping can own many comments.
     */
    public static final String CREATE_TABLE_T_COMMENT   = "CREATE TABLE " + TABLE_T_COMMENT +
        "(" +
        COLUMN_MAPPING_ID + " TEXT NOT NULL," +
        COLUMN_COMMENT_ID + " INTEGER NOT NULL UNIQUE," +
        COLUMN_GUID + " TEXT NOT NULL," +
        COLUMN_USER_NAME + " TEXT NOT NULL," +
        COLUMN_AVT_URL_S + " TEXT," +
        COLUMN_AVT_URL_M + " TEXT," +
        COLUMN_AVT_URL_L + " TEXT," +
        COLUMN_TEXT + " TEXT," +
        COLUMN_RGST_DATE + " INTEGER NOT NULL," +
        COLUMN_ALT_DATE + " INTEGER NOT NULL," +
        "PRIMARY KEY(" + COLUMN_COMMENT_ID + ")" +
        ");";

    /**
     * The primary key is the pair (history_id, detail_no), so several detail rows can share one
     * history_id, but a repeated pair is replaced.
     */
    public static final String CREATE_TABLE_T_HISTORY   = "CREATE TABLE " + TABLE_T_HISTORY +
        "(" +
        COLUMN_MAPPING_ID + " TEXT NOT NULL," +
        COLUMN_HISTORY_ID + " INTEGER NOT NULL," +
        COLUMN_DETAIL_NO + " INTEGER NOT NULL," +
        COLUMN_GUID + " TEXT NOT NULL," +
        COLUMN_USER_NAME + " TEXT NOT NULL," +
        COLUMN_AVT_URL_S + " TEXT," +
        COLUMN_AVT_URL_M + " TEXT," +
        COLUMN_AVT_URL_L + " TEXT," +
        COLUMN_CAUSE + " INTEGER NOT NULL," +
        COLUMN_ALT_TYPE + " INTEGER NOT NULL," +
        COLUMN_ALT_DATE + " INTEGER NOT NULL," +
        "PRIMARY KEY(" + COLUMN_HISTORY_ID + "," + COLUMN_DETAIL_NO + ")" +
        ");";

    /**
     * Keyed by like_id, so one mapping can hold many like rows.
     */
    public static final String CREATE_TABLE_T_LIKE_USER = "CREATE TABLE " + TABLE_T_LIKE_USER +
        "(" +
        COLUMN_MAPPING_ID + " TEXT NOT NULL," +
        COLUMN_LIKE_ID + " INTEGER NOT NULL UNIQUE," +
        COLUMN_GUID + " TEXT NOT NULL," +
        COLUMN_USER_NAME + " TEXT NOT NULL," +
        COLUMN_AVT_URL_S + " TEXT," +
        COLUMN_AVT_URL_M + " TEXT," +
        COLUMN_AVT_URL_L + " TEXT," +
        COLUMN_ALT_DATE + " INTEGER NOT NULL," +
        "PRIMARY KEY(" + COLUMN_LIKE_ID + ")" +
        ");";

    /**
     * The primary key is guid alone, so the table keeps at most one row per guid across all
     * mappings and rating types, and a REPLACE for that guid overwrites it.
     */
    public static final String CREATE_TABLE_T_RATE_USER = "CREATE TABLE " + TABLE_T_RATE_USER +
    "(" +
    COLUMN_MAPPING_ID + " TEXT NOT NULL," +
    COLUMN_RATING_TYPE + " INTEGER NOT NULL," +
    COLUMN_GUID + " TEXT NOT NULL," +
    COLUMN_USER_NAME + " TEXT NOT NULL," +
    COLUMN_AVT_URL_S + " TEXT," +
    COLUMN_AVT_URL_M + " TEXT," +
    COLUMN_AVT_URL_L + " TEXT," +
    COLUMN_RGST_DATE + " INTEGER NOT NULL," +
    COLUMN_ALT_DATE + " INTEGER NOT NULL," +
    "PRIMARY KEY(" + COLUMN_GUID + ")" +
    ");";

    // インデックス作成
    public static final String CREATE_INDEX_T_CACHE_IDX01 = "CREATE INDEX [CACHE_IDX01] ON [" + TABLE_T_CACHE + "] " +
        "([" + COLUMN_PARCEL_ID + "] ASC" + ");";

    /**
     * Identifiers are bracket-quoted, which SQLite accepts as an alternative to double quotes.
     */
    public static final String CREATE_INDEX_T_MAPPING_IDX01 = "CREATE INDEX [MAPPING_IDX01] ON [" + TABLE_T_MAPPING + "] " +
        "([" + COLUMN_MAPPING_ID + "] ASC" + ");";

    /**
     * The leading parcel_id column serves the parcel_id lookups in SELECT_T_PAPPING_PARCEL and
     * DELETE_T_MAPPING_PARCEL.
     */
    public static final String CREATE_INDEX_T_MAPPING_IDX02 = "CREATE INDEX [MAPPING_IDX02] ON [" + TABLE_T_MAPPING + "] " +
        "([" + COLUMN_PARCEL_ID + "] ASC, [" + COLUMN_GENRE + "] ASC" + ");";

    /**
     * This index and the next two lead with mapping_id, which is the column their SELECT and
     * DELETE statements filter on.
     */
    public static final String CREATE_INDEX_T_COMMENT_IDX01 = "CREATE INDEX [COMMENT_IDX01] ON [" + TABLE_T_COMMENT + "] " +
        "([" + COLUMN_MAPPING_ID + "] ASC, [" + COLUMN_ALT_DATE + "] DESC" + ");";

    public static final String CREATE_INDEX_T_HISTORY_IDX01 = "CREATE INDEX [HISTORY_IDX01] ON [" + TABLE_T_HISTORY + "] " +
        "([" + COLUMN_MAPPING_ID + "] ASC, [" + COLUMN_ALT_DATE + "] DESC" + ");";

    public static final String CREATE_INDEX_T_LIKE_USER_IDX01 = "CREATE INDEX [LIKE_USER_IDX01] ON [" + TABLE_T_LIKE_USER + "] " +
        "([" + COLUMN_MAPPING_ID + "] ASC, [" + COLUMN_ALT_DATE + "] DESC" + ");";

    /**
     * Leads with mapping_id and rating_type, the two columns SELECT_T_RATE_USER and
     * DELETE_T_RATE_USER filter on.
     */
    public static final String CREATE_INDEX_T_Rate_USER_IDX01 = "CREATE INDEX [RATE_USER_IDX01] ON [" + TABLE_T_RATE_USER + "] " +
        "([" + COLUMN_MAPPING_ID + "] ASC, [" + COLUMN_RATING_TYPE + "] ASC, [" + COLUMN_ALT_DATE + "] DESC" + ");";

    // テーブル削除SQL文
    public static final String DROP_TABLE_T_USER         = "DROP TABLE " + TABLE_T_USER + ";";
    /**
     * None of the DROP statements use IF EXISTS, so each one raises an SQLException when its table
     * is absent.
     */
    public static final String DROP_TABLE_T_CACHE        = "DROP TABLE " + TABLE_T_CACHE + ";";
    public static final String DROP_TABLE_T_MAPPING      = "DROP TABLE " + TABLE_T_MAPPING + ";";
    public static final String DROP_TABLE_T_COMMENT      = "DROP TABLE " + TABLE_T_COMMENT + ";";
    public static final String DROP_TABLE_T_HISTORY      = "DROP TABLE " + TABLE_T_HISTORY + ";";
    public static final String DROP_TABLE_T_LIKE_USER    = "DROP TABLE " + TABLE_T_LIKE_USER + ";";
    public static final String DROP_TABLE_T_RATE_USER    = "DROP TABLE " + TABLE_T_RATE_USER + ";";

    // 操作SQL
    public static final String INSERT_T_USER             = "INSERT INTO " + TABLE_T_USER + " VALUES(?,?);";
    /**
     * REPLACE statements bind values positionally in CREATE column order: for t_cache, parcel_id,
     * then cache_date, then cache_kind. INSERT_T_USER is a plain INSERT, so inserting a kind that
     * already exists fails on the primary key instead of replacing it.
     */
    public static final String REPLACE_T_CACHE           = "REPLACE INTO " + TABLE_T_CACHE + " VALUES(?,?,?);";
    /**
     * Has one placeholder per t_mapping column, so adding a column to CREATE_TABLE_T_MAPPING also
     * needs a placeholder here.
     */
    public static final String REPLACE_T_MAPPING         = "REPLACE INTO " + TABLE_T_MAPPING + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
    public static final String REPLACE_T_COMMENT         = "REPLACE INTO " + TABLE_T_COMMENT + " VALUES(?,?,?,?,?,?,?,?,?,?);";
    public static final String REPLACE_T_HISTORY         = "REPLACE INTO " + TABLE_T_HISTORY + " VALUES(?,?,?,?,?,?,?,?,?,?,?);";
    public static final String REPLACE_T_LIKE_USER       = "REPLACE INTO " + TABLE_T_LIKE_USER + " VALUES(?,?,?,?,?,?,?,?);";
    public static final String REPLACE_T_RATE_USER       = "REPLACE INTO " + TABLE_T_RATE_USER + " VALUES(?,?,?,?,?,?,?,?,?);";
    /**
     * Returns the value stored under one kind, for example USER_KEY_GUID; an unknown kind yields
     * no rows.
     */
    public static final String SELECT_T_USER             = "SELECT " + COLUMN_VALUE + " FROM " + TABLE_T_USER + " WHERE " + COLUMN_KIND + " = ? ;";
    public static final String SELECT_T_CACHE_KIND       = "SELECT " + COLUMN_CACHE_KIND + " FROM " + TABLE_T_CACHE + " WHERE " + COLUMN_PARCEL_ID + " = ? ;";
    public static final String SELECT_T_CACHE_TIME       = "SELECT " + COLUMN_CACHE_DATE + " FROM " + TABLE_T_CACHE + " WHERE " + COLUMN_PARCEL_ID + " = ? ;";
    /**
     * Yields at most one row, because mapping_id is the primary key of t_mapping.
     */
    public static final String SELECT_T_PAPPING          = "SELECT * FROM " + TABLE_T_MAPPING + " WHERE " + COLUMN_MAPPING_ID + " = ?;";
    /**
     * Has no trailing semicolon, so the condition fragments at the end of this class can be
     * appended, with AND clauses placed before ORDER BY.
     */
    public static final String SELECT_T_PAPPING_PARCEL   = "SELECT * FROM " + TABLE_T_MAPPING + " " + "WHERE " + COLUMN_PARCEL_ID + " = ?";
    public static final String SELECT_T_COMMENT          = "SELECT * FROM " + TABLE_T_COMMENT + " WHERE " + COLUMN_MAPPING_ID + " = ? ;";
    public static final String SELECT_T_HISTORY          = "SELECT * FROM " + TABLE_T_HISTORY + " WHERE " + COLUMN_MAPPING_ID + " = ? ;";
    public static final String SELECT_T_LIKE_USER        = "SELECT * FROM " + TABLE_T_LIKE_USER + " WHERE " + COLUMN_MAPPING_ID + " = ? ;";
    /**
     * Takes two parameters, mapping_id first and then rating_type.
     */
    public static final String SELECT_T_RATE_USER        = "SELECT * FROM " + TABLE_T_RATE_USER + " WHERE " + COLUMN_MAPPING_ID + " = ? AND " + COLUMN_RATING_TYPE + " = ?;";
    public static final String DELETE_T_CACHE            = "DELETE FROM " + TABLE_T_CACHE + " WHERE " + COLUMN_PARCEL_ID + " = ?;";
    public static final String DELETE_T_MAPPING          = "DELETE FROM " + TABLE_T_MAPPING + " WHERE " + COLUMN_MAPPING_ID + " = ?;";
    public static final String DELETE_T_COMMENT          = "DELETE FROM " + TABLE_T_COMMENT + " WHERE " + COLUMN_MAPPING_ID + " = ?;";
    /**
     * Has no WHERE clause, so it empties the whole table; the same holds for the history and
     * like-user *_ALL statements.
     */
    public static final String DELETE_T_COMMENT_ALL      = "DELETE FROM " + TABLE_T_COMMENT;
    public static final String DELETE_T_HISTORY          = "DELETE FROM " + TABLE_T_HISTORY + " WHERE " + COLUMN_MAPPING_ID + " = ?;";
    public static final String DELETE_T_HISTORY_ALL      = "DELETE FROM " + TABLE_T_HISTORY;
    public static final String DELETE_T_LIKE_USER        = "DELETE FROM " + TABLE_T_LIKE_USER + " WHERE " + COLUMN_MAPPING_ID + " = ?;";
    public static final String DELETE_T_LIKE_USER_ALL    = "DELETE FROM " + TABLE_T_LIKE_USER;
    public static final String DELETE_T_RATE_USER        = "DELETE FROM " + TABLE_T_RATE_USER + " WHERE " + COLUMN_MAPPING_ID + " = ? AND " + COLUMN_RATING_TYPE + " = ?;";
    /**
     * Unlike the other *_ALL statements, this one still takes a rating_type parameter and removes
     * that type's rows for every mapping_id.
     */
    public static final String DELETE_T_RATE_USER_ALL    = "DELETE FROM " + TABLE_T_RATE_USER + " WHERE " + COLUMN_RATING_TYPE + " = ?;";
    /**
     * Like SELECT_T_PAPPING_PARCEL, this has no semicolon, so a condition fragment can be
     * appended.
     */
    public static final String DELETE_T_MAPPING_PARCEL   = "DELETE FROM " + TABLE_T_MAPPING + " WHERE " + COLUMN_PARCEL_ID + " = ?";

    // SQL文 条件
    public static final String ORDER_BY_LAST_DATE        = " ORDER BY " + COLUMN_LAST_DATE + " DESC";
    /**
     * Each fragment begins with a space so it can be concatenated directly onto a statement; this
     * one keeps only rows whose own_flg is 1.
     */
    public static final String AND_OWN_FLG              = " AND " + COLUMN_OWN_FLG  + " = 1";
    /**
     * Keeps own rows, plus other rows whose yes-minus-no rating is at least -1: y=3, n=4 gives -1
     * and is kept, while y=2, n=4 gives -2 and is dropped unless own_flg is 1.
     */
    public static final String AND_RAW_RATING            = " AND ((" + COLUMN_OWN_FLG  + " = 1) OR " + "((" + COLUMN_RATING_NUM_Y + " - " + COLUMN_RATING_NUM_N + ") >= -1)" + ")";
}
