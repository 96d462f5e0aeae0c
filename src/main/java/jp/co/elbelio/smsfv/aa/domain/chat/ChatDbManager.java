/*
 * Keeps a SQLite chat store with five tables (users, rooms, room-user links, chat messages and
 * goals) behind one shared instance. ConvertDB has to run first: for each downloaded region it
 * creates or completes a Talk.db, copies messages from that region's Depot.db when it had to
 * create the message table, and records the current region's Talk.db path. initialize then opens a
 * helper on that path, checks that all five tables exist and removes messages already marked read.
 * Most public queries and updates lock one private object, check isInitialize, open a database
 * from the shared helper and close it before returning. Private helpers receive the caller's open
 * database and run inside its transaction, and SQLite errors are logged and turned into false,
 * null, zero or empty results.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLRGN;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMRGNSETTING;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * Title : チャット機能 DBマネージャークラス
 * 
 * 概要 :
 *     チャット機能 DBマネージャークラス
 * 
 */
public class ChatDbManager {
    /**
     * Built by getInstance on its first call and returned to every later caller, so helper,
     * naviPath and the conversion flags below are state shared by all users of this class.
     */
    private static ChatDbManager instance = null;

    /**
     * Created by initialize for naviPath and closed and set back to null by finish. While it is
     * null, isInitialize reports false, so every locked operation skips the database and returns
     * its default result.
     */
    private ChatDBHelper helper = null;
    /**
     * Monitor that the locking methods synchronize on, so only one of them uses the database at a
     * time. The private helpers that take a SQLiteDatabase argument do not lock and rely on their
     * caller holding this monitor.
     */
    private final Object object = new Object();

    /**
     * Result of the five-table check made in initialize. isInitialize requires it, so a store that
     * lacks any table is treated as not ready.
     */
    private boolean mIsTable = false;

    /**
     * Path of the current region's Talk.db, assigned only inside ConvertDB. initialize does
     * nothing while this is empty, so ConvertDB must run before initialize.
     */
    private String naviPath = null;
    /**
     * Per-region scratch flag: ConvertDB clears it before CreateNewDB, CreateTable sets it when it
     * has to create t_chat, and ConvertDB reads it straight afterwards to decide whether to copy
     * old messages.
     */
    private boolean isConvert = false;
    /**
     * Raised by ConvertDB when the current region's store is ready. ConvertDB only ever sets it to
     * true, and setConvertSuccess is the only way to lower it again.
     */
    private boolean isConvertSuccess = false;

    /**
     * 
     * コンストラクタ
     * 
     */
    private ChatDbManager() {
    }

    /**
     * チャットDBマネージャー　インスタンス取得
     * 
     * @return インスタンス
     */
    public static ChatDbManager getInstance() {
        // The first call creates the object and each later call returns that same object, so a
        // Context passed to initialize and the path set by ConvertDB stay in effect for the whole
        // process.
        if (instance == null) {
            instance = new ChatDbManager();
        }
        return instance;
    }

    /**
     * 初期化
     * 
     * @param context
     *            コンテキスト
     */
    public void initialize(Context context) {
        // With no path from ConvertDB, helper stays null and the store stays unusable; calling
        // initialize again after ConvertDB replaces the helper.
        if (!CommonUtil.isNullString(naviPath)) {
            helper = new ChatDBHelper(context, naviPath);
            // mIsTable has to be set before the purge on the next line, because
            // deleteReadChatEntityList runs only when isInitialize, which reads mIsTable, returns
            // true. The purge removes every message whose read_state is 1 each time initialize
            // succeeds.
            mIsTable = isAllTable();
            deleteReadChatEntityList();
        }
    }

