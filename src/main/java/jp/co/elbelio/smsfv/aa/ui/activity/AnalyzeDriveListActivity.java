/*
 * Lists analyzed drives in a fragment and routes the user onward. The header's settings icon opens
 * AnalyzeDriveSettingsActivity. When the list fragment calls back with a trip ID, that ID is put
 * under AnalyzeDriveResultActivity.ARG_TRIP_ID to open the result screen. Setup runs only once the
 * application reports the initial activity as shown; otherwise the base class has already sent the
 * user to InitialActivity.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.ui.fragment.AnalyzeDriveListFragment;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class AnalyzeDriveListActivity extends ExplorerFragmentActivity implements
        AnalyzeDriveListFragment.AnalyzeDriveListCallbacks {

    /**
     * 設定ボタンクリックリスナー
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AnalyzeDriveListActivity.this,
                    AnalyzeDriveSettingsActivity.class);
            AnalyzeDriveListActivity.this.startActivity(intent);
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this flag is false, the base onCreate has already started InitialActivity and
        // called finish(), but execution still returns here. The check stops the layout from being
        // inflated for an activity that is closing.
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
            setContentView(R.layout.activity_analyze_drive_list);

            // ヘッダーの設定ボタンにイベント紐付け
            HeaderMenuView header = (HeaderMenuView) findViewById(R.id.activity_analyze_drive_list_header_menu);
            ImageButton headerSettingbtn = (ImageButton) header
                    .findViewById(R.id.btn_setting_icon);
            headerSettingbtn.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * 運転技術分析一覧画面が選択された時の処理
     *
     * @param tripId
     *            トリップID
     */
    @Override
    public void onAnalyzeDriveItemSelected(String tripId) {

        // 運転技術分析画面Activityを生成
        Intent intent = new Intent(this, AnalyzeDriveResultActivity.class);

        // 次画面呼び出しの為にトリップIDをput
        intent.putExtra(AnalyzeDriveResultActivity.ARG_TRIP_ID, tripId);

        // Activityを起動する
        startActivity(intent);

    }

}
