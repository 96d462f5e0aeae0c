/*
 * Holds the SQLite schema and SQL text for the chat data: database file names and version, table
 * and column names, and CREATE, INSERT, UPDATE, DELETE and SELECT statements built by joining
 * those names when the class loads. Values are bound by position to the ? placeholders, so the
 * column order of each CREATE statement fixes the value order of its INSERT. t_room is the parent
 * that t_chat, t_goal and t_link_room_user point to, and t_user is the one that t_chat and
 * t_link_room_user point to. MEMO and SCHEDULE stand alone, with their column names written
 * inline. SELECT_TABLE counts matching sqlite_master rows, so a table exists when it returns 1.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

/**
 * ClassName: ChatDbConstract <br/>
 * Description: DB接続に必要な情報を定義する
 */
public class ChatDbConstract {

    /* DB定数 ======================================================================================= */

    /** DB ファイル名 */
    public static final String DB_FILE_NAME = "Depot.db";

    /** DB バージョン */
    public static final int DB_VERSION = 1;

    /**
     * A second database file name, separate from DB_FILE_NAME. None of the statements in this
     * class names a database file, so the same SQL strings run against whichever database the
     * caller has opened.
     */
    public static final String TALK_DB_FILE_NAME = "Talk.db";

    // Chatテーブル名

    /** テーブル名 */
    public static final String TABLE_ANDROID_METADATA = "android_metadata";

    /** テーブル名 */
    public static final String TABLE_T_ROOM = "t_room";

    /** テーブル名 */
    public static final String TABLE_T_CHAT = "t_chat";

    /** テーブル名 */
    public static final String TABLE_T_GOAL = "t_goal";

    /** テーブル名 */
    public static final String TABLE_T_USER = "t_user";

    /** テーブル名 */
    public static final String TABLE_T_LINK_ROOM_USER = "t_link_room_user";

    /** テーブル名 */
    public static final String TABLE_MEMO = "MEMO";

    /** テーブル名 */
    public static final String TABLE_SCHEDULE = "SCHEDULE";

    /** 一時情報画像 */
    public static final String TEMP_INFO_STATE_IMAGE = "pic";

    /** 一時情報メッセージ */
    public static final String TEMP_INFO_STATE_MSG = "msg";

    /** ルームテーブルトランザクションカラム名 */
    public static final String T_ROOM_TRANSACTION_ID = "transaction_id";

    /** 既読管理フラグ - 未読 */
    public static final int CHAT_READ_STATE_UNREAD = 0;

    /** 既読管理フラグ - 既読 */
    public static final int CHAT_READ_STATE_READ = 1;

    /**
     * room_id is NOT NULL in t_chat and declared as REFERENCES t_room(room_id). SQLite checks
     * REFERENCES clauses only when foreign-key support is on for the connection. The same column
     * name is also used for t_room, t_goal and t_link_room_user, which is why the join queries
     * below prefix it with the table name.
     */
    public static final String T_CHAT_COLUM_ROOM_ID = "room_id"; // メッセージテーブルルームカラム名

    /**
     * A message's user_id is NOT NULL and refers to t_user. SELECT_T_CHAT_LAST_TRANSACTION_ROOM
     * joins on this column with INNER JOIN, so a message whose sender has no t_user row is left
     * out of that result.
     */
    public static final String T_CHAT_COLUM_USER_ID = "user_id"; // メッセージテーブルユーザカラム名

    /**
     * message shares its column name with t_goal. In SELECT_T_CHAT_LAST_TRANSACTION_ROOM it is
     * returned second, after the sender's nickname and before transaction_id.
     */
    public static final String T_CHAT_COLUM_MESSAGE = "message"; // メッセージテーブルメッセージカラム名

    /**
     * regist_time is TEXT, so ORDER BY regist_time sorts it as a string. DELETE_T_CHAT_MESSAGE
     * takes three values: room id, room id again, then a keep count n. Its subquery sorts the
     * room's times newest first and skips n of them; LIMIT -1 means no upper bound in SQLite.
     * Example: 120 messages with n = 100 select the 20 oldest times, and every row in that room
     * with one of those times is deleted. With n = 0, every message in the room is deleted.
     */
    public static final String T_CHAT_COLUM_REGIST_TIME = "regist_time"; // メッセージテーブル追加日時カラム名

    /**
     * transaction_id is the primary key of t_chat but is stored as TEXT, so queries cast it before
     * ordering or taking MAX. Casting as Integer turns "12.5" into 12, while
     * SELECT_T_CHAT_TRANSACTION and its LIKE form cast as REAL and keep 12.5.
     * SELECT_T_CHAT_ROOM_ID orders by the integer cast, so "9" comes before "10", which a text
     * sort would reverse. For the LIKE forms, the caller puts any % or _ wildcard into the bound
     * value.
     */
    public static final String T_CHAT_COLUM_TRANSACTION = "transaction_id"; // メッセージテーブルトランザクションカラム名

