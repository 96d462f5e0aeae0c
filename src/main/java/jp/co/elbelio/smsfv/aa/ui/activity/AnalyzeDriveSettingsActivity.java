/*
 * Shows the drive-analysis settings screen in the shared base activity, but only once the
 * application reports the initial activity as shown. The header's settings icon is both disabled
 * through the header view and hidden, because this is the screen that icon opens from the list
 * screen.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * 運転技術分析設定画面
 */
public class AnalyzeDriveSettingsActivity extends ExplorerFragmentActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {

            setContentView(R.layout.activity_analyze_drive_settings);

            // 設定ボタンを押下できないようにする
            HeaderMenuView header = (HeaderMenuView) findViewById(R.id.activity_analyze_drive_settings_header_menu);
            header.setSettingBtnEnabled(false);
            ImageButton headerSettingbtn = (ImageButton) header
                    .findViewById(R.id.btn_setting_icon);
            headerSettingbtn.setVisibility(View.GONE);
        }
    }

}
