/*
 * Base preference screen for subclasses to extend. When created, it asks ExplorerApplication
 * whether the initial screen has been shown. If not, it starts InitialActivity in a new, cleared
 * task and finishes itself. CmnUtil.updateConfigLocale runs on create and resume above JELLY_BEAN,
 * and on configuration change at or below it. Key events are dropped between onPause and onResume
 * through the mInputEnable flag.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;

/**
 * アプリケーション共通のプリファレンスActivityです。<BR>
 * 当Activityから継承すれば、アプリケーション共通のイベント処理が行われます。<BR>
 *
 * @category UI
 *
 */
public abstract class ExplorerPreferenceActivity extends PreferenceActivity {

    /**
     * キーイベント（Input・BACKKEY押下）制御用<br>
     */
    private boolean mInputEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //初期データの検索や画面を表示中であるか確認
        boolean isInitialActivityDisplayed = ((ExplorerApplication)getApplication() ).getInitialActivityDisplayed();

        if ( !isInitialActivityDisplayed ) {
            //初期画面を表示
            Intent intent = new Intent( this, InitialActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // finish() does not return from onCreate, so the SDK check below still runs for a
            // screen that is closing.
            this.finish();
        }

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            CmnUtil.updateConfigLocale(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            CmnUtil.updateConfigLocale(this);
        }
        // キーイベント（Input・BACKKEY押下）許可
        mInputEnable = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // キーイベント（Input・BACKKEY押下）禁止
        mInputEnable = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        //キーイベントを禁止
        if( !mInputEnable ){
            // While paused, the event is reported as unhandled and is not passed to the window or
            // views.
            return false;
        }

        return super.dispatchKeyEvent(event);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This is the complement of the check in onCreate and onResume, so each SDK level updates
        // the locale from only one of these two paths.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
            CmnUtil.updateConfigLocale(this);
        }
    }
}