    /**
     * read_state holds CHAT_READ_STATE_UNREAD (0) or CHAT_READ_STATE_READ (1).
     * UPDATE_T_CHAT_READ_STATE takes state, room id and a user id, and marks only messages not
     * sent by that user. Both per-state counts use the same user_id <> ? test, so a user's own
     * messages never count as unread for them. SELECT_T_CHAT_UNREAD_ROOM_COUNT instead counts
     * distinct rooms and has no user filter.
     */
    public static final String T_CHAT_COLUM_READ_STATE = "read_state"; // メッセージテーブル既読カラム名

    /**
     * Primary key of t_room. INSERT_T_ROOM binds four values in column order: room_id, room_name,
     * last_update_time, transaction_id. Inserting an id that already exists fails on the key. The
     * room and update statements all place the room id as the last bound value.
     */
    public static final String T_ROOM_COLUM_ROOM_ID = "room_id"; // ルームテーブルルームカラム名

    /**
     * UPDATE_T_ROOM_INFO sets room_name and last_update_time together. UPDATE_T_ROOM sets only the
     * name. Both take the room id as their last value.
     */
    public static final String T_ROOM_COLUM_ROOM_NAME = "room_name"; // ルームテーブルルーム名カラム名

    /**
     * last_update_time is TEXT, but SELECT_T_ROOM orders rooms by it cast as Integer, newest
     * first. Values of "20" and "100" therefore list 100 first, while a text sort would put "20"
     * first. That query LEFT JOINs t_chat and groups by room, so a room with no messages still
     * appears, with a null regist_time. For a room with messages, SQLite takes regist_time from an
     * arbitrary row of the group.
     */
    public static final String T_ROOM_COLUM_LAST_UPDATE_TIME = "last_update_time"; // ルームテーブル最終更新時刻カラム名

    /**
     * user_id is NOT NULL UNIQUE and also the primary key, so a second INSERT_T_USER for the same
     * id fails. INSERT_T_USER binds five values in column order: user_id, nickname, icon,
     * attribute, last_update_time.
     */
    public static final String T_USER_COLUM_USER_ID = "user_id"; // ユーザテーブルユーザカラム名

    /**
     * SELECT_T_USER_NICKNAME returns a single column and no row when the id is not in t_user. The
     * nickname is also the first column of SELECT_T_CHAT_LAST_TRANSACTION_ROOM.
     */
    public static final String T_USER_COLUM_USER_NICKNAME = "user_nickname"; // ユーザテーブルニックネームカラム名

    /**
     * SELECT_T_LINK_ROOM_USER_ID returns the user columns in table order, with the icon third, so
     * callers reading a cursor by index rely on that order.
     */
    public static final String T_USER_COLUM_USER_ICON = "user_icon"; // ユーザテーブルアイコンカラム名

    /**
     * attribute holds USER_ATTRIBUTE_ME (0), USER_ATTRIBUTE_PAIRING (1) or USER_ATTRIBUTE_FOLLOW
     * (2). DELETE_T_USER_ID removes a user only when both id and attribute match, so deleting id X
     * with attribute 2 leaves X alone if it is stored as 1. SELECT_T_USER_ATTRIBUTE lists all
     * users with one attribute.
     */
    public static final String T_USER_COLUM_ATTRIBUTE = "attribute"; // ユーザテーブル属性カラム名

    /**
     * UPDATE_T_USER takes five values: nickname, icon, attribute, last_update_time, then the user
     * id that selects the row. It changes nothing if the id is not present.
     */
    public static final String T_USER_COLUM_LAST_UPDATE_TIME = "last_update_time"; // ユーザテーブル最終更新時刻カラム名

    /**
     * t_link_room_user has the composite primary key (room_id, user_id), so a user can be linked
     * to a room only once, and a repeated INSERT_T_LINK_ROOM_USER fails.
     * SELECT_T_LINK_ROOM_USER_ID_COUNT returns one (room_id, member count) row per room that has
     * links. A room with no links does not appear in it.
     */
    public static final String T_LINK_ROOM_USER_COLUM_ROOM_ID = "room_id"; // リンクルームテーブルルームカラム名

    /**
     * SELECT_T_LINK_ROOM_USER_ID puts its room filter in the ON clause of an INNER JOIN, which
     * filters the same way a WHERE clause would. Linked ids with no t_user row are dropped.
     * SELECT_T_LINK_ROOM_ROOM_USER_ID takes the room id first and then the user id.
     */
    public static final String T_LINK_ROOM_USER_COLUM_USER_ID = "user_id"; // リンクルームテーブルユーザカラム名

