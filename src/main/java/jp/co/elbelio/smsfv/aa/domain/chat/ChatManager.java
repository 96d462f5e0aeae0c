package jp.co.elbelio.smsfv.aa.domain.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHATGETQUALI;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHATMESSAGE;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * チャットメッセージ管理クラス
 *
 * （１）メッセージの取得・送信 (GC_SCC_GetChatMessage / GC_SCC_SendChatMessage)
 * （２）新着メッセージの定期確認 (GC_SCC_GetChatMessage_Polling)
 * （３）更新リスナーへの通知 (MainThread)
 *
 * Messages are asked for with SMCHATGETQUALI: strRoomNo empty = every room; iGetNum negative =
 * that many messages before strTransaction (empty = the newest), positive = up to that many
 * messages after strTransaction; the count applies per room. The server writes its answer to an
 * XML file, read by ChatXmlParser; messages come oldest first. Transactions are plain integers,
 * numbered across all rooms.
 */
public class ChatManager {

    private static ChatManager instance = null;

    /** 新着メッセージの一回の取得数 */
    private static final int MAX_GET_CHAT = 100;

    /** 更新リスナー (MainThreadでのみ操作する) */
    private final List<ChatUpdateListener> mListenerList = new ArrayList<ChatUpdateListener>();

    /** MainThreadのHandler */
    private Handler mHandler = null;

    /** 新着確認Timer */
    private Timer mPollingTimer = null;

    /**
     * チャット情報更新リスナー。Both are called on the main thread.
     */
    public interface ChatUpdateListener {
        /**
         * ルームのメッセージ更新
         * @param list 新しいメッセージ
         * @param sendFlg true:送信 false:受信
         */
        void chatUpdata(List<ChatEntity> list, boolean sendFlg);

        /**
         * 新着確認で受信したメッセージ (全ルーム)
         * @param list 新しいメッセージ
         */
        void chatUpdata_Poling(List<ChatEntity> list);
    }

    private ChatManager() {
    }

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * コールバック用HandlerをMainThreadに作成
     */
    public void createHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初期化：新着確認を開始する
     * @param context コンテキスト
     */
    public void initialize(Context context) {
        LogUtil.log(1, "Call");
        if (mPollingTimer == null) {
            mPollingTimer = new Timer();
            mPollingTimer.schedule(new PollingTask(), ChatServiceController.getInstance().CHAT_UPDATE_TIME_60000_MSEC,
                    ChatServiceController.getInstance().CHAT_UPDATE_TIME_60000_MSEC);
        }
    }

    /**
     * 終了処理：新着確認を停止する
     */
    public void finish() {
        LogUtil.log(1, "Call");
        if (mPollingTimer != null) {
            mPollingTimer.cancel();
            mPollingTimer = null;
        }
    }

