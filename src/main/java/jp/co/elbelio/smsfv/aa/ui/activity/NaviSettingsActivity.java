/*
 * Shows the navigation settings screen and applies route preference, auto replan and debug display
 * changes as they are made. Each time the screen pauses, it pushes a full set of route planning
 * conditions to RoutePlanManager. The preference setup in onCreate runs only when the application
 * reports its initial activity as displayed, but onPause builds and sends the conditions in either
 * case. Locale handling is split by API level: above 16 it runs in onCreate and onResume, and at
 * 16 and below in onConfigurationChanged.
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
import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanRegulationCond;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanConds;
import jp.co.elbelio.smsfv.aa.nfx.model.VehicleType;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.ui.navi.NaviSettings;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class NaviSettingsActivity extends ExplorerPreferenceActivity {
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       
		super.onCreate(savedInstanceState);
		
		if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
			
			setContentView(R.layout.ns100a_sample_navi_settings_activity);

	        addPreferencesFromResource(R.xml.ns100a_sample_navi_settings);
	        
	        if (Build.VERSION.SDK_INT > 16) {
				CmnUtil.updateConfigLocale(NaviSettingsActivity.this);
			}
	        
	        HeaderMenuView header = (HeaderMenuView) findViewById(R.id.header_menu);
	        header.setSettingBtnEnabled(false);
	        header.setSettingBtnVisibility(View.GONE);
	        
	        /*ルートプランニングPreference*/
	        final ListPreference planPreferCond = (ListPreference) getPreferenceScreen().findPreference(NaviSettings.RoutePlan.PREFER_COND);
	        planPreferCond.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// PlanPreferCond.valueOf needs the stored string to match an enum constant
					// name exactly, and throws IllegalArgumentException otherwise. The summary map
					// is keyed by the enum, not by the string.
					RoutePlanManager.getInstance().setPrefer(PlanPreferCond.valueOf((String)newValue));
					preference.setSummary((CharSequence) NaviSettings.getPlanPreferCondHash().get(PlanPreferCond.valueOf((String)newValue)));
			        return true;
				}
			});
	        // Sets the first summary from the stored value, because the listener fires only on
	        // later changes. valueOf here requires that a value is already stored.
	        planPreferCond.setSummary((CharSequence) NaviSettings.getPlanPreferCondHash().get(PlanPreferCond.valueOf(planPreferCond.getValue())));
	        
	      //ガイド自動リプランチェックBOXのイベントリスナー セット
	        CheckBoxPreference autoReRoute = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_guidance_auto_replan));
	        autoReRoute.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	            @Override
	            public boolean onPreferenceChange(Preference preference, Object newValue) {
	        		// Takes effect in the guidance model right away, not when the screen pauses.
	        		Guidance.getInstance().setEnableAutoReplan((Boolean)newValue);
	                return true;
	            }
	        });
	        
	      //デバッグ情報表示チェックBOXのイベントリスナー セット
	        CheckBoxPreference dispDebugInfo = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_debug_disp_info));
	        dispDebugInfo.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	            @Override
	            public boolean onPreferenceChange(Preference preference, Object newValue) {
	        		// Passed straight to the navi core as soon as the box is toggled.
	        		ApiSet.GC_DBG_SetDebugInfoOnSurface((Boolean)newValue);
	                return true;
	            }
	        });
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 16) {
			CmnUtil.updateConfigLocale(NaviSettingsActivity.this);
		}
	}
	
	@Override
	protected void onPause() {
        super.onPause();

        // ここでNavicoreに値を渡す
        RoutePlanConds conds = new RoutePlanConds();
        // Only the preference comes from the settings. Regulation, vehicle type and the four
        // options are fixed here, and those fixed values are sent each time this screen pauses.
        conds.setPrefer(NaviSettings.RoutePlan.getPreferCond());
        conds.setRegulation(PlanRegulationCond.CAR);
        conds.setVehicleType( VehicleType.NORMAL );
        conds.setOptAvoidArea( false );
        conds.setOptFerry( false);
        conds.setOptSmartIc( false );
        conds.setOptTimeRegulation( true );
        
        // Runs after super.onPause, whether or not onCreate set up the preferences.
        RoutePlanManager.getInstance().setConds(conds);
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if (Build.VERSION.SDK_INT <= 16) 
        {
			CmnUtil.updateConfigLocale(NaviSettingsActivity.this);
		}
    }
}