    /**
     * room_id is NOT NULL UNIQUE and the primary key of t_goal, so each room has at most one goal
     * row. UPDATE_T_GOAL takes ten values: nine new column values in table order, then the room id
     * of the row to change. DELETE_T_GOAL_ROOM_ID clears a room's goal.
     */
    public static final String T_GOAL_COLUM_ROOM_ID = "room_id"; // ゴールテーブルルームカラム名

    /**
     * Unlike in t_chat, the goal's user_id is nullable and has no REFERENCES clause, so it may
     * name a user that is not in t_user.
     */
    public static final String T_GOAL_COLUM_USER_ID = "user_id"; // ゴールテーブルユーザカラム名

    /**
     * t_goal has the t_chat columns except read_state. INSERT_T_GOAL binds nine values in this
     * order: room_id, user_id, message, regist_time, message_type, temp_image_url, gem_id,
     * gem_url, transaction_id.
     */
    public static final String T_GOAL_COLUM_MESSAGE = "message"; // ゴールテーブルメッセージカラム名

    /**
     * Stored as TEXT like the chat regist_time. None of the goal queries here sort or compare it.
     */
    public static final String T_GOAL_COLUM_REGIST_TIME = "regist_time"; // ゴールテーブル登録時間カラム名

    /**
     * CREATE_TABLE_T_CHAT reuses this constant and the three after it, so they also name t_chat
     * columns. INSERT_T_CHAT's ten values follow t_chat order: room_id, user_id, read_state,
     * message, regist_time, message_type, temp_image_url, gem_id, gem_url, transaction_id. In that
     * order, read_state comes third.
     */
    public static final String T_GOAL_COLUM_MESSAGE_TYPE = "message_type"; // ゴールテーブルメッセージ種別カラム名

    /**
     * A nullable TEXT column in both t_chat and t_goal. No statement here filters or sorts on it.
     */
    public static final String T_GOAL_COLUM_TEMP_IMAGE_URL = "temp_image_url"; // ゴールテーブル一時画像URLカラム名

    /**
     * gem_id is nullable TEXT in both t_chat and t_goal. It is written only through the positional
     * INSERT and UPDATE templates.
     */
    public static final String T_GOAL_COLUM_GEM_ID = "gem_id"; // ゴールテーブルgemIDカラム名

    /**
     * Sits just before transaction_id in both tables, so it is the second-to-last value in
     * INSERT_T_CHAT and INSERT_T_GOAL.
     */
    public static final String T_GOAL_COLUM_GEM_URL = "gem_url"; // ゴールテーブルgemURLカラム名

    /**
     * The goal's transaction_id is plain TEXT, not a key, unlike in t_chat. In UPDATE_T_GOAL it is
     * the ninth value, directly before the room id in the WHERE clause.
     */
    public static final String T_GOAL_COLUM_TRANSACTION = "transaction_id"; // ゴールテーブルトランザクションカラム名

    /** ユーザ属性 - 自分 */
    public static final int USER_ATTRIBUTE_ME = 0;

    /** ユーザ属性 - ペアリングユーザ */
    public static final int USER_ATTRIBUTE_PAIRING = 1;

    /** ユーザ属性 - フォロー中ユーザ */
    public static final int USER_ATTRIBUTE_FOLLOW = 2;

    // 存在チェックsql
    public static final String SELECT_TABLE = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name= ?";

    /* テーブル作成 ===================================================================================== */

    /** android_metadataテーブル作成sql文 */
    public static final String CREATE_TABLE_ANDROID_METADATA =
            "CREATE TABLE android_metadata (locale TEXT);";

    /** t_roomテーブル作成sql文 */
    public static final String CREATE_TABLE_T_ROOM =
            "CREATE TABLE " + TABLE_T_ROOM
                    + "(" + T_ROOM_COLUM_ROOM_ID + " TEXT NOT NULL"
                    + "," + T_ROOM_COLUM_ROOM_NAME + " TEXT"
                    + "," + T_ROOM_COLUM_LAST_UPDATE_TIME + " TEXT"
                    + "," + T_ROOM_TRANSACTION_ID + " TEXT"
                    + ",PRIMARY KEY(" + T_ROOM_COLUM_ROOM_ID + ")"
                    + ");";

