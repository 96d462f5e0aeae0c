/*
 * Shows the notification settings screen. Its one wired preference stores the spoken notification
 * choice in the shared Preferences store as soon as it changes. The setup in onCreate runs only
 * when the application reports its initial activity as displayed. The class also holds a static
 * Context, set and read through its static accessors, which stays null until setMainPackageContext
 * is called.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.view.View;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class NotificationSettingsActivity extends ExplorerPreferenceActivity {

    /**
     * Static, so all instances share it and it stays set after the activity is destroyed.
     */
    private static Context mainPackageContext = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
	        // Here the locale is applied before setContentView, so the layout inflates with it.
	        if (Build.VERSION.SDK_INT > 16) 
	        {
				CmnUtil.updateConfigLocale(NotificationSettingsActivity.this);
			}
	        
	        setContentView(R.layout.ns100a_sample_notification_settings_activity);
	        
	        HeaderMenuView header = (HeaderMenuView) findViewById(R.id.header_menu);
	        header.setSettingBtnEnabled(false);
	        header.setSettingBtnVisibility(View.GONE);
	        
	        addPreferencesFromResource(R.xml.ns100a_sample_notification_settings);
	        //音声読み上げのチェックボックス
	        final CheckBoxPreference notificationTalk = (CheckBoxPreference) NotificationSettingsActivity.this.getPreferenceScreen()
	                .findPreference(getString(R.string.key_setting_notification_talk));
	        notificationTalk.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	            @Override
	            public boolean onPreferenceChange(Preference preference, Object newValue) {
	            	//ナビ側に現在の設定状態を保持
	            	boolean talk_notice = (Boolean) newValue;
	    		  	// The listener runs before the checkbox saves its own value, so the new state
	    		  	// is written under TALK_NOTIFICATION ahead of the preference's own
	    		  	// persistence.
	    		  	Preferences.getInstance().putBoolean(Preferences.Key.TALK_NOTIFICATION, talk_notice);
	            	LogUtil.log(1, "******* PUT TALK_NOTIFICATION ：" + talk_notice);
	                // Returning true lets the checkbox keep and save the new state.
	                return true;
	            }
	        });

    	}
        
    }

	@Override
	protected void onResume(){
		super.onResume();
		if (Build.VERSION.SDK_INT > 16) 
        {
			CmnUtil.updateConfigLocale(NotificationSettingsActivity.this);
		}
	}

	public static Context getMainPackageContext() {
		return mainPackageContext;
	}

	public static void setMainPackageContext(Context mainPackageContext) {
		NotificationSettingsActivity.mainPackageContext = mainPackageContext;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On API 16 and below, the locale is reapplied after configuration changes instead of on
		// resume.
		if (Build.VERSION.SDK_INT <= 16) 
        {
			CmnUtil.updateConfigLocale(NotificationSettingsActivity.this);
		}
	}
}
