/*
 * Lets the user pick a map download region, then hands that region's code and size values to
 * SelectDownloadAreaActivity. onCreate builds the views only after the app reports its initial
 * screen was shown. initViews shows a progress dialog and fetches the region list on a worker
 * thread, then returns to the UI thread to fill the spinner or show an error dialog. A result from
 * the area screen that is not a cancel is passed on to this screen's caller, which then closes.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMRGNINFO;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class SelectDownloadRegionActivity extends ExplorerActivity {
  /**
   * Ids for managed dialogs passed to showDialog; onCreateDialog builds a dialog for each one, and
   * the framework reuses that dialog on later calls with the same id.
   */
  private static class DialogId {
    static final int CORRESPONDENCE_ERROR             = 2;
    static final int INTERNAL_ERROR                   = 3;
    static final int PROGRESS                         = 4;
  }

  //----------------------------------------------------------------------
  // Life cycle
  //----------------------------------------------------------------------
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final ExplorerApplication app = (ExplorerApplication) getApplication();
    // 初期画面表示チェック
    if (!app.getInitialActivityDisplayed()) {
      // If the initial screen has not been shown yet, onCreate stops here with no layout set and
      // no region fetch started.
      return;
    }
    setContentView(R.layout.activity_download_select_region);
    initViews();
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Back ends the screen through cancelActivity; the method returns false for every key code,
    // including Back.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        cancelActivity();
        break;
    }
    return false;
  }

  //----------------------------------------------------------------------
  // Initialize
  //----------------------------------------------------------------------
  private void initViews() {
    final Spinner spnRegion = (Spinner) findViewById(R.id.spinner_region);
    final Button btnDecision = (Button) findViewById(R.id.btn_decision);

    // The items are SMRGNINFO objects, and both overrides below set the row text to strRegionCode,
    // so the closed spinner and its drop-down list show the same region code.
    final ArrayAdapter<SMRGNINFO> adapter = new ArrayAdapter<SMRGNINFO>(this, android.R.layout.simple_spinner_item) {

      @Override
      public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TextView view = (TextView) super.getView(position, convertView, parent);
        final SMRGNINFO regionInfo = getItem(position);
        view.setText(regionInfo.strRegionCode);
        return view;
      }

      @Override
      public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        final TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        final SMRGNINFO regionInfo = getItem(position);
        view.setText(regionInfo.strRegionCode);
        return view;
      }

    };

    // ダイアログ生成
    showDialog(DialogId.PROGRESS);

    // リージョンリスト取得
    final Thread worker = new Thread(new Runnable() {

      @Override
      public void run() {
        // Filled by the native call below as an output parameter; only the returned code decides
        // whether the list is used.
        final List<SMRGNINFO> regionList = new ArrayList<SMRGNINFO>();
        final StringBuilder strErrMsg = new StringBuilder();

        // This blocking call runs on the worker thread; every view change is posted back through
        // runOnUiThread.
        final int result = SMCComAccess.getInstance().GC_SCC_GetMapRegionList(regionList, strErrMsg);
        LogUtil.log(1, "リージョンリスト取得 結果：" + result);

        SelectDownloadRegionActivity.this.runOnUiThread(new Runnable() {

          @Override
          public void run() {
            // A result of 0 fills the spinner and attaches the decision listener; either branch
            // then dismisses the progress dialog opened before the worker started.
            if (result == 0) {
              for (int i = 0; i < regionList.size(); i++) {
                adapter.add(regionList.get(i));
              }
              // The prompt is set before the adapter is attached.
              spnRegion.setPromptId(R.string.str_msg_select_region);
              spnRegion.setAdapter(adapter);
              adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              // リージョン決定ボタン押下
              btnDecision.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                  // 選択リージョン取得
                  final SMRGNINFO regionInfo = (SMRGNINFO) spnRegion.getSelectedItem();
                  // getSelectedItem returns null when the adapter is empty, for example when a
                  // successful fetch returned no regions, so no area screen is opened.
                  if (regionInfo == null) {
                    return;
                  }
                  // 選択エリア画面 表示
                  SelectDownloadAreaActivity.startActivityForResult(SelectDownloadRegionActivity.this,
                      regionInfo.strRegionCode, null, regionInfo.iTempFileSize, regionInfo.iImportSize, 0);
                }
              });
            } else {
              // On failure both controls stay disabled for the rest of this screen's life. A
              // result of -3 gets the not-supported dialog, and every other non-zero code gets the
              // internal-error dialog.
              btnDecision.setEnabled(false);
              spnRegion.setEnabled(false);
              if (result == -3) {
                showDialog(DialogId.CORRESPONDENCE_ERROR);
              } else {
                showDialog(DialogId.INTERNAL_ERROR);
              }
            }

            // ダイアログ削除
            dismissDialog(DialogId.PROGRESS);
          }
        });
      }
    });

    worker.start();
  }

  //----------------------------------------------------------------------
  // Dialog
  //----------------------------------------------------------------------
  @Override
  protected Dialog onCreateDialog(final int id) {
    Dialog dlg = null;

    switch (id) {
      case DialogId.CORRESPONDENCE_ERROR: // 対応していない
        dlg = CmnDialog.buildConfirmationDialog(this, R.string.dlg_title_error,
            R.string.dlg_massage_correspondence_failed);
        break;

      case DialogId.INTERNAL_ERROR: // 内部エラー
        dlg = CmnDialog.buildConfirmationDialog(this, R.string.dlg_title_error, R.string.dlg_massage_internal_error);
        break;

      case DialogId.PROGRESS: // プログレス
        dlg = CmnDialog.buildProgressBarDialog(this);
        // Not cancelable, so the user cannot dismiss the progress dialog; only the worker's UI
        // callback closes it.
        dlg.setCancelable(false);
        break;

    default:
        break;
    }

    return dlg;

  }

  //----------------------------------------------------------------------
  // Method
  //----------------------------------------------------------------------
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    LogUtil.log(1, "call");
    // A cancelled area screen keeps this screen open so another region can be chosen; any other
    // result code, with its data, goes straight to this screen's caller.
    if (resultCode == RESULT_CANCELED) {
      // Cancel
    } else {
      setResult(resultCode, data);
      finish();
    }
  }

  /**
   * 画面を閉じる
   */
  private void cancelActivity() {
    LogUtil.log(1, "call");
    // Reports RESULT_CANCELED to the caller; Back is the only path in this class that calls this
    // method.
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * Pairs a region name with a numeric code, both set once in the constructor and read only
   * through the getters.
   */
  public class RegionInfo {
    private String regionName;
    private int    regionCode;

    RegionInfo(String name, int code) {
      regionName = name;
      regionCode = code;
    }

    public String getRegionName() {
      return regionName;
    }

    public int getRegionCode() {
      return regionCode;
    }
  }

}
