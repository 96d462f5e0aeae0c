package jp.co.elbelio.smsfv.aa.domain.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a talk database (Talk.db, or the old Depot.db it is converted from) at an absolute path.
 * The tables are created and the old data moved by ChatDbManager (CreateNewDB, ConvertDBData),
 * so this helper creates, upgrades and downgrades nothing: Depot.db belongs to the navigation
 * engine and may carry a higher version than DB_VERSION.
 */
public class ChatDBHelper extends SQLiteOpenHelper {

    /**
     * @param context コンテキスト
     * @param dbFilePath DBファイルの絶対パス
     */
    public ChatDBHelper(Context context, String dbFilePath) {
        super(context, dbFilePath, null, ChatDbConstract.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // テーブルはChatDbManagerが作成する
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 移行はChatDbManagerが行う
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 上位バージョンのDepot.dbも失敗せずに開く
    }
}
