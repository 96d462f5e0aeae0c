/*
 * Singleton that starts and stops AliveNotificationService and records which activities are bound
 * to it. The expected order is startService, then bindActivity, then addBoundActivity once binding
 * is in place, and finally unbindActivity per activity or finishService for all. bindActivity does
 * not record the activity; unless addBoundActivity is also called, finishService will not unbind
 * it. finishService unbinds every recorded activity, fires the stop callback once, stops the
 * service and drops the singleton, so the next getInstance returns a fresh, empty controller.
 */
package jp.co.elbelio.smsfv.aa.domain.alive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.HashMap;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.service.AliveNotificationService;

/**
 * AliveNotificationServiceController.
 *
 */
public final class AliveNotificationServiceController {

    /**
     * Fired at most once per registration: finishService calls it and then clears it, so it must
     * be set again before any later finish.
     */
    public interface StopServiceCallback {
        /**
         * AliveNotificationServiceController.finishService()中に呼び出される.
         */
        void onStopService();
    }

    private static AliveNotificationServiceController sInstance = null;
    /**
     * Holds one connection per activity and is guarded by synchronizing on the map itself. An
     * entry stays until unbindActivity or finishService removes it.
     */
    private final HashMap<Activity, ServiceConnection> mBoundActivityMap = new HashMap<Activity, ServiceConnection>();
    private StopServiceCallback mStopServiceCallback = null;

    private AliveNotificationServiceController() {
    }

    /**
     * インスタンスを返す.
     *
     * @return AliveNotificationServiceControllerインスタンス (nonnull)
     */
    public synchronized static AliveNotificationServiceController getInstance() {
        // Created lazily under the class lock. finishService sets this back to null, and any
        // caller still holding the old reference keeps a detached instance.
        if (null == sInstance) {
            sInstance = new AliveNotificationServiceController();
        }
        return sInstance;
    }

    /**
     * サービスの開始処理
     *
     * @param aContext アプリケーションコンテキスト
     */
    public void startService(Context aContext) {
        LogUtil.log(1, "call");
        if (aContext == null) {
            LogUtil.log(3, "context is null.");
            return;
        }
        Intent intent = new Intent(aContext, AliveNotificationService.class);
        aContext.startService(intent);
    }

    /**
     * サービスの終了処理
     *
     * @param aContext アプリケーションコンテキスト
     */
    public void finishService(Context aContext) {
        // Steps run in a fixed order: unbind all activities, notify the callback, stop the
        // service, then reset the singleton.
        LogUtil.log(1, "call");

        // 登録済みの全アクティビティのサービスをアンバインドする
        synchronized (mBoundActivityMap) {
            for (Activity a : mBoundActivityMap.keySet()) {
                LogUtil.log(1, "unbind : " + a.toString());
                a.unbindService(mBoundActivityMap.get(a));
            }
            // The map is cleared after the loop rather than during it, because removing keys while
            // iterating keySet would throw ConcurrentModificationException.
            mBoundActivityMap.clear();
        }

        // Serviceのfinishをコールバックに通知
        if (null != mStopServiceCallback) {
            // The callback runs before stopService, while the service may still be running; it is
            // nulled so a second finishService does not call it again.
            mStopServiceCallback.onStopService();
            mStopServiceCallback = null;
        }

        // A null context skips only stopService; the unbinding, the callback and the singleton
        // reset still happen.
        if (null != aContext) {
            // サービスを停止
            Intent intent = new Intent(aContext, AliveNotificationService.class);
            aContext.stopService(intent);
        }

        sInstance = null;
    }

    /**
     * service終了を通知する為のコールバックの設定を行う.
     *
     * @param aCallback コールバックインタフェース
     */
    public void setStopServiceCallback(StopServiceCallback aCallback) {
        LogUtil.log(1, "call");

        mStopServiceCallback = aCallback;
    }

    /**
     * AliveNotificationServiceへのバインド要求.
     *
     * @param aActivity バインドを行うアクティビティ
     * @param aConnection コネクション
     */
    public void bindActivity(Activity aActivity, ServiceConnection aConnection) {
        LogUtil.log(1, "call");
        if (aActivity == null || aConnection == null) {
            return;
        }
        // サービスに対しアクティビティをバインドする
        Intent sIntent = new Intent(aActivity.getApplicationContext(), AliveNotificationService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The intent is built on the
        // application context, but the binding belongs to the activity.
        if (aActivity.bindService((sIntent), aConnection, Context.BIND_AUTO_CREATE)) {
            LogUtil.log(1, "bindService to AliveNotificationService success.");
        } else {
            LogUtil.log(3, "bindService to AliveNotificationService failed.");
        }
    }

    /**
     * bindService済みのアクティビティをMapに追加する.
     *
     * @param aActivity バインド済みのアクティビティ
     * @param aConnection コネクション
     */
    public void addBoundActivity(Activity aActivity, ServiceConnection aConnection) {
        LogUtil.log(1, "call");
        if (aActivity == null || aConnection == null) {
            return;
        }
        synchronized (mBoundActivityMap) {
            // 同一アクティビティは重複して追加できない
            if (!mBoundActivityMap.containsKey(aActivity)) {
                mBoundActivityMap.put(aActivity, aConnection);
            }
        }
    }

    /**
     * bindService済みのアクティビティをMapから削除し,unbindServiceを要求する.
     *
     * @param aActivity バインド済みのアクティビティ
     * @param aConnection コネクション
     */
    public void unbindActivity(Activity aActivity, ServiceConnection aConnection) {
        LogUtil.log(1, "call");
        if (aActivity == null || aConnection == null) {
            return;
        }
        synchronized (mBoundActivityMap) {
            // アクティビティの存在確認
            if (mBoundActivityMap.containsKey(aActivity)) {
                aActivity.unbindService(aConnection);
                mBoundActivityMap.remove(aActivity);
            }
        }
    }

}
