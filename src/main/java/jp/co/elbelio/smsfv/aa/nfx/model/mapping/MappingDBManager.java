/*
 * Keeps a local SQLite cache of mapping data and the records attached to each mapping: the user
 * guid, per-parcel cache stamps, mapping rows, comments, edit history, like users and rate users,
 * each in its own table. The single shared instance must first receive a context through
 * initialize, which creates the helper. Until then every read or write method returns its failure
 * value (false, null, -1 or 0), and finish drops the helper again. Each operation opens the
 * database from the helper, runs one statement or one batch, and closes the database in its
 * finally block, so no connection or cursor outlives a call. Writers bind entity fields into a
 * compiled REPLACE or INSERT inside a transaction, readers map cursor columns back into entities,
 * deletions go through one shared helper, and public data operations take the instance lock.
 */
package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGCOMMENTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGHISTORY;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGLIKEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGRATEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 *マッピングデータDBマネージャクラス
 *
 */
public class MappingDBManager {

    /**
     * Lazily created sole instance handed out by getInstance; finish only releases the helper
     * inside it, never the instance itself.
     */
    private static MappingDBManager instance = null;

    /**
     * Database helper used by every operation; null means not initialized, which isInitialize
     * reports and every data method checks before touching the database.
     */
    private MappingDBHelper helper = null;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private MappingDBManager() {
    }

    /**
     * Creates the instance on the first call; the method is synchronized on the class so two
     * threads calling at once cannot each build a separate manager with its own helper.
     */
    public static synchronized MappingDBManager getInstance() {
        if (null == instance) {
            instance = new MappingDBManager();
        }
        return instance;
    }

    /**
     * Builds the helper for the file Mapping.db at schema version 20 only when none exists, so
     * repeated calls keep the first helper and ignore any later context; call finish first to
     * rebind to another context. Must run before any data method, otherwise they return their
     * failure values without querying.
     */
    public void initialize(Context context) {
        if (null == helper) {
            helper = new MappingDBHelper(context,
                    "Mapping.db", 20);
        }
    }

    /**
     * Closes and drops the helper so later data calls stop at isInitialize until initialize runs
     * again; calling it twice, or before initialize, does nothing.
     */
    public void finish() {
        if (null != helper) {
            helper.close();
            helper = null;
        }
    }