    /** t_chatテーブル作成sql文 */
    public static final String CREATE_TABLE_T_CHAT =
            "CREATE TABLE " + TABLE_T_CHAT
                    + "(" + T_CHAT_COLUM_ROOM_ID + " TEXT NOT NULL"
                    + " REFERENCES " + TABLE_T_ROOM + "(" + T_ROOM_COLUM_ROOM_ID + ")"
                    + "," + T_CHAT_COLUM_USER_ID + " TEXT NOT NULL"
                    + " REFERENCES " + TABLE_T_USER + "(" + T_USER_COLUM_USER_ID + ")"
                    + "," + T_CHAT_COLUM_READ_STATE + " INTEGER"
                    + "," + T_CHAT_COLUM_MESSAGE + " TEXT"
                    + "," + T_CHAT_COLUM_REGIST_TIME + " TEXT"
                    + "," + T_GOAL_COLUM_MESSAGE_TYPE + " TEXT"
                    + "," + T_GOAL_COLUM_TEMP_IMAGE_URL + " TEXT"
                    + "," + T_GOAL_COLUM_GEM_ID + " TEXT"
                    + "," + T_GOAL_COLUM_GEM_URL + " TEXT"
                    + "," + T_CHAT_COLUM_TRANSACTION + " TEXT"
                    + ",PRIMARY KEY(" + T_CHAT_COLUM_TRANSACTION + ")"
                    + ");";

    /** t_userテーブル作成sql文 */
    public static final String CREATE_TABLE_T_USER =
            "CREATE TABLE " + TABLE_T_USER
                    + "(" + T_USER_COLUM_USER_ID + " TEXT NOT NULL UNIQUE"
                    + "," + T_USER_COLUM_USER_NICKNAME + " TEXT"
                    + "," + T_USER_COLUM_USER_ICON + " TEXT"
                    + "," + T_USER_COLUM_ATTRIBUTE + " INTEGER"
                    + "," + T_USER_COLUM_LAST_UPDATE_TIME + " TEXT"
                    + ",PRIMARY KEY(" + T_USER_COLUM_USER_ID + ")"
                    + ");";

    /** t_goalテーブル作成sql文 */
    public static final String CREATE_TABLE_T_GOAL =
            "CREATE TABLE " + TABLE_T_GOAL
                    + "(" + T_GOAL_COLUM_ROOM_ID + " TEXT NOT NULL UNIQUE"
                    + " REFERENCES " + TABLE_T_ROOM + "(" + T_ROOM_COLUM_ROOM_ID + ")"
                    + "," + T_GOAL_COLUM_USER_ID + " TEXT"
                    + "," + T_GOAL_COLUM_MESSAGE + " TEXT"
                    + "," + T_GOAL_COLUM_REGIST_TIME + " TEXT"
                    + "," + T_GOAL_COLUM_MESSAGE_TYPE + " TEXT"
                    + "," + T_GOAL_COLUM_TEMP_IMAGE_URL + " TEXT"
                    + "," + T_GOAL_COLUM_GEM_ID + " TEXT"
                    + "," + T_GOAL_COLUM_GEM_URL + " TEXT"
                    + "," + T_GOAL_COLUM_TRANSACTION + " TEXT"
                    + ",PRIMARY KEY(" + T_GOAL_COLUM_ROOM_ID + ")"
                    + ");";

    /** t_link_room_userテーブル作成sql文 */
    public static final String CREATE_TABLE_T_LINK_ROOM_USER =
            "CREATE TABLE " + TABLE_T_LINK_ROOM_USER
                    + "(" + T_LINK_ROOM_USER_COLUM_ROOM_ID + " TEXT"
                    + " REFERENCES " + TABLE_T_ROOM + "(" + T_ROOM_COLUM_ROOM_ID + ")"
                    + "," + T_LINK_ROOM_USER_COLUM_USER_ID + " TEXT"
                    + " REFERENCES " + TABLE_T_USER + "(" + T_USER_COLUM_USER_ID + ")"
                    + ",PRIMARY KEY(" + T_LINK_ROOM_USER_COLUM_ROOM_ID
                    + ", "
                    + T_LINK_ROOM_USER_COLUM_USER_ID + ")"
                    + ");";

    /** メモ情報テーブル作成sql文 */
    public static final String CREATE_TABLE_MEMO =
            "CREATE TABLE " + TABLE_MEMO
                    + "(" + "MEMO_ID" + " INTEGER PRIMARY KEY"
                    + "," + "LAT" + " DOUBLE"
                    + "," + "LON" + " DOUBLE"
                    + "," + "URL" + " TEXT"
                    + "," + "TITLE" + " TEXT"
                    + "," + "DETAIL" + " TEXT"
                    + "," + "DATE" + " DATE"
                    + " );";