    public void addChatInfoUpdateListener(ChatUpdateListener listener) {
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeChatInfoUpdateListener(ChatUpdateListener listener) {
        mListenerList.remove(listener);
    }

    /**
     * メッセージを取得する (同期、DBには保存しない)
     * @param roomId ルームID (null:全ルーム)
     * @param transaction 基準のトランザクションID (null:最新)
     * @param getNum 取得数 (負:基準より前、正:基準より後)
     * @param flag プロフィールデータ取得
     * @return メッセージ (古い順)、エラー時は空
     */
    public List<ChatEntity> getChatList(String roomId, String transaction, int getNum, boolean flag) {
        SMCHATGETQUALI quali = new SMCHATGETQUALI();
        if (roomId != null) {
            quali.strRoomNo = roomId;
        }
        if (transaction != null) {
            quali.strTransaction = transaction;
        }
        quali.iGetNum = getNum;
        quali.bPInfoWatch = flag;

        StringBuilder strXmlPath = new StringBuilder();
        StringBuilder strErrMsg = new StringBuilder();
        int result = SMCComAccess.getInstance().GC_SCC_GetChatMessage(quali, strXmlPath, strErrMsg);
        LogUtil.log(1, "GC_SCC_GetChatMessage result：" + result + " room：" + roomId);

        return parse(result, strXmlPath.toString());
    }

    /**
     * メッセージを送信する
     * @param entity 送信するメッセージ
     * @return 処理結果 (0:成功)
     */
    public int registChatInfo(ChatEntity entity) {
        SMCHATMESSAGE data = new SMCHATMESSAGE();
        data.strRoomNo = entity.getRoomId();
        if (entity.isImageType()) {
            data.strMsgType = ChatDbConstract.TEMP_INFO_STATE_IMAGE;
            data.strPicFilePath = entity.getTempImageUrl();
        } else {
            data.strMsgType = ChatDbConstract.TEMP_INFO_STATE_MSG;
            data.strMessage = entity.getMessage();
        }
        if (entity.getGemId() != null) {
            data.strGemId = entity.getGemId();
        }

        StringBuilder strErrMsg = new StringBuilder();
        int result = SMCComAccess.getInstance().GC_SCC_SendChatMessage(data, strErrMsg);
        LogUtil.log(1, "GC_SCC_SendChatMessage result：" + result);
        return result;
    }

    /**
     * ルームの最新のトランザクションIDを取得する。
     * Right after a send this is the sent message, so its received copy carries the same ID.
     * @param roomId ルームID
     * @return トランザクションID
     */
    public String getLastTransaction(String roomId) {
        List<ChatEntity> list = getChatList(roomId, null, -1, false);
        if (list.size() > 0) {
            return list.get(list.size() - 1).getTransaction();
        }
        return ChatDbManager.getInstance().selectRoomLastTransactionId(roomId);
    }

    /**
     * ルームの新着メッセージを取得・保存してリスナーに通知する
     * @param roomId ルームID
     */
    public void updataChatInfo(String roomId) {
        updataChatInfoRoom(roomId, true, false);
    }

    /**
     * ルームの新着メッセージ(ルームの最終トランザクション以降)を取得・保存する
     * @param roomId ルームID
     * @param updateFlg リスナーに通知するか
     * @param sendFlg 通知の送信フラグ
     */
    public synchronized void updataChatInfoRoom(String roomId, boolean updateFlg, boolean sendFlg) {
        if (CommonUtil.isNullString(roomId)) {
            return;
        }
        String transaction = ChatDbManager.getInstance().selectRoomLastTransactionId(roomId);
        List<ChatEntity> list;
        if (CommonUtil.isNullString(transaction)) {
            list = getChatList(roomId, null, -MAX_GET_CHAT, false);
        } else {
            list = getChatList(roomId, transaction, MAX_GET_CHAT, false);
        }
        if (list.size() > 0) {
            // The map is made before insertChatList, which may append a fraction to a transaction.
            Map<String, Integer> transactionMap = getLastTransactionMap(list);
            setMyChatReadState(list);
            ChatDbManager.getInstance().insertChatList(list);
            ChatDbManager.getInstance().updateRoomTransaction(transactionMap);
            if (updateFlg) {
                postChatUpdata(list, sendFlg);
            }
        }
    }

    /**
     * 表示中ルームの新着メッセージを非同期で取得する
     * @param roomId ルームID
     */
    public void getChatInfo(final String roomId) {
        new Thread() {
            @Override
            public void run() {
                updataChatInfo(roomId);
            }
        }.start();
    }

    /**
     * ルームの自分以外のメッセージの既読状態を更新する
     * @param roomId ルームID
     * @param read true:既読 false:未読
     */
    public void updateChatReadState(String roomId, boolean read) {
        ChatDbManager.getInstance().updateChatReadState(roomId,
                ApplicationStatus.getInstance().getSignInUserGuid(),
                read ? ChatDbConstract.CHAT_READ_STATE_READ : ChatDbConstract.CHAT_READ_STATE_UNREAD);
    }

    /**
     * メッセージのGEMに「いいね」を登録する
     * @param entity メッセージ
     * @return 処理結果 (負:エラー)
     */
    public long registLikeInfo(ChatEntity entity) {
        StringBuilder strErrMsg = new StringBuilder();
        long result = SMCComAccess.getInstance().GC_SCC_RegenerateMappingLike(entity.getGemId(), strErrMsg);
        LogUtil.log(1, "GC_SCC_RegenerateMappingLike result：" + result);
        return result;
    }

    /**
     * 他のユーザーのメッセージか判定する
     * @param userId 送信者のユーザーID
     * @return true:他のユーザー false:自分
     */
    public boolean isChatMessage(String userId) {
        String myUserId = ApplicationStatus.getInstance().getSignInUserGuid();
        return !(myUserId != null && myUserId.equals(userId));
    }

    /**
     * 新着確認：全ルームの保存済み最終トランザクション以降を取得・保存して通知する。
     * Without a listener, while the chat screen exists, the messages wait in ChatOperationContent.
     */
    private void getChatInfo_Poling() {
        if (CommonUtil.isNullString(ApplicationStatus.getInstance().getSignInUserGuid())
                || !ChatDbManager.getInstance().isInitialize()) {
            return;
        }
        String transaction = ChatDbManager.getInstance().selectLastTransaction();
        // 保存済みメッセージが無い場合は基準が無いため確認しない
        if (CommonUtil.isNullString(transaction)) {
            return;
        }
        SMCHATGETQUALI quali = new SMCHATGETQUALI();
        quali.strTransaction = transaction;
        quali.iGetNum = MAX_GET_CHAT;
        StringBuilder strXmlPath = new StringBuilder();
        StringBuilder strErrMsg = new StringBuilder();
        int result = SMCComAccess.getInstance().GC_SCC_GetChatMessage_Polling(quali, strXmlPath, strErrMsg);
        LogUtil.log(1, "GC_SCC_GetChatMessage_Polling result：" + result);

        final List<ChatEntity> list = parse(result, strXmlPath.toString());
        if (list.size() > 0) {
            final Map<String, Integer> transactionMap = getLastTransactionMap(list);
            setMyChatReadState(list);
            ChatDbManager.getInstance().insertChatList(list);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mListenerList.isEmpty()) {
                        for (ChatUpdateListener listener : new ArrayList<ChatUpdateListener>(mListenerList)) {
                            listener.chatUpdata_Poling(list);
                        }
                    } else if (ChatOperationContent.getInstance().isDisplayChat()) {
                        // Shown on the next resume, so the rooms count them as fetched.
                        ChatDbManager.getInstance().updateRoomTransaction(transactionMap);
                        ChatOperationContent.getInstance().setUnreadListEntity(list);
                        ChatOperationContent.getInstance().setDisplayChatUpdate(true);
                    }
                }
            });
        }
    }

    /**
     * 受信XMLの解析
     */
    private List<ChatEntity> parse(int result, String xmlPath) {
        List<ChatEntity> rtn = new ArrayList<ChatEntity>();
        if ((result == 0) && !CommonUtil.isNullString(xmlPath)) {
            rtn = ChatXmlParser.parse(new File(xmlPath));
        }
        return rtn;
    }

    /**
     * 自分のメッセージは既読として保存する
     */
    private void setMyChatReadState(List<ChatEntity> list) {
        for (ChatEntity entity : list) {
            if (!isChatMessage(entity.getUserId())) {
                entity.setReadState(ChatDbConstract.CHAT_READ_STATE_READ);
            }
        }
    }

    /**
     * ルームごとの最大トランザクションID
     */
    private Map<String, Integer> getLastTransactionMap(List<ChatEntity> list) {
        Map<String, Integer> rtn = new HashMap<String, Integer>();
        for (ChatEntity entity : list) {
            if (entity.getRoomId() != null && !CommonUtil.isNullString(entity.getTransaction())) {
                int transaction = Integer.parseInt(entity.getTransaction());
                Integer last = rtn.get(entity.getRoomId());
                if (last == null || last < transaction) {
                    rtn.put(entity.getRoomId(), transaction);
                }
            }
        }
        return rtn;
    }

    /**
     * リスナーへMainThreadで通知
     */
    private void postChatUpdata(final List<ChatEntity> list, final boolean sendFlg) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (ChatUpdateListener listener : new ArrayList<ChatUpdateListener>(mListenerList)) {
                    listener.chatUpdata(list, sendFlg);
                }
            }
        });
    }

    private Handler getHandler() {
        if (mHandler == null) {
            createHandler();
        }
        return mHandler;
    }

    /** 新着確認Task */
    private class PollingTask extends TimerTask {
        @Override
        public void run() {
            getChatInfo_Poling();
        }
    }
}
