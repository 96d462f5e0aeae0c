/*
 * Starts and stops location handling by driving the object returned by
 * SensorProxyThread.getInstance(). initialize passes the context and settings directory to that
 * object, then starts it; destructor shuts it down.
 */
package com.elbelio.cis.anavi.locator;

import android.content.Context;

import com.elbelio.cis.anavi.sensorproxythread.SensorProxyThread;

/**
 * ロケータサービス
 */
public class Locator {

	/**
	 * 設定ファイルの保存パス
	 */
	private static final String DEFAULT_SETTING_PATH = "/sdcard/AndroidNaviSys/Locator/";

	/**
	 * インスタンス化抑制
	 */
	private Locator() {}

    /**
     * ロケータの初期化
     * @param context アプリケーションコンテクスト
     */
    public static void initialize(Context context) {
        // Without an explicit directory, the fixed path on external storage is used.
        initialize(context, DEFAULT_SETTING_PATH);
    }

    /**
     * ロケータの初期化
     * @param context アプリケーションコンテクスト
     * @param directory 設定ファイルの存在するディレクトリパス
     */
    public static void initialize(Context context, String directory) {
    	/* ロケータの処理実体はセンサープロキシスレッドサービスなので、そのスレッドを起動する。 */
        SensorProxyThread spt = SensorProxyThread.getInstance();
        spt.initialize(context, directory);
        // The thread is started only after initialize, so it runs with the context and directory
        // already set.
        spt.start();
    }

    /**
     * デストラクタ（ロケータの終了）
     * @param context アプリケーションコンテクスト
     */
    public static void destructor(Context context) {
        SensorProxyThread spt = SensorProxyThread.getInstance();
        spt.destructor();
    }
}
