/*
 * Lets the user choose map sections of one region and download them through the SMC library, then
 * reports the outcome to the calling activity as RESULT_OK or RESULT_CANCELED. The region code,
 * optional install path and size hints arrive as intent extras. A worker thread loads the area
 * list into the adapter, and the download button then leads through guidance stop, media choice,
 * the Wi-Fi check and finally executeDownload. During a download an IntervalTimer posts progress
 * messages to InnerHandler, which reads the library progress into the progress dialog on the main
 * thread and shows a result dialog when finished arrives. mUpdInfo, mFreeSizeKB, mProgressDlg and
 * mUpdataTimer are shared by these steps.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLPROGRESS;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMSECINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUPDINFO;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.constract.Constract;
import jp.co.elbelio.smsfv.aa.domain.navi.GuideManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.ExecuteListener;
import jp.co.elbelio.smsfv.aa.nfx.commons.IntervalListener;
import jp.co.elbelio.smsfv.aa.nfx.commons.IntervalTimer;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.model.SMCComDownloadMap;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.SelectMediaDialogFragment;
import jp.co.elbelio.smsfv.aa.ui.view.SectionAreaListAdapter;

/**
 * Serves as the media picker's listener (onSelectMedia, onSelectMediaCancel) and as the adapter's
 * listener (OnChangeUseSize), so both feed back into the install path and the size label.
 */
