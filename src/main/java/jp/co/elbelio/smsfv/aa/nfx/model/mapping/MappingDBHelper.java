/*
 * Creates and rebuilds the mapping SQLite database from the statements in MappingDBConstract.
 * Android's SQLiteOpenHelper calls onCreate for a new file, and calls onUpgrade when the stored
 * version is lower than the one passed to the constructor. onUpgrade drops every table and then
 * delegates to onCreate.
 */
package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class MappingDBHelper extends SQLiteOpenHelper {
    public MappingDBHelper(Context context, String name, int version) {
        // Passes a null cursor factory, so the framework uses its default cursors.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created before the indexes that reference them. An SQLException ends the
        // remaining statements in this block and is only logged, so onCreate still returns
        // normally.
        try {
            // テーブルの作成
            db.execSQL(MappingDBConstract.CREATE_TABLE_T_USER);
            db.execSQL(MappingDBConstract.CREATE_TABLE_T_CACHE);
            db.execSQL(MappingDBConstract.CREATE_TABLE_T_MAPPING);
            db.execSQL(MappingDBConstract.CREATE_TABLE_T_COMMENT);
            db.execSQL(MappingDBConstract.CREATE_TABLE_T_HISTORY);
            db.execSQL(MappingDBConstract.CREATE_TABLE_T_LIKE_USER);
            db.execSQL(MappingDBConstract.CREATE_TABLE_T_RATE_USER);

            // インデックス作成
            db.execSQL(MappingDBConstract.CREATE_INDEX_T_CACHE_IDX01);
            db.execSQL(MappingDBConstract.CREATE_INDEX_T_MAPPING_IDX01);
            db.execSQL(MappingDBConstract.CREATE_INDEX_T_MAPPING_IDX02);
            db.execSQL(MappingDBConstract.CREATE_INDEX_T_COMMENT_IDX01);
            db.execSQL(MappingDBConstract.CREATE_INDEX_T_HISTORY_IDX01);
            db.execSQL(MappingDBConstract.CREATE_INDEX_T_LIKE_USER_IDX01);
            db.execSQL(MappingDBConstract.CREATE_INDEX_T_Rate_USER_IDX01);
        } catch (SQLException e) {
            LogUtil.log(Log.INFO, "", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change drops all seven tables and their data. A failed DROP skips the
        // drops after it, and the exception is only logged.
        try {
            // 現在は作り直しのみ
            db.execSQL(MappingDBConstract.DROP_TABLE_T_USER);
            db.execSQL(MappingDBConstract.DROP_TABLE_T_CACHE);
            db.execSQL(MappingDBConstract.DROP_TABLE_T_MAPPING);
            db.execSQL(MappingDBConstract.DROP_TABLE_T_COMMENT);
            db.execSQL(MappingDBConstract.DROP_TABLE_T_HISTORY);
            db.execSQL(MappingDBConstract.DROP_TABLE_T_LIKE_USER);
            db.execSQL(MappingDBConstract.DROP_TABLE_T_RATE_USER);
        } catch (SQLException e) {
            LogUtil.log(Log.INFO, "", e);
        }

        // Runs even after a failed drop; any table still present then makes its CREATE TABLE
        // raise, which onCreate logs.
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