    /** スケジュール情報テーブル作成sql文 */
    public static final String CREATE_TABLE_SCHEDULE =
            "CREATE TABLE " + TABLE_SCHEDULE
                    + "(" + "SCHEDULE_ID" + " INTEGER PRIMARY KEY"
                    + "," + "DATE" + " DATE"
                    + "," + "TITLE" + " TEXT"
                    + "," + "COMMENT" + " TEXT"
                    + "," + "ICON_ID" + " INTEGER"
                    + "," + "GEM_ID" + " TEXT"
                    + "," + "SRCH_MODE" + " INTEGER"
                    + "," + "USER_NAME" + " TEXT"
                    + "," + "ORIGIN_NAME" + " TEXT"
                    + "," + "ORIGIN_TIME" + " DATETIME"
                    + "," + "ORIGIN_LAT" + " DOUBLE"
                    + "," + "ORIGIN_LON" + " DOUBLE"
                    + "," + "DEST_NAME" + " TEXT"
                    + "," + "DEST_TIME" + " DATETIME"
                    + "," + "DEST_LAT" + " DOUBLE"
                    + "," + "DEST_LON" + " DOUBLE"
                    + "," + "STRAIGHT_DIST" + " INTEGER"
                    + "," + "TRAVEL_TIME" + " INTEGER"
                    + ");";

    /* sql発行用 ============================================================================== */

    /** t_chatテーブル登録テンプレート */
    public static final String INSERT_T_CHAT = "INSERT INTO " + TABLE_T_CHAT + " VALUES(?,?,?,?,?,?,?,?,?,?)"
            + ";";

    /** t_userテーブル登録テンプレート */
    public static final String INSERT_T_USER = "INSERT INTO " + TABLE_T_USER + " VALUES(?,?,?,?,?)" + ";";

    /** t_roomテーブル登録テンプレート */
    public static final String INSERT_T_ROOM =
            "INSERT INTO " + TABLE_T_ROOM
                    + " VALUES(?,?,?,?)" + ";";

    /** t_linkテーブル登録テンプレート */
    public static final String INSERT_T_LINK_ROOM_USER =
            "INSERT INTO " + TABLE_T_LINK_ROOM_USER
                    + " VALUES(?,?)" + ";";

    /** t_goalテーブル登録テンプレート */
    public static final String INSERT_T_GOAL =
            "INSERT INTO " + TABLE_T_GOAL
                    + " VALUES(?,?,?,?,?,?,?,?,?)" + ";";

    /** t_userテーブル削除テンプレート */
    public static final String DELETE_T_ALL_USER =
            "DELETE FROM " + TABLE_T_USER + " ;";

    /** t_roomテーブル削除テンプレート */
    public static final String DELETE_T_ALL_ROOM =
            "DELETE FROM " + TABLE_T_ROOM + " ;";

    /** t_link_room_userテーブル削除テンプレート */
    public static final String DELETE_T_ALL_LINK_ROOM_USER =
            "DELETE FROM " + TABLE_T_LINK_ROOM_USER + " ;";

    /** t_chatテーブル削除テンプレート */
    public static final String DELETE_T_CHAT_ALL_MESSAGE =
            "DELETE FROM " + TABLE_T_CHAT + " ;";

    /** t_chatテーブル削除テンプレート */
    public static final String DELETE_T_CHAT_MESSAGE =
            "DELETE FROM " + TABLE_T_CHAT
                    + " WHERE " + T_CHAT_COLUM_ROOM_ID + " = ? "
                    + " AND " + T_CHAT_COLUM_REGIST_TIME + " IN "
                    + " ( SELECT " + T_CHAT_COLUM_REGIST_TIME
                    + " FROM " + TABLE_T_CHAT
                    + " WHERE " + T_CHAT_COLUM_ROOM_ID + " = ? "
                    + " ORDER BY " + T_CHAT_COLUM_REGIST_TIME + " DESC"
                    + " LIMIT -1 OFFSET "
                    + " ?);";

    /** ユーザーテーブルのIdを利用して削除テンプレート */
    public static final String DELETE_T_USER_ID =
            "DELETE FROM " + TABLE_T_USER
                    + " WHERE " + T_USER_COLUM_USER_ID + " = ?"
                    + " AND " + T_USER_COLUM_ATTRIBUTE + " = ?;";

    /** 既読管理テンプレート */
    public static final String UPDATE_T_CHAT_READ_STATE =
            "UPDATE "
                    + TABLE_T_CHAT
                    + " SET "
                    + T_CHAT_COLUM_READ_STATE
                    + " = ? "
                    + "WHERE "
                    + T_CHAT_COLUM_ROOM_ID
                    + " = ? "
                    + "AND "
                    + T_CHAT_COLUM_USER_ID
                    + " <> ?;";

    /** 既読 選択テンプレート */
    public static final String SELECT_T_CHAT_READ_STATE_COUNT =
            "SELECT COUNT("
                    + T_CHAT_COLUM_ROOM_ID
                    + ") FROM "
                    + TABLE_T_CHAT
                    + " WHERE "
                    + T_CHAT_COLUM_READ_STATE
                    + " = ? "
                    + "AND "
                    + T_CHAT_COLUM_USER_ID
                    + " <> ?;";

