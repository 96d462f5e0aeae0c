/*
 * Application subclass that, at process start, writes default settings and initializes the shared
 * singletons with the application context. It then stores that context for static access and
 * applies saved mapping and route settings. On terminate it stops the chat service, finishes the
 * singletons and exits the process. It also keeps a per-instance flag recording whether the
 * initial screen was shown.
 */
package jp.co.elbelio.smsfv.aa.application;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.domain.chat.ChatServiceController;
import jp.co.elbelio.smsfv.aa.domain.gcm.GCMManager;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingSetting;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.navi.NaviSettings;

public class ExplorerApplication extends Application {

    /**
     * アプリケーションのコンテキスト
     */
    private static Context sApplicationContext;

    /** 初期画面を表示済みの場合true */
    private boolean mInitialActivityDisplayed = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
    	LogUtil.log(1, "enter");

        super.onCreate();

        // デフォルト値を保存
        PreferenceManager.setDefaultValues(this, R.xml.ns100a_sample_navi_settings, false);

        // Preferences is initialized first among the singletons; ApplicationStatus reads it in its
        // package manager methods.
        Preferences.getInstance().initialize(getApplicationContext());

        ApplicationStatus.getInstance().initialize(getApplicationContext());

        SMCComAccess.getInstance().initialize(getApplicationContext());

        ChatServiceController.getInstance().initialize(getApplicationContext());

        GCMManager.getInstance().initialize(getApplicationContext());

        // Contextをスタティックに保持
        sApplicationContext = getApplicationContext();

        NfxManager.getInstance().setContext(getApplicationContext());

        NaviSettings.configure(this);

        // 保存済みのマッピング表示・アラート設定、ルート探索条件を反映
        MappingSetting.setAlertNotification(NaviSettings.Mapping.isAlertNotification());
        MappingSetting.setMappingDisp(NaviSettings.Mapping.getMappingDisp());
        MapActivityOperator.getInstance().loadRouteConds();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLowMemory() {
    	LogUtil.log(1, "enter");

        super.onLowMemory();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTerminate() {
    	LogUtil.log(1, "enter");

        super.onTerminate();

        ChatServiceController.getInstance().stopChatUpdate();
        ChatServiceController.getInstance().stopChatService();

        Preferences.getInstance().finish();
        ChatServiceController.getInstance().finish();
        ApplicationStatus.getInstance().finish();

        // Ends the process with status 0 once cleanup is done, so nothing after this line runs.
        System.exit(0);
    }

    /**
     * アプリケーションのコンテキストを取得します。
     *
     * @return アプリケーションコンテキスト
     */
    public static Context getContext() {
        return sApplicationContext;
    }

    /**
     * 初期画面の表示済みをセット。
     *
     * @param displayed true：表示済み, false：未表示
     */
    public void setInitialActivityDisplayed(boolean displayed) {
        mInitialActivityDisplayed = displayed;
    }

    /**
     * 初期画面の表示状態を取得。
     *
     * @return true：表示済み, false：未表示
     */
    public boolean getInitialActivityDisplayed() {
        return mInitialActivityDisplayed;
    }
}
