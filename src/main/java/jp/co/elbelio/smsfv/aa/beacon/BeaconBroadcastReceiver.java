/*
 * Receives boot-completed and beacon-result broadcasts and turns them into app actions. On boot,
 * if the stored service-agreement flag is true, it reads the saved beacon identifiers from
 * Preferences and starts BeaconMonitoringService with them. Any other broadcast is read as a
 * beacon result through the DrivingCheck extra. On entering, it calls the running
 * ExtAppSdkActivity directly when one exists; otherwise it launches the splash screen and, if the
 * screen is locked, also posts a status-bar notification. On leaving, it only acts when that
 * activity is running. Whether the activity is running comes from the static ExtAppSdkActivity
 * accessor, so the receiver keeps no state of its own.
 */
package jp.co.elbelio.smsfv.aa.beacon;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.SplashActivity;

/**
 * ビーコン監視制御を受け取るクラス。
 *
 */
public class BeaconBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BeaconBroadcastReceiver";

    /**
     * Extra key shared with BeaconMonitoringService, which sets it to true after five consecutive
     * close readings and to false on region exit.
     */
    public static final String DRIVING_CHECK_FLAG_KEY = "DrivingCheck";

    /**
     * Paired with this app's package name in setClassName; it names the same activity that
     * createNotification opens through SplashActivity.class.
     */
    private static final String START_ACTIVITY_NAME = "jp.co.elbelio.smsfv.aa.ui.activity.SplashActivity";

    /**
     *  インテントを受信する。
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action other than boot completion falls through to the beacon branch, so any such
        // broadcast delivered here is treated as a beacon result.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            //ブート完了時
            if(isServiceAgreement(context)) {
                LogUtil.log(1, TAG + " onReceive BOOT_COMPLETED");
                startBeaconMonitoringService(context);
            }
        } else {
            // A missing extra reads as false and is handled exactly like leaving the area.
            boolean isEnterBeaconArea = intent.getBooleanExtra(DRIVING_CHECK_FLAG_KEY, false);
            LogUtil.log(1, TAG + " onReceive BeaconInfo" + isEnterBeaconArea);

            if(isEnterBeaconArea) {
                // A non-null static activity means the app's screen is alive, so diagnosis is
                // started in place instead of launching the app again.
                if(isApplicationActivityEnable() == true) {
                    LogUtil.log(1, TAG + " onStartDrivingDiagnosing Call");
                    ExtAppSdkActivity.getExtAppSdkActivity().onStartDrivingDiagnosing();
                } else {
                    KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // On a locked screen the launched activity may go unseen, so a notification is
                    // posted as well; the activity launch below runs in both cases.
                    if(km.inKeyguardRestrictedInputMode()) {
                         // ロックされている場合、ステータスバーに通知を送る
                        LogUtil.log(1, TAG + " sendNotification");
                        sendNotification(context, isEnterBeaconArea);
                    }
                    Intent tmpIntent = new Intent();
                    tmpIntent.setClassName(context.getPackageName(), START_ACTIVITY_NAME);
                    tmpIntent.putExtra("IsBeaconStart", true);
                    // NEW_TASK is needed because a receiver's context is not an Activity;
                    // CLEAR_TOP removes activities above an existing splash instance instead of
                    // stacking another one.
                    tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(tmpIntent);
                    LogUtil.log(1, TAG + " startActivity Call");
                }
            } else {
                // With no running activity, leaving the area does nothing: no notification and no
                // launch.
                if(isApplicationActivityEnable() == true) {
                    ExtAppSdkActivity.getExtAppSdkActivity().onStopDrivingDiagnosing();
                    LogUtil.log(1, TAG + " onStopDrivingDiagnosing Call");
               }
            }
        }
    }

    /**
     * 利用規約同意を確認する。
     * @param context 呼び出し元のコンテキスト
     */
    private boolean isServiceAgreement(final Context context) {
        boolean isServiceAgreement = false;
        // If Preferences cannot initialize, agreement counts as not given and monitoring is not
        // started at boot.
        if(Preferences.getInstance().initialize(context)) {
            isServiceAgreement = Preferences.getInstance().getBoolean(
                    Preferences.Key.SERVICE_AGREEMENT, false);
        }
        return isServiceAgreement;
    }

    /**
     * ブート完了時のBeaconMonitoringService起動を見す。
     * @param context 呼び出し元のコンテキスト
     */
    private void startBeaconMonitoringService(final Context context) {
        String uuid;
        String major;
        String minor;
        if(Preferences.getInstance().initialize(context)) {
            uuid = Preferences.getInstance().getString(Preferences.Key.BEACON_UUID, "");
            major = Preferences.getInstance().getString(Preferences.Key.BEACON_MAJOR, "");
            minor = Preferences.getInstance().getString(Preferences.Key.BEACON_MINOR, "");

            // An empty string is the default for a missing key, so if any one identifier was never
            // saved the service is not started and only a log line remains.
            if(!"".equals(uuid) && !"".equals(major) && !"".equals(minor)) {
                Intent tmpIntent = new Intent(context, BeaconMonitoringService.class);
                tmpIntent.putExtra(BeaconMonitoringService.BEACON_UUID_KEY, uuid);
                tmpIntent.putExtra(BeaconMonitoringService.BEACON_MAJOR_KEY, major);
                tmpIntent.putExtra(BeaconMonitoringService.BEACON_MINOR_KEY, minor);
                LogUtil.log(1, TAG + " startBeaconMonitoringService");
                context.startService(tmpIntent);

            } else {
                LogUtil.log(4, TAG + "not call startBeaconMonitoringService. uuid or major or minor is null.");
            }
        }
    }

    /**
     * AAAppのActivityが有効かチェックする。
     *
     */
    private boolean isApplicationActivityEnable() {
        boolean enable = ExtAppSdkActivity.getExtAppSdkActivity() != null;
        return enable;
    }

    /**
     * NotificationBarに通知を表示する。
     * @param context           呼び出し元のコンテキスト
     * @param isEnterBeaconArea ビーコンエリアに入ったか？
     */
    private void sendNotification(final Context context, final boolean isEnterBeaconArea) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = createNotification(context, isEnterBeaconArea);
        // Cancelling and then notifying with the same id replaces an earlier beacon notification
        // instead of adding a second; the string resource id is reused as the integer notification
        // id.
        manager.cancel(R.string.beacon_area_in_notification_id);
        manager.notify(R.string.beacon_area_in_notification_id, notification);
    }

    /**
     * NotificationBarに表示する通知を生成する。
     * @param context           呼び出し元のコンテキスト
     * @param isEnterBeaconArea ビーコンエリアに入ったか？
     * @return ノーティフケーション
     */
    private Notification createNotification(final Context context, final boolean isEnterBeaconArea) {
        @SuppressWarnings("deprecation")
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // PendingIntent設定(ステータスバーから通知内容をクリックしたときの動作定義)
        Intent notificationIntent = new Intent(context.getApplicationContext(), SplashActivity.class);
        notificationIntent.putExtra("IsBeaconStart", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, so tapping always opens the splash screen with IsBeaconStart set to true.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context.getApplicationContext(), 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        // Ticker
        String str = "Ticker";
        builder.setTicker(str);

        // 通知情報定義
        int iconId = context.getResources().getIdentifier("icon", "drawable",
                context.getPackageName());
        // 小さいアイコン
        builder.setSmallIcon(iconId);

        // 大きいアイコン
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconId);
        // 大きいアイコンが取得できた場合のみセットする
        if (largeIcon != null) {
            // getIdentifier returns 0 when no drawable named icon exists; decodeResource then
            // gives null, this line is skipped, and the small icon is the only image.
            builder.setLargeIcon(largeIcon);
        }

        // タイトル
        if(isEnterBeaconArea == true) {
            // The flag selects between the entering wording and the leaving wording for both the
            // title and the text.
            builder.setContentTitle("\u30d3\u30fc\u30b3\u30f3\u30a8\u30ea\u30a2\u306b\u5165\u308a\u307e\u3057\u305f\u3002");
            // メッセージ
            builder.setContentText("\u904b\u8ee2\u8a3a\u65ad\u3092\u958b\u59cb\u3057\u307e\u3059\u3002\u30bf\u30c3\u30d7\u3057\u3066D-rive GO\u30a2\u30d7\u30ea\u3092\u8d77\u52d5\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        } else {
            // タイトル
            builder.setContentTitle("\u30d3\u30fc\u30b3\u30f3\u30a8\u30ea\u30a2\u304b\u3089\u51fa\u307e\u3057\u305f\u3002");
            // メッセージ
            builder.setContentText("\u904b\u8ee2\u8a3a\u65ad\u3092\u7d42\u4e86\u3057\u307e\u3059\u3002");
        }
        // 時刻
        builder.setWhen(System.currentTimeMillis());
        // 通知音・点灯・バイブ設定。
        builder.setDefaults(Notification.DEFAULT_LIGHTS
                | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // 通知のフラグ定義(ステータスバーをクリックした際ステータスバーから消すのかどうか)
        builder.setAutoCancel(false);
        // Neither auto-cancel nor ongoing: tapping leaves the notification in the bar, while the
        // user can still dismiss it.
        builder.setOngoing(false);

        Notification notification = builder.build();

        return notification;
    }

}