public class SelectDownloadAreaActivity extends ExplorerFragmentActivity
        implements  SelectMediaDialogFragment.SelectMediaListener,
                    SectionAreaListAdapter.SectionAreaListListener {
    
    /**
     * Tag under which showSelectMediaDialog adds the media picker fragment.
     */
    private static final String FRAGMENT_SELECT_MEDIA = "fragment_select_media";
   
    /**
     * Extra keys written by the static startActivityForResult and read back in initViews; both
     * sides use these same fields, so renaming one keeps them in step.
     */
    private static String INTENT_REGION_CODE  = "region_code";
    private static String INTENT_TEMP_SIZE    = "temp_size";
    private static String INTENT_IMPORT_SIZE  = "import_size";
    private static String INTENT_MAP_PATH     = "map_path";

    static int doneSize = 0;
    static int doneCount = 0;

    /**
     * Values of Message.what handled by InnerHandler: progress ticks come from the timer and from
     * finished, and the finish message carries the result codes in arg1 and arg2.
     */
    private static class MessageId {
        private static final int DOWNLOAD_FINISHED = 10;
        public static final int DOWNLOAD_UPDATE_PROGRESS = 11;
    }

    /**
     * Ids given to showDialog and mapped to builders in onCreateDialog; the activity builds each
     * dialog once and reuses it until removeDialog is called for that id.
     */
    private class DialogId {
        private static final int CORRESPONDENCE_ERROR   = 101;
        private static final int INTERNAL_ERROR         = 102;
        private static final int PROGRESS_DOWNLOAD      = 103;
        private static final int CONFIRM_WIFI_ON        = 114;
        private static final int WIFI_SETTING_FAILED    = 115;
        private static final int WIFI_NOT_FOUND         = 116;
        private static final int PROGRESS_WIFI_CONNECTING = 117;
        private static final int MEDIA_CAPACITY_SHORTAGE = 118;
        private static final int SELECT_MEDIA_CAPACITY_SHORTAGE = 119;
        private static final int DOWNLOAD_SUCCEEDED     = 120;
        private static final int DOWNLOAD_INTERNAL_ERROR = 121;
        private static final int DOWNLOAD_CORRESPONDENCE_ERROR = 122;
        private static final int CONFIRM_DOWNLOAD_CANCELE = 123;
        private static final int DOWNLOAD_CANCELED = 124;
        private static final int DOWNLOAD_CANCELED_DISABLE_START_UP = 125;
        private static final int DOWNLOAD_CANCELED_ENABLE_START_UP = 126;
        
        private static final int NO_ACCCESS_MEDIA = 127;
        private static final int PROGRESS_AREA_LIST_DOWNLOAD = 128;
      
        private static final int CONFIRM_GUIDE_STOP = 200;
    }

    private SelectMediaDialogFragment mSelectMediaDialog = null;
    /**
     * Download request passed to SMCComDownloadMap; a null strInstallDirPath means no media is
     * chosen yet, and startDownLoad then opens the picker instead of downloading.
     */
    private SMUPDINFO mUpdInfo = new SMUPDINFO();
    /**
     * Free space of the chosen media in KB, set by getMediaFreeSize and divided by 1024 in
     * isEnableDownload to compare in MB.
     */
    private int mFreeSizeKB = 0;

    /**
     * Created during field initialisation on the main thread, so its messages are handled there;
     * InnerHandler holds the activity only weakly.
     */
    private Handler mHandler = new InnerHandler(this);
    /**
     * Set when StatFs rejected the media path; onSelectMedia reads it right after getMediaFreeSize
     * to reject that media.
     */
    private boolean mStatExceptionFlg = false;


    private SectionAreaListAdapter mListAdapter = null;
    /**
     * Non-null only from the first build of the PROGRESS_DOWNLOAD dialog until the finish message;
     * progress updates, cancel and re-show all check it first.
     */
    private DownloadProgressDialog mProgressDlg = null;
    private SMCComDownloadMap mSmccomDLMap = null;
    /**
     * Timer that drives the progress polling; started in MapDownloadListener.initialize and
     * stopped by finished or by a cancel.
     */
    private IntervalTimer mUpdataTimer = null;
    private TextView mTvDataSizeInfo = null;
    private Button mBtnDownload = null;


    // ハードウェアキーのフック
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity with RESULT_CANCELED and still returns false; all other keys
        // go to the superclass.
        boolean rtn = false;
        switch (keyCode) {
        // バックキー    
        case KeyEvent.KEYCODE_BACK:
            cancelActivity();
            break;
        default:
            rtn = super.onKeyDown(keyCode, event);
            break;
        }
        return rtn;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(1, "call");
        // All setup below runs only when the application reports that its initial activity has
        // been displayed; otherwise no layout or adapter is created.
        if(((ExplorerApplication) getApplication()).getInitialActivityDisplayed()){
            setContentView(R.layout.activity_download_select_area);
            
            mListAdapter = new SectionAreaListAdapter(this);
            
            // Only warns here; updateUseSize also keeps the download button disabled while not
            // signed in.
            if(!ApplicationStatus.getInstance().isSignIn()){
                Toast.makeText(this, R.string.str_could_not_download, Toast.LENGTH_LONG).show();
            }
            
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log(1, "call");
        // Free space is measured again on every resume, so the capacity check in isEnableDownload
        // uses current numbers for a path that is already known.
        if (mUpdInfo.strInstallDirPath != null) {
            getMediaFreeSize(mUpdInfo.strInstallDirPath);    
        }
        updateUseSize();
    }

    /**
     * View の初期化
     */
    private void initViews() {
        Intent intent = getIntent();
        // Keeps the screen on for as long as this window shows, which covers long downloads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both sizes default to 0 when the extra is missing; a positive import size marks a
        // regional map update, and that flag later decides which cancel dialog appears.
        final int importSize = intent.getIntExtra(INTENT_IMPORT_SIZE, 0);
        final int tempSize = intent.getIntExtra(INTENT_TEMP_SIZE, 0);
        mUpdInfo.strInstallDirPath = intent.getStringExtra(INTENT_MAP_PATH);
        mUpdInfo.strRegionCode = intent.getStringExtra(INTENT_REGION_CODE);


        if (importSize > 0) {
            mUpdInfo.bRgnMapUpdate = true;
        }    
        
        // Filled by the worker thread during the library call and read only inside the
        // runOnUiThread block, which is posted after that call has returned.
        final List<SMSECINFO> sectionList = new ArrayList<SMSECINFO>();
        final StringBuilder strErrMsg = new StringBuilder();
        
        final CheckBox chkNoMap      = ((CheckBox) findViewById(R.id.check_disp_no_map));
        final CheckBox chkNeedUpdate = ((CheckBox) findViewById(R.id.check_disp_need_update));
        final CheckBox chkEnableUpdate = ((CheckBox) findViewById(R.id.check_disp_enable_update));
        final CheckBox chkLatest     = ((CheckBox) findViewById(R.id.check_disp_latest));

        final ListView sectionAreaList = (ListView) findViewById(R.id.listview_section_area);
        mTvDataSizeInfo = ((TextView) findViewById(R.id.data_size_info));
        mBtnDownload = (Button) findViewById(R.id.btn_download);
        
        // プログレス表示
        showDialog(DialogId.PROGRESS_AREA_LIST_DOWNLOAD);
        // エリア一覧取得(SMC-Lib)
        Thread worker = new Thread(new Runnable() {
            
            @Override
            public void run() {
                // Blocking library call, so it runs off the main thread; the list, error text and
                // result code come back through the arguments and the return value.
                final int result = SMCComAccess.getInstance().GC_SCC_GetMapAreaList(
                        mUpdInfo.strRegionCode, sectionList, strErrMsg);
                LogUtil.log(1, "エリアリスト取得 結果：" + result);
                runOnUiThread(new Runnable() {
                
                    @Override
                    public void run() {
                        // プログレスを消す
                        dismissDialog(DialogId.PROGRESS_AREA_LIST_DOWNLOAD);

                        // 結果通知（0:成功、-5:警告付き成功）
                        if (result == 0
                                || result == -5) {
                            mListAdapter.setDownloadInfo(sectionList,
                                    importSize, tempSize);
                            
                            sectionAreaList.setAdapter(mListAdapter);
                            
                            // The four filter checkboxes get their listeners only after the list
                            // has loaded, so toggling them earlier does not reach the adapter.
                            chkNoMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    mListAdapter.setNoMapVisible(isChecked);
                                }
                            });
                            
                            chkNeedUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    mListAdapter.setNeedUpdateVisible(isChecked);
                                }
                            });
                            
                            chkEnableUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    mListAdapter.setEnableUpdateVisible(isChecked);
                                }
                            });
                            
                            chkLatest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    mListAdapter.setLatestVisible(isChecked);
                                }
                            });
                        } else {
                            // エラー いくつかエラーコードごとの分岐
                            if(result == -3) {
                                // エラーダイアログ（地方コードとエリアが対応づいていない）
                                showDialog(DialogId.CORRESPONDENCE_ERROR);
                            } else {
                                // エラーダイアログ（その他のエラー）
                                showDialog(DialogId.INTERNAL_ERROR);
                            }
                        }
                        // Runs in both branches so that the size label and the button state match
                        // the adapter after loading.
                        updateUseSize();
                    }
                });
            }
        });
        worker.start();
        
        // ダウンロード開始ボタン押下でダウンロード処理へ移行
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While route guidance is active the download does not start; the confirm dialog's
                // yes button stops guidance and then calls startDownLoad.
                if(Guidance.getInstance().isGuiding()){
                    guidStopShow();
                    return;
                }
                startDownLoad();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by showDialog the first time an id is shown; the returned dialog is cached per
        // id, which is why PROGRESS_DOWNLOAD is removed after each download to get a fresh
        // DownloadProgressDialog.
        LogUtil.log(1, "ID : " + id);
        //ダイアログ作成
        Dialog dlg = null;
        switch (id) {
        case DialogId.CORRESPONDENCE_ERROR:
            // 地方コードとエリアが対応づいていないエラーの場合
            dlg = CmnDialog.buildConfirmationDialog(this, R.string.dlg_title_error, R.string.dlg_massage_correspondence_failed);
            break;
        case DialogId.INTERNAL_ERROR:
            // その他のエラーの場合
            dlg = CmnDialog.buildConfirmationDialog(this, R.string.dlg_title_error, R.string.dlg_massage_internal_error);
            break;
        case DialogId.PROGRESS_DOWNLOAD:
            dlg = buildDownLoadProgressDialog();
            break;
        case DialogId.CONFIRM_WIFI_ON:
            dlg = buildWiFiOnAlertDialog();
            break;
        case DialogId.WIFI_SETTING_FAILED:
            dlg = buildWifiErrorDialog();
            break;
        case DialogId.WIFI_NOT_FOUND:
            dlg = buildWifiNotFoundDialog();
            break;
        case DialogId.PROGRESS_WIFI_CONNECTING:
            dlg = CmnDialog.buildPreaseWaitProgress(this, getString(R.string.msg_wifi_connecting));
            break;
        case DialogId.MEDIA_CAPACITY_SHORTAGE:
            dlg = buildMediaCapacityShortageDialog(false);
            break;
        case DialogId.SELECT_MEDIA_CAPACITY_SHORTAGE:
            dlg = buildMediaCapacityShortageDialog(true);
            break;
        case DialogId.DOWNLOAD_SUCCEEDED:
            dlg = buildDownloadSucceedDialog();
            break;
        case DialogId.DOWNLOAD_INTERNAL_ERROR:
            dlg = CmnDialog.buildConfirmationDialog(this, R.string.dlg_title_error, R.string.msg_download_failed_internal_error);
            break;
        case DialogId.DOWNLOAD_CORRESPONDENCE_ERROR:
            dlg = CmnDialog.buildConfirmationDialog(this, R.string.dlg_title_error, R.string.msg_download_failed_correspondence_error);
            break;
        case DialogId.CONFIRM_DOWNLOAD_CANCELE:
            dlg = buildConfirmDownloadCancelDialog();
            break;
        case DialogId.DOWNLOAD_CANCELED:
            dlg = CmnDialog.buildConfirmationDialog(this, R.string.dlg_title_cancel, R.string.msg_download_canceled);
            break;
        case DialogId.DOWNLOAD_CANCELED_DISABLE_START_UP:
            dlg = CmnDialog.buildConfirmationDialog(this,
                    R.string.dlg_title_cancel,
                    R.string.msg_download_canceled_need_retry);
            break;
        case DialogId.DOWNLOAD_CANCELED_ENABLE_START_UP:
            // OK on this dialog finishes with RESULT_OK; the message joins two strings with a
            // newline.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // スタートアップ有効なら「OK」ボタンで終了
                    okActivity();
                }
            };
            dlg = CmnDialog.buildConfirmationDialog(this,
                    R.string.dlg_title_cancel, 
                    new StringBuilder().append(
                            getString(R.string.msg_download_canceled_move_start_up)).append("\n")
                            .append(getString(R.string.str_area_download_description_repletion)).toString(),
                    listener);
            break;
        case DialogId.NO_ACCCESS_MEDIA:
            dlg = buildNoAccessMediaDialog();
            break;
        case DialogId.PROGRESS_AREA_LIST_DOWNLOAD:
            dlg = CmnDialog.buildProgressBarDialog(this);
            // Cannot be dismissed with back while the area list is still loading.
            dlg.setCancelable(false);
            break;
        case DialogId.CONFIRM_GUIDE_STOP:
            dlg = buildGuideStopgDialog();
        default:
            break;
        }
        return dlg;
    }

    /** ダウンロードキャンセル確認ダイアログ表示 */
    private Dialog buildConfirmDownloadCancelDialog() {
        // Yes forwards to the progress dialog's cancel; the outcome arrives later through
        // MapDownloadListener.finished with result -2. No only closes this dialog.
        return new AlertDialog.Builder(this)
        .setCancelable(false)
        .setIcon(R.drawable.ic_dialog_menu_generic)
        .setTitle(R.string.dlg_title_confirm_cancel)
        .setMessage(R.string.msg_confirm_download_cancel)
        .setPositiveButton(R.string.btn_yes,new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ( mProgressDlg != null) {
                    mProgressDlg.cancelDownload();
                }
            }
        })
        .setNegativeButton(R.string.btn_no, null)
        .create();
    }
    
    /** Wi-Fi ON 確認ダイアログ表示 */
    public Dialog buildWiFiOnAlertDialog() {
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(R.drawable.ic_dialog_menu_generic)
                .setTitle(R.string.dlg_title_wifi_on)
                .setMessage(R.string.msg_need_wifi_on)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One receiver instance is registered for two actions; the single
                        // unregisterReceiver in removeReciever removes both registrations.
                        WifiReceiver wifi = new WifiReceiver();
                        registerReceiver(wifi,
                                new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
                        registerReceiver(wifi,
                                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                        WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        // If Wi-Fi cannot be switched on, an error dialog offers to download
                        // anyway; otherwise a waiting dialog stays up until the receiver sees a
                        // Wi-Fi connection or times out.
                        if(!wifiMgr.setWifiEnabled(true)){
                            showDialog(DialogId.WIFI_SETTING_FAILED);
                        } else {
                            showDialog(DialogId.PROGRESS_WIFI_CONNECTING);
                        }
                    }   
                })
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining Wi-Fi still starts the download over whatever network is
                        // active.
                        executeDownload();
                    }   
                })
                .create();
    }

    private Dialog buildDownLoadProgressDialog() {
        // Assigning mProgressDlg here is what makes it visible to the progress and cancel code.
        mProgressDlg = new DownloadProgressDialog(this);
        mProgressDlg.setCancelable(false);
        return mProgressDlg;
    }

    public Dialog buildDownloadSucceedDialog() {
        return new AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.dlg_title_complete_download)
            .setMessage(R.string.msg_download_succeeded)
            .setPositiveButton(R.string.btn_check, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    okActivity();
                }
            })
            .create();
    }
    
    /**
     * メディア容量不足の場合のダイアログを表示する。
     * 
     * @param fromSelectMedia
     *            true：メディア選択からの呼び出し時のエラー（再度選択を促す）
     *            false：直接呼び出し時のエラー
     * @return ダイアログ
     */
    private Dialog buildMediaCapacityShortageDialog(final boolean fromSelectMedia) {
        // With fromSelectMedia true the OK button reopens the media picker so another media can be
        // chosen; with false it only closes the dialog.
        return new AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.dlg_title_error)
            .setMessage(R.string.msg_media_capacity_shortage)
            .setPositiveButton(R.string.btn_check, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (fromSelectMedia) {
                        showSelectMediaDialog();
                    }
                }
            })
            .create();
    }

    public Dialog buildWifiErrorDialog() {
        // Yes downloads without Wi-Fi; no leaves the activity open with nothing started.
        return new AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.dlg_title_error)
            .setMessage(R.string.msg_wifi_setting_failed)
            .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {   
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeDownload();
                    }
                })
                .setNegativeButton(R.string.btn_no,  new DialogInterface.OnClickListener() {
                     @Override
                        public void onClick(DialogInterface dialog, int which) {
                     }   
                })
                .create();
    }

    public Dialog buildWifiNotFoundDialog() {
        // Shown after a failed Wi-Fi check or the receiver timeout; yes downloads anyway, no
        // closes the activity with RESULT_CANCELED.
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(R.drawable.ic_dialog_menu_generic)
                .setTitle(R.string.dlg_title_wifi_not_found)
                .setMessage(R.string.msg_wifi_connecting_failed)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeDownload();
                    }
                })
                .setNegativeButton(R.string.btn_no,  new DialogInterface.OnClickListener() {   
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelActivity();
                    }
                })
                .create();
    }
    
    private Dialog buildNoAccessMediaDialog() {
        // Shown when the chosen media path could not be measured; OK reopens the picker.
        return new AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(R.string.msg_no_access_media)
            .setPositiveButton(R.string.btn_check, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showSelectMediaDialog();
                }
            })
            .create();
    }

    /** メディア選択ダイアログを表示する */
    private void showSelectMediaDialog() {
        // A new fragment is created for every request, and its choice comes back through
        // onSelectMedia or onSelectMediaCancel.
        mSelectMediaDialog = new SelectMediaDialogFragment();
        mSelectMediaDialog.show(getFragmentManager(), FRAGMENT_SELECT_MEDIA);
    }

    private void updateUseSize() {
        // The adapter's use size is in MB (isEnableDownload compares it with free MB), so it is
        // scaled to KB for getSize; for example 1536 becomes 1572864 KB, shown as 1.50 GB.
        final int useSize = mListAdapter.getUseSize() * 1024;
        mTvDataSizeInfo.setText(
                String.format(new StringBuilder().append(getString(R.string.str_use_data_size))
                        .append(getSize(useSize)).toString()));
        
        // The button needs a selection that fits the free space and a signed-in user; a press
        // while disabled cannot start the flow.
        mBtnDownload.setEnabled(isEnableDownload() && ApplicationStatus.getInstance().isSignIn());
    }

    /**
     * Converts KB to MB by dividing by 1024.0; under 1024 MB it prints MB with two decimals,
     * otherwise GB. For example 512000 KB gives 500.00 MB, and 2097152 KB gives 2048 MB and so
     * 2.00 GB.
     */
    private String getSize(int kb) {
        String strSize;
        final double mb = kb / 1024.0;
        if (mb < 1024) {
            strSize = String.format("%1$2.2f MB", mb);
        } else {
            strSize = String.format("%1$2.2f GB", mb / 1024.0);
        }
        return strSize;
    }
    
    public void startDownLoad(){
        // Without a media path the picker opens and onSelectMedia continues to prepareDownload;
        // with a path the Wi-Fi check starts directly.
        if (mUpdInfo.strInstallDirPath == null) {
            showSelectMediaDialog();
        } else {
            prepareDownload();
        }
    }
    
    /**
     * メディアの空き容量を取得する
     * 
     * @param strInstallDirPath メディアパス  
     */
    private void getMediaFreeSize(String strInstallDirPath) {
        // The StatFs root is the part of the path before Constract.EXPLORER_DIR minus one more
        // character, the separator; for "/storage/card/" followed by that directory, index points
        // at the directory name and the substring is "/storage/card". An index of 0 or -1 sets
        // free space to 0 without flagging an error.
        final int index = strInstallDirPath.indexOf(Constract.EXPLORER_DIR);
        mStatExceptionFlg = false;
        if (index > 0) {
            try {
                final StatFs statFs = new StatFs(strInstallDirPath.substring(0, index - 1));
                // The block size is divided by 1024 before multiplying; for 4096-byte blocks and
                // 1000 free blocks this gives 1000 × 4 = 4000 KB.
                mFreeSizeKB = statFs.getAvailableBlocks() * (statFs.getBlockSize() / 1024);
            } catch (IllegalArgumentException e) {
                // 存在しないパスを指定されたとき
                mFreeSizeKB = 0;              
                mStatExceptionFlg = true;
            }
        } else {
            mFreeSizeKB = 0;
        }
    }
    
    private boolean isEnableDownload() {
        // Needs at least one area to download; the space check applies only when a media path is
        // known, since onSelectMedia repeats this check after a media is chosen.
        boolean enable = mListAdapter.getDownloadCount() > 0;
        if (enable && (mUpdInfo.strInstallDirPath != null)) {
            int freeSizeMB = mFreeSizeKB / 1024;            
            // Free space must cover the download plus the largest temporary size; for example
            // 2048000 KB is 2000 MB, and a use size of 1500 plus a temp size of 600 (2100)
            // disables the download.
            if ( freeSizeMB < mListAdapter.getUseSize() + mListAdapter.getMaxTempSize()) {
                enable = false;
            }
        }                 
        return enable;
    }
    
    /**
     * ガイド停止し、ダウンロード処理へ
     */
    private void stopGuide(){
        // Guidance is stopped before startDownLoad, so the guidance check on the button is not met
        // again on this path.
        GuideManager.getInstance().stopGuide();
        startDownLoad();
    }
    
    /**
     * ガイド中にダウンロードを開始しようとした場合、ガイドを停止させるダイアログを表示させる
     */
    public void guidStopShow(){
        showDialog(DialogId.CONFIRM_GUIDE_STOP);
    }
    
    /**
     * Wi-Fi 状態確認後エリアダウンロード処理へ移行
     */
    private void prepareDownload() {
        WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi off leads to the enable prompt; Wi-Fi on still needs an active, connected network
        // of Wi-Fi type, and anything else, including no active network, shows the not-found
        // dialog.
        if (!wifiMgr.isWifiEnabled()) {
            showDialog(DialogId.CONFIRM_WIFI_ON);
        } else {
            ConnectivityManager connectMgr    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();

            if(info != null){
                if (info.isConnected() && (info.getType() == ConnectivityManager.TYPE_WIFI)){
                    executeDownload();
                }else{
                    showDialog(DialogId.WIFI_NOT_FOUND);
                }
            }else{
                showDialog(DialogId.WIFI_NOT_FOUND);
            }
        }
    }

    /** エリアダウンロード処理移行（SMC-Libraryへ） */
    private void executeDownload() {
        // With no selection the previous iUpdateArea is kept as it was.
        if (mListAdapter.getDownloadCount() > 0) {
            mUpdInfo.iUpdateArea = mListAdapter.getDownloadList();
        }

        // A new download object is built for each run; its listener shows the progress dialog and
        // receives the result.
        mSmccomDLMap = new SMCComDownloadMap(new MapDownloadListener());
        mSmccomDLMap.execute(mUpdInfo);
    }
    
    /** SMC-Libraryの再起動 */
    private boolean rebootSMCLibrary(){
        boolean result = true;
        
        // The library is finalized and set up again so it uses the data and config paths that
        // onSelectMedia has just given to NfxManager; any nonzero init result is reported as
        // false.
        SMCComAccess.getInstance().GC_SCC_Finalize();
        SMCComAccess.getInstance().initialize(this.getApplicationContext());
        
        // Passing the paths through java.io.File normalizes their separators before they reach the
        // library.
        String dataPath = (new File(NfxManager.getInstance().getNfxSetting().getDataPath())).toString();
        String configPath = (new File(NfxManager.getInstance().getNfxSetting().getConfigPath())).toString();
        final int smcResult = SMCComAccess.getInstance().GC_SCC_Initialize(dataPath, configPath, null, false, null);
        LogUtil.log(1, "dataPath : " + dataPath);
        LogUtil.log(1, "configPath : " + configPath);
        if(smcResult != 0){
            result = false;
        }
        return result;
    }

    /**
     * Callbacks of SMCComDownloadMap: initialize at the start of a download and finished once with
     * the result code, the error info and a StringBuilder message.
     */
    private class MapDownloadListener implements ExecuteListener {

        @Override
        public void initialize() {
            LogUtil.log(1, "ダウンロード開始" );
            showDialog((DialogId.PROGRESS_DOWNLOAD));
            // The application-wide download flag is set here and cleared in finished.
            ApplicationStatus.getInstance().setDownloadStatus(true);
            mUpdataTimer = new IntervalTimer(new MapDownloadUpdataListener());
            mUpdataTimer.execute();
        }

        @Override
        public void finished(int result, int errInfo, Object obj) {
            
            // 途中に呼ばれたときは念のため、タイマー処理を止めておく
            mUpdataTimer.finish();
            
            // 途中の進捗を反映する
            mHandler.sendEmptyMessage(MessageId.DOWNLOAD_UPDATE_PROGRESS);
            ApplicationStatus.getInstance().setDownloadStatus(false);
            // obj is cast to StringBuilder, so the download object must pass one here.
            LogUtil.log(1, "ダウンロード終了 結果：" + result + " errInfo :" + errInfo + " Msg : " + ((StringBuilder)obj).toString());
            Message msg = new Message();
            msg.what = MessageId.DOWNLOAD_FINISHED;
            msg.arg1 = result;
            msg.arg2 = errInfo;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Each timer tick only posts a message; the library is polled later on the main thread in
     * updateDownloadProgress.
     */
    private class MapDownloadUpdataListener implements IntervalListener {
        @Override
        public void updata() {
            mHandler.sendEmptyMessage(MessageId.DOWNLOAD_UPDATE_PROGRESS);

        }
    }

    /**
     * Progress dialog with two bars: finished areas out of the total count, and done size out of
     * total size as a percentage, plus the library's message text and a cancel button.
     */
    public class DownloadProgressDialog extends Dialog {
        ProgressBar mPrimaryBar = null;
        ProgressBar mSecondaryBar = null;
        TextView mPrimaryText = null;
        TextView mSecondaryText = null;
        TextView mMessageText = null;
        Button mBtnCancel = null;

        
        public DownloadProgressDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_download_progress);

            mPrimaryBar = (ProgressBar)findViewById(R.id.progress_primary);
            mSecondaryBar = (ProgressBar)findViewById(R.id.progress_secondary);
            
            mPrimaryText = (TextView)findViewById(R.id.text_primary_count);
            mSecondaryText = (TextView)findViewById(R.id.text_secondary_count);
            
            mMessageText = (TextView)findViewById(R.id.text_message);
            mBtnCancel = (Button)findViewById(R.id.btn_cancel);
            
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    executeCancel();
                }
            });
        }
        
        /**
         * ダウンロードをキャンセルします
         */
        public void cancelDownload(){
            executeCancel();
        }
        
        
        /**
         * 進捗ダイアログのキャンセル共通処理です
         */
        private synchronized void executeCancel() {
            try {
                if (mBtnCancel != null) {
                    mBtnCancel.setClickable(false);
                }
                if (mUpdataTimer == null) {
                    mUpdataTimer = new IntervalTimer(
                            new MapDownloadUpdataListener());
                }
                
                mUpdataTimer.finish();
                if (mSmccomDLMap != null) {
                    mSmccomDLMap.executeCancel();
                }
            } catch (OutOfMemoryError e) {
                dismiss();
                showDialog(DialogId.DOWNLOAD_CANCELED);
                e.printStackTrace();
            }
         }
        
        @Override
        public void show() {
            // The width is set after super.show to 90 percent of the screen, for example 972 px on
            // a 1080 px wide display; onConfigurationChanged calls show again to re-apply it.
            super.show();
            DisplayMetrics metrics = SelectDownloadAreaActivity.this.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.width = (int)(metrics.widthPixels * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.getWindow().setAttributes(lp);
        }

        
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean result = false;
            switch (keyCode) {
            // Back asks for confirmation instead of closing; menu and search are consumed, and
            // other keys are reported as not handled.
            case KeyEvent.KEYCODE_BACK:
                showDialog(DialogId.CONFIRM_DOWNLOAD_CANCELE);
                result = true;
                break;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                result = true;
                break;
            default:
                break;
            }
            return result;
        }

        public void setProgress(SMDLPROGRESS progress) {
            mPrimaryBar.setMax(progress.iTotalCount);
            mPrimaryBar.setProgress(progress.iCompleteCount);
            mPrimaryText.setText(new StringBuilder().append(progress.iCompleteCount)
                    .append(" / ").append(progress.iTotalCount).toString());

            mSecondaryBar.setMax(progress.iTotalSize);
            mSecondaryBar.setProgress(progress.iDoneSize);
            // Integer percent with a zero guard; 350 done of 1000 gives 35 %, and a total size of
            // 0 shows 0 %.
            int percent = 0;
            if (progress.iTotalSize > 0) {
                percent = ((progress.iDoneSize * 100) / progress.iTotalSize);
            }
            mSecondaryText.setText(new StringBuilder().append(percent)
                    .append(" %").toString());
            mMessageText.setText(progress.strMsg);
            LogUtil.log(1, "進捗更新：" + percent + " % " + progress.iCompleteCount + " / " + progress.iTotalCount);
        }
    }
    
    /**
     * Static with a WeakReference so pending messages do not keep a finished activity alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<SelectDownloadAreaActivity> mWeakRefActivity;

        public InnerHandler(SelectDownloadAreaActivity activity){
            mWeakRefActivity = new WeakReference<SelectDownloadAreaActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            SelectDownloadAreaActivity activity = mWeakRefActivity.get();
            if (activity != null) {
                switch (msg.what) {
                case MessageId.DOWNLOAD_UPDATE_PROGRESS:
                    activity.updateDownloadProgress();
                    break;
                case MessageId.DOWNLOAD_FINISHED:
                    // Removing rather than dismissing means the next download builds a new
                    // progress dialog through onCreateDialog.
                    activity.removeDialog((DialogId.PROGRESS_DOWNLOAD));
                    activity.mProgressDlg = null;
  
                    // arg1 is the download result: 0 success, -2 cancelled, -3 correspondence
                    // error, anything else an internal error. For a cancelled regional update,
                    // arg2 of 0 leads to the dialog whose OK finishes with RESULT_OK, and any
                    // other value to the retry message.
                    if (msg.arg1 == 0) {  
                        activity.showDialog((DialogId.DOWNLOAD_SUCCEEDED));
                    } else if (msg.arg1 == -2) {
                        // -2はダウンロードキャンセル
                        if (activity.mUpdInfo.bRgnMapUpdate) {
                            if (msg.arg2 == 0) {
                                activity.showDialog(DialogId.DOWNLOAD_CANCELED_ENABLE_START_UP);
                            } else {
                                activity.showDialog(DialogId.DOWNLOAD_CANCELED_DISABLE_START_UP);
                            }
                        } else {
                            activity.showDialog(DialogId.DOWNLOAD_CANCELED);
                        }
                    } else if (msg.arg1 == -3) {
                        activity.showDialog((DialogId.DOWNLOAD_CORRESPONDENCE_ERROR));
                    } else {
                        activity.showDialog((DialogId.DOWNLOAD_INTERNAL_ERROR));
                    }
  
                    break;
                }
            }
        }
    }
    /**
     * Waits for Wi-Fi after it was switched on: when Wi-Fi reports enabled, a 60-second timeout
     * starts, and a Wi-Fi connection cancels it and starts the download. removeReciever makes sure
     * only one of the two outcomes acts.
     */
    private class WifiReceiver extends BroadcastReceiver{
        private int DISPLAY_TIME = 60 * 1000;
        private boolean mIsWifiOn = false;
        private boolean mStopedReciever = false;
        
        private Handler mHandler = new Handler();    
            private Runnable mRunnable = new Runnable() {
                
            @Override
            public void run() {
                // The timeout acts only if the receiver has not already been removed by a
                // connection.
                if(removeReciever()){
                    showDialog(DialogId.WIFI_NOT_FOUND);
                }
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
                // mIsWifiOn makes the timeout start once, on the first enabled state, even if more
                // state broadcasts follow.
                if(!mIsWifiOn){
                    WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    
                    if(wifiMgr.isWifiEnabled()){
                        mIsWifiOn = true;                        
                        mHandler.postDelayed(mRunnable, DISPLAY_TIME);
                    }
                }
            } 
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                ConnectivityManager connectMgr    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectMgr.getActiveNetworkInfo();

                // Only a connected network of Wi-Fi type counts; after the timeout is cancelled
                // the handler fields are cleared, so a later connectivity broadcast skips this
                // part.
                if(info != null && (info.isConnected() && (info.getType() == ConnectivityManager.TYPE_WIFI))){
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler = null;
                        mRunnable = null;
                    }
                    if(removeReciever()){
                        // レシーバーを初めて解除したときのみ処理する
                        executeDownload();
                    }
                }
            }
        }  
        
        /**
         * The first call closes the waiting dialog, unregisters both actions and returns true;
         * every later call returns false, so executeDownload or the not-found dialog runs at most
         * once.
         */
        private synchronized boolean removeReciever(){
            boolean result = false;
            if(!mStopedReciever){                
                removeDialog(DialogId.PROGRESS_WIFI_CONNECTING);
                unregisterReceiver(this);
                mStopedReciever = true;
                result = true;
            }
            return result;
        }
    }
    
    public Dialog buildGuideStopgDialog() {
        // Yes stops guidance and continues with startDownLoad; no only closes the dialog.
        return new AlertDialog.Builder(this)
        .setCancelable(false)
        .setTitle(R.string.dlg_title_confirm)
        .setMessage(R.string.message_confirm_guide_stop)
        .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopGuide();

            }
        })
        .setNegativeButton(R.string.btn_no,  null)
        .create();
    }
    
    /**
     * Static launcher for callers; a null mapPath leaves the path extra out, so this activity
     * starts with no media and opens the picker on download.
     */
    public static void startActivityForResult(Activity activity, String rgnCode, String mapPath, int tmpSize, int importSize, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), SelectDownloadAreaActivity.class);
        
        intent.putExtra(INTENT_REGION_CODE, rgnCode);
        if (mapPath != null) {
            intent.putExtra(INTENT_MAP_PATH, mapPath);
        }   
        intent.putExtra(INTENT_TEMP_SIZE, tmpSize);
        intent.putExtra(INTENT_IMPORT_SIZE, importSize);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Used after a successful download and after a cancelled regional update with a usable
     * start-up state.
     */
    protected void okActivity() {
        LogUtil.log(1, "call");
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
    }
    
    public void cancelActivity() {
        LogUtil.log(1, "call");
        Intent resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.log(1, "call " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        // Re-showing the progress dialog re-applies its 90 percent width for the new screen size.
        if ( mProgressDlg != null) {
            mProgressDlg.show();
        }
    }
    
    /**
     * The adapter calls this when the selection changes, so the size label and the button state
     * follow it.
     */
    @Override
    public void OnChangeUseSize() {
        updateUseSize();        
    }

    @Override
    public void onSelectMedia(String path) {
        // Any failure below sets the path back to null, so the next download press opens the
        // picker again.
        mUpdInfo.strInstallDirPath = path;
        getMediaFreeSize(mUpdInfo.strInstallDirPath);    
        if (mStatExceptionFlg) {
            // ダウンロード先のメディアにアクセスできない場合
            mUpdInfo.strInstallDirPath = null;
            showDialog(DialogId.NO_ACCCESS_MEDIA);
        } else {
            if (isEnableDownload()) {
                boolean isSucceed = true;
                // initNfx runs even when folder creation failed; the library is restarted only
                // after both succeeded, so it reads the new media's data and config paths.
                isSucceed = CmnUtil.createAppFolder(path);
                
                NfxManager.getInstance().initNfx(path);
                
                if (isSucceed ) {
                    if(rebootSMCLibrary()){
                        prepareDownload();
                    }else{
                        mUpdInfo.strInstallDirPath = null;
                        showDialog(DialogId.INTERNAL_ERROR);
                    }
                } else {
                    // エラー
                    mUpdInfo.strInstallDirPath = null;
                    showDialog(DialogId.INTERNAL_ERROR);
                }
            } else {
                mUpdInfo.strInstallDirPath = null;
                // The chosen media is too small for the selection; this dialog's OK reopens the
                // picker.
                showDialog(DialogId.SELECT_MEDIA_CAPACITY_SHORTAGE);
            }
        }
    }
    
    /**
     * Nothing happens on cancel; the path stays null and the next press opens the picker again.
     */
    @Override
    public void onSelectMediaCancel() {
    }

    private void updateDownloadProgress() {
        try{
            // A new progress struct is filled by the library on each tick and applied only while
            // the progress dialog exists; an OutOfMemoryError is swallowed, so that tick is
            // skipped.
            SMDLPROGRESS dlProgress = new SMDLPROGRESS();
            SMCComAccess.getInstance().GC_SCC_GetDownloadMapProgress(dlProgress);
            LogUtil.log(1, "画面更新処理実施 結果：" + dlProgress.iDoneSize + "/" + dlProgress.iTotalSize + "：" 
                                + dlProgress.iCompleteCount + "：" + dlProgress.iTotalCount);
            if (mProgressDlg != null) {
                mProgressDlg.setProgress(dlProgress);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        
    }
    
}