    /** 既読 ルーム別テンプレート */
    public static final String SELECT_T_CHAT_READ_STATE_COUNT_ROOM_ID =
            "SELECT COUNT("
                    + T_CHAT_COLUM_ROOM_ID
                    + ") FROM "
                    + TABLE_T_CHAT
                    + " WHERE "
                    + T_CHAT_COLUM_READ_STATE
                    + " = ? "
                    + "AND "
                    + T_CHAT_COLUM_ROOM_ID
                    + "= ? "
                    + "AND "
                    + T_CHAT_COLUM_USER_ID
                    + " <> ?;";

    /** 既読メッセージ削除 テンプレート */
    public static final String DELETE_T_CHAT_READ_MESSAGE =
            "DELETE FROM "
                    + TABLE_T_CHAT
                    + " WHERE "
                    + T_CHAT_COLUM_READ_STATE
                    + " = ?;";

    /* ルーム sql発行用 ============================================================================== */

    /** 未読がメッセージがあるルーム数取得 テンプレート */
    public static final String SELECT_T_CHAT_UNREAD_ROOM_COUNT =
            "SELECT COUNT( DISTINCT "
                    + T_CHAT_COLUM_ROOM_ID
                    + ") FROM "
                    + TABLE_T_CHAT
                    + " WHERE "
                    + T_CHAT_COLUM_READ_STATE
                    + " = ?;";

    /** ルームテーブル更新sql */
    public static final String UPDATE_T_ROOM_INFO =
            "UPDATE " + TABLE_T_ROOM + " SET " + T_ROOM_COLUM_ROOM_NAME + " = ? "
                    + "," + T_ROOM_COLUM_LAST_UPDATE_TIME + " = ? "
                    + "WHERE " + T_ROOM_COLUM_ROOM_ID + " = ?;";

    /** ルームテーブル更新sql */
    public static final String UPDATE_T_ROOM =
            "UPDATE " + TABLE_T_ROOM + " SET " + T_ROOM_COLUM_ROOM_NAME + " = ? "
                    + "WHERE " + T_ROOM_COLUM_ROOM_ID + " = ?;";

    /** ルームテーブル更新sql */
    public static final String UPDATE_T_ROOM_UPDATE_TIME =
            "UPDATE " + TABLE_T_ROOM + " SET " + T_ROOM_COLUM_LAST_UPDATE_TIME + " = ? "
                    + "WHERE " + T_ROOM_COLUM_ROOM_ID + " = ?;";

    /** ルームテーブルトランザクションID更新sql */
    public static final String UPDATE_T_TRANSACTION_ID =
            "UPDATE " + TABLE_T_ROOM + " SET " + T_ROOM_TRANSACTION_ID + " = ? "
                    + "WHERE " + T_ROOM_COLUM_ROOM_ID + " = ?;";

    /** ユーザーテーブル更新sql */
    public static final String UPDATE_T_USER =
            "UPDATE " + TABLE_T_USER + " SET " + T_USER_COLUM_USER_NICKNAME + " = ? "
                    + "," + T_USER_COLUM_USER_ICON + " = ? "
                    + "," + T_USER_COLUM_ATTRIBUTE + " = ? "
                    + "," + T_USER_COLUM_LAST_UPDATE_TIME + " = ? "
                    + "WHERE " + T_USER_COLUM_USER_ID + " = ?;";

    /** ゴールテーブル更新sql */
    public static final String UPDATE_T_GOAL =
            "UPDATE " + TABLE_T_GOAL + " SET " + T_GOAL_COLUM_ROOM_ID + " = ? "
                    + "," + T_GOAL_COLUM_USER_ID + " = ? "
                    + "," + T_GOAL_COLUM_MESSAGE + " = ? "
                    + "," + T_GOAL_COLUM_REGIST_TIME + " = ? "
                    + "," + T_GOAL_COLUM_MESSAGE_TYPE + " = ? "
                    + "," + T_GOAL_COLUM_TEMP_IMAGE_URL + " = ? "
                    + "," + T_GOAL_COLUM_GEM_ID + " = ? "
                    + "," + T_GOAL_COLUM_GEM_URL + " = ? "
                    + "," + T_GOAL_COLUM_TRANSACTION + " = ? " + " "
                    + "WHERE " + T_GOAL_COLUM_ROOM_ID + " = ?;";

    /** t_usersカラム検索 テンプレート */
    public static final String SELECT_T_USER_ID =
            "SELECT * FROM " + TABLE_T_USER
                    + " WHERE " + T_USER_COLUM_USER_ID + " = ? ;";

