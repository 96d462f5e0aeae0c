/*
 * Runs as a foreground service that shows a minimum-priority notification, and tapping it opens
 * the launcher activity. While the service lives, it tracks whether guidance is active from
 * guide-state and goal-arrival listeners, and counts bound clients. Those flags and the count are
 * written under mLock from the listener callbacks and the lifecycle methods. The notification is
 * dropped only when it is showing, no client is bound and guidance is off. onDestroy unregisters
 * everything that onCreate registered.
 */
package jp.co.elbelio.smsfv.aa.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.domain.alive.AliveNotificationServiceController;
import jp.co.elbelio.smsfv.aa.nfx.model.GoalArrivalEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.GuideStateChangeEvent;
import jp.co.elbelio.smsfv.aa.nfx.model.GuideStateChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.SplashActivity;

public class AliveNotificationService extends Service {

    // Binder given to clients
    private final IBinder mBinder = new Binder();
    // 状態フラグとカウントを保護するロック
    private final Object mLock = new Object();
    // ゴール到着イベントリスナー
    private GoalArrivalEventListener             mGoalArrivalEventListener       = null;
    // ガイドステータス変更イベントリスナー
    private GuideStateChangeEventListener        mGuideStateChangeEventListener  = null;
    // 通知中か否か
    private Boolean                              mIsNotifying                    = false;
    // ガイド中か否か
    private boolean                              mIsGuiding                      = false;
    // binder接続数カウント
    private int                                  mBindedActivityCount            = 0;

    // 通知のデザイン的なものを表すオブジェクト
    private Notification                         mNotification                   = null;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log(2, "call");

        // 通知中フラグをOFFにする
        mIsNotifying = false;

        // ガイド状態変更イベントリスナーを登録する
        mGuideStateChangeEventListener = new GuideStateChangeEventListener(){

            @Override
            public void onGuideStatusChanged(GuideStateChangeEvent _event) {

                Guidance.GuideState guideState = Guidance.getInstance().getGuideState();
                LogUtil.log(1,
                        "GuideStatus" + " changed event : " + _event.toString() + ", guideState : " + guideState.toString() + ", Guidance.getInstance().isReplanBusy() : " + Guidance.getInstance().isReplanBusy());

                // STARTED sets the flag, STOPPED may clear it, and any other event leaves it
                // unchanged.
                synchronized(mLock){
                    // ガイド開始イベントが来たらガイド中フラグをONにする
                    if(_event == GuideStateChangeEvent.STARTED){
                        mIsGuiding = true;
                    }

                    // リプラン中じゃない状態で、ガイド終了イベントが来たらガイド中フラグをOFFにする
                    else if(_event == GuideStateChangeEvent.STOPPED && Guidance.getInstance().isReplanBusy() == false){
                        mIsGuiding = false;
                    }
                }
            }
        };

        // Paired with the removal in onDestroy, so the service does not keep receiving events
        // after it is gone.
        Guidance.getInstance().addGuideStateChangeListener(mGuideStateChangeEventListener);

        // ゴールリスナーのガイド中フラグをOFFにするように登録する
        mGoalArrivalEventListener = new GoalArrivalEventListener(){
            @Override
            public void onArrived(){
                LogUtil.log(2, "Goal onArrived.");
                synchronized(mLock){
                    mIsGuiding = false;
                }
            }
        };
        Guidance.getInstance().addGoalAroundArrivalListener(mGoalArrivalEventListener);

        // 通知中のサービスから停止処理を呼ばれる場合の処理を登録する
        AliveNotificationServiceController.getInstance().setStopServiceCallback(new AliveNotificationServiceController.StopServiceCallback() {
            @Override
            public void onStopService() {
                LogUtil.log(2, "call");
                synchronized(mLock){
                    if(mIsNotifying){
                        mIsNotifying = false;
                    }
                }
            }
        });

        // 通知
        // ガイド画面を押下した時の遷移先
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClassName(getApplicationContext().getPackageName(), SplashActivity.class.getName());

        // Uses the same resource id as the notification id, and FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent that has this request code.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), R.string.alive_notification_title, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentIntent(intent);
        builder.setContentTitle(getResources().getString(R.string.alive_notification_title));
        builder.setContentText(getResources().getString(R.string.alive_notification_text));
        builder.setSmallIcon(R.drawable.ic_stat_notify);

        builder.setPriority(Notification.PRIORITY_MIN);
        mNotification = builder.build();

        // Same id as the notify() call in startNotification, so both refer to one notification
        // entry.
        startForeground(R.string.alive_notification_title, mNotification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(2, "call");

        // Nulls each listener after removing it, so a second onDestroy call skips the removal.
        synchronized(mLock){
            // ガイド状態変更イベントリスナーを解除する
            if(mGuideStateChangeEventListener != null){
                Guidance.getInstance().removeGuideStateChangeListener(mGuideStateChangeEventListener);
                mGuideStateChangeEventListener = null;
            }

            // ゴールリスナーを解除する
            if(mGoalArrivalEventListener != null){
                Guidance.getInstance().removeGoalAroundArrivalListener(mGoalArrivalEventListener);
                mGoalArrivalEventListener = null;
            }

            // 通知中のサービスから停止処理を呼ばれる場合の処理を解除する
            AliveNotificationServiceController.getInstance().setStopServiceCallback(null);

            // ガイド中フラグをOFFにする
            mIsGuiding = false;

            // Activityの接続をゼロにする
            mBindedActivityCount = 0;

            // 通知中フラグをOFFにする
            mIsNotifying = false;

            mNotification = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtil.log(2, "call");

        // With START_NOT_STICKY, Android does not recreate the service after killing it unless a
        // new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.log(2, "call");

        // Android calls onBind once per distinct Intent and reuses the binder for later clients,
        // so this counts binder hand-outs rather than every client.
        synchronized(mLock){
            mBindedActivityCount++;
        }

        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtil.log(2, "call");

        synchronized(mLock){
            mBindedActivityCount++;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        LogUtil.log(2, "call");

        synchronized(mLock){
            mBindedActivityCount--;
        }

        // Returning true asks Android to call onRebind when clients bind again, which increments
        // the count once more.
        return true;
    }

    private void startNotification(){

        // Acts only when the notification is not already showing and one has been built, meaning
        // after onCreate and before onDestroy.
        if(mIsNotifying == false && mNotification != null){
            LogUtil.log(2, "start notification");

            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            // ステータスパネルに通知を表示する
            notificationManager.notify(R.string.alive_notification_title, mNotification);

            startForeground(R.string.alive_notification_title, mNotification);

            // 通知中にする
            mIsNotifying = true;
        }
    }

    private void stopNotification(){

        // Needs all three conditions, so a single bound client or active guidance keeps the
        // notification up; stopForeground(true) also removes it.
        if(mIsNotifying && (mBindedActivityCount < 1) && (mIsGuiding == false)){
            LogUtil.log(2, "stop notification");

            stopForeground(true);

            mIsNotifying = false;
        }
    }
}
