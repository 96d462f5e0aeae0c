/*
 * Shows the map settings screen and passes each preference change straight to the mapping model as
 * it happens. The setup in onCreate runs only when the application reports its initial activity as
 * displayed. Otherwise the screen gets no content and no listeners. The locale is reapplied in
 * onCreate and onResume on API levels above 16, and in onConfigurationChanged on levels 16 and
 * below, so each device takes exactly one of the two paths.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.view.View;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingSetting;
import jp.co.elbelio.smsfv.aa.ui.navi.NaviSettings;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class MapSettingsActivity extends ExplorerPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
			setContentView(R.layout.ns100a_sample_navi_settings_activity);
	        addPreferencesFromResource(R.xml.ns100a_sample_map_settings);
	        
	        if (Build.VERSION.SDK_INT > 16) {
				CmnUtil.updateConfigLocale(this);
			}
	        
	        HeaderMenuView header = (HeaderMenuView) findViewById(R.id.header_menu);
	        header.setSettingBtnEnabled(false);
	        header.setSettingBtnVisibility(View.GONE);
	        header.setTitle(getString(R.string.word_map_settings));
	        
	        // The list's stored values are keys into NaviSettings.getMappingDispPreferCondHash(),
	        // and the entries in that map are the labels shown as the summary.
	        final ListPreference mappingDispPreferCond = (ListPreference) getPreferenceScreen().findPreference(NaviSettings.Mapping.PREFER_COND);
	        mappingDispPreferCond.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					preference.setSummary((CharSequence) NaviSettings.getMappingDispPreferCondHash().get( newValue ));
					// The new value arrives as a string. parseInt turns it into the int the
					// mapping model takes, and throws NumberFormatException if an entry value is
					// not numeric.
					int val = Integer.parseInt(newValue.toString());
					MappingSetting.setMappingDisp(val);
			        // Returning true lets the preference store the new value. The model has
			        // already been updated by this point either way.
			        return true;
				}
			});
	        // Sets the first summary from the stored value, because the listener fires only on
	        // later changes.
	        mappingDispPreferCond.setSummary((CharSequence) NaviSettings.getMappingDispPreferCondHash().get(mappingDispPreferCond.getValue()));
	        
	        //マッピングアラートチェックBOXのイベントリスナー セット
	        CheckBoxPreference mappingAlert = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_mapping_alert_prefer_cond));
	        mappingAlert.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	            @Override
	            public boolean onPreferenceChange(Preference preference, Object newValue) {
	            	// For a CheckBoxPreference the new value is a Boolean holding the new checked
	            	// state.
	            	MappingSetting.setAlertNotification((Boolean)newValue);
	                return true;
	            }
	        });
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 16) {
			CmnUtil.updateConfigLocale(MapSettingsActivity.this);
		}
	}
	
	@Override
	protected void onPause() {
        super.onPause();
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if (Build.VERSION.SDK_INT <= 16) {
			CmnUtil.updateConfigLocale(MapSettingsActivity.this);
		}
    }
}
