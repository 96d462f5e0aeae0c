/*
 * Shows the analysis settings screen: a radio group turns navi analysis on or off, and a WebView
 * shows a local "about" page. The inner manager keeps the radio group in step with a boolean
 * stored in the shared Preferences singleton. onViewCreated binds the views. onActivityCreated
 * then sets the initial radio state, attaches the change listener and loads the about page. When
 * no value is stored yet, it checks ON and saves true.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;

/**
 * 走行分析設定画面フラグメント
 */
public class AnalyzeDriveSettingsFragment extends Fragment {

    // /////////////////////////////////////////////////////////////////////////
    // インナークラス
    // /////////////////////////////////////////////////////////////////////////

    private class NaviAnalyzeManager {

        /**
         * Assigned directly by the fragment in onViewCreated; it must be set before updateView is
         * called.
         */
        private RadioGroup mRadioGroupNaviAnalyze;

        /**
         * 初回アクセス判定
         * @return 設定が未保存の場合true
         */
        public boolean isFirstAccess() {
            // The first access is when the key is absent. contains takes the key's string, while
            // the getter and setter take the Key enum itself.
            return !Preferences.getInstance().contains(Preferences.Key.PREFERENCE_KEY_NAVI_ON.getKey());
        }

        /**
         * ナビ分析ON判定
         * @return ナビ分析ONの場合true（未設定時はfalse）
         */
        public boolean isNaviOn() {
            // The false default only matters if the key is absent. onActivityCreated writes true
            // on the first access, so later reads find a stored value.
            return Preferences.getInstance().getBoolean(Preferences.Key.PREFERENCE_KEY_NAVI_ON,
                    false);
        }

        /**
         * ナビ分析ON/OFFのView更新
         * @param naviAnalyzeOn ナビ分析ON
         */
        public void updateView(boolean naviAnalyzeOn) {
            // Once the listener is attached, check() can trigger onCheckedChanged.
            if (naviAnalyzeOn) {
                // ナビ設定をON
                mRadioGroupNaviAnalyze
                        .check(R.id.fragment_analyze_drive_settings_radioButton_navi_analyze_on);
            } else {
                // ナビ設定をOFF
                mRadioGroupNaviAnalyze
                        .check(R.id.fragment_analyze_drive_settings_radioButton_navi_analyze_off);
            }
        }

        /**
         * ナビ分析ONのPreference更新
         * @param naviAnalyzeOn ナビ分析ON
         */
        public void updatePreference(boolean naviAnalyzeOn) {
            // Each radio change writes the value straight to Preferences, with no separate save
            // step.
            Preferences.getInstance().putBoolean(Preferences.Key.PREFERENCE_KEY_NAVI_ON,
                    naviAnalyzeOn);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // フィールド
    // /////////////////////////////////////////////////////////////////////////

    private NaviAnalyzeManager mNaviAnalyzeManager;

    private WebView mWebViewAbout;

    // /////////////////////////////////////////////////////////////////////////
    // リスナー
    // /////////////////////////////////////////////////////////////////////////

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the two known button ids are handled; any other id changes nothing.
            switch (checkedId) {
                case R.id.fragment_analyze_drive_settings_radioButton_navi_analyze_on:
                    mNaviAnalyzeManager.updateView(true);
                    mNaviAnalyzeManager.updatePreference(true);
                    break;
                case R.id.fragment_analyze_drive_settings_radioButton_navi_analyze_off:
                    mNaviAnalyzeManager.updateView(false);
                    mNaviAnalyzeManager.updatePreference(false);
                    break;
            }
        }
    };

    // /////////////////////////////////////////////////////////////////////////
    // Fragmentメソッド
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_analyze_drive_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new manager is created for each view, so it always wraps the current radio group.
        mNaviAnalyzeManager = new NaviAnalyzeManager();
        mNaviAnalyzeManager.mRadioGroupNaviAnalyze = (RadioGroup) view
                .findViewById(R.id.fragment_analyze_drive_settings_radioGroup_navi_analyze);

        // Only loaded in onActivityCreated.
        mWebViewAbout = (WebView) view.findViewById(R.id.fragment_analyze_drive_settings_webView_about);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The radio state is set before the listener is attached, so this initial update does not
        // go through onCheckedChanged.
        super.onActivityCreated(savedInstanceState);

        // Viewの初期化
        if (mNaviAnalyzeManager.isFirstAccess()) {
            // On the first access the screen defaults to ON and stores true, so isFirstAccess is
            // false from then on.
            mNaviAnalyzeManager.updateView(true);
            mNaviAnalyzeManager.updatePreference(true);
        } else {
            // Later visits restore the stored value.
            mNaviAnalyzeManager.updateView(mNaviAnalyzeManager.isNaviOn());
        }

        // リスナーの設定
        mNaviAnalyzeManager.mRadioGroupNaviAnalyze.setOnCheckedChangeListener(mOnCheckedChangeListener);
        
        // webViewAboutの設定
        mWebViewAbout.loadUrl("file:///android_asset/www/analyze_drive_about.html");
    }

    /**
     * This override and those below only pass through to the superclass. All setup happens in
     * onViewCreated and onActivityCreated.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