    /**
     * Reports only whether initialize has created a helper; it does not check that the database
     * file exists or can be opened.
     */
    public boolean isInitialize() {
        boolean rtn = false;
        if (null != helper) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * Removes the database file through the context without touching the singleton; the name must
     * match the one initialize passes to the helper.
     */
    public static void deleteDB(Context context) {
        context.deleteDatabase("Mapping.db");
    }

    /**
     * Checks only for the file under the context's database path, independent of whether
     * initialize has run.
     */
    public static boolean isDB(Context context) {
        return context.getDatabasePath("Mapping.db").exists();
    }

    /**
     *ユーザーguidを登録
     *
     *@param guid 更新するguid
     *@return 登録の成否を返す
     */
    public synchronized boolean insertUserGuid(String guid) {

        // Stays false unless the insert commits.
        boolean rtn = false;

        SQLiteDatabase db = null;
        SQLiteStatement statement = null;

        // Without a helper there is no database to open, so the call returns false before any
        // transaction starts.
        if (!isInitialize()) {
            return rtn;
        }

        try {
            db = helper.getWritableDatabase();
            // The transaction ends in finally: endTransaction without setTransactionSuccessful
            // rolls the insert back, so a failed insert leaves t_user unchanged.
            db.beginTransaction();
            String sqlString = "INSERT INTO t_user VALUES(?,?);";
            statement = db.compileStatement(sqlString);

            // The first column holds the literal kind "guid" and the second the value;
            // selectUserGuid reads the value back by matching this kind. This is a plain INSERT,
            // so whether a second call for the same kind fails or adds a row depends on the t_user
            // schema.
            statement.bindString(1, "guid");
            statement.bindString(2, guid);
            statement.executeInsert();
            db.setTransactionSuccessful();
            rtn = true;
        } catch (SQLiteException error) {
            // Failures are logged with the SQL text and reported as false instead of thrown; only
            // SQLiteException and its subclasses are caught here.
            LogUtil.log(4, "INSERT INTO t_user VALUES(?,?);", error);
        } finally {
            // The statement is closed before the transaction ends and the database closes; each is
            // null-checked because an exception can leave either unassigned.
            if (null != statement) {
                statement.close();
            }
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
        return rtn;
    }

    /**
     *ユーザーguidをDBから抜き出す
     *
     *@return ユーザーguidを返す
     */
    public synchronized String selectUserGuid() {

        // Null is both the not-initialized result and the result when no row has kind guid, so
        // callers cannot tell these apart.
        String guid = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        if (!isInitialize()) {
            return guid;
        }

        try {
            // A readable handle is enough for the query; it is closed in finally like the writable
            // one.
            db = helper.getReadableDatabase();
            String sqlString = "SELECT value FROM t_user WHERE kind = ? ;";
            String[] params = { "guid" };
            cursor = db.rawQuery(sqlString, params);

            // If several rows share the kind, the loop overwrites guid on each pass and the last
            // row read is returned.
            while (cursor.moveToNext()) {
                guid = cursor.getString(0);
            }
        } catch (SQLiteException error) {
            LogUtil.log(4, "SELECT value FROM t_user WHERE kind = ? ;", error);
        } finally {
            // The cursor is closed before the database that produced it.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return guid;
    }

    /**
     *キャッシュを登録
     *
     *@param parcel_id パーセルid
     *@param cache_kind キャッシュ判断
     *@return 登録の成否を返す
     */
    public synchronized boolean replaceCache(long parcel_id, int cache_kind) {

        boolean rtn = false;

        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        // Seconds since the epoch, filled in inside the try.
        long utc = 0;

        if (!isInitialize()) {
            return rtn;
        }

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // Milliseconds are reduced to whole seconds, so 12,345,678 ms is stored as 12,345;
            // selectCacheTime reads this value back.
            utc = System.currentTimeMillis();
            utc /= 1000;

            // REPLACE lets SQLite delete any row whose keys conflict with the new one before
            // inserting, so refreshing a parcel overwrites its earlier stamp and kind when the
            // table is keyed on parcel_id.
            String sqlString = "REPLACE INTO t_cache VALUES(?,?,?);";
            statement = db.compileStatement(sqlString);

            statementCache(statement, parcel_id, utc, cache_kind);

            db.setTransactionSuccessful();
            rtn = true;
        } catch (SQLiteException error) {
            // The parcel id is appended to the logged SQL to show which cache entry failed.
            LogUtil.log(4, "REPLACE INTO t_cache VALUES(?,?,?);" + " : "
                    + parcel_id, error);
        } finally {
            if (null != statement) {
                statement.close();
            }
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
        return rtn;
    }

    /**
     *キャッシュステートメント
     *
     *@param statement ステートメント
     *@param parcel_id パーセルid
     *@param utc 現在の年月日
     *@param cache_kind キャッシュ判断
     */
    private void statementCache(SQLiteStatement statement, long parcel_id,
            long utc, int cache_kind) {
        // Bind positions follow the column order of t_cache: parcel id, time stamp in seconds,
        // then cache kind. The caller owns the statement and closes it after executeInsert.
        statement.bindLong(1, parcel_id);
        statement.bindLong(2, utc);
        statement.bindLong(3, cache_kind);
        statement.executeInsert();
    }

    /**
     *キャッシュ日付をDBから抜き出す
     *
     *@param parcel_id パーセルid
     *@return キャッシュ日付を返す
     */
    public synchronized int selectCacheTime(long parcel_id) {

        // -1 marks both a missing cache row and a missing helper.
        int utc = -1;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        if (!isInitialize()) {
            return utc;
        }

        try {
            db = helper.getReadableDatabase();
            String sqlString = "SELECT cache_date FROM t_cache WHERE parcel_id = ? ;";
            // rawQuery takes only string arguments, so the long id is converted with
            // String.valueOf.
            String[] params = { String.valueOf(parcel_id) };
            cursor = db.rawQuery(sqlString, params);

            while (cursor.moveToNext()) {
                // The stored seconds are read as an int; with several matching rows the last one
                // wins.
                utc = cursor.getInt(0);
            }
        } catch (SQLiteException error) {
            LogUtil.log(4, "SELECT cache_date FROM t_cache WHERE parcel_id = ? ;" + " : "
                    + parcel_id, error);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return utc;
    }

    /**
     *キャッシュ種類をDBから抜き出す
     *
     *@param parcel_id パーセルid
     *@return キャッシュの種類を返す
     */
    public synchronized int selectCacheKind(long parcel_id) {

        // 0 is returned when there is no helper or no row, which cannot be told apart from a
        // stored kind of 0.
        int cachekind = 0;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        if (!isInitialize()) {
            return cachekind;
        }

        try {
            db = helper.getReadableDatabase();
            String sqlString = "SELECT cache_kind FROM t_cache WHERE parcel_id = ? ;";
            String[] params = { String.valueOf(parcel_id) };
            cursor = db.rawQuery(sqlString, params);

            // The last matching row wins if more than one exists.
            while (cursor.moveToNext()) {
                cachekind = cursor.getInt(0);
            }
        } catch (SQLiteException error) {
            LogUtil.log(4, "SELECT cache_kind FROM t_cache WHERE parcel_id = ? ;" + " : "
                    + parcel_id, error);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return cachekind;
    }

    /**
     *キャッシュを削除
     *
     *@param parcel_id パーセルid
     *@return 削除の成否を返す
     */
    public synchronized boolean deleteCache(int parcel_id) {

        boolean result = false;

        // Runs through deleteSQL, which performs the initialization check and opens its own
        // transaction; true means the statement ran, even if no row matched.
        String sqlString = "DELETE FROM t_cache WHERE parcel_id = ?;";

        String[] params = { String.valueOf(parcel_id) };

        result = deleteSQL(sqlString, params);

        return result;
    }

    /**
     *マッピングデータを登録
     *
     *@param mappingList 更新するマッピングリスト
     *@return 登録の成否を返す
     */
    public synchronized boolean replaceMappingList(
            List<SMMAPPINGSRCHRES> mappingList) {

        boolean rtn = false;

        SQLiteDatabase db = null;
        SQLiteStatement statement = null;

        // A null list or missing helper is a failure, while an empty list counts as success
        // without opening the database.
        if ((null == mappingList) || (!isInitialize())) {
            return rtn;
        } else if (mappingList.isEmpty()) {
            return true;
        }

        try {
            db = helper.getWritableDatabase();
            // All rows go in one transaction: if any row throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the whole batch.
            db.beginTransaction();
            String sqlString = "REPLACE INTO t_mapping VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            // One compiled statement is reused for every entity; statementMapping rebinds all 30
            // positions before each executeInsert, so no value carries over from the previous row.
            statement = db.compileStatement(sqlString);
            for (SMMAPPINGSRCHRES entity : mappingList) {
                statementMapping(statement, entity);
            }
            db.setTransactionSuccessful();
            rtn = true;
        } catch (SQLiteException error) {
            // Only the table name is logged; the entity being written is not recorded.
            LogUtil.log(4, "t_mapping", error);
        } finally {
            if (null != statement) {
                statement.close();
            }
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
        return rtn;
    }

    /**
     *マッピングデータステートメント
     *
     *@param statement ステートメント
     *@param entity マッピングデータ
     */
    private void statementMapping(SQLiteStatement statement,
            SMMAPPINGSRCHRES entity) {

        // Bind position n matches cursor column n-1 in changeMappingEntity and copyMappingEntity,
        // so the three methods must change together if t_mapping gains, loses or reorders a
        // column.
        statement.bindDouble(1,
                entity.dLatitude);

        statement.bindDouble(2,
                entity.dLongitude);

        statement.bindLong(3, entity.lParcelId);

        statement.bindLong(4, entity.iX);

        statement.bindLong(5, entity.iY);

        // bindString rejects null with IllegalArgumentException, which the caller's
        // SQLiteException catch does not cover, so every string field of the entity must be
        // non-null.
        statement.bindString(6,
                entity.strMappingId);

        statement.bindLong(7, entity.iGenre);

        statement.bindString(8, entity.strUser);

        statement.bindLong(9, entity.iOwnFlg);

        statement.bindString(10, entity.strGuid);

        statement.bindString(11,
                entity.strAvtSmlUrl);

        statement.bindString(12,
                entity.strAvtMidUrl);

        statement.bindString(13,
                entity.strAvtLrgUrl);

        statement.bindString(14, entity.strText);

        statement.bindString(15, entity.strPictUrl);

        // Mode and the four time values are bound as longs but read back with getInt in
        // changeMappingEntity, so they must fit in an int.
        statement.bindLong(16, entity.iMode);

        statement.bindLong(17,
                entity.iMappingDatetm);

        statement.bindLong(18, entity.iRgstDatetm);

        statement.bindLong(19, entity.iAltDatetm);

        statement.bindLong(20, entity.iLastDatetm);

        // Like and rating counts and flags occupy positions 21 to 25, followed by group, comment
        // count, access and delete fields.
        statement.bindLong(21, entity.lLikeCnt);

        statement.bindLong(22, entity.iLikeFlg);

        statement.bindLong(23,
                entity.lRatingnumYes);

        statement.bindLong(24,
                entity.lRatingnumNo);

        statement.bindLong(25, entity.iRatingOwn);

        statement.bindString(26, entity.strGroupId);

        statement.bindString(27,
                entity.strGroupName);

        statement.bindLong(28,
                entity.lCommentCnt);

        statement.bindString(29, entity.strAccess);

        statement.bindLong(30, entity.iCanDelete);

        // Executes once per entity with the current bindings; because the statement is a REPLACE,
        // a key conflict replaces the earlier row.
        statement.executeInsert();
    }

    /**
     *マッピングデータをDBから抜き出す
     *
     *@param parcel_id パーセルid
     *@param genre アセットのジャンル
     *@param optionSQL SQL文
     *@param mappingList マッピングのリスト
     *@return 取得の成否を返す
     */
    public synchronized boolean selectMappingList(long parcel_id, int[] genre,
            String optionSQL, List<SMMAPPINGSRCHRES> mappingList) {

        boolean rtn = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        // The caller supplies the list to fill; a null list or missing helper returns false
        // without querying.
        if (null == mappingList) {
            return rtn;
        } else if (!isInitialize()) {
            return rtn;
        }

        try {
            db = helper.getReadableDatabase();
            // Only parcel_id is a bound argument; the genre list and optionSQL are concatenated
            // into the SQL text.
            String sqlString = "SELECT * FROM t_mapping WHERE parcel_id = ?";
            // A null genre array means no genre filter. For genre {1, 3} the loop appends " AND
            // genre IN(1, 3)", adding the comma separator from the second element on.
            if (null != genre) {
                sqlString += " AND " + "genre" + " IN(";
                for (int i = 0; i < genre.length; ++i) {
                    if (i != 0) {
                        sqlString += ", ";
                    }
                    sqlString += genre[i];
                }
                sqlString += ")";
            }
            // optionSQL is appended verbatim after the WHERE conditions and before ORDER BY, so it
            // must start with its own leading space and connective, such as " AND ...".
            if (null != optionSQL) {
                sqlString += optionSQL;
            }

            // Rows come back with the newest last_date first, and the list keeps that order.
            sqlString += " ORDER BY " + "last_date" + " DESC";

            String[] params = { String.valueOf(parcel_id) };
            cursor = db.rawQuery(sqlString, params);

            // Current time in seconds, taken once so every genre 9 row is judged against the same
            // moment.
            int rdate = (int) (System.currentTimeMillis() / 1000);

            // Rows are appended to the caller's list without clearing it, so existing entries stay
            // ahead of the new ones.
            while (cursor.moveToNext()) {
                SMMAPPINGSRCHRES entity = changeMappingEntity(cursor);
                if (null != entity) {
                    // ジャンル9は登録から1時間以内のものだけ返す
                    if ((9 != entity.iGenre)
                            || ((rdate - entity.iRgstDatetm) < (60 * 60))) {
                        // Example of the age test: with rdate at 10,000, a genre 9 row registered
                        // at 6,500 is 3,500 seconds old and kept, while one registered at 6,300 is
                        // 3,700 seconds old and skipped. Skipped rows stay in the table.
                        mappingList.add(entity);
                    }
                }
            }
            // True once the query completes, even when no row matched or every row was filtered
            // out.
            rtn = true;
        } catch (SQLiteException error) {
            LogUtil.log(4, "SELECT * FROM t_mapping WHERE parcel_id = ?", error);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return rtn;
    }

    /**
     *マッピングデータエンティティの変更
     *
     *@param cursor
     *@return マッピングデータエンティティを返す
     */
    private SMMAPPINGSRCHRES changeMappingEntity(Cursor cursor) {

        // Builds a fresh entity per row by reading columns 0 to 29 in the order statementMapping
        // binds them; this relies on SELECT * returning t_mapping's columns in table order.
        SMMAPPINGSRCHRES rtn = new SMMAPPINGSRCHRES();
        rtn.dLatitude = cursor.getDouble(0);
        rtn.dLongitude = cursor.getDouble(1);
        rtn.lParcelId = cursor.getLong(2);
        rtn.iX = cursor.getInt(3);
        rtn.iY = cursor.getInt(4);
        rtn.strMappingId = cursor.getString(5);
        rtn.iGenre = cursor.getInt(6);
        rtn.strUser = cursor.getString(7);
        rtn.iOwnFlg = cursor.getInt(8);
        rtn.strGuid = cursor.getString(9);
        rtn.strAvtSmlUrl = cursor.getString(10);
        rtn.strAvtMidUrl = cursor.getString(11);
        rtn.strAvtLrgUrl = cursor.getString(12);
        rtn.strText = cursor.getString(13);
        rtn.strPictUrl = cursor.getString(14);
        rtn.iMode = cursor.getInt(15);
        rtn.iMappingDatetm = cursor.getInt(16);
        rtn.iRgstDatetm = cursor.getInt(17);
        rtn.iAltDatetm = cursor.getInt(18);
        rtn.iLastDatetm = cursor.getInt(19);
        rtn.lLikeCnt = cursor.getLong(20);
        rtn.iLikeFlg = cursor.getInt(21);
        rtn.lRatingnumYes = cursor
                .getLong(22);
        rtn.lRatingnumNo = cursor.getLong(23);
        rtn.iRatingOwn = cursor.getInt(24);
        rtn.strGroupId = cursor.getString(25);
        rtn.strGroupName = cursor.getString(26);
        rtn.lCommentCnt = cursor.getLong(27);
        rtn.strAccess = cursor.getString(28);
        rtn.iCanDelete = cursor.getInt(29);

        return rtn;
    }

    /**
     *マッピングデータをDBから抜き出す
     *
     *@param mapping_id マッピングid
     *@param mappingInfo 取得したマッピング情報の格納先
     *@return 取得の成否を返す
     */
    public synchronized boolean selectMapping(String mapping_id,
            SMMAPPINGSRCHRES mappingInfo) {

        boolean rtn = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        // Returns false at once when the id does not pass CommonUtil.isNullString, when there is
        // no target object, or when there is no helper.
        if ((CommonUtil.isNullString(mapping_id)) || (null == mappingInfo)
                || (!isInitialize())) {
            return rtn;
        }

        try {
            db = helper.getReadableDatabase();
            String sqlString = "SELECT * FROM t_mapping WHERE mapping_id = ?;";
            String[] params = { mapping_id };
            cursor = db.rawQuery(sqlString, params);

            // Each matching row is copied into the caller's object, so with several rows the last
            // one wins. rtn becomes true only when at least one row was found; otherwise
            // mappingInfo is left untouched and false is returned.
            while (cursor.moveToNext()) {
                copyMappingEntity(mappingInfo, cursor);
                rtn = true;
            }
        } catch (SQLiteException error) {
            LogUtil.log(4, "SELECT * FROM t_mapping WHERE mapping_id = ?;",
                    error);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return rtn;
    }

    /**
     *マッピングデータエンティティのコピー
     *
     *@param mappingInfo コピー先のマッピングデータ
     *@param cursor
     */
    private void copyMappingEntity(SMMAPPINGSRCHRES mappingInfo, Cursor cursor) {

        // Same column layout as changeMappingEntity, but writes into an existing object so the
        // caller keeps its reference; every field read from the row is overwritten.
        mappingInfo.dLatitude = cursor.getDouble(0);
        mappingInfo.dLongitude = cursor.getDouble(1);
        mappingInfo.lParcelId = cursor.getLong(2);
        mappingInfo.iX = cursor.getInt(3);
        mappingInfo.iY = cursor.getInt(4);
        mappingInfo.strMappingId = cursor.getString(5);
        mappingInfo.iGenre = cursor.getInt(6);
        mappingInfo.strUser = cursor.getString(7);
        mappingInfo.iOwnFlg = cursor.getInt(8);
        mappingInfo.strGuid = cursor.getString(9);
        mappingInfo.strAvtSmlUrl = cursor.getString(10);
        mappingInfo.strAvtMidUrl = cursor.getString(11);
        mappingInfo.strAvtLrgUrl = cursor.getString(12);
        mappingInfo.strText = cursor.getString(13);
        mappingInfo.strPictUrl = cursor.getString(14);
        mappingInfo.iMode = cursor.getInt(15);
        mappingInfo.iMappingDatetm = cursor.getInt(16);
        mappingInfo.iRgstDatetm = cursor.getInt(17);
        mappingInfo.iAltDatetm = cursor.getInt(18);
        mappingInfo.iLastDatetm = cursor.getInt(19);
        mappingInfo.lLikeCnt = cursor.getLong(20);
        mappingInfo.iLikeFlg = cursor.getInt(21);
        mappingInfo.lRatingnumYes = cursor.getLong(22);
        mappingInfo.lRatingnumNo = cursor.getLong(23);
        mappingInfo.iRatingOwn = cursor.getInt(24);
        mappingInfo.strGroupId = cursor.getString(25);
        mappingInfo.strGroupName = cursor.getString(26);
        mappingInfo.lCommentCnt = cursor.getLong(27);
        mappingInfo.strAccess = cursor.getString(28);
        mappingInfo.iCanDelete = cursor.getInt(29);
    }

    /**
     *マッピング情報を削除
     *
     *@param mapping_id マッピングid
     *@return 削除の成否を返す
     */
    public synchronized boolean deleteMapping(String mapping_id) {

        boolean result = false;

        // An id that fails CommonUtil.isNullString is rejected rather than widened into a delete
        // of every row, unlike deleteComment, deleteHistory and deleteLikeUser.
        if (CommonUtil.isNullString(mapping_id)) {
            return result;
        }

        String sqlString = "DELETE FROM t_mapping WHERE mapping_id = ?;";
        String[] params = { mapping_id };
        result = deleteSQL(sqlString, params);

        return result;
    }

    /**
     *マッピング情報の削除
     *
     *@param parcel_id パーセルid
     *@return 削除の成否を返す
     */
    public boolean deleteMapping(long parcel_id) {

        boolean result = false;

        // A null genre and a deletetime of 0 drop both optional conditions, so every row for the
        // parcel is deleted. This overload is not synchronized itself; the lock is taken by the
        // three-argument version.
        result = deleteMapping(parcel_id, null, 0);

        return result;
    }

    /**
     *マッピング情報を削除
     *
     *@param parcel_id パーセルid
     *@param genre アセットのジャンル
     *@param deletetime 削除基準の登録日時（これより前を削除、0なら条件なし）
     *@return 削除の成否を返す
     */
    public synchronized boolean deleteMapping(long parcel_id, int[] genre,
            int deletetime) {

        boolean result = false;

        // Builds the same genre IN clause as selectMappingList, so reads and deletes filter genres
        // the same way.
        String sqlString = "DELETE FROM t_mapping WHERE parcel_id = ?";
        if (null != genre) {
            sqlString += " AND " + "genre" + " IN(";
            for (int i = 0; i < genre.length; ++i) {
                if (i != 0) {
                    sqlString += ", ";
                }
                sqlString += genre[i];
            }
            sqlString += ")";
        }
        // A nonzero deletetime adds a strict bound. For parcel 7, genre {2} and deletetime 5000
        // the text becomes "DELETE FROM t_mapping WHERE parcel_id = ? AND genre IN(2) AND
        // rgst_date < 5000" with ? bound to "7", so a row registered exactly at 5000 survives.
        if (0 != deletetime) {
            sqlString += " AND " + "rgst_date" + " < "
                    + deletetime;
        }

        String[] params = { String.valueOf(parcel_id) };
        // The initialization check and the transaction are handled by deleteSQL.
        result = deleteSQL(sqlString, params);

        return result;
    }

    /**
     *コメントを登録
     *
     *@param mapping_id マッピングid
     *@param commentList 更新するコメントリスト
     *@return 登録の成否を返す
     */
    public synchronized boolean replaceCommnt(String mapping_id,
            List<SMMAPPINGCOMMENTINFO> commentList) {

        boolean rtn = false;

        SQLiteDatabase db = null;
        SQLiteStatement statement = null;

        // Same guards as the other writers: a missing id, a null list or no helper give false, and
        // an empty list gives true without touching the database.
        if ((CommonUtil.isNullString(mapping_id)) || (null == commentList)
                || (!isInitialize())) {
            return rtn;
        } else if (commentList.isEmpty()) {
            return true;
        }

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // Ten placeholders: the mapping id shared by the whole batch, then nine fields from
            // each comment.
            String sqlString = "REPLACE INTO t_comment VALUES(?,?,?,?,?,?,?,?,?,?);";
            statement = db.compileStatement(sqlString);
            // The mapping id comes from the argument, not from the entities, so every comment in
            // the list is stored under that one mapping.
            for (SMMAPPINGCOMMENTINFO entity : commentList) {
                statmentCommnt(statement, mapping_id, entity);
            }
            db.setTransactionSuccessful();
            rtn = true;
        } catch (SQLiteException error) {
            LogUtil.log(4, "REPLACE INTO t_comment VALUES(?,?,?,?,?,?,?,?,?,?);", error);
        } finally {
            if (null != statement) {
                statement.close();
            }
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
        return rtn;
    }

    /**
     *コメントステートメント
     *
     *@param mapping_id マッピングid
     *@param res コメントデータ
     */
    private void statmentCommnt(SQLiteStatement statement, String mapping_id,
            SMMAPPINGCOMMENTINFO res) {
        // Position 1 is the mapping id column that changeCommentEntity skips when reading;
        // positions 2 to 10 map to cursor columns 1 to 9. String fields go through bindString,
        // which rejects null.
        statement.bindString(1, mapping_id);
        statement.bindLong(2, res.iCommentId);
        statement.bindString(3, res.strGuid);
        statement.bindString(4, res.strUserName);
        statement
                .bindString(5, res.strAvtSmlUrl);
        statement
                .bindString(6, res.strAvtMidUrl);
        statement
                .bindString(7, res.strAvtLrgUrl);
        statement.bindString(8, res.strComment);
        statement.bindLong(9, res.iRgstDatetm);
        statement.bindLong(10, res.iAltDatetm);
        statement.executeInsert();
    }

    /**
     *コメントをDBから抜き出す
     *
     *@param mapping_id マッピングid
     *@param commentList コメントリスト
     *@return 取得の成否を返す
     */
    public synchronized boolean selectCommentList(String mapping_id,
            List<SMMAPPINGCOMMENTINFO> commentList) {
        boolean rtn = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        if ((CommonUtil.isNullString(mapping_id)) || (null == commentList)
                || (!isInitialize())) {
            return rtn;
        }

        try {
            db = helper.getReadableDatabase();
            // No ORDER BY, so rows arrive in whatever order SQLite returns them.
            String sqlString = "SELECT * FROM t_comment WHERE mapping_id = ? ;";
            String[] params = { mapping_id };
            cursor = db.rawQuery(sqlString, params);

            // Entities are appended to the caller's list, which is not cleared first.
            while (cursor.moveToNext()) {
                SMMAPPINGCOMMENTINFO entity = changeCommentEntity(cursor);
                if (null != entity) {
                    commentList.add(entity);
                }
            }
            // True even when the mapping has no comments.
            rtn = true;
        } catch (SQLiteException error) {
            LogUtil.log(4, "SELECT * FROM t_comment WHERE mapping_id = ? ;", error);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return rtn;
    }

    /**
     *コメントデータエンティティの変更
     *
     *@param cursor
     *@return コメントデータエンティティを返す
     */
    private SMMAPPINGCOMMENTINFO changeCommentEntity(Cursor cursor) {

        // Reading starts at column 1 because column 0 holds the mapping id, which this entity does
        // not carry.
        SMMAPPINGCOMMENTINFO rtn = new SMMAPPINGCOMMENTINFO();

        rtn.iCommentId = cursor.getInt(1);
        rtn.strGuid = cursor.getString(2);
        rtn.strUserName = cursor.getString(3);
        rtn.strAvtSmlUrl = cursor.getString(4);
        rtn.strAvtMidUrl = cursor.getString(5);
        rtn.strAvtLrgUrl = cursor.getString(6);
        rtn.strComment = cursor.getString(7);
        rtn.iRgstDatetm = cursor.getInt(8);
        rtn.iAltDatetm = cursor.getInt(9);

        return rtn;
    }

    /**
     *コメントを削除
     *
     *@param mapping_id マッピングid
     *@return 削除の成否を返す
     */
    public synchronized boolean deleteComment(String mapping_id) {

        boolean result = false;

        String sqlString = "";

        // An id that fails CommonUtil.isNullString clears the whole comment table; any other id
        // deletes only that mapping's comments. The unfiltered statement has no placeholder, so
        // params is null and deleteSQL calls execSQL without bind arguments.
        if (CommonUtil.isNullString(mapping_id)) {
            sqlString = "DELETE FROM t_comment";
            result = deleteSQL(sqlString, null);
        } else {
            sqlString = "DELETE FROM t_comment WHERE mapping_id = ?;";
            String[] params = { mapping_id };
            result = deleteSQL(sqlString, params);
        }
        return result;
    }

    /**
     *マッピング履歴を登録
     *
     *@param mapping_id マッピングid
     *@param historyList 更新する履歴リスト
     *@return 登録の成否を返す
     */
    public synchronized boolean replaceHistory(String mapping_id,
            List<SMMAPPINGHISTORY> historyList) {

        boolean rtn = false;

        SQLiteDatabase db = null;
        SQLiteStatement statement = null;

        if ((CommonUtil.isNullString(mapping_id)) || (null == historyList)
                || (!isInitialize())) {
            return rtn;
        } else if (historyList.isEmpty()) {
            return true;
        }

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // Eleven placeholders: the shared mapping id plus ten fields from each history entry;
            // a failure on any entry rolls back the whole batch.
            String sqlString = "REPLACE INTO t_history VALUES(?,?,?,?,?,?,?,?,?,?,?);";
            statement = db.compileStatement(sqlString);
            for (SMMAPPINGHISTORY entity : historyList) {
                statementHistory(statement, mapping_id, entity);
            }
            db.setTransactionSuccessful();
            rtn = true;
        } catch (SQLiteException error) {
            LogUtil.log(4, "REPLACE INTO t_history VALUES(?,?,?,?,?,?,?,?,?,?,?);", error);
        } finally {
            if (null != statement) {
                statement.close();
            }
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
        return rtn;
    }

    /**
     *マッピング履歴のステートメント
     *
     *@param mapping_id マッピングid
     *@param res 履歴データ
     */
    private void statementHistory(SQLiteStatement statement,
            String mapping_id, SMMAPPINGHISTORY res) {

        // History id and detail number follow the mapping id at positions 2 and 3;
        // changeHistoryEntity reads them back from columns 1 and 2.
        statement.bindString(1, mapping_id);
        statement.bindLong(2, res.iHistoryId);
        statement.bindLong(3, res.iDetailNo);
        statement.bindString(4, res.strGuid);
        statement.bindString(5, res.strUserName);
        statement.bindString(6,
                res.strAvtSmlUrl);
        statement.bindString(7,
                res.strAvtMidUrl);
        statement.bindString(8,
                res.strAvtLrgUrl);
        // Cause, change type and change time close the row; bind position n again equals cursor
        // column n-1.
        statement.bindLong(9, res.iCause);
        statement.bindLong(10, res.iAltType);
        statement.bindLong(11, res.iAltDatetm);

        statement.executeInsert();
    }

    /**
     *マッピング履歴をDBから抜き出す
     *
     *@param mapping_id マッピングid
     *@param editHistory 履歴リスト
     *@return 取得の成否を返す
     */
    public synchronized boolean selectHistoryList(String mapping_id,
            List<SMMAPPINGHISTORY> editHistory) {
        boolean rtn = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        if ((CommonUtil.isNullString(mapping_id)) || (null == editHistory)
                || (!isInitialize())) {
            return rtn;
        }

        try {
            db = helper.getReadableDatabase();
            // Unordered query; entries are appended in the order SQLite returns them.
            String sqlString = "SELECT * FROM t_history WHERE mapping_id = ? ;";
            String[] params = { mapping_id };
            cursor = db.rawQuery(sqlString, params);

            while (cursor.moveToNext()) {
                SMMAPPINGHISTORY entity = changeHistoryEntity(cursor);
                if (null != entity) {
                    editHistory.add(entity);
                }
            }
            // True once the query runs, whether or not any history exists.
            rtn = true;
        } catch (SQLiteException error) {
            LogUtil.log(4, "SELECT * FROM t_history WHERE mapping_id = ? ;", error);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return rtn;
    }

    /**
     *履歴データエンティティの変更
     *
     *@param cursor
     *@return マッピング履歴データエンティティを返す
     */
    private SMMAPPINGHISTORY changeHistoryEntity(Cursor cursor) {

        // Column 0 is the mapping id and is skipped; columns 1 to 10 fill the ten history fields.
        SMMAPPINGHISTORY rtn = new SMMAPPINGHISTORY();

        rtn.iHistoryId = cursor.getInt(1);
        rtn.iDetailNo = cursor.getInt(2);
        rtn.strGuid = cursor.getString(3);
        rtn.strUserName = cursor.getString(4);
        rtn.strAvtSmlUrl = cursor.getString(5);
        rtn.strAvtMidUrl = cursor.getString(6);
        rtn.strAvtLrgUrl = cursor.getString(7);
        rtn.iCause = cursor.getInt(8);
        rtn.iAltType = cursor.getInt(9);
        rtn.iAltDatetm = cursor.getInt(10);

        return rtn;
    }

    /**
     *履歴を削除
     *
     *@param mapping_id マッピングid
     *@return 削除の成否を返す
     */
    public synchronized boolean deleteHistory(String mapping_id) {

        boolean result = false;

        String sqlString = "";

        // Same split as deleteComment: an id that fails CommonUtil.isNullString empties t_history,
        // otherwise only that mapping's history is removed.
        if (CommonUtil.isNullString(mapping_id)) {
            sqlString = "DELETE FROM t_history";
            result = deleteSQL(sqlString, null);
        } else {
            sqlString = "DELETE FROM t_history WHERE mapping_id = ?;";
            String[] params = { mapping_id };
            result = deleteSQL(sqlString, params);
        }
        return result;
    }

    /**
     *「いいね！」ユーザー情報を登録
     *
     *@param mapping_id マッピングid
     *@param likeUserList 更新する「いいね！」のリスト
     *@return 登録の成否を返す
     */
    public synchronized boolean replaceLikeUser(String mapping_id,
            List<SMMAPPINGLIKEINFO> likeUserList) {

        boolean rtn = false;

        SQLiteDatabase db = null;
        SQLiteStatement statement = null;

        if ((CommonUtil.isNullString(mapping_id)) || (null == likeUserList)
                || (!isInitialize())) {
            return rtn;
        } else if (likeUserList.isEmpty()) {
            return true;
        }

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // Eight placeholders: mapping id, like id, guid, user name, the three Avt URL fields
            // and the registration time.
            String sqlString = "REPLACE INTO t_like_user VALUES(?,?,?,?,?,?,?,?);";
            statement = db.compileStatement(sqlString);
            // Every entity is written under the single mapping id passed in.
            for (SMMAPPINGLIKEINFO entity : likeUserList) {
                statementLikeUser(statement, mapping_id, entity);
            }
            db.setTransactionSuccessful();
            rtn = true;
        } catch (SQLiteException error) {
            LogUtil.log(4, "REPLACE INTO t_like_user VALUES(?,?,?,?,?,?,?,?);", error);
        } finally {
            if (null != statement) {
                statement.close();
            }
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
        return rtn;
    }

    /**
     *「いいね！」のステートメント
     *
     *@param mapping_id マッピングid
     *@param res いいねデータ
     */
    private void statementLikeUser(SQLiteStatement statement,
            String mapping_id, SMMAPPINGLIKEINFO res) {

        // The bind order must match changeLikeUserEntity, which reads the like id from column 1
        // through the registration time at column 7.
        statement.bindString(1, mapping_id);
        statement.bindLong(2, res.iLikeId);
        statement.bindString(3, res.strGuid);
        statement
                .bindString(4, res.strUserName);
        statement.bindString(5,
                res.strAvtSmlUrl);
        statement.bindString(6,
                res.strAvtMidUrl);
        statement.bindString(7,
                res.strAvtLrgUrl);
        statement.bindLong(8, res.iRgstDatetm);
        statement.executeInsert();
    }

    /**
     *「いいね」ユーザーをDBから抜き出す
     *
     *@param mapping_id マッピングid
     *@param likeUserList 「いいね」ユーザーリスト
     *@return 取得の成否を返す
     */
    public synchronized boolean selectLikeUserList(String mapping_id,
            List<SMMAPPINGLIKEINFO> likeUserList) {
        boolean rtn = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        if ((CommonUtil.isNullString(mapping_id)) || (null == likeUserList)
                || (!isInitialize())) {
            return rtn;
        }

        try {
            db = helper.getReadableDatabase();
            String sqlString = "SELECT * FROM t_like_user WHERE mapping_id = ? ;";
            String[] params = { mapping_id };
            cursor = db.rawQuery(sqlString, params);

            // Results are appended to the caller's list in query order, with no filtering.
            while (cursor.moveToNext()) {
                SMMAPPINGLIKEINFO entity = changeLikeUserEntity(cursor);
                if (null != entity) {
                    likeUserList.add(entity);
                }
            }
            rtn = true;
        } catch (SQLiteException error) {
            LogUtil.log(4,
                    "SELECT * FROM t_like_user WHERE mapping_id = ? ;",
                    error);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return rtn;
    }

    /**
     *「いいね」ユーザーデータエンティティの変更
     *
     *@param cursor
     *@return ユーザーデータエンティティを返す
     */
    private SMMAPPINGLIKEINFO changeLikeUserEntity(Cursor cursor) {

        // Skips column 0, the mapping id, and maps columns 1 to 7 to the entity fields.
        SMMAPPINGLIKEINFO rtn = new SMMAPPINGLIKEINFO();

        rtn.iLikeId = cursor.getInt(1);
        rtn.strGuid = cursor.getString(2);
        rtn.strUserName = cursor.getString(3);
        rtn.strAvtSmlUrl = cursor
                .getString(4);
        rtn.strAvtMidUrl = cursor
                .getString(5);
        rtn.strAvtLrgUrl = cursor
                .getString(6);
        rtn.iRgstDatetm = cursor.getInt(7);

        return rtn;
    }

    /**
     *「いいね!」ユーザーを削除
     *
     *@param mapping_id マッピングid
     *@return 削除の成否を返す
     */
    public synchronized boolean deleteLikeUser(String mapping_id) {

        boolean result = false;

        String sqlString = "";

        // An id that fails CommonUtil.isNullString removes every like row for all mappings.
        if (CommonUtil.isNullString(mapping_id)) {
            sqlString = "DELETE FROM t_like_user";
            result = deleteSQL(sqlString, null);
        } else {
            sqlString = "DELETE FROM t_like_user WHERE mapping_id = ?;";
            String[] params = { mapping_id };
            result = deleteSQL(sqlString, params);
        }
        return result;
    }

    /**
     *評価ユーザー情報を登録
     *
     *@param mapping_id マッピングid
     *@param rating_type 評価の種類
     *@param rateUserList 更新する評価のリスト
     *@return 登録の成否を返す
     */
    public synchronized boolean replaceRateUser(String mapping_id,
            int rating_type, List<SMMAPPINGRATEINFO> rateUserList) {

        boolean rtn = false;

        SQLiteDatabase db = null;
        SQLiteStatement statement = null;

        // A missing id, a null list or no helper give false; an empty list gives true without
        // opening the database.
        if ((CommonUtil.isNullString(mapping_id)) || (null == rateUserList)
                || (!isInitialize())) {
            return rtn;
        } else if (rateUserList.isEmpty()) {
            return true;
        }

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // Nine placeholders: the mapping id and rating_type from the arguments, then seven
            // fields per entity, so one call stores the whole list under a single rating type.
            String sqlString = "REPLACE INTO t_rate_user VALUES(?,?,?,?,?,?,?,?,?);";
            statement = db.compileStatement(sqlString);
            for (SMMAPPINGRATEINFO entity : rateUserList) {
                statementRateUser(statement, mapping_id, rating_type, entity);
            }
            db.setTransactionSuccessful();
            rtn = true;
        } catch (SQLiteException error) {
            LogUtil.log(4, "REPLACE INTO t_rate_user VALUES(?,?,?,?,?,?,?,?,?);", error);
        } finally {
            if (null != statement) {
                statement.close();
            }
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
        return rtn;
    }

    /**
     *評価のステートメント
     *
     *@param mapping_id マッピングid
     *@param rating_type 評価の種類
     *@param res 評価
     */
    private void statementRateUser(SQLiteStatement statement,
            String mapping_id, int rating_type, SMMAPPINGRATEINFO res) {

        // Positions 1 and 2 hold the mapping id and rating type that selectRateUserList filters
        // on; changeRateUserEntity skips both and starts at column 2.
        statement.bindString(1, mapping_id);
        statement.bindLong(2, rating_type);
        statement.bindString(3, res.strGuid);
        statement
                .bindString(4, res.strUserName);
        statement.bindString(5,
                res.strAvtSmlUrl);
        statement.bindString(6,
                res.strAvtMidUrl);
        statement.bindString(7,
                res.strAvtLrgUrl);
        statement.bindLong(8, res.iRgstDatetm);
        statement.bindLong(9, res.iAltDatetm);
        statement.executeInsert();
    }

    /**
     *評価ユーザーをDBから抜き出す
     *
     *@param mapping_id マッピングid
     *@param rating_type 評価の種類
     *@param rateUserList 評価ユーザーリスト
     *@return 取得の成否を返す
     */
    public synchronized boolean selectRateUserList(String mapping_id,
            int rating_type, List<SMMAPPINGRATEINFO> rateUserList) {
        boolean rtn = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        if ((CommonUtil.isNullString(mapping_id)) || (null == rateUserList)
                || (!isInitialize())) {
            return rtn;
        }

        try {
            db = helper.getReadableDatabase();
            // Both the mapping id and the rating type are bound arguments, so one mapping's rows
            // are split by type; rating_type is converted to text for rawQuery.
            String sqlString = "SELECT * FROM t_rate_user WHERE mapping_id = ? AND rating_type = ?;";
            String[] params = { mapping_id, String.valueOf(rating_type) };
            cursor = db.rawQuery(sqlString, params);

            // Matching rows are appended to the caller's list without clearing it.
            while (cursor.moveToNext()) {
                SMMAPPINGRATEINFO entity = changeRateUserEntity(cursor);
                if (null != entity) {
                    rateUserList.add(entity);
                }
            }
            rtn = true;
        } catch (SQLiteException error) {
            LogUtil.log(4,
                    "SELECT * FROM t_rate_user WHERE mapping_id = ? AND rating_type = ?;",
                    error);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return rtn;
    }

    /**
     *評価ユーザーデータエンティティの変更
     *
     *@param cursor
     *@return 評価ユーザーデータエンティティを返す
     */
    private SMMAPPINGRATEINFO changeRateUserEntity(Cursor cursor) {

        // Reads columns 2 to 8; the mapping id and rating type in columns 0 and 1 are known to the
        // caller and are not stored on the entity.
        SMMAPPINGRATEINFO rtn = new SMMAPPINGRATEINFO();

        rtn.strGuid = cursor.getString(2);
        rtn.strUserName = cursor.getString(3);
        rtn.strAvtSmlUrl = cursor
                .getString(4);
        rtn.strAvtMidUrl = cursor
                .getString(5);
        rtn.strAvtLrgUrl = cursor
                .getString(6);
        rtn.iRgstDatetm = cursor.getInt(7);
        rtn.iAltDatetm = cursor.getInt(8);

        return rtn;
    }

    /**
     *評価ユーザーを削除
     *
     *@param mapping_id マッピングid
     *@param rating_type 評価の種類
     *@return 削除の成否を返す
     */
    public synchronized boolean deleteRateUser(String mapping_id,
            int rating_type) {

        boolean result = false;

        String sqlString = "";

        // An id that fails CommonUtil.isNullString deletes every rate row of the given type across
        // all mappings; otherwise the delete is limited to one mapping and type.
        if (CommonUtil.isNullString(mapping_id)) {
            sqlString = "DELETE FROM t_rate_user WHERE rating_type = ?;";
            String[] params = { String.valueOf(rating_type) };
            result = deleteSQL(sqlString, params);
        } else {
            sqlString = "DELETE FROM t_rate_user WHERE mapping_id = ? AND rating_type = ?;";
            String[] params = { mapping_id, String.valueOf(rating_type) };
            result = deleteSQL(sqlString, params);
        }
        return result;
    }

    /**
     * DBのデータを削除
     *
     * @param sqlString
     *            SQL実行文
     * @param params
     *            SQL引数
     * @return 成功ならtrue, 失敗ならfalse
     */
    private boolean deleteSQL(String sqlString, String[] params) {

        // Stays false unless the delete commits.
        boolean rtn = false;

        SQLiteDatabase db = null;

        // Every delete method gets its initialization check here; the public callers do not check
        // on their own.
        if (!isInitialize()) {
            return rtn;
        }

        try {
            db = helper.getWritableDatabase();
            // On an SQLiteException setTransactionSuccessful is skipped, so endTransaction in
            // finally rolls the delete back.
            db.beginTransaction();
            // A null params means the SQL has no placeholders; otherwise execSQL is called with
            // the bind arguments.
            if (null == params) {
                db.execSQL(sqlString);
            } else {
                db.execSQL(sqlString, params);
            }
            db.setTransactionSuccessful();
            // execSQL reports no row count, so true only means the statement ran, not that any row
            // was deleted.
            rtn = true;
        } catch (SQLiteException e) {
            // The logged text is the SQL itself, which for mapping deletes includes the
            // concatenated genre and time conditions.
            LogUtil.log(4, sqlString, e);
        } finally {
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
        return rtn;
    }
}
