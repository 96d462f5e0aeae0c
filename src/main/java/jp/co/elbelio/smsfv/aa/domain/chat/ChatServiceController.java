/*
 * Keeps one controller that starts, stops and binds to ChatService and forwards update and sign-in
 * calls to it through the service's binder. initialize supplies the context; startChatService
 * starts the service when it is not already running and binds, while stopChatService and finish
 * unbind. binder is filled only when onServiceConnected fires, asynchronously after bindService,
 * whereas bound records that bindService succeeded, so the forwarding methods do nothing until the
 * connection arrives. finish also drops the singleton so the next getInstance starts over.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.service.ChatService;

/**
 * Chatサービス 制御クラス。
 *
 * （１）Chatサービス起動・停止
 * （２）Chatサービス稼働状態取得
 *
 */
public class ChatServiceController {

    private static ChatServiceController instance = null;

    // Context
    private Context mContext = null;

    // ChatServiceBinder
    private ChatService.ChatBinder binder = null;

    // bindService 登録状態
    private boolean bound = false;

    // メッセージの受信確認間隔時間(単位 ミリ秒)
    public final int CHAT_UPDATE_TIME_60000_MSEC = 60000;

    // ChatService の内容と結びつく実装
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is cleared on a disconnect; bound stays true so unbind still
            // unregisters the connection.
            binder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Called after bindService succeeds; from here isBind is true and calls reach the
            // service.
            binder = (ChatService.ChatBinder) service;
        }
    };

    /**
     * インスタンスの取得
     */
    public static ChatServiceController getInstance() {
        // This singleton is reset by finish, so a fresh instance needs initialize again.
        if (instance == null) {
            instance = new ChatServiceController();
        }
        return instance;
    }

    /**
     * コンストラクタ
     */
    private ChatServiceController() {
    }

    /**
     * アプリケーションコンテキスト初期化
     *
     * @param context
     */
    public void initialize(Context context) {

        LogUtil.log(1, "Call");

        // Each call replaces the context used for starting, stopping and binding.
        mContext = context;
    }

    /**
     * 終了処理
     */
    public void finish() {

        LogUtil.log(1, "Call");

        // unbind runs before the context is cleared because it needs the context to call
        // unbindService.
        unbind();

        mContext = null;
        // The next getInstance() builds a fresh controller with no context and no binder. Binding
        // is released here before the context is dropped.
        instance = null;
    }

    /**
     * Chatサービス起動
     *
     * @return
     */
    public boolean startChatService() {

        boolean rtn = false;

        if (mContext != null) {

            // startService is skipped when the service already runs, yet the result is still true
            // and binding is still attempted.
            if (isServiceRunning() == false) {
                Intent intent = new Intent(mContext, ChatService.class);
                mContext.startService(intent);
            }

            rtn = true;

            // The bind result is not returned; the binder becomes usable only once
            // onServiceConnected fires.
            bind();
        }

        LogUtil.log(1, "Service Start : " + rtn);

        return rtn;
    }

    /**
     * Chatサービス停止
     *
     * @return
     */
    public boolean stopChatService() {

        boolean rtn = false;

        if (mContext != null) {
            Intent intent = new Intent(mContext, ChatService.class);
            // stopService is issued even if the service is not running; rtn reflects only that a
            // context was available.
            mContext.stopService(intent);

            rtn = true;

            // Unbinding is skipped when the connection is not registered.
            unbind();
        }

        LogUtil.log(1, "Service Stop : " + rtn);

        return rtn;
    }

    /**
     * Chatサービス起動状態取得
     *
     * @return
     */
    private boolean isServiceRunning() {

        boolean rtn = false;

        if (mContext != null) {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningServiceInfo> runningService = activityManager
                    .getRunningServices(Integer.MAX_VALUE);

            // Scans every running service returned with no count limit; one whose component class
            // name equals ChatService's sets true and ends the loop.
            Iterator<ActivityManager.RunningServiceInfo> iterator = runningService.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningServiceInfo service = iterator.next();
                if (ChatService.class.getName().equals(service.service.getClassName())) {
                    if (ChatService.class.getClass() == service.service.getClass()
                            .getClass()) {
                        rtn = true;
                        break;
                    }
                }
            }
        }

        LogUtil.log(1, "Service State : " + rtn);

        return rtn;
    }

    /**
     * メッセージ受信確認開始(ChatService メソッド)
     */
    public void startChatUpdate() {

        // Does nothing until the binder has arrived, including the gap between bindService and
        // onServiceConnected.
        if (isBind()) {
            binder.startChatUpdate();
        }
    }

    /**
     * メッセージ受信確認停止(ChatService メソッド)
     */
    public void stopChatUpdate() {

        if (isBind()) {
            binder.stopChatUpdate();
        }
    }

    /**
     * メッセージ受信確認状態取得(ChatService メソッド))
     *
     * @return
     */
    public boolean isChatUpdate() {

        boolean rtn = false;

        // False when not connected, so an unconnected controller and a stopped update look the
        // same to the caller.
        if (isBind() && binder.isChatUpdate()) {
            rtn = true;
        }

        return rtn;
    }

    /**
     * 認証状態設定(ChatService メソッド)
     *
     * @param signIn
     * @return
     */
    public boolean setSignInState(boolean signIn) {

        boolean rtn = false;

        // Returns false when not connected so the caller knows the sign-in state did not reach the
        // service.
        if (isBind()) {
            binder.setSignInState(signIn);

            rtn = true;
        }

        return rtn;
    }

    /**
     * ChatService の内容と結びつけ
     *
     * @return
     */
    private boolean bind() {

        boolean rtn = false;

        // Skipped once a binder is present; BIND_AUTO_CREATE creates the service if it is not
        // running.
        if (mContext != null && connection != null && isBind() == false) {
            Intent intent = new Intent(mContext, ChatService.class);
            rtn = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // bound follows bindService's return value and is set before the binder arrives.
            if (rtn) {
                bound = true;
            }
        }

        return rtn;
    }

    /**
     * ChatService の内容と切り離し
     *
     * @return
     */
    private boolean unbind() {

        boolean rtn = false;

        // Checks bound rather than the binder, so a connection that is registered but not yet
        // connected, or already disconnected, is still released.
        if (mContext != null && connection != null && bound) {
            mContext.unbindService(connection);
            bound = false;

            // Unbinding does not trigger onServiceDisconnected, so the binder is cleared here to
            // stop forwarding.
            binder = null;

            rtn = true;
        }

        return rtn;
    }

    /**
     * ChatService と結びつき状態取得
     *
     * @return
     */
    private boolean isBind() {

        boolean rtn = false;

        // Connection is judged by the binder, not by bound.
        if (binder != null) {
            rtn = true;
        }

        return rtn;
    }

}