    /**
     * ファイナライズ処理
     */
    public void finish() {
        // After finish, isInitialize returns false until initialize runs again, so later calls
        // return false, null, zero or empty results without touching the file.
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * DB初期化が完了したかどうかを判定する
     * 
     * @return true:完了
     */
    public boolean isInitialize() {
        boolean rtn = false;
        if (!CommonUtil.isNullString(naviPath)) {
            File file = new File(naviPath);
            // Readiness needs four things at once: a helper, a path that still exists as a regular
            // file rather than a directory, and the table check from initialize. If Talk.db is
            // removed after initialize, operations start returning their defaults.
            if ((helper != null) && file.exists() && file.isFile() && mIsTable) {

                rtn = true;
            }
        }
        return rtn;
    }

    /**
     * DBコンバートが完了したかどうかを判定する
     * 
     * @return true:完了
     */
    public boolean isConvertSuccess() {

        return isConvertSuccess;
    }

    /**
     * setコンバートステータス
     * 
     * @param state
     *            状態
     */
    public void setConvertSuccess(boolean state) {

        // Lets callers clear or force the flag that ConvertDB raises.
        isConvertSuccess = state;
    }

    /**
     * 友達リスト登録
     * 
     * @param listEntity
     *            友達リスト
     * @return true:完了,false:失敗
     */
    public boolean insertFollowUserList(List<UserEntity> listEntity) {
        // Inserts or updates each user in one transaction. rtn starts false, so a null or empty
        // list returns false and commits nothing. The loop stops at the first row that fails, and
        // because setTransactionSuccessful is then skipped, endTransaction rolls back every row
        // written earlier in the same call.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();
                    if (listEntity != null) {
                        Iterator<UserEntity> iterator = listEntity.iterator();
                        while (iterator.hasNext()) {
                            UserEntity entity = iterator.next();
                            // The existence check runs on the same open database inside the
                            // transaction, so a user inserted earlier in this list is found here
                            // and updated rather than inserted twice.
                            if (isUserId(database, entity.getUserId())) {
                                rtn = updateUserInfo(database, entity);
                            } else {
                                rtn = insertUser(database, entity);
                            }
                            if (!rtn) {
                                break;
                            }
                        }
                    }
                    // Commit happens only when the last row handled succeeded, and the loop breaks
                    // on the first failure, so a commit means every row was written.
                    if (rtn) {
                        database.setTransactionSuccessful();
                    }
                } catch (SQLiteException e) {
                    // If an exception escapes before setTransactionSuccessful, the endTransaction
                    // call in finally rolls back all rows of this batch.
                    LogUtil.log(4, "INSERT t_user");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * ユーザー登録
     * 
     * @param entity
     *            ユーザー
     * @return true:完了,false:失敗
     */
    public boolean insertUserEntity(UserEntity entity) {
        // A null entity returns false without touching the database. Otherwise the entity is
        // wrapped in a one-element list so it goes through the same locking and transaction as a
        // batch.
        boolean rtn = false;
        if (entity != null) {
            List<UserEntity> listEntity = new ArrayList<UserEntity>();
            listEntity.add(entity);
            rtn = insertUserList(listEntity);
        }
        return rtn;
    }

    /**
     * ユーザーリスト登録
     * 
     * @param listEntity
     *            ユーザーリスト
     * @return true:完了,false:失敗
     */
    public boolean insertUserList(List<UserEntity> listEntity) {
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                // Unlike insertFollowUserList, this starts at true and only inserts. A null or
                // empty list therefore returns true and commits an empty transaction. A user_id
                // already present is rejected by the t_user primary key, which makes insertUser
                // return false.
                rtn = true;
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();
                    if (listEntity != null) {
                        Iterator<UserEntity> iterator = listEntity.iterator();
                        while (iterator.hasNext()) {
                            UserEntity entity = iterator.next();
                            boolean result = insertUser(database, entity);
                            // Once a row fails, rtn stays false, but the loop still attempts the
                            // remaining rows. Because of that false, the whole batch is rolled
                            // back at the end.
                            if (rtn && !result) {
                                rtn = result;
                            }
                        }
                    }
                    if (rtn) {
                        database.setTransactionSuccessful();
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(4, "INSERT t_user", e);
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * 
     * ルーム登録
     * 
     * @param entity
     *            ルーム情報
     * @return 実行結果 true:完了,false:失敗
     */
    public boolean insertRoom(RoomEntity entity) {
        // A null entity produces an empty list, and insertRoomList then returns false because its
        // result starts false and the loop never runs.
        List<RoomEntity> listEntity = new ArrayList<RoomEntity>();
        if (entity != null) {
            listEntity.add(entity);
        }
        return insertRoomList(listEntity);
    }

    /**
     * ルームリスト登録
     * 
     * @param listEntity
     *            ルーム情報
     * @return 実行結果 true:完了,false:失敗
     */
    public boolean insertRoomList(List<RoomEntity> listEntity) {
        // Upserts rooms. For a room already in t_room, its name and last update time are
        // overwritten, then its users are linked with INSERT OR IGNORE, so existing links stay and
        // none are removed. A new room is inserted together with its user links.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();
                    if (listEntity != null) {
                        Iterator<RoomEntity> iterator = listEntity.iterator();
                        while (iterator.hasNext()) {
                            RoomEntity entity = iterator.next();
                            // The existence check uses the transaction's own database, so a room
                            // inserted earlier in the same list counts as existing.
                            if (isRoomId(database, entity.getRoomId())) {
                                rtn =
                                        updateRoomInfo(database, entity.getRoomId(),
                                                       entity.getRoomName(),
                                                       entity.getLastUpdateTime());
                                // updateRoomInfo returns false for an empty room name, so such a
                                // room is neither renamed nor given new links. The link insert's
                                // own result is not stored in rtn.
                                if (rtn) {
                                    insertLinkRoomUser(database, entity.getRoomId(),
                                                       entity.getFriendList());
                                }
                            } else {
                                // New rooms are stored with a null transaction_id, whatever the
                                // entity carried. updateRoomTransaction fills it in later. The
                                // caller's entity object is changed as well.
                                entity.setTransactionId(null);
                                rtn = insertRoom(database, entity);
                            }
                        }
                    }
                    // rtn is reassigned for each entry, so the value left by the last entry
                    // processed decides whether the whole batch is committed.
                    if (rtn) {
                        database.setTransactionSuccessful();
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(4, "INSERT t_room", e);
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * ルームトランザクションID更新
     * 
     * @param listRoom
     *            ルームIDとトランザクションID
     * @return 実行結果 true:完了,false:失敗
     */
    public boolean updateRoomTransaction(Map<String, Integer> listRoom) {
        // Stores each map value as text in t_room.transaction_id for rooms that already exist, so
        // {"r1": 42} writes "42" into room r1. Keys with no matching room are skipped. If none
        // match, rtn stays false and nothing is committed.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();
                    if (listRoom != null) {
                        Iterator<Map.Entry<String, Integer>> iterator = listRoom.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, Integer> room = iterator.next();
                            if (isRoomId(database, room.getKey())) {
                                LogUtil.log(1, "updateRoomTransaction room:" + room);
                                // As in insertRoomList, rtn is reassigned for each matching room,
                                // so the last matching update decides the commit.
                                rtn = updateTransactionId(database, room.getKey(), room.getValue().toString());
                            }
                        }
                    }
                    if (rtn) {
                        database.setTransactionSuccessful();
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(4, "LEVEL_E t_room", e);
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * チャット登録
     * 
     * @param listEntity
     *            チャットリスト
     * @return true:完了,false:失敗
     */
    public boolean insertChatList(List<ChatEntity> listEntity) {
       
        // Adds incoming messages room by room within one transaction, keeping each room to 500
        // messages. Messages already stored under the same transaction id are skipped. When an
        // insert fails, the transaction id gets a decimal suffix and the insert is tried once
        // more. The room's last update time is moved to the registration time of each message
        // written. The commit depends on rtn as left after the last message handled.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();
                    if (listEntity != null) {
                        // Groups the list by room_id while keeping each room's messages in input
                        // order, so trimming and counting work per room.
                        Map<String, List<ChatEntity>> mapList = changeChatEntity(listEntity);
                        for(String roomId:mapList.keySet())
                        {
                            List<ChatEntity> roomChatList = mapList.get(roomId);
                            // Counts the room's current rows within the open transaction, so rows
                            // written for a room handled earlier in this call are included.
                            int count = getRoomChatCount(database,roomId);
                            LogUtil.log(1,"RoomId："+roomId+" ChatMessage Count："+count);
                            // Trims the room before inserting. Example: 480 stored and 30 incoming
                            // gives overCount 10 and deleteIndex 470, so only the newest 470 by
                            // regist_time are kept, and after the 30 inserts the room holds 500.
                            if(roomChatList.size()+count>500)
                            {
                                int overCount = roomChatList.size()+count - 500;
                                int deleteIndex = count - overCount;
                                deleteChatMessage(database,roomId,deleteIndex);
                            }
                            
                             for (ChatEntity entity:roomChatList) {
                                 // Messages with an empty transaction id are skipped completely:
                                 // no insert and no room time update.
                                 if(!CommonUtil.isNullString(entity.getTransaction()))
                                 {
                                     // True when this room already holds the id, either exactly or
                                     // with a decimal suffix. For example, "120" matches a stored
                                     // "120" or "120.01".
                                     boolean bIsTransaction = selectChatTransactionRoomId(database, entity.getRoomId(), entity.getTransaction());
                                     if(!bIsTransaction)
                                     {
                                         // The insert fails when transaction_id, which is the
                                         // t_chat primary key, is already used by a message in
                                         // another room.
                                         rtn = insertChat(database, entity);
                                         if(!rtn)
                                         {
                                             // Looks up the highest stored value among the id and
                                             // its suffixed forms across all rooms and adds 0.01.
                                             // Example: with "120" and "120.01" stored, the LIKE
                                             // query returns 120.01, and the retry uses "120.02".
                                             // If the lookup returns null, the retry uses the
                                             // unchanged id.
                                             String listTransaction = selectChatTransactionList(database, entity.getTransaction());
                                             if(listTransaction!=null)
                                             {
                                                 BigDecimal bTransaction = new BigDecimal(listTransaction);
                                                 BigDecimal addValue = new BigDecimal("0.01");
                                                 bTransaction = bTransaction.add(addValue);
                                                 entity.setTransaction(String.valueOf(bTransaction));
                                                 LogUtil.log(1, "bTransaction: "+bTransaction);
                                             }
                                             rtn = insertChat(database, entity);
                                         }
                                     }
                                     // The room's last_update_time becomes the message's
                                     // regist_time. Because messages are processed in list order,
                                     // the room ends with the time of the last message written.
                                     if(rtn)
                                     {
                                         updateRoomUpdateTime(database,
                                                              entity.getRoomId(),
                                                              entity.getRegistTime());
                                     }
                                 }
                            }
                        }
                    }
                    // A failed insert for one message leaves rtn false only when it is also the
                    // last message processed, since rtn is reassigned for each message written.
                    if (rtn) {
                        database.setTransactionSuccessful();
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(4, "INSERT t_chat", e);
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        // endTransaction runs before close, and the database is closed only if it
                        // is still open.
                        if(database.isOpen())
                        {
                            database.close();
                        }
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * ユーザー取得
     * 
     * @param strUserID
     *            ユーザーID
     * @return ユーザー
     */
    public UserEntity selectUserEntity(String strUserID) {
        // A null id returns null without a query. An empty id runs the query, but the inner check
        // keeps the result null. user_id is the key of t_user, so at most one row comes back, and
        // the loop keeps the last row it sees.
        UserEntity rtn = null;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if (strUserID != null) {
                        LogUtil.log(1, "SELECT  SELECT_T_USER_ID : "+strUserID);
                        cursor = database.rawQuery("SELECT * FROM t_user WHERE user_id = ? ;", new String[] { "" + strUserID });
                        while (cursor.moveToNext()) {
                            UserEntity entity = null;
                            if (!CommonUtil.isNullString(strUserID)) {
                                entity = changeUserEntity(cursor);
                            }
                            if (entity != null) {
                                rtn = entity;
                            }
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_USER_ID : "+strUserID);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * ユーザーリスト取得
     * 
     * @param attribute
     *            属性
     * 
     * @return ユーザー
     */
    public List<UserEntity> selectUserList(int attribute) {

        // The attribute is bound as text. Because the attribute column is declared INTEGER, SQLite
        // compares it as a number. A query that fails yields an empty list rather than null.
        List<UserEntity> listEntity = new ArrayList<UserEntity>();
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    LogUtil.log(1, "SELECT  SELECT_T_USER_ATTRIBUTE : "+attribute);
                    cursor =
                            database.rawQuery("SELECT * FROM t_user WHERE attribute = ? ;", new String[] { ""
                                    + attribute });
                    while (cursor.moveToNext()) {
                        UserEntity entity = changeUserEntity(cursor);
                        if (entity != null) {
                            listEntity.add(entity);
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_USER_ATTRIBUTE : "+attribute);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        return listEntity;
    }

    /**
     * ルーム取得
     * 
     * @param roomId
     *            ルームID
     * @param bImage
     *            ユーザーアイコン画像を取得するか
     * @return ルーム情報
     */
    public RoomEntity selectRoom(String roomId, boolean bImage) {
        // With a real id, getRoomList returns at most one row because room_id is the t_room key.
        // With a null or empty id it returns every room sorted by last_update_time descending, so
        // this takes the most recently updated room.
        RoomEntity rtn = null;
        List<RoomEntity> result = getRoomList(roomId);
        if (result != null && result.size() > 0) {

            rtn = result.get(0);

            // The member list is read through the link table, so users linked to the room but
            // missing from t_user do not appear.
            List<UserEntity> userList = selectRoomUserList(rtn.getRoomId());

            List<UserEntity> conUserList = new ArrayList<UserEntity>();
            Iterator<UserEntity> itInfo = userList.iterator();

            while (itInfo.hasNext()) {
                UserEntity info = itInfo.next();
                // When images are requested, each member's icon bitmap is fetched by its icon URL
                // through RoomManager. This happens outside the lock, after both database reads
                // have finished.
                if (bImage) {
                    String urlString = info.getUserIcon();
                    Bitmap bitmap = RoomManager.getInstance().getBitmap(urlString);
                    info.setUserIconBitmap(bitmap);
                }
                conUserList.add(info);
            }

            rtn.setFriendList(conUserList);
        }
        return rtn;
    }

    /**
     * ルームリスト取得
     * 
     * @param roomId
     *            ルームID
     * @return ルームリスト
     */
    public List<RoomEntity> selectRoomList(String roomId) {
        // A null or empty id returns every room together with the time of its latest message. An
        // id returns only that room, without that time.
        return getRoomList(roomId);
    }

    /**
     * チャットリスト取得
     * 
     * @param roomId
     *            ルームID
     * @return チャットリスト
     */
    public List<ChatEntity> selectChatList(String roomId) {
        List<ChatEntity> listEntity = new ArrayList<ChatEntity>();
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if (roomId != null) {
                        LogUtil.log(1, "SELECT  SELECT_T_CHAT_ROOM_ID : "+roomId);
                        // Sorting casts transaction_id to an integer, so suffixed ids such as
                        // "120.01" sort together with "120". This ORDER BY does not fix their
                        // order relative to each other.
                        cursor = database.rawQuery("SELECT  *  FROM t_chat WHERE t_chat.room_id = ?  ORDER BY CAST(transaction_id as Integer );", new String[] { "" + roomId });
                        while (cursor.moveToNext()) {
                            ChatEntity entity = null;
                            // roomId is already known to be non-null here, so an empty id is the
                            // only case that discards a row.
                            if (!CommonUtil.isNullString(roomId)) {
                                entity = changeChatEntity(cursor);
                            }
                            if (entity != null) {
                                listEntity.add(entity);
                            }
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_CHAT_ROOM_ID : "+roomId);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        LogUtil.log(1, "RoomId："+roomId+"  ChatMessage Count: "+listEntity.size());
        return listEntity;
    }

    /**
     * < グラフ >
     * 
     * 概要：
     *      チャットリストからトランザクションIDを取得する
     * 
     * @return String
     * @return null Exception発生時
     */
    public String selectChatTransactionList(SQLiteDatabase database, String transaction) {
        // Runs on the caller's open database without locking. It returns, as text, the highest
        // numeric value among ids of the form "transaction.x" across all rooms, and falls back to
        // an exact match. The result is null when neither matches.
        String strLike = null;
        Cursor cursor = null;
        if(database!=null)
        {
            try {
                LogUtil.log(1, "SELECT_T_CHAT_TRANSACTION_LIKE : SELECT MAX(CAST(transaction_id as REAL )) FROM t_chat WHERE transaction_id like ?;");
                if(transaction!=null)
                {
                    // Example: for transaction "120" the pattern is "120.%", which matches
                    // "120.01" and "120.02" but not "1200".
                    String tmp = transaction+".%";
                    cursor = database.rawQuery("SELECT MAX(CAST(transaction_id as REAL )) FROM t_chat WHERE transaction_id like ?;", new String[]{""+tmp});
                }
                while (cursor.moveToNext()) 
                {
                    strLike = cursor.getString(0);
                }
                if(cursor!=null)
                {
                    cursor.close();
                }
                // Only when no suffixed form exists does it fall back to the exact id. That lookup
                // returns the id's numeric value as text, or null if the id is not stored at all.
                if(strLike==null)
                {
                    cursor = null;
                    LogUtil.log(1, "SELECT_T_CHAT_TRANSACTION : SELECT MAX(CAST(transaction_id as REAL )) FROM t_chat WHERE transaction_id= ?;");
                    if(transaction!=null)
                    {
                        cursor = database.rawQuery("SELECT MAX(CAST(transaction_id as REAL )) FROM t_chat WHERE transaction_id= ?;", new String[]{""+transaction});
                    }
                    while (cursor.moveToNext()) 
                    {
                        strLike = cursor.getString(0);
                    }
                }
            } catch (SQLiteException e) {
                LogUtil.log(3, "SELECT  SELECT_T_CHAT_TRANSACTION : "+transaction);
            } finally {
                if(cursor!=null)
                {
                    cursor.close();
                }
            }    
        }
        return strLike;
    }

    /**
     * < グラフ >
     * 
     * 概要：
     *      チャットリストからトランザクションIDがあるかを判断する。
     * 
     * @return boolean
     * @return false Exception発生時
     */
    public boolean selectChatTransactionRoomId(SQLiteDatabase database, String roomId, String transaction) {
       
        // Runs on the caller's open database without locking. It checks first for a suffixed form
        // of the id within this room, then for the exact id, so a message already copied under
        // either form is not inserted again.
        boolean bRet = false;
        Cursor cursor = null;
        String tmp = null;
        if(database!=null)
        {
            try {
                LogUtil.log(1,
                            "SELECT_T_CHAT_TRANSACTION_ROOMID_LIKE : SELECT transaction_id FROM t_chat WHERE room_id = ? AND transaction_id like ?;");
                if (transaction != null) {
                    tmp = transaction + ".%";
                }
                if (roomId != null && tmp != null) {
                    cursor =
                            database.rawQuery("SELECT transaction_id FROM t_chat WHERE room_id = ? AND transaction_id like ?;",
                                              new String[] { "" + roomId, tmp });
                }
                if (cursor.moveToNext()) {
                    bRet = true;
                }
                if (cursor != null) {
                    cursor.close();
                }

                // The exact-match query runs only after the suffix query finds nothing, and it
                // reuses the same room and transaction values.
                if (!bRet) {
                    cursor = null;

                    LogUtil.log(1,
                            "SELECT_T_CHAT_TRANSACTION_ROOMID : SELECT transaction_id FROM t_chat WHERE room_id = ? AND transaction_id = ?;");
                    cursor =
                            database.rawQuery("SELECT transaction_id FROM t_chat WHERE room_id = ? AND transaction_id = ?;",
                                              new String[] { "" + roomId, transaction });
                    if (cursor.moveToNext()) {
                        bRet = true;
                    }
                }
            } catch (SQLiteException e) {
                LogUtil.log(3,
                            "SELECT_T_CHAT_TRANSACTION_ROOMID : " + roomId
                                    + "," + transaction);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bRet;
    }

    /**
     * 未読チャットカウント取得
     * 
     * @param roomId
     *            ルームID
     * @param userID
     *            自分のユーザーID
     * 
     * @return 未読件数
     */
    public int selectChatUnreadCount(String roomId, String userID) {
        // Without a user id there is no way to exclude the user's own messages, so the method
        // returns 0 without locking or querying.
        if (CommonUtil.isNullString(userID)) {
            return 0;
        }

        int rtn = 0;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    // An empty room id counts unread messages from other users across all rooms.
                    // Otherwise only the given room is counted. In both cases unread means
                    // read_state 0.
                    if (CommonUtil.isNullString(roomId)) {
                        LogUtil.log(1, "SELECT  SELECT_T_CHAT_READ_STATE_COUNT : "+roomId);
                        cursor =
                                database.rawQuery("SELECT COUNT(room_id) FROM t_chat WHERE read_state = ? AND user_id <> ?;", new String[] {
                                    "0", userID });
                    } else {
                        LogUtil.log(1, "SELECT  SELECT_T_CHAT_READ_STATE_COUNT_ROOM_ID : "+roomId);
                        cursor =
                                database.rawQuery("SELECT COUNT(room_id) FROM t_chat WHERE read_state = ? AND room_id= ? AND user_id <> ?;",
                                                  new String[] { "0", roomId,
                                                      userID });
                    }

                    if (cursor.moveToNext()) {
                        rtn = cursor.getInt(0);
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_CHAT_READ_STATE_COUNT : "+roomId);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        LogUtil.log(1, "Chat UnRead Count : "+rtn);
        return rtn;
    }

    /**
     * 未読チャットルームカウント取得
     * 
     * @return 未読ルーム数
     */
    public int selectChatUnreadRoomCount() {
        // Counts rooms that hold at least one message with read_state 0. Unlike
        // selectChatUnreadCount, messages from every sender are included, even the user's own.
        int rtn = 0;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    LogUtil.log(1, "SELECT  SELECT_T_CHAT_UNREAD_ROOM_COUNT");
                    cursor =
                    database.rawQuery("SELECT COUNT( DISTINCT room_id) FROM t_chat WHERE read_state = ?;",
                                      new String[] { "0" });

                    if (cursor.moveToNext()) {
                        rtn = cursor.getInt(0);
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_CHAT_READ_STATE_COUNT");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        LogUtil.log(1, "Chat UnRead Count : "+rtn);
        return rtn;
    }

    /**
     * 
     * < グラフ >
     * 概要：
     * DBから最後のトランザクションIDを取得する。
     * @return トランザクションID Exception発生時 null
     */
    public String selectLastTransaction() {
        String rtn = null;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    // Casting to an integer makes "120.01" count as 120. On an empty table MAX
                    // yields NULL, so the result is null.
                    cursor = database.rawQuery("SELECT MAX(CAST(transaction_id as Integer )) FROM t_chat;", null);

                    if (cursor.moveToNext()) {
                        rtn = cursor.getString(0);
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_CHAT_LAST_TRANSACTION");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        LogUtil.log(1, "Chat Last transaction : "+rtn);
        return rtn;
    }

    /**
     * transaction id 取得
     * 
     * @param roomId
     *            ルームID
     * @return transaction id
     */
    public String selectRoomLastTransaction(String roomId) {
        String rtn = null;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if(roomId!=null) {
                        // Returns the transaction id of the room's message with the highest
                        // numeric id. The INNER JOIN with t_user means nothing is returned, and
                        // the result is null, when that message's sender has no t_user row.
                        cursor =
                                database.rawQuery("SELECT t_user.user_nickname,t_chat.message,t_chat.transaction_id FROM t_chat INNER JOIN t_user ON t_user.user_id = t_chat.user_id AND t_chat.room_id = ? AND CAST(t_chat.transaction_id as REAL ) = (SELECT  MAX(CAST(t_chat.transaction_id as REAL )) FROM t_chat WHERE t_chat.room_id = ? );",
                                                  new String[] { "" + roomId, "" + roomId });

                        if (cursor.moveToNext()) {
                            rtn = cursor.getString(2);
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_CHAT_LAST_TRANSACTION_ROOM");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        LogUtil.log(1, "Chat Last transaction : "+rtn);
        return rtn;
    }

    /**
     * ゴール取得
     * 
     * @param roomId
     *            ルームID
     * @return ゴール
     */
    public ChatEntity selectGoalEntity(String roomId) {
        // room_id is unique in t_goal, so a room has at most one goal row, and only the first row
        // is read.
        ChatEntity entity = null;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if (roomId != null) {
                        LogUtil.log(1, "SELECT  SELECT_T_GOAL_ROOM_ID : "+roomId);
                        cursor =
                                database.rawQuery("SELECT * FROM t_goal WHERE t_goal.room_id = ? ;",
                                                  new String[] { "" + roomId });
                        if (cursor.moveToNext()) {
                            entity = changeGoalEntity(cursor);
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_CHAT_ROOM_ID : "+roomId);
                } finally {
                    if (cursor != null) {

                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        return entity;
    }

    /**
     * ユーザーニックネーム取得
     * 
     * @param userId
     *            ユーザーID
     * @return ニックネーム
     */
    public String selectUserNickName(String userId) {
        // Returns null when the id is null, unknown, or the stored nickname is NULL.
        String nickName = null;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if (userId != null) {
                        LogUtil.log(1, "SELECT_T_USER_NICKNAME : "+userId);
                        cursor =
                                database.rawQuery("SELECT user_nickname FROM t_user WHERE user_id = ? ;",
                                                  new String[] { "" + userId });
                        if (cursor.moveToNext()) {
                            nickName = cursor.getString(0);
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT_T_USER_NICKNAME : "+userId);
                } finally {
                    if (cursor != null) {

                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        return nickName;
    }

    /**
     * ルームの最終トランザクションID 取得
     * 
     * @param roomId
     *            ルームID
     * @return トランザクションID
     */
    public String selectRoomLastTransactionId(String roomId) {
        String rtn = null;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if (roomId != null) {
                        LogUtil.log(1, "SELECT_T_ROOM_LAST_TRANSACTION : "+roomId);
                        // Reads the transaction id stored on the room row. It is null when the
                        // room is missing or has never been given one by updateRoomTransaction.
                        cursor =
                                database.rawQuery("SELECT MAX(CAST(transaction_id as Integer )) FROM t_room WHERE room_id = ?;",
                                                  new String[] { "" + roomId });
                    }
                    if (cursor.moveToNext()) {
                        rtn = cursor.getString(0);
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_ROOM_LAST_TRANSACTION : "+roomId);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        LogUtil.log(1, "Room Last TransactionId : "+rtn);
        return rtn;
    }
    /**
     * ルームID存在判定
     * 
     * @param roomId
     *            ID
     * @return true:存在する
     */
    public boolean isRoomId(String roomId) {
        // Opens its own connection under the lock. A null or empty id returns false without a
        // query.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                if (!CommonUtil.isNullString(roomId)) {
                    SQLiteDatabase database = null;
                    try {
                        database = helper.getWritableDatabase();
                        if (roomId != null) {
                            LogUtil.log(1,"SELECT_T_ROOM_ID : "+roomId);
                            Cursor cursor =
                                    database.rawQuery("SELECT * FROM t_room WHERE room_id = ?;",
                                                      new String[] { "" + roomId });
                            if (cursor.moveToNext()) {
                                rtn = true;
                            }
                            cursor.close();
                        }
                    } catch (SQLiteException e) {
                        LogUtil.log(3, "SELECT_T_ROOM_ID  param :"+roomId);
                    } finally {
                        if (database != null) {
                            database.close();
                        }
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * ルーム名更新
     * 
     * @param roomId
     *            ルームID
     * @param roomName
     *            名前
     * @return true:完了,false:失敗
     */
    public boolean updateRoomName(String roomId, String roomName) {
        // Null arguments return false here, and the private overload also rejects empty strings.
        // An update that matches no room still reports true and commits.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();

                    if ((roomId != null) && (roomName != null)) {
                        rtn = updateRoomName(database, roomId, roomName);
                    }
                    if (rtn) {
                        database.setTransactionSuccessful();
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "UPDATE INSERT INTO t_room VALUES(?,?,?,?);  param :"+roomId+" : "+roomName);
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * チャットの既読状態を更新する処理
     * 
     * @param roomId
     *            対象のroomId
     * @param myUserId
     *            マイユーザＩＤ(既読対象外とするユーザ)
     * @param readState
     *            設定するステータス値
     * @return true
     * @return false Exception発生時
     */
    public boolean updateChatReadState(String roomId, String myUserId, int readState) {
        // Marks every message in the room not sent by myUserId with readState. For an empty
        // myUserId the filter becomes user_id <> '', which covers every message with a non-empty
        // sender. A null roomId writes nothing and returns false.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                String userId = "";
                try {
                    database = helper.getWritableDatabase();
                    if (!CommonUtil.isNullString(myUserId)) {
                        userId = myUserId;
                    }
                    database.beginTransaction();
                    LogUtil.log(1, "UPDATE  UPDATE_T_CHAT_READ_STATE");
                    if (roomId != null) {
                        database.execSQL("UPDATE t_chat SET read_state = ? WHERE room_id = ? AND user_id <> ?;", new String[] { readState + "",
                                roomId, userId });
                        database.setTransactionSuccessful();
                        rtn = true;
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "UPDATE UPDATE_T_CHAT_READ_STAT  param :"+roomId+" : "+userId  +" : "+readState);
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * 全てチャットリスト削除
     * 
     * @return true:完了,false:失敗
     */
    public boolean deleteAllChatEntityList() {
        // Clears every message in every room within one transaction. Rooms, users and links are
        // left untouched.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();

                    LogUtil.log(1, "DELETE  DELETE_T_CHAT_ALL_MESSAGE");
                    database.execSQL("DELETE FROM t_chat ;", new String[] {});
                    database.setTransactionSuccessful();
                    rtn = true;

                } catch (SQLiteException e) {
                    LogUtil.log(3, "DELETE  DELETE_T_CHAT_ALL_MESSAGE  ");
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * 既読チャットリスト削除
     * 
     * @return true:完了,false:失敗
     */
    public boolean deleteReadChatEntityList() {
        // Removes messages whose read_state is 1. initialize calls this each time it finds all
        // tables, so read messages do not survive a restart.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();

                    LogUtil.log(1, "DELETE  DELETE_T_CHAT_READ_MESSAGE");
                    database.execSQL("DELETE FROM t_chat WHERE read_state = ?;",
                                     new String[] { String.valueOf(1) });
                    database.setTransactionSuccessful();
                    rtn = true;

                } catch (SQLiteException e) {
                    LogUtil.log(3, "DELETE  DELETE_T_CHAT_READ_MESSAGE  ");
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * ユーザー削除
     * 
     * @param strUserID
     *            ユーザーID
     * @return true:完了,false:失敗
     */
    public boolean deleteUserEntity(String strUserID) {
        // Deletes the user only when its attribute is 1. A user with any other attribute stays,
        // yet the method still returns true because the statement ran.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();
                    if (strUserID != null) {
                        LogUtil.log(1, "DELETE  DELETE_T_USER_ID : "+strUserID);
                        database.execSQL("DELETE FROM t_user WHERE user_id = ? AND attribute = ?;", new String[] { strUserID, "1" });
                        database.setTransactionSuccessful();
                        rtn = true;
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "DELETE  DELETE_T_USER_ID : "+strUserID);
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * チャット削除
     * 
     * @param database
     *            SQLiteDatabase
     * @param roomId
     *            ルームID
     * @param deleteIndex
     *            新しい順で残すチャットの件数（これ以降を削除）
     * @return true:完了,false:失敗
     */
    public boolean deleteChatMessage(SQLiteDatabase database, String roomId, int deleteIndex) {
        // Runs on the caller's open database inside the caller's transaction, with no lock of its
        // own. The subquery skips the newest deleteIndex rows by regist_time, and LIMIT -1 removes
        // the upper bound, so every older row is removed. Since regist_time is TEXT, "newest"
        // follows text ordering. Example: deleteIndex 470 keeps 470 rows.
        boolean rtn = false;

        try {

            LogUtil.log(1, "DELETE  DELETE_T_CHAT_MESSAGE : \nDELETE FROM t_chat WHERE room_id = ?  AND regist_time IN  ( SELECT regist_time FROM t_chat WHERE room_id = ?  ORDER BY regist_time DESC LIMIT -1 OFFSET  ?);："+roomId+" ： "+deleteIndex);
            if (roomId != null) {
                database.execSQL("DELETE FROM t_chat WHERE room_id = ?  AND regist_time IN  ( SELECT regist_time FROM t_chat WHERE room_id = ?  ORDER BY regist_time DESC LIMIT -1 OFFSET  ?);",
                                 new String[] { roomId, roomId, deleteIndex + "" });
                rtn = true;
            }

        } catch (SQLiteException e) {
            LogUtil.log(3, "DELETE  DELETE_T_CHAT_MESSAGE : "+roomId+" ： "+deleteIndex);
        }
        return rtn;
    }

    /**
     * ゴール削除
     * 
     * @param roomId
     *            ルームID
     * @return true:完了,false:失敗
     */
    public boolean deleteGoalEntity(String roomId) {
        // Removes the single goal row of the room, if there is one. A null room id returns false
        // without writing.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();

                    LogUtil.log(1, "DELETE  DELETE_T_GOAL_ROOM_ID : "+roomId);
                    if(roomId!=null)
                    {
                        database.execSQL("DELETE FROM t_goal WHERE room_id = ? ;", new String[] { roomId });
                        database.setTransactionSuccessful();
                        rtn = true;
                    }

                    
                } catch (SQLiteException e) {
                    LogUtil.log(3, "DELETE  DELETE_T_GOAL_ROOM_ID : "+roomId);
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * 全ユーザデータ削除
     * 
     * @return true:完了,false:失敗
     */
    public boolean deleteAllUser() {
        // Clears only t_user. Links and messages that name these users stay, and each of the bulk
        // deletes uses its own transaction, so calling several in a row is not atomic across
        // tables.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();

                    LogUtil.log(1, "DELETE  DELETE_T_ALL_USER");
                    database.execSQL("DELETE FROM t_user ;", new String[] {});
                    database.setTransactionSuccessful();
                    rtn = true;

                } catch (SQLiteException e) {
                    LogUtil.log(3, "DELETE  DELETE_T_ALL_USER  ");
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * 全ルームデータ削除
     * 
     * @return true:完了,false:失敗
     */
    public boolean deleteAllRoom() {
        // Clears only t_room, in its own transaction. Links, messages and goals for those rooms
        // remain.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();

                    LogUtil.log(1, "DELETE  DELETE_T_ALL_ROOM");
                    database.execSQL("DELETE FROM t_room ;", new String[] {});
                    database.setTransactionSuccessful();
                    rtn = true;

                } catch (SQLiteException e) {
                    LogUtil.log(3, "DELETE  DELETE_T_ALL_ROOM  ");
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * 全ルームユーザーリレーションデータ削除
     * 
     * @return true:完了,false:失敗
     */
    public boolean deleteAllRoomLinkUser() {
        // Clears every room-to-user link in its own transaction. Room and user rows are untouched.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    database.beginTransaction();

                    LogUtil.log(1, "DELETE  DELETE_T_ALL_LINK_ROOM_USER");
                    database.execSQL("DELETE FROM t_link_room_user ;", new String[] {});
                    database.setTransactionSuccessful();
                    rtn = true;

                } catch (SQLiteException e) {
                    LogUtil.log(3, "DELETE  DELETE_T_ALL_LINK_ROOM_USER  ");
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * テーブル存在存在判定処理
     * 
     * @return 判定結果
     * @return true 存在する
     * @return false 存在しない, Exception発生時
     */
    private boolean isAllTable() {
        // All five tables must exist. The check stops at the first missing table.
        boolean rtn = false;
        if (isTable("t_user") && isTable("t_chat") && isTable("t_goal")
                && isTable("t_link_room_user") && isTable("t_room")) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * テーブル存在存在判定処理
     * 
     * @return 判定結果
     * @return true 存在する
     * @return false 存在しない, Exception発生時
     */
    private boolean isTable(String tableName) {
        // Checks table existence without calling isInitialize, because its result is what feeds
        // mIsTable. It opens and closes its own connection through helper. COUNT(*) is read as
        // text, so exactly "1" means present.
        boolean rtn = false;
        synchronized (object) {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = helper.getWritableDatabase();
                if (tableName != null) {
                    cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name= ?", new String[] { tableName });
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String result = cursor.getString(0);
                        if ("1".equals(result)) {
                            rtn = true;
                        }
                    }
                }
            } catch (SQLiteException e) {
                LogUtil.log(4, "SELECT param : "+tableName);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                if (database != null) {
                    database.close();
                }
            }
        }
        return rtn;
    }

    /**
     * ユーザーID存在判定
     * 
     * @param strID
     *            ID
     * @return true:存在する
     */
    public boolean isUserId(String strID) {
        // Public form that opens its own connection under the lock. A null id returns false
        // without a query.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    if (strID != null) {
                        rtn = isUserId(database, strID);
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(4, "SELECT param : "+strID);
                } finally {
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * ユーザーID存在判定
     * 
     * @param database
     *            database
     * @param strID
     *            ID
     * @return true:存在する
     */
    private boolean isUserId(SQLiteDatabase database, String strID) {
        // Runs on the caller's database. The first row that maps to an entity gives true, and an
        // empty or null id gives false without a query.
        boolean rtn = false;
        if ((database != null) && !CommonUtil.isNullString(strID)) {

            Cursor cursor = null;
            try {
                LogUtil.log(1, "SELECT  SELECT_T_USER_ID : "+strID);
                cursor = database.rawQuery("SELECT * FROM t_user WHERE user_id = ? ;", new String[] { strID });
                while (cursor.moveToNext()) {
                    UserEntity entity = changeUserEntity(cursor);
                    if (entity != null) {
                        rtn = true;
                        break;
                    }
                }
            } catch (SQLiteException e) {
                LogUtil.log(3, "SELECT  SELECT_T_USER_ID : "+strID);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        LogUtil.log(1, "User id: "+strID+" :"+rtn);
        return rtn;
    }

    /**
     * ルームID存在判定
     * 
     * @param database
     *            database
     * @param roomId
     *            roomId
     * @return true:存在する
     */
    private boolean isRoomId(SQLiteDatabase database, String roomId) {
        // Passes false to changeRoomEntity because this query returns only t_room's four columns
        // and has no fifth column for the last chat time.
        boolean rtn = false;
        if ((database != null) && !CommonUtil.isNullString(roomId)) {

            Cursor cursor = null;
            try {
                LogUtil.log(1, "SELECT  SELECT_T_ROOM_ID : "+roomId);
                cursor = database.rawQuery("SELECT * FROM t_room WHERE room_id = ?;", new String[] { roomId });
                while (cursor.moveToNext()) {
                    RoomEntity entity = changeRoomEntity(false, cursor);
                    if (entity != null) {
                        rtn = true;
                        break;
                    }
                }
            } catch (SQLiteException e) {
                LogUtil.log(3, "SELECT  SELECT_T_ROOM_ID : "+roomId);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rtn;
    }
    
    /**
     * ルームチャット数量
     * 
     * @param database
     *            database
     * @param roomId
     *            roomId
     * @return チャット件数
     */
    private int getRoomChatCount(SQLiteDatabase database, String roomId) {
        // Returns 0 when there is no database, the id is empty, or the query fails. The trimming
        // in insertChatList then does not start.
        int rtn = 0;
        if ((database != null) && !CommonUtil.isNullString(roomId)) {

            Cursor cursor = null;
            try {
                LogUtil.log(1, "SELECT  SELECT_T_CHAT_ROOM_ID_COUNT : "+roomId);
                cursor = database.rawQuery("SELECT COUNT(room_id) FROM t_chat WHERE room_id = ?;", new String[] { roomId });
                if (cursor.moveToNext()) {
                    rtn = cursor.getInt(0);
                }
            } catch (SQLiteException e) {
                LogUtil.log(3, "SELECT  SELECT_T_CHAT_ROOM_ID_COUNT : "+roomId);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rtn;
    }

    /**
     * < グラフ >
     * 
     * 概要：
     *      ルームLISTデータ取得
     * 
     * @return ルームIDとトランザクションIDのマップ
     */
    public Map<String, String> selectRoomIDtransaction() {
        // Builds a map from room_id to t_room.transaction_id. Rooms without messages are included
        // because of the LEFT JOIN. The query's ORDER BY does not carry over, since a HashMap does
        // not keep insertion order.
        Map<String, String> rtn = new HashMap<String, String>();
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    LogUtil.log(1, "SELECT  SELECT_T_ROOM : "+null);
                    cursor =
                            database.rawQuery("SELECT t_room.room_id,t_room.room_name,t_room.last_update_time,t_room.transaction_id,t_chat.regist_time FROM t_room LEFT JOIN t_chat ON t_room.room_id = t_chat.room_id GROUP BY t_room.room_id ORDER BY CAST(t_room.last_update_time as Integer )  DESC;",
                                              null);
                    while (cursor.moveToNext()) {
                        if (cursor != null) {
                            rtn.put(cursor.getString(0), cursor.getString(3));  
                            
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_ROOM : "+null);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * < グラフ >
     * 
     * 概要：
     *      ルームIDから最後のメッセージを取得する
     * 
     * @param roomId
     *            ルームID
     * 
     * @return ChatEntity 該当するデーターが無の場合 全てのメンバは未設定になる。
     */
    public ChatEntity selectRoomLastMassage(String roomId) {

        // Never returns null. When the room is null, has no messages, or the sender is missing
        // from t_user, the entity comes back with no fields set. The query matches
        // selectRoomLastTransaction but also fills nickname and message.
        ChatEntity rtn = new ChatEntity();
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if (roomId != null) {
                        LogUtil.log(1, "SELECT  SELECT_T_CHAT_LAST_TRANSACTION_ROOM : "+roomId);
                        cursor =
                                database.rawQuery("SELECT t_user.user_nickname,t_chat.message,t_chat.transaction_id FROM t_chat INNER JOIN t_user ON t_user.user_id = t_chat.user_id AND t_chat.room_id = ? AND CAST(t_chat.transaction_id as REAL ) = (SELECT  MAX(CAST(t_chat.transaction_id as REAL )) FROM t_chat WHERE t_chat.room_id = ? );",
                                                  new String[] { roomId, roomId });
                        while (cursor.moveToNext()) {
                            if (cursor != null) {
                                rtn.setNikName(cursor.getString(0));
                                rtn.setMessage(cursor.getString(1));
                                rtn.setTransaction(cursor.getString(2));
                            }
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_CHAT_LAST_TRANSACTION_ROOM : ");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * チャットListをルームIdにより分割
     * 
     * @param list チャットList
     * @return Map<String, List<ChatEntity>>
     */
    public Map<String, List<ChatEntity>> changeChatEntity(List<ChatEntity> list) {
        // Example: messages [a(r1), b(r2), c(r1)] become {r1: [a, c], r2: [b]}. Order within each
        // room follows the input. A null room_id forms its own group, because HashMap accepts a
        // null key.
        Map<String, List<ChatEntity>> rtn = new HashMap<String, List<ChatEntity>>();
        if (list != null) {
            List<ChatEntity> roomChatList = null;
            for(ChatEntity entity : list)
            {
                roomChatList = rtn.get(entity.getRoomId());
                if(roomChatList!=null)
                {
                    roomChatList.add(entity);
                }else{
                    roomChatList = new ArrayList<ChatEntity>();
                    roomChatList.add(entity);
                    rtn.put(entity.getRoomId(), roomChatList);
                }
            }
        }
        return rtn;
    }

    /**
     * < シーケンス >
     * ユーザーがあるチャットルーム内かを判定する
     * 
     * @param userId
     *            対象のユーザＩid
     * @param roomId
     *            検索対象のroomId
     * @return 存在判定
     * @return true 存在する
     * @return false 存在しない, Exception発生時
     */
    public boolean getUserInRoom(String userId, String roomId) {

        // True when a link row for this exact room and user exists. A null argument returns false
        // without a query.
        boolean rtn = false;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if (userId != null && roomId != null) {
                        LogUtil.log(1, "SELECT  SELECT_T_LINK_ROOM_ROOM_USER_ID : "+roomId+" : "+userId);
                        cursor =
                                database.rawQuery("SELECT * FROM t_link_room_user WHERE room_id = ? AND user_id = ? ;",
                                                  new String[] { roomId, userId });
                        while (cursor.moveToNext()) {
                            String room = cursor.getString(0);
                            if (!CommonUtil.isNullString(room)) {
                                rtn = true;
                                break;
                            }
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_LINK_ROOM_USER_ID : "+userId,e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        LogUtil.log(1, "getUserInRoom : "+rtn);
        return rtn;
    }

    /**
     * ユーザーが存在する2人ルームのID 取得
     * 
     * @param userId
     *            userId
     * @return ルームID
     */
    public String getUserInRoomExists( String userId) {
        // Returns the first room that has exactly two linked users, one of whom is userId, or null
        // if there is none. Rooms are checked in the order the grouping query returns them.
        String rtn = null;
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();                        
                         LogUtil.log(1, "SELECT  SELECT_T_LINK_ROOM_USER_ID_COUNT : "+userId);
                        // Counts linked users per room. The rooms with exactly two are collected
                        // first, and each is then checked for userId with a second query.
                        cursor =
                                database.rawQuery("SELECT room_id , COUNT(user_id) FROM t_link_room_user GROUP BY room_id;",null);
                        List<String> roomIdList = new ArrayList<String>();
                        while (cursor.moveToNext()) {
                            String roomId = cursor.getString(0); 
                            int userCount = cursor.getInt(1);
                            if (2 == userCount) {
                                roomIdList.add(roomId);                          
                            }
                        }
                        cursor.close();
                        for (String roomId : roomIdList) {
                            // A null userId skips every candidate room, so the result stays null.
                            if (userId != null) {
                                LogUtil.log(1,"SELECT  SELECT_T_LINK_ROOM_ROOM_USER_ID : " + roomId + " : " + userId);
                                cursor.close();
                                cursor =
                                        database.rawQuery("SELECT * FROM t_link_room_user WHERE room_id = ? AND user_id = ? ;",
                                                new String[] {roomId, userId });
                                while (cursor.moveToNext()) {
                                    String room = cursor.getString(0);
                                    if (!CommonUtil.isNullString(room)) {
                                        rtn = room;
                                        break;
                                    }
                                }
                                if (rtn != null) {                                  
                                     break;
                                }
                            }
                        }                                          
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_LINK_ROOM_USER_ID : " + userId, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        LogUtil.log(1, "Room Id : "+rtn);
        return rtn;
    }

    /**
     * ユーザー登録
     * 
     * @param database
     *            SQLiteDatabase
     * @param entity
     *            ユーザー
     * @return true:完了,false:失敗
     */
    private boolean insertUser(SQLiteDatabase database, UserEntity entity) {
        // Binds values by position, so the order must match the t_user column order: user_id,
        // user_nickname, user_icon, attribute, last_update_time. Null strings are stored as SQL
        // NULL. A repeated user_id breaks the key and is reported as false.
        boolean rtn = false;
        if ((database != null) && (entity != null)) {
            LogUtil.log(1, "INSERT INSERT_T_USER : "+entity.getUserId());
            SQLiteStatement statement = database.compileStatement("INSERT INTO t_user VALUES(?,?,?,?,?);");
            try {
                bindString(statement, 1, entity.getUserId());
                bindString(statement, 2, entity.getNickName());
                bindString(statement, 3, entity.getUserIcon());
                bindInt(statement, 4, entity.getAttribute());
                bindString(statement, 5, entity.getLastUpdateTime());
                statement.executeInsert();
                rtn = true;
            } catch (SQLiteException e) {
                LogUtil.log(3, "INSERT t_user : "+entity.getUserId(),e);
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        }
        return rtn;
    }

    /**
     * ルーム登録
     * 
     * @param database
     *            SQLiteDatabase
     * @param entity
     *            ルーム情報
     * @return true:完了,false:失敗
     */
    private boolean insertRoom(SQLiteDatabase database, RoomEntity entity) {
        // Inserts the room row with four positional values, then links its users.
        boolean rtn = false;
        if ((database != null) && (entity != null)) {
            LogUtil.log(1, "INSERT INSERT_T_ROOM : "+entity.getRoomId());
            SQLiteStatement statement = database.compileStatement("INSERT INTO t_room VALUES(?,?,?,?);");
            try {
                bindString(statement, 1, entity.getRoomId());
                bindString(statement, 2, entity.getRoomName());
                bindString(statement, 3, entity.getLastUpdateTime());
                bindString(statement, 4, entity.getTransactionId());
                statement.executeInsert();
                // The result comes from the link step. A null friend list or an empty room id
                // makes it false even though the room row was written, and the caller's
                // transaction handling then decides whether that row is kept.
                rtn = insertLinkRoomUser(database, entity.getRoomId(), entity.getFriendList());
            } catch (SQLiteException e) {
                LogUtil.log(3, "INSERT INSERT INTO t_room VALUES(?,?,?,?); : "+entity.getRoomId());
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        }
        return rtn;
    }

    /**
     * チャット登録
     * 
     * @param database
     *            SQLiteDatabase
     * @param entity
     *            チャット
     * @return true:完了,false:失敗
     */
    private boolean insertChat(SQLiteDatabase database, ChatEntity entity) {
        // Binds the ten t_chat columns by position. A transaction_id already present violates the
        // table's primary key, which is caught and returned as false. That false triggers the
        // suffix retry in insertChatList.
        boolean rtn = false;

        if ((database != null) && (entity != null)) {
            LogUtil.log(1, "INSERT  INSERT_T_CHAT : "+entity.getRoomId()+":"+entity.getTransaction()+":"+Thread.currentThread().getName());
            SQLiteStatement statement = database.compileStatement("INSERT INTO t_chat VALUES(?,?,?,?,?,?,?,?,?,?);");
            try {
                bindString(statement, 1, entity.getRoomId());
                bindString(statement, 2, entity.getUserId());
                bindInt(statement, 3, entity.getReadState());
                bindString(statement, 4, entity.getMessage());
                bindString(statement, 5, entity.getRegistTime());

                bindString(statement, 6, entity.getMessageType());
                bindString(statement, 7, entity.getTempImageUrl());
                bindString(statement, 8, entity.getGemId());

                bindString(statement, 9, entity.getGemUrl());
                bindString(statement, 10, entity.getTransaction());

                statement.executeInsert();
                rtn = true;
            } catch (SQLiteException e) {
                LogUtil.log(3, "INSERT t_chat : "+entity.getRoomId());
                rtn = false;
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        }
        return rtn;
    }

    /**
     * ユーザー取得
     * 
     * @param cursor
     *            Cursor
     * @return ユーザー
     */
    private UserEntity changeUserEntity(Cursor cursor) {
        // Reads columns 0 to 4 by position. This only works for queries that return t_user's
        // columns in table order, such as SELECT * on t_user or the explicit column list in
        // selectRoomUserList.
        UserEntity rtn = null;
        if (cursor != null) {
            rtn = new UserEntity();
            rtn.setUserId(cursor.getString(0)); //userid
            rtn.setNickName(cursor.getString(1)); //nickname
            rtn.setUserIcon(cursor.getString(2)); //usericon
            rtn.setAttribute(cursor.getInt(3)); //attribute
            rtn.setLastUpdateTime(cursor.getString(4)); //lastupdatetime
        }
        return rtn;
    }

    /**
     * ルームリスト取得する
     * 
     * @param roomId
     *            ルームID
     * @return ルームリスト
     */
    public List<RoomEntity> getRoomList(String roomId) {
        // A non-empty id reads one room with SELECT *. An empty or null id reads all rooms with
        // each room's latest message time added as a fifth column, and the flag passed to
        // changeRoomEntity follows that choice.
        List<RoomEntity> listEntity = new ArrayList<RoomEntity>();

        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if (!CommonUtil.isNullString(roomId)) {
                        LogUtil.log(1, "SELECT  SELECT_T_ROOM_ID : "+roomId);
                        cursor = database.rawQuery("SELECT * FROM t_room WHERE room_id = ?;", new String[] { roomId });
                    } else {
                        LogUtil.log(1, "SELECT  SELECT_T_ROOM : "+roomId);
                        // MAX(t_chat.regist_time) per room comes back as column 4 and is NULL for
                        // a room with no messages. Rooms are sorted by last_update_time cast to an
                        // integer, most recent first.
                        cursor =
                                database.rawQuery("SELECT t_room.room_id,t_room.room_name,t_room.last_update_time,t_room.transaction_id,MAX(t_chat.regist_time) FROM t_room LEFT JOIN t_chat ON t_room.room_id = t_chat.room_id GROUP BY t_room.room_id ORDER BY CAST(t_room.last_update_time as Integer )  DESC;",
                                                  null);
                    }

                    while (cursor.moveToNext()) {
                        RoomEntity entity = null;
                        if (!CommonUtil.isNullString(roomId)) {
                            entity = changeRoomEntity(false, cursor);
                        } else {
                            entity = changeRoomEntity(true, cursor);
                        }
                        if (entity != null) {
                            listEntity.add(entity);
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_ROOM : "+roomId);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        LogUtil.log(1, "Room Count : "+listEntity.size());
        return listEntity;
    }

    /**
     * ルームユーザーリスト取得
     * 
     * @param roomId
     *            ルームID
     * @return ユーザーリスト
     */
    private List<UserEntity> selectRoomUserList(String roomId) {
        // Joins links to users so each member comes back with full user columns, in the order
        // changeUserEntity expects. An empty id returns an empty list.
        List<UserEntity> listEntity = new ArrayList<UserEntity>();
        synchronized (object) {
            if (isInitialize()) {
                SQLiteDatabase database = null;
                Cursor cursor = null;
                try {
                    database = helper.getWritableDatabase();
                    if (!CommonUtil.isNullString(roomId)) {
                        LogUtil.log(1, "SELECT  SELECT_T_LINK_ROOM_USER_ID : "+roomId);
                        cursor =
                                database.rawQuery("SELECT t_user.user_id , t_user.user_nickname , t_user.user_icon , t_user.attribute , t_user.last_update_time FROM t_link_room_user INNER JOIN t_user ON t_link_room_user.user_id = t_user.user_id AND t_link_room_user.room_id = ?;",
                                                  new String[] { "" + roomId });

                        while (cursor.moveToNext()) {
                            UserEntity entity = null;
                            if (!CommonUtil.isNullString(roomId)) {
                                entity = changeUserEntity(cursor);
                            }
                            if (entity != null) {
                                listEntity.add(entity);
                            }
                        }
                    }
                } catch (SQLiteException e) {
                    LogUtil.log(3, "SELECT  SELECT_T_LINK_ROOM_USER_ID : "+roomId);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
        return listEntity;
    }

    /**
     * ルームユーザーリレーション登録
     * 
     * @param database
     *            SQLiteDatabase
     * @param roomID
     *            ルームID
     * @param listEntity
     *            ユーザーリスト
     * @return true:完了,false:失敗
     */
    private boolean insertLinkRoomUser(SQLiteDatabase database, String roomID, List<UserEntity> listEntity) {

        // Compiles the statement once and rebinds both parameters for each user. INSERT OR IGNORE
        // skips pairs already linked instead of failing. An empty list returns true without
        // writing. A null list or an empty room id returns false.
        boolean rtn = false;
        if ((database != null) && (listEntity != null) && !CommonUtil.isNullString(roomID)) {
            SQLiteStatement statement = database.compileStatement("INSERT OR IGNORE INTO t_link_room_user VALUES(?,?);");
            try {
                Iterator<UserEntity> iterator = listEntity.iterator();
                while (iterator.hasNext()) {
                    UserEntity entity = iterator.next();
                    bindString(statement, 1, roomID);
                    bindString(statement, 2, entity.getUserId());
                    statement.executeInsert();
                }
                rtn = true;
            } catch (SQLiteException e) {
                LogUtil.log(3, "INSERT INSERT INTO t_link_room_user VALUES(?,?); : "+roomID);
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        }
        return rtn;
    }

    /**
     * ルーム名前更新
     * 
     * @param database
     *            SQLiteDatabase
     * @param roomId
     *            ルームID
     * @param roomName
     *            ルーム名
     * @return true:完了,false:失敗
     */
    private boolean updateRoomName(SQLiteDatabase database, String roomId, String roomName) {
        // Both the id and the name must be non-empty. An update that matches no row still returns
        // true.
        boolean rtn = false;
        if ((database != null) && !CommonUtil.isNullString(roomId)
                && !CommonUtil.isNullString(roomName)) {
            try {
                LogUtil.log(1, "UPDATE  UPDATE_T_ROOM : "+roomName+" ： "+roomId);
                database.execSQL("UPDATE t_room SET room_name = ? WHERE room_id = ?;", new String[] { roomName, roomId });
                rtn = true;
            } catch (SQLiteException e) {
                LogUtil.log(3, "UPDATE  UPDATE_T_ROOM : "+roomName+" ： "+roomId);
            }
        }
        return rtn;
    }

    /**
     * ルーム名、最終更新時刻更新
     * 
     * @param database
     *            SQLiteDatabase
     * @param roomId
     *            ルームID
     * @param roomName
     *            ルーム名
     * @param lastUpdateTime
     *            チャットルーム最終更新時刻
     * @return true:完了,false:失敗
     */
    private boolean updateRoomInfo(SQLiteDatabase database, String roomId, String roomName,
                                   String lastUpdateTime) {
        // Requires a non-empty name, so a caller that passes an empty name gets false and nothing
        // is updated, not even the time.
        boolean rtn = false;
        if ((database != null) && !CommonUtil.isNullString(roomId)
                && !CommonUtil.isNullString(roomName)) {
            try {
                LogUtil.log(1, "UPDATE  UPDATE_T_ROOM_INFO : "+roomName+" ： "+lastUpdateTime+" ： "+roomId);
                database.execSQL("UPDATE t_room SET room_name = ? ,last_update_time = ? WHERE room_id = ?;", new String[] { roomName,
                        lastUpdateTime, roomId });
                rtn = true;
            } catch (SQLiteException e) {
                LogUtil.log(3, "UPDATE  UPDATE_T_ROOM_INFO : "+roomName+" ： "+lastUpdateTime+" ： "+roomId);
            }
        }
        return rtn;
    }

    /**
     * 
     * チャットルーム最終更新時刻(最終更新時刻)更新時刻
     * 
     * @param database
     *            SQLiteDatabase
     * @param roomId
     *            ルームID
     * @param lastUpdateTime
     *            チャットルーム最終更新時刻
     * @return true:完了,false:失敗
     */
    private boolean updateRoomUpdateTime(SQLiteDatabase database, String roomId,
                                         String lastUpdateTime) {
        // The time may be null, which is written as NULL. Only the room id is checked.
        boolean rtn = false;
        if ((database != null) && !CommonUtil.isNullString(roomId)) {
            try {
                LogUtil.log(1, "UPDATE  UPDATE_T_ROOM_UPDATE_TIME : "+lastUpdateTime+" ： "+roomId);
                database.execSQL("UPDATE t_room SET last_update_time = ? WHERE room_id = ?;", new String[] { lastUpdateTime,
                        roomId });
                rtn = true;
            } catch (SQLiteException e) {
                LogUtil.log(3, "UPDATE  UPDATE_T_ROOM_UPDATE_TIME : "+lastUpdateTime+" ： "+roomId);
            }
        }
        return rtn;
    }

    /**
     * 
     * チャットルーム最終トランザクションID更新処理
     * 
     * @param database
     *            SQLiteDatabase
     * @param roomId
     *            ルームID
     * @param transactionId
     *            トランザクションID
     * @return true:完了,false:失敗
     */
    private boolean updateTransactionId(SQLiteDatabase database, String roomId, String transactionId) {
        // Both values must be non-empty. Otherwise the method returns false without writing.
        boolean rtn = false;
        if ((database != null) && !CommonUtil.isNullString(roomId) &&
            !CommonUtil.isNullString(transactionId)) {
            try {
                LogUtil.log(1, "UPDATE  UPDATE_T_ROOM_TRANSACTION_ID : "+roomId+" ： "+transactionId);
                database.execSQL("UPDATE t_room SET transaction_id = ? WHERE room_id = ?;", new String[] { transactionId,
                        roomId });
                rtn = true;
            } catch (SQLiteException e) {
                LogUtil.log(3, "UPDATE  UPDATE_T_ROOM_TRANSACTION_ID : "+roomId+" ： "+transactionId);
            }
        }
        return rtn;
    }

    /**
     * ユーザー情報更新
     * 
     * @param database
     *            SQLiteDatabase
     * @param entity
     *            ユーザー
     * @return true:完了,false:失敗
     */
    private boolean updateUserInfo(SQLiteDatabase database, UserEntity entity) {
        // All user fields are overwritten, with attribute sent as text. A missing user_id matches
        // no row, but the method still returns true.
        boolean rtn = false;
        if ((database != null) && (entity != null)) {
            try {
                LogUtil.log(1, "UPDATE  UPDATE_T_USER : "+entity.getUserId());
                database.execSQL("UPDATE t_user SET user_nickname = ? ,user_icon = ? ,attribute = ? ,last_update_time = ? WHERE user_id = ?;", new String[] { entity.getNickName(),
                        entity.getUserIcon(), entity.getAttribute() + "",
                        entity.getLastUpdateTime(), entity.getUserId() });
                rtn = true;
            } catch (SQLiteException e) {
                LogUtil.log(3, "UPDATE  UPDATE_T_USER : "+entity.getUserId());
            }
        }
        return rtn;
    }

    /**
     * ルーム取得
     * 
     * @param cursor
     *            Cursor
     * @return ルーム情報
     */
    private RoomEntity changeRoomEntity(boolean flg, Cursor cursor) {
        // flg is true only for the all-rooms query, whose fifth column holds the latest message
        // time. Single-room queries on t_room have no fifth column.
        RoomEntity rtn = null;
        if (cursor != null) {
            rtn = new RoomEntity();
            rtn.setRoomId(cursor.getString(0));
            rtn.setRoomName(cursor.getString(1));
            rtn.setLastUpdateTime(cursor.getString(2));
            rtn.setTransactionId(cursor.getString(3));
            if (flg) {
                rtn.setLastChatTime(cursor.getString(4));
            }
            LogUtil.log(1, "SELECT  SELECT_T_ROOM_ID : "+cursor.getString(0)+":"+cursor.getString(1)+":"+cursor.getString(2)+":"+cursor.getString(3));
        }
        return rtn;
    }

    /**
     * ゴール取得
     * 
     * @param cursor
     *            Cursor
     * @return ゴール
     */
    private ChatEntity changeGoalEntity(Cursor cursor) {
        // t_goal has no read_state column, so from user_id onward the indexes are one lower than
        // in changeChatEntity. Read state is left at its default.
        ChatEntity rtn = null;
        if (cursor != null) {
            rtn = new ChatEntity();
            rtn.setRoomId(cursor.getString(0)); //room_id
            rtn.setUserId(cursor.getString(1)); //user_id
            rtn.setMessage(cursor.getString(2)); //message
            rtn.setRegistTime(cursor.getString(3)); //regist_time
            rtn.setMessageType(cursor.getString(4)); //message_type
            rtn.setTempImageUrl(cursor.getString(5));
            rtn.setGemId(cursor.getString(6));
            rtn.setGemUrl(cursor.getString(7));
            rtn.setTransaction(cursor.getString(8));
        }
        return rtn;
    }

    /**
     * チャット取得
     * 
     * @param cursor
     *            Cursor
     * @return チャット情報
     */
    private ChatEntity changeChatEntity(Cursor cursor) {
        // Reads the ten t_chat columns by position. Any query or table copied in must return them
        // in table order, from room_id through transaction_id.
        ChatEntity rtn = null;
        if (cursor != null) {
            rtn = new ChatEntity();
            rtn.setRoomId(cursor.getString(0)); //room_id
            rtn.setUserId(cursor.getString(1)); //user_id
            rtn.setReadState(cursor.getInt(2)); //read_state
            rtn.setMessage(cursor.getString(3)); //message
            rtn.setRegistTime(cursor.getString(4)); //regist_time
            rtn.setMessageType(cursor.getString(5)); //message_type
            rtn.setTempImageUrl(cursor.getString(6));
            rtn.setGemId(cursor.getString(7));
            rtn.setGemUrl(cursor.getString(8));
            rtn.setTransaction(cursor.getString(9));
        }
        return rtn;
    }

    /**
     * 文字列設定関数
     * 
     * @param statement
     *            SQLiteStatement
     * @param index
     *            index
     * @param value
     *            value
     */
    private void bindString(SQLiteStatement statement, int index, String value) {
        // SQLite parameters are numbered from 1, so an index of 0 or less is ignored. A null value
        // is bound as SQL NULL instead of being passed to bindString.
        if ((statement != null) && (index > 0)) {
            if (value != null) {
                statement.bindString(index, value);
            } else {
                statement.bindNull(index);
            }
        }
    }

    /**
     * 数値設定関数
     * 
     * @param statement
     *            SQLiteStatement
     * @param index
     *            index
     * @param value
     *            value
     */
    private void bindInt(SQLiteStatement statement, int index, int value) {
        // The int is widened to long. The index rule is the same as in bindString.
        if ((statement != null) && (index > 0)) {
            statement.bindLong(index, value);
        }
    }

    /**
     * DBコンバート処理
     * 
     * @param context
     *            Context
     * @param dataPath
     *            dataPath
     */
    public void ConvertDB(Context context, String dataPath) {

        // For every downloaded region that has a code and a map path, this makes sure a Talk.db
        // with all five tables exists under the data path. The current region's file becomes
        // naviPath. Messages are copied from the region's Depot.db only when t_chat had to be
        // created. An empty dataPath logs an error and changes nothing.
        if (CommonUtil.isNullString(dataPath)) {
            LogUtil.log(4, "param error[dataPath]");
        } else {
            SMRGNSETTING smrgnSetting = new SMRGNSETTING();
            // Fills the settings object with the downloaded regions and the code of the current
            // region, which is used below to pick naviPath.
            SMCComAccess.getInstance().GC_SCC_GetSetiingRegionInfo(smrgnSetting);
            for (SMDLRGN smdlrgn : smrgnSetting.dwlRegionInf) {
                if ((smdlrgn.strRegionCode == null) || CommonUtil.isNullString(smdlrgn.strMapPath)) {
                    LogUtil.log(3, "Convert skip");
                    continue;
                }

                String srcPath = smdlrgn.strMapPath;
                if (!srcPath.endsWith("/")) {
                    srcPath += "/";
                }

                String dstPath;
                // Either form of dataPath produces the same folder. For "/sd" or "/sd/" with
                // region code R1, the target is "/sd/Map/R1/Talk.db".
                if (!dataPath.endsWith("/")) {
                    dstPath = dataPath + "/Map/" + smdlrgn.strRegionCode + "/";
                } else {
                    dstPath = dataPath + "Map/" + smdlrgn.strRegionCode + "/";
                }

                srcPath += "Depot.db";
                dstPath += "Talk.db";

                // Cleared for each region so that the value read below reflects only this region's
                // CreateNewDB run.
                isConvert = false;
                if (CreateNewDB(context, srcPath, dstPath)) {
                    // Only the current region's file becomes naviPath. Other regions are prepared
                    // but left unused here.
                    if (smrgnSetting.strRegionCode.equals(smdlrgn.strRegionCode)) {
                        naviPath = dstPath;

                        // When t_chat already existed, nothing needs copying, so the current
                        // region counts as converted at once.
                        if (isConvert == false) {
                            isConvertSuccess = true;
                        }
                    }

                    // A newly created t_chat is filled from the region's Depot.db, which is the
                    // map path plus Depot.db. The success flag is raised only if the copy succeeds
                    // and this is the current region.
                    if (isConvert) {
                        boolean bRet = ConvertDBData(context, srcPath, dstPath);
                        if (bRet && smrgnSetting.strRegionCode.equals(smdlrgn.strRegionCode)) {
                            isConvertSuccess = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * DB作成
     * 
     * @param context
     *            Context
     * @param srcPath
     *            srcPath
     * @param dstPath
     *            dstPath
     * @return true:完了,false:失敗
     */
    private boolean CreateNewDB(Context context, String srcPath, String dstPath) {

        // Creates the folder and an empty database file when the target is missing, then creates
        // any of the five tables that are absent, all in one transaction. It returns true only
        // when every table exists afterwards. A folder or file that cannot be created returns
        // false straight away.
        boolean rtn = false;
        ChatDBHelper dstHelper = null;
        SQLiteDatabase dstDatabase = null;

        Map<String, String> map = new HashMap<String, String>();
        map.clear();
        // {table name, SQL create table}
        map.put("t_chat",
                "CREATE TABLE t_chat(room_id TEXT NOT NULL REFERENCES t_room(room_id),user_id TEXT NOT NULL REFERENCES t_user(user_id),read_state INTEGER,message TEXT,regist_time TEXT,message_type TEXT,temp_image_url TEXT,gem_id TEXT,gem_url TEXT,transaction_id TEXT,PRIMARY KEY(transaction_id));");
        map.put("t_goal",
                "CREATE TABLE t_goal(room_id TEXT NOT NULL UNIQUE REFERENCES t_room(room_id),user_id TEXT,message TEXT,regist_time TEXT,message_type TEXT,temp_image_url TEXT,gem_id TEXT,gem_url TEXT,transaction_id TEXT,PRIMARY KEY(room_id));");
        map.put("t_link_room_user",
                "CREATE TABLE t_link_room_user(room_id TEXT REFERENCES t_room(room_id),user_id TEXT REFERENCES t_user(user_id),PRIMARY KEY(room_id, user_id));");
        map.put("t_room",
                "CREATE TABLE t_room(room_id TEXT NOT NULL,room_name TEXT,last_update_time TEXT,transaction_id TEXT,PRIMARY KEY(room_id));");
        map.put("t_user",
                "CREATE TABLE t_user(user_id TEXT NOT NULL UNIQUE,user_nickname TEXT,user_icon TEXT,attribute INTEGER,last_update_time TEXT,PRIMARY KEY(user_id));");

        File dstFile = new File(dstPath);

        // For a file that already exists, creation is skipped, and rtn is set only by the table
        // loop below.
        if (!dstFile.exists()) {
            // create folder
            File file = new File(dstFile.getParent());
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    LogUtil.log(4, "mkdirs : "+file.getPath());
                    rtn = false;
                    return rtn;
                }
            }

            // create data base
            SQLiteDatabase db = null;
            try {
                // The file is created and closed at once. Tables are added afterwards through
                // ChatDBHelper on the same path.
                db = SQLiteDatabase.openOrCreateDatabase(dstPath, null);
                if (db != null) {
                    db.close();
                    rtn = true;

                } else {
                    LogUtil.log(4, "openOrCreateDatabase error");
                    rtn = false;
                }
            } catch (SQLiteException e) {
                LogUtil.log(4, "create db : "+dstPath);
                rtn = false;
                return rtn;
            }
        }

        // check data base
        dstHelper = new ChatDBHelper(context, dstPath);

        try {

            dstDatabase = dstHelper.getWritableDatabase();
            if (dstDatabase == null) {
                LogUtil.log(4, "getWritableDatabase error");
                rtn = false;
            } else {

                dstDatabase.beginTransaction();

                // check table exist or exist create SQL
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // HashMap iteration order is not defined, so tables can be created in any
                    // order. The loop stops at the first failure, and the missing
                    // setTransactionSuccessful then rolls back any tables created in this run.
                    rtn = CreateTable(dstDatabase, key, map.get(key));

                    if (!rtn) {
                        break;
                    }
                }

                if (rtn) {
                    dstDatabase.setTransactionSuccessful();
                }
            }

        } catch (SQLiteException e) {
            LogUtil.log(4, e.getMessage());
            rtn = false;
        } finally {
            // endTransaction commits or rolls back according to the flag above, then the database
            // and the temporary helper are closed.
            if (dstDatabase != null) {
                dstDatabase.endTransaction();
                dstDatabase.close();
            }
        }

        if (dstHelper != null) {
            dstHelper.close();
        }

        return rtn;
    }

    /**
     * テーブル作成
     * 
     * @param database
     *            SQLiteDatabase
     * @param tablename
     *            tablename
     * @param sql
     *            sql
     * @return true:完了,false:失敗
     */
    private boolean CreateTable(SQLiteDatabase database, String tablename, String sql) {
        // Creates the table only when it is absent, so an existing table counts as success.
        // Creating t_chat sets isConvert, which tells ConvertDB that old messages should be
        // copied.
        boolean rtn = false;

        try {
            if (!isTable(database, tablename)) {
                LogUtil.log(1, "create table "+tablename);
                database.execSQL(sql);
                if ("t_chat".equals(tablename)) {
                    isConvert = true;
                }
            }
            rtn = true;

        } catch (SQLiteException e) {
            LogUtil.log(4, "create table : "+tablename);
            LogUtil.log(4, "sql : "+sql);
            rtn = false;
        }
        return rtn;
    }

    /**
     * テーブル存在存在判定処理
     * 
     * @param database
     *            SQLiteDatabase
     * @param tableName
     *            tableName
     * @return true 存在する
     * @return false 存在しない, Exception発生時
     */
    private boolean isTable(SQLiteDatabase database, String tableName) {
        // Same check as the other isTable, but on a database the caller supplies, with no lock and
        // no close. It works on databases other than helper's.
        boolean rtn = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name= ?", new String[] { tableName });
            if (cursor != null) {
                cursor.moveToFirst();
                String result = cursor.getString(0);
                if ("1".equals(result)) {
                    rtn = true;
                }
            }
        } catch (SQLiteException e) {
            LogUtil.log(4, "SELECT param : "+tableName);
            rtn = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rtn;
    }

    /**
     * DBデータコンバート
     * 
     * @param context
     *            Context
     * @param srcPath
     *            srcPath
     * @param dstPath
     *            dstPath
     * @return true:完了,false:失敗
     */
    private boolean ConvertDBData(Context context, String srcPath, String dstPath) {

        // Copies every message from the source database into the target in one transaction. A
        // missing source file, a source without t_chat, or a source with no messages all count as
        // success, because there is nothing to copy.
        boolean rtn = false;
        ChatDBHelper srcHelper = null;
        ChatDBHelper dstHelper = null;
        SQLiteDatabase srcDatabase = null;
        SQLiteDatabase dstDatabase = null;

        Map<String, String> map = new HashMap<String, String>();
        map.clear();
        // {table name, SQL create table}
        map.put("t_chat",
                "CREATE TABLE t_chat(room_id TEXT NOT NULL REFERENCES t_room(room_id),user_id TEXT NOT NULL REFERENCES t_user(user_id),read_state INTEGER,message TEXT,regist_time TEXT,message_type TEXT,temp_image_url TEXT,gem_id TEXT,gem_url TEXT,transaction_id TEXT,PRIMARY KEY(transaction_id));");
        map.put("t_goal",
                "CREATE TABLE t_goal(room_id TEXT NOT NULL UNIQUE REFERENCES t_room(room_id),user_id TEXT,message TEXT,regist_time TEXT,message_type TEXT,temp_image_url TEXT,gem_id TEXT,gem_url TEXT,transaction_id TEXT,PRIMARY KEY(room_id));");
        map.put("t_link_room_user",
                "CREATE TABLE t_link_room_user(room_id TEXT REFERENCES t_room(room_id),user_id TEXT REFERENCES t_user(user_id),PRIMARY KEY(room_id, user_id));");
        map.put("t_room",
                "CREATE TABLE t_room(room_id TEXT NOT NULL,room_name TEXT,last_update_time TEXT,transaction_id TEXT,PRIMARY KEY(room_id));");
        map.put("t_user",
                "CREATE TABLE t_user(user_id TEXT NOT NULL UNIQUE,user_nickname TEXT,user_icon TEXT,attribute INTEGER,last_update_time TEXT,PRIMARY KEY(user_id));");

        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            // on convert success
            rtn = true;
            return rtn;
        }

        try {
            srcHelper = new ChatDBHelper(context, srcPath);
            dstHelper = new ChatDBHelper(context, dstPath);

            // The source is opened for reading only. Its t_chat must exist before selectChatList
            // is used, and if it is absent the method returns true.
            srcDatabase = srcHelper.getReadableDatabase();
            if (srcDatabase == null) {
                LogUtil.log(4, "getReadableDatabase error");
                rtn = false;
            } else if (!isTable(srcDatabase, "t_chat")) {
                // old table t_chat does not exist: on convert success
                rtn = true;
            } else {
                // Reads through its own connection from srcHelper. It returns null on failure,
                // which counts as a failed conversion, and returns an empty list when there are no
                // rows.
                List<ChatEntity> srcChatList = selectChatList(srcHelper);
                if (srcChatList == null) {
                    rtn = false;
                } else if (srcChatList.isEmpty()) {
                    // on convert success
                    rtn = true;
                } else {
                    dstDatabase = dstHelper.getWritableDatabase();
                    if (dstDatabase == null) {
                        LogUtil.log(4, "getWritableDatabase error");
                        rtn = false;
                    } else {
                        dstDatabase.beginTransaction();
                        // Uses the overload that takes a database, so the copy runs inside this
                        // method's transaction with the same 500-message trimming and duplicate
                        // handling as normal inserts.
                        rtn = insertChatList(dstDatabase, srcChatList);

                        if (rtn) {
                            dstDatabase.setTransactionSuccessful();
                        }
                    }
                }
            }

        } catch (SQLiteException e) {
            LogUtil.log(4, e.getMessage());
            rtn = false;

        } finally {

            // Only the target database had a transaction, so only it gets endTransaction before
            // closing.
            if (srcDatabase != null) {
                srcDatabase.close();
            }

            if (dstDatabase != null) {
                dstDatabase.endTransaction();
                dstDatabase.close();
            }
        }

        if (srcHelper != null) {
            srcHelper.close();
        }

        if (dstHelper != null) {
            dstHelper.close();
        }

        return rtn;
    }

    /**
     * チャットリスト取得
     * 
     * @param dbHelper
     *            ChatDBHelper
     * @return チャット
     */
    public List<ChatEntity> selectChatList(ChatDBHelper dbHelper) {
        // Reads the whole t_chat table of the helper's database with no filter or ordering. The
        // result is null when the database cannot be opened or the query fails, and empty when the
        // table has no rows.
        List<ChatEntity> listEntity = new ArrayList<ChatEntity>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            if (database == null) {
                return null;
            }
            // A query with null columns returns every column in table order, which
            // changeChatEntity relies on.
            cursor = database.query("t_chat", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChatEntity entity = changeChatEntity(cursor);
                    if (entity != null) {
                        listEntity.add(entity);
                    }
                }
            }
        } catch (SQLiteException e) {
            LogUtil.log(3, "SELECT  SELECT_T_CHAT");
            listEntity = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        LogUtil.log(1, "ChatMessage Count: "+(listEntity != null ? listEntity.size() : 0));
        return listEntity;
    }

    /**
     * DBデータをコンバート ：チャットリストにより上書きする
     * 
     * @param database
     *            SQLiteDatabase
     * @param listEntity
     *            チャット
     * @return true:完了,false:失敗
     */
    public boolean insertChatList(SQLiteDatabase database, List<ChatEntity> listEntity) {
        // Conversion form of insertChatList: it uses the given database and transaction, holds no
        // lock and does not commit. Grouping, duplicate checks and the 0.01 suffix retry work as
        // in the locking version, but room update times are not changed.
        boolean rtn = false;
        try{
            if (listEntity != null) { 
                Map<String, List<ChatEntity>> mapList = changeChatEntity(listEntity);
                for(String roomId : mapList.keySet())
                {
                    List<ChatEntity> roomChatList = mapList.get(roomId);
                    int count = getRoomChatCount(database,roomId);
                    LogUtil.log(1,"RoomId："+roomId+" ChatMessage Count："+count);
                    if(roomChatList.size()+count>500)
                    {
                        int overCount = roomChatList.size()+count - 500;
                        // Example: 480 stored and 30 incoming gives overCount 10 and deleteIndex
                        // 500 - 10 = 490, so the newest 490 rows by regist_time stay before the
                        // new messages are added.
                        int deleteIndex = 500 - overCount;
                        deleteChatMessage(database,roomId,deleteIndex);
                    }
                     for (ChatEntity entity:roomChatList) {
                         if(!CommonUtil.isNullString(entity.getTransaction()))
                         {
                             boolean bIsTransaction = selectChatTransactionRoomId(database, entity.getRoomId(), entity.getTransaction());
                             // insertChat is called only when the id is not yet in this room. A
                             // failed insert leads to a single retry with the suffixed id, and the
                             // result of that retry is not checked.
                             if(!bIsTransaction && !insertChat(database, entity))
                             {
                                 String listTransaction = selectChatTransactionList(database, entity.getTransaction());
                                 if(listTransaction!=null)
                                 {
                                     BigDecimal bTransaction = new BigDecimal(listTransaction);
                                     BigDecimal addValue = new BigDecimal("0.01");
                                     bTransaction = bTransaction.add(addValue);
                                     entity.setTransaction(String.valueOf(bTransaction));
                                     LogUtil.log(1, "bTransaction: "+bTransaction);
                                     insertChat(database, entity);
                                 }
                             }
                         }
                     }
                     // Set after each room is processed, so any list that is processed without an
                     // exception returns true, whatever the individual inserts did. An empty list
                     // leaves it false.
                     rtn = true;
                }
            }
        } catch (SQLiteException e) {
            LogUtil.log(4, "INSERT t_chat", e);
            rtn = false;
        }
        return rtn;
    }    
}