    /** t_usersカラム検索 テンプレート */
    public static final String SELECT_T_USER_NICKNAME =
            "SELECT " + T_USER_COLUM_USER_NICKNAME
                    + " FROM " + TABLE_T_USER
                    + " WHERE " + T_USER_COLUM_USER_ID + " = ? ;";

    /** t_roomsカラム検索 テンプレート */
    public static final String SELECT_T_ROOM_ID =
            "SELECT * FROM " + TABLE_T_ROOM
                    + " WHERE " + T_ROOM_COLUM_ROOM_ID + " = ?;";

    /** t_usersカラム検索 テンプレート */
    public static final String SELECT_T_USER_ATTRIBUTE =
            "SELECT * FROM " + TABLE_T_USER
                    + " WHERE " + T_USER_COLUM_ATTRIBUTE + " = ? ;";

    /** t_link_room_userカラム検索 テンプレート */
    public static final String SELECT_T_LINK_ROOM_ROOM_USER_ID =
            "SELECT * FROM " + TABLE_T_LINK_ROOM_USER
                    + " WHERE " + T_LINK_ROOM_USER_COLUM_ROOM_ID + " = ? "
                    + "AND " + T_LINK_ROOM_USER_COLUM_USER_ID + " = ? ;";

    /** ルーム内に所属しいるユーザーIDを検索 テンプレート */
    public static final String SELECT_T_LINK_ROOM_USER_ID =
            "SELECT "
                    + TABLE_T_USER
                    + "." + T_USER_COLUM_USER_ID + " "
                    + ", " + TABLE_T_USER + "." + T_USER_COLUM_USER_NICKNAME + " "
                    + ", " + TABLE_T_USER + "." + T_USER_COLUM_USER_ICON + " "
                    + ", " + TABLE_T_USER + "." + T_USER_COLUM_ATTRIBUTE + " "
                    + ", " + TABLE_T_USER + "." + T_USER_COLUM_LAST_UPDATE_TIME
                    + " FROM " + TABLE_T_LINK_ROOM_USER + " INNER JOIN " + TABLE_T_USER
                    + " ON " + TABLE_T_LINK_ROOM_USER + "." + T_LINK_ROOM_USER_COLUM_USER_ID
                    + " = " + TABLE_T_USER + "." + T_USER_COLUM_USER_ID
                    + " AND " + TABLE_T_LINK_ROOM_USER + "." + T_LINK_ROOM_USER_COLUM_ROOM_ID
                    + " = ?;";

    /** ルーム内に所属しいるユーザー数取得 テンプレート */
    public static final String SELECT_T_LINK_ROOM_USER_ID_COUNT =
            "SELECT "
                    + T_LINK_ROOM_USER_COLUM_ROOM_ID + " , COUNT("
                    + T_LINK_ROOM_USER_COLUM_USER_ID + ") "
                    + "FROM "
                    + TABLE_T_LINK_ROOM_USER
                    + " GROUP BY "
                    + T_LINK_ROOM_USER_COLUM_ROOM_ID + ";";

    /** ゴール情報取得 テンプレート */
    public static final String SELECT_T_GOAL_ROOM_ID =
            "SELECT * FROM " + TABLE_T_GOAL
                    + " WHERE " + TABLE_T_GOAL + "." + T_GOAL_COLUM_ROOM_ID + " = ? ;";

    /** ゴール情報削除 テンプレート */
    public static final String DELETE_T_GOAL_ROOM_ID =
            "DELETE FROM " + TABLE_T_GOAL
                    + " WHERE " + T_GOAL_COLUM_ROOM_ID + " = ? ;";

    /** チャットテーブル選択 テンプレート */
    public static final String SELECT_T_CHAT_ROOM_ID =
            "SELECT " + " * "
                    + " FROM " + TABLE_T_CHAT
                    + " WHERE " + TABLE_T_CHAT + "." + T_CHAT_COLUM_ROOM_ID + " = ? "
                    + " ORDER BY CAST(" + T_CHAT_COLUM_TRANSACTION + " as Integer );";

    /** ルーム情報取得 テンプレート */
    public static final String SELECT_T_ROOM_LAST_TRANSACTION =
            "SELECT MAX(CAST("
                    + T_ROOM_TRANSACTION_ID
                    + " as Integer )) "
                    + "FROM "
                    + TABLE_T_ROOM
                    + " WHERE "
                    + T_ROOM_COLUM_ROOM_ID
                    + " = ?;";

    /** チャット情報取得 テンプレート */
    public static final String SELECT_T_CHAT_TRANSACTION =
            "SELECT MAX(CAST("
                    + T_CHAT_COLUM_TRANSACTION + " as REAL )) "
                    + "FROM "
                    + TABLE_T_CHAT
                    + " WHERE "
                    + T_CHAT_COLUM_TRANSACTION
                    + "= ?;";

