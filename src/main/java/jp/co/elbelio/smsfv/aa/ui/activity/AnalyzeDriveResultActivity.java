/*
 * Shows a drive-analysis result in a fragment and, when the user leaves with Back, sends any star
 * rating they changed to the server before closing. The fragment reports each star change through
 * the callback, which keeps the first value as the baseline and the latest as current. onKeyDown
 * compares the two and starts UpdateDriveCheckStarAsyncTask. That task shows a progress dialog,
 * calls SMCComAccess off the main thread, then finishes the activity on a zero return code or
 * shows one of three error dialogs. The close button of each error dialog also finishes the
 * activity.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.domain.analyze.AnalyzeDriveUpdateDriveCheckStarResult;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.ui.fragment.AnalyzeDriveResultFragment;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class AnalyzeDriveResultActivity extends ExplorerFragmentActivity implements
        AnalyzeDriveResultFragment.AnalyzeDriveResultCallbacks {

    /**
     * 本Activityに起動されたい場合のキー用定数
     */
    public static final String ARG_TRIP_ID = "trip_id";

    /**
     * StarPointの初期値が不正な値であることを示す定数
     */
    private static final int INVALID_STAR_POINT = -1;

    /**
     * 運転一覧から引き渡されたトリップID
     */
    private String mTripId;

    /**
     * 初期スター数
     */
    private int mInitialStarPoint = INVALID_STAR_POINT;

    /**
     * 現在のスター数
     */
    private int mCurrentStarPoint = INVALID_STAR_POINT;

    /**
     * 進捗ダイアログ
     */
    private Dialog mProgressDialog;

    /**
     * エラーメッセージのキー
     */
    private static final String ERRMSG = "err_message";

    /**
     * ダイアログ表示に使用するID用定数
     */
    private static class DialogId {

        /**
         * 通信失敗
         */
        private static final int CORRESPONDENCE_FAILED = 1;

        /**
         * サーバ停止
         */
        private static final int SERVER_STOPPED = 2;

        /**
         * サーバ更新失敗
         */
        private static final int UPDATE_FAILED = 3;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same guard as the base class: when it is false the base has already redirected and
        // finished, so nothing here is set up.
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
            setContentView(R.layout.activity_analyze_drive_result);

            // ボタンを押下できないようにする
            HeaderMenuView header = (HeaderMenuView) findViewById(R.id.activity_analyze_drive_list_header_menu);
            ImageButton headerSettingbtn = (ImageButton) header
                    .findViewById(R.id.btn_setting_icon);
            // The button is both disabled and removed from layout, so it stays inert even if
            // something makes it visible again.
            headerSettingbtn.setEnabled(false);
            headerSettingbtn.setVisibility(View.GONE);

            // プログレスダイアログ生成
            mProgressDialog = CmnDialog
                    .buildProgressDialog(this,
                            R.string.analyze_drive_result_update_star_progress_title,
                            R.string.analyze_drive_result_update_star_progress_message);

            // インテントに格納されたトリップIDを取得
            mTripId = getIntent().getStringExtra(ARG_TRIP_ID);

            // On recreation the fragment manager restores the existing fragment from saved state.
            // Adding one only on a fresh start keeps a second copy from being stacked in the
            // container.
            if (savedInstanceState == null) {
                Bundle arguments = new Bundle();
                // The trip ID is read from the intent again and forwarded as the fragment's
                // argument under the same key, so the fragment sees the same value held in
                // mTripId.
                arguments.putString(ARG_TRIP_ID, getIntent()
                        .getStringExtra(ARG_TRIP_ID));
                AnalyzeDriveResultFragment fragment = new AnalyzeDriveResultFragment();
                fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.activity_analyze_drive_result_fragment_container, fragment)
                        .commit();
            }
        }
    }

    /**
     * (非 Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is swallowed: returning true without calling super gives that key no effect on this
        // screen.
        boolean isRtnValue = true;
        // On Back, an update starts only when the count moved. For example, a first report of 3
        // then 5 sends 5, while 3 then back to 3 sends nothing. A running update keeps the key from
        // super, so the screen stays until onPostExecute finishes it or shows the error.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 初期星数と最新の星数に変更がある場合は変更結果を送信
            if (mInitialStarPoint != mCurrentStarPoint) {
                // A new task instance is created for each press because an AsyncTask can be
                // executed only once.
                UpdateDriveCheckStarAsyncTask task = new UpdateDriveCheckStarAsyncTask();
                task.execute(mCurrentStarPoint);
                return isRtnValue;
            }
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            return isRtnValue;
        }
        // Every other key, and Back with an unchanged count, gets the default handling; for Back
        // that closes the screen.
        isRtnValue = super.onKeyDown(keyCode, event);
        return isRtnValue;
    }

    /**
     * 星数変更成功時処理
     *
     * @param starPoint
     *            変更した星数
     */
    @Override
    public void onAnalyzeDriveResultStarPointChanged(int starPoint) {
        // The -1 sentinel marks that no count has arrived yet, so only the first report fixes the
        // baseline. Reports of 3, 4, then 5 leave the initial value at 3 and the current at 5. If
        // no report ever arrives, both stay at -1 and Back passes straight through.
        if (mInitialStarPoint == INVALID_STAR_POINT) {
            mInitialStarPoint = starPoint;
        }
        mCurrentStarPoint = starPoint;
    }

    /**
     * (非 Javadoc)
     *
     * @see android.app.Activity#onCreateDialog(int, android.os.Bundle)
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle bd) {
        Dialog dlg;
        // Called by showDialog with the same id and bundle. Only UPDATE_FAILED reads the bundle,
        // so the other two dialogs are requested with null.
        switch (id) {
            // 通信失敗
            case DialogId.CORRESPONDENCE_FAILED:
                dlg = buildErrorAlertDialog(
                        getString(R.string.analyze_drive_result_update_star_correspondence_failed),
                        R.string.dlg_title_error);
                break;
            // サーバ停止
            case DialogId.SERVER_STOPPED:
                dlg = buildErrorAlertDialog(
                        getString(R.string.analyze_drive_result_update_star_server_stopped),
                        R.string.dlg_title_error);
                break;
            // サーバ更新失敗
            case DialogId.UPDATE_FAILED:
                dlg = buildErrorAlertDialog(bd.getString(ERRMSG), R.string.dlg_title_error);
                break;
            default:
                dlg = null;
                break;
        }
        return dlg;
    }

    /**
     * Builds the shared non-cancelable alert, so Back and outside touches do not dismiss it. Its
     * button cancels the dialog and finishes the activity, and the star change is not sent again.
     */
    private Dialog buildErrorAlertDialog(String message, int title) {
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .create();
    }

    /**
     * ドライブチェック星数更新を実行するAsyncTask
     */
    private class UpdateDriveCheckStarAsyncTask extends
            AsyncTask<Integer, Void, AnalyzeDriveUpdateDriveCheckStarResult> {

        /*
         * (非 Javadoc)
         *
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background call. The isShowing check avoids
            // calling show() again if the dialog is already up.
            super.onPreExecute();
            // プログレス表示
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        /*
         * (非 Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
         */
        @Override
        protected AnalyzeDriveUpdateDriveCheckStarResult doInBackground(Integer... params) {
            // ドライブチェック星数更新APIコール
            StringBuilder responceJson = new StringBuilder();
            StringBuilder strErrCode = new StringBuilder();
            // The two builders are handed to the call and read once it returns; whatever it has
            // appended becomes the result's error code and response text. params[0] is the current
            // star count given to execute(), and the returned integer is the code onPostExecute
            // branches on.
            int rtn = SMCComAccess.getInstance().GC_SCC_UpdateDriveCheckStar(
                    mTripId, params[0], responceJson, strErrCode);

            AnalyzeDriveUpdateDriveCheckStarResult result
                    = new AnalyzeDriveUpdateDriveCheckStarResult(
                            rtn, strErrCode.toString(), responceJson.toString());

            return result;
        }

        /*
         * (非 Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(AnalyzeDriveUpdateDriveCheckStarResult result) {
            super.onPostExecute(result);
            // プログレス非表示
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Zero closes the screen as a success. -3, -999 and -4 each pick one of the three
            // dialog ids, which onCreateDialog turns into alerts that finish the activity when
            // closed.
            if (result.getReturnCode() != 0) {
                if (-3 == result.getReturnCode()) {
                    // 通信失敗
                    showDialog(DialogId.CORRESPONDENCE_FAILED, null);
                } else if (-999 == result.getReturnCode()) {
                    // サーバ停止
                    showDialog(DialogId.SERVER_STOPPED, null);
                } else if (-4 == result.getReturnCode()) {
                    // サーバ更新失敗
                    Bundle bd = new Bundle();
                    String errmsg = result.getErrMessage();
                    // An empty message falls back to the stock update-failure text, so the alert
                    // does not show a blank body.
                    if (errmsg.equals("")) {
                        // エラーメッセージが取得出来なかった場合はこちらを使用
                        bd.putString(ERRMSG, getString(
                                R.string.analyze_drive_result_update_star_update_err));
                    } else {
                        bd.putString(ERRMSG, errmsg);
                    }
                    showDialog(DialogId.UPDATE_FAILED, bd);
                }
            } else {
                finish();
            }
        }
    }
}
