/*
 * Runs as a foreground service that watches one iBeacon and reports arrival and departure through
 * an in-package broadcast. The beacon's UUID, major and minor arrive as intent extras.
 * onStartCommand parses them, builds the region, sets scan timing and binds to the beacon library.
 * The library then calls onBeaconServiceConnect, which registers callbacks and starts monitoring
 * the region. On entry the count is reset and ranging starts; ranging counts consecutive readings
 * closer than 2.0 and, at five, broadcasts true and stops ranging. On exit ranging stops and false
 * is broadcast. mBeaconManager, mRegion and mInCount are shared across these callbacks, and
 * onDestroy stops monitoring and unbinds.
 */
package jp.co.elbelio.smsfv.aa.beacon;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.elmeno.d_rive.R;

import java.util.Collection;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.SplashActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * ビーコンを監視するサービス
 *
 */
public class BeaconMonitoringService extends Service implements BeaconConsumer {
    private static final String TAG = "BeaconMonitoringService";
    public static final String BEACON_UUID_KEY = "beacon_uuid";
    public static final String BEACON_MAJOR_KEY = "beacon_major";
    public static final String BEACON_MINOR_KEY = "beacon_minor";
    /**
     * In the library's layout syntax, m gives the bytes that mark a packet as this type, each i
     * field becomes one identifier in order (id1, id2, id3, matched against the region's UUID,
     * major and minor), and p is the power byte used to estimate distance.
     */
    public static final String IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"; // iBeacon用 のレイアウト
    private BeaconManager mBeaconManager;
    private Region mRegion;
    private static String BEACON_NAME = "SAMPLE_APP_BEACON";
    /**
     * Each scan lasts 1000 ms and is followed by a 1000 ms pause, the same in foreground and
     * background, so ranging results arrive roughly every two seconds.
     */
    private static long FG_BETWEEN_PERIOD = 1000; // 1sec
    private static long BG_BETWEEN_PERIOD = 1000; // 1sec
    private static long FG_PERIOD = 1000; // 1sec
    private static long BG_PERIOD = 1000; // 1sec

    // ビーコン進入回数のカウンタ
    private int mInCount;

    // ビーコン認識回数
    private static int IN_COUNT_THRESHOLD = 5;

    // 運転診断判定用離隔距離
    private static double IN_DISTANCE_THRESHOLD = 2.0;

    /**
     * Identifiers parsed from the last start request; they define mRegion and stay null when the
     * extras are missing.
     */
    private Identifier mUUID = null;
    private Identifier mMajor = null;
    private Identifier mMinor = null;

    /**
     * サービス生成時にコールバックされる。
     *
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(getApplicationContext().getPackageName(), SplashActivity.class.getName());
        // The string resource id doubles as the request code here and as the notification id in
        // startForeground; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with that code.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), R.string.beacon_notification_title, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(getResources().getString(R.string.beacon_notification_title));
        builder.setContentText(getResources().getString(R.string.beacon_notification_text));
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);

        // Foreground status makes the system less likely to stop the service during long scanning;
        // minimum priority keeps its notification low in the shade.
        startForeground(R.string.beacon_notification_title, builder.build());
    }

    /**
     * サービス接続時にコールバックされる
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through
        // startService intents.
        return null;
    }

    /**
     * サービス開始時にコールバックされる
     */
    @SuppressLint("DefaultLocale")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuidStr = intent.getStringExtra(BeaconMonitoringService.BEACON_UUID_KEY);
        String majorStr = intent.getStringExtra(BeaconMonitoringService.BEACON_MAJOR_KEY);
        String minorStr = intent.getStringExtra(BeaconMonitoringService.BEACON_MINOR_KEY);

        // If any extra is missing, the service keeps running with no manager bound, and onDestroy
        // then returns early.
        if(uuidStr != null && majorStr != null && minorStr != null) {
            try {
                // パラメータ設定
                mUUID = Identifier.parse(uuidStr.toUpperCase());
                mMajor = Identifier.parse(majorStr);
                mMinor = Identifier.parse(minorStr);

                //ビーコン管理インタフェースの取得
                mBeaconManager = BeaconManager.getInstanceForApplication(this);

                // iBeacon用パーサーの追加
                mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_FORMAT));