    /** チャット情報取得 テンプレート */
    public static final String SELECT_T_CHAT_TRANSACTION_LIKE =
            "SELECT MAX(CAST("
                    + T_CHAT_COLUM_TRANSACTION + " as REAL )) "
                    + "FROM "
                    + TABLE_T_CHAT
                    + " WHERE "
                    + T_CHAT_COLUM_TRANSACTION
                    + " like ?;";

    /** チャット情報取得 テンプレート */
    public static final String SELECT_T_CHAT_TRANSACTION_ROOMID =
            "SELECT " + T_CHAT_COLUM_TRANSACTION + " "
                    + "FROM " + TABLE_T_CHAT + " "
                    + "WHERE " + T_CHAT_COLUM_ROOM_ID + " = ? "
                    + "AND " + T_CHAT_COLUM_TRANSACTION + " = ?;";

    /** チャット情報取得 テンプレート */
    public static final String SELECT_T_CHAT_TRANSACTION_ROOMID_LIKE =
            "SELECT " + T_CHAT_COLUM_TRANSACTION + " "
                    + "FROM " + TABLE_T_CHAT + " "
                    + "WHERE " + T_CHAT_COLUM_ROOM_ID + " = ? "
                    + "AND " + T_CHAT_COLUM_TRANSACTION + " like ?;";

    /** チャット情報取得 テンプレート */
    public static final String SELECT_T_CHAT_LAST_TRANSACTION =
            "SELECT MAX(CAST("
                    + T_CHAT_COLUM_TRANSACTION + " as Integer )) "
                    + "FROM " + TABLE_T_CHAT + ";";

    /** チャット情報取得 テンプレート */
    public static final String SELECT_T_CHAT_ROOM_ID_COUNT =
            "SELECT COUNT(" + T_CHAT_COLUM_ROOM_ID + ") "
                    + "FROM " + TABLE_T_CHAT + " "
                    + "WHERE " + T_CHAT_COLUM_ROOM_ID + " = ?;";

    /** チャット情報取得 テンプレート */
    public static final String SELECT_T_CHAT_LAST_TRANSACTION_ROOM =
            "SELECT "
                    + TABLE_T_USER + "." + T_USER_COLUM_USER_NICKNAME + ","
                    + TABLE_T_CHAT + "." + T_CHAT_COLUM_MESSAGE + ","
                    + TABLE_T_CHAT + "." + T_CHAT_COLUM_TRANSACTION
                    + " FROM " + TABLE_T_CHAT + " INNER JOIN " + TABLE_T_USER
                    + " ON " + TABLE_T_USER + "." + T_USER_COLUM_USER_ID + " = " + TABLE_T_CHAT + "." + T_CHAT_COLUM_USER_ID
                    + " AND " + TABLE_T_CHAT + "." + T_CHAT_COLUM_ROOM_ID + " = ? "
                    + "AND CAST(" + TABLE_T_CHAT + "." + T_CHAT_COLUM_TRANSACTION + " as Integer ) = "
                    + "(SELECT  MAX(CAST("
                    + TABLE_T_CHAT + "." + T_CHAT_COLUM_TRANSACTION + " as Integer )) "
                    + "FROM " + TABLE_T_CHAT + " "
                    + "WHERE "
                    + TABLE_T_CHAT + "." + T_CHAT_COLUM_ROOM_ID + " = ? );";

    /** ルーム一覧表示用 */
    public static final String SELECT_T_ROOM =
            "SELECT "
                    + TABLE_T_ROOM + "." + T_ROOM_COLUM_ROOM_ID + ","
                    + TABLE_T_ROOM + "." + T_ROOM_COLUM_ROOM_NAME + ","
                    + TABLE_T_ROOM + "." + T_ROOM_COLUM_LAST_UPDATE_TIME + ","
                    + TABLE_T_ROOM + "." + T_ROOM_TRANSACTION_ID + ","
                    + TABLE_T_CHAT + "." + T_CHAT_COLUM_REGIST_TIME
                    + " FROM " + TABLE_T_ROOM + " LEFT JOIN " + TABLE_T_CHAT
                    + " ON " + TABLE_T_ROOM + "." + T_ROOM_COLUM_ROOM_ID + " = " + TABLE_T_CHAT + "." + T_CHAT_COLUM_ROOM_ID
                    + " GROUP BY " + TABLE_T_ROOM + "." + T_ROOM_COLUM_ROOM_ID
                    + " ORDER BY CAST(" + TABLE_T_ROOM + "." + T_ROOM_COLUM_LAST_UPDATE_TIME + " as Integer )  DESC;";

}