                // The region must exist before bind, because onBeaconServiceConnect starts
                // monitoring mRegion as soon as the connection is made.
                setBeaconRegion(mUUID, mMajor, mMinor);
                setScanPeriod(FG_BETWEEN_PERIOD, FG_PERIOD, BG_BETWEEN_PERIOD, BG_PERIOD);
                //BeaconServiceとの接続
                mBeaconManager.bind(this);

            } catch (Exception e) {
                LogUtil.log(4, "Identifier Parse Exception :" + e);
            }
        }

        // START_REDELIVER_INTENT asks the system to restart the service with the same intent if
        // the process is killed, so the identifier extras are available again.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * サービス破棄時にコールバックされる
     */
    @Override
    public void onDestroy() {
        // Without the extras, or with an identifier that did not parse, no manager was bound.
        if (mBeaconManager == null) {
            return;
        }
        //監視の停止
        try {
            // Uses the region built in onStartCommand; a RemoteException is only logged, and
            // unbinding below still runs.
            mBeaconManager.stopMonitoringBeaconsInRegion(mRegion);
        } catch (RemoteException e) {
            LogUtil.log(4, "RemoteException :" + e);
        }

        LogUtil.log(1, TAG + " onDestroy");
        // BeaconServiceへのリスナーの解除
        mBeaconManager.unbind(this);
    }

    /**
     * ビーコンサービス接続時にコールバックされる。
     */
    @Override
    public void onBeaconServiceConnect() {

        //監視通知の受け取り
        mBeaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                // An empty scan returns without touching mInCount, so a gap with no beacon neither
                // counts nor resets.
                Object[] list = beacons.toArray();
                // ビーコンが検出されていない場合は処理しない
                if(list != null && list.length != 0) {
                    // 複数検出時は先頭のビーコンのみ処理する
                    if(list.length > 1) {
                        LogUtil.log(3, "More than one beacon");
                    }
                    // Only the first beacon is used. Consecutive readings under 2.0 are counted,
                    // and any reading at or above 2.0 resets the count. Example: 1.5, 1.2, 1.8,
                    // 1.0, 0.9 brings the count to 5 and triggers the report, while 1.5, 1.2, 2.3
                    // resets it to 0 at the third reading.
                    Beacon beaconInfo = (Beacon)list[0];
                    //離隔距離が閾値未満の場合、連続読み込み回数をカウント
                    if(beaconInfo.getDistance() < IN_DISTANCE_THRESHOLD) {
                        //ビーコン領域に入っている回数をカウント
                        mInCount++;

                        //閾値回数に達した場合は運転診断開始を通知
                        if(mInCount >= IN_COUNT_THRESHOLD){
                            LogUtil.log(1, TAG + "  didRangeBeaconsInRegion " + "UUID:" + beaconInfo.getId1() + ", major:" + beaconInfo.getId2() + ", minor:" + beaconInfo.getId3() + ", Distance:" + beaconInfo.getDistance() + ",RSSI" + beaconInfo.getRssi() + ", TxPower" + beaconInfo.getTxPower());
                            // Reports arrival, then resets the count and stops ranging; no further
                            // arrival report can come until the region is left and entered again,
                            // because only didEnterRegion restarts ranging.
                            sendBroadcast(true);
                            //監視の停止
                            try {
                                mInCount = 0;
                                mBeaconManager.stopRangingBeaconsInRegion(region);
                            } catch (RemoteException e) {
                                LogUtil.log(4, "RemoteException :" + e);
                            }
                        }
                    } else {
                        //一度、条件が外れた場合カウントをクリア
                        mInCount = 0;
                    }

                }
            }
        });

        //監視状態、通知の受け取り
        mBeaconManager.addMonitorNotifier(new MonitorNotifier() {

            /**
             * 領域へ入場通知受信時
             *
             * @param region リージョン
             */
            @Override
            public void didEnterRegion(Region region) {
                LogUtil.log(1, TAG + " " + " didEnterRegion");
                try {
                    // Counting restarts from zero on every entry, and ranging supplies the
                    // distance readings that region monitoring alone does not give.
                    mInCount = 0;
                    mBeaconManager.startRangingBeaconsInRegion(mRegion);
                } catch (RemoteException e) {
                    LogUtil.log(4, "RemoteException :" + e);
                }
            }

            /**
             * 領域から脱出の通知受信時
             *
             * @param region リージョン
             */
            @Override
            public void didExitRegion(Region region) {
                LogUtil.log(1, TAG + "  didExitRegion");
                try {
                    // Ranging stops before the leaving report is sent; if stopping throws, control
                    // jumps to the catch and the false broadcast is not sent.
                    mBeaconManager.stopRangingBeaconsInRegion(region);
                    sendBroadcast(false);
                } catch (RemoteException e) {
                    LogUtil.log(4, "RemoteException :" + e);
                }
            }

            /**
             * 領域の状態判定通知受信時
             *
             * @param state ステート
             * @param region リージョン
             */
            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                // The state is only logged; entry and exit are acted on in the two callbacks
                // above.
                LogUtil.log(1, TAG + "  didDetermineStateForRegion : " + state);
            }
        });

        //監視開始
        try {
            // Monitoring starts only after both notifiers are registered, so the first entry event
            // already has a handler.
            mBeaconManager.startMonitoringBeaconsInRegion(mRegion);
        } catch (RemoteException e) {
            LogUtil.log(4, "RemoteException :" + e);
        }
    }

    /**
     * ビーコンの検出間隔 (各ミリ秒)
     *
     * @param betweenFgScanPeriod フォアグラウンド時のスキャン間隔
     * @param fgScanPeriod        フォアグラウンド時のスキャン時間
     * @param betweenBgScanPeriod バックグラウンド時のスキャン間隔
     * @param bgScanPeriod        バックグラウンド時のスキャン時間
     */
    private void setScanPeriod(long betweenFgScanPeriod, long fgScanPeriod, long betweenBgScanPeriod, long bgScanPeriod) {
        // All values are milliseconds; a between period is the pause after each scan period of the
        // same mode.
        mBeaconManager.setBackgroundBetweenScanPeriod(betweenBgScanPeriod);
        mBeaconManager.setForegroundBetweenScanPeriod(betweenFgScanPeriod);
        mBeaconManager.setBackgroundScanPeriod(bgScanPeriod);
        mBeaconManager.setForegroundScanPeriod(fgScanPeriod);

    }

    /**
     * 監視領域の設定
     *
     * @param uuid  UUID
     * @param major メジャー値
     * @param minor マイナー値
     */
    private void setBeaconRegion(Identifier uuid, Identifier major, Identifier minor) {
        // 監視領域文字列定義(ただのID文字列)
        mRegion = new Region(BEACON_NAME, uuid, major, minor);
    }

    /**
     * Overloads Context.sendBroadcast with a boolean: true after enough close readings, false on
     * region exit.
     */
    private void sendBroadcast(boolean isDrivingCheck) {
        Intent tmpIntent = new Intent("BeaconBroadcastReceiver");
        // Setting the package limits delivery to receivers in this app; BeaconBroadcastReceiver
        // reads the flag under DRIVING_CHECK_FLAG_KEY.
        tmpIntent.setPackage(getPackageName());
        LogUtil.log(1, TAG + "  sendBroadcast : " + isDrivingCheck);
        tmpIntent.putExtra(BeaconBroadcastReceiver.DRIVING_CHECK_FLAG_KEY, isDrivingCheck);
        sendBroadcast(tmpIntent);
    }

    // ************************************************************
    // クラス宣言
    // ************************************************************
    /**
     * サービスバインダ
     *
     */
    public class BeaconMonitoringServiceBinder extends Binder {
        /**
         * サービス取得
         * @return サービス
         */
        public BeaconMonitoringService getService() {
            // Returns the enclosing service instance itself.
            return BeaconMonitoringService.this;
        }
    }

}
