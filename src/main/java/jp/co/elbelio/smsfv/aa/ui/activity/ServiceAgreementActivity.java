/*
 * Shows the service terms and lets the user either accept them or decline. Accepting runs a
 * re-agreement login or opens a registration dialog, depending on an intent flag. The terms fetch
 * and the agreement login each run on their own worker thread. Each worker posts its native result
 * code to InnerHandler, which calls postGetTermInfo or postAgreeLogin on the main thread. Those
 * methods close the matching progress dialog and then either go on or show a non-cancelable error
 * dialog whose Retry button runs the same operation again. The accept checkbox stays hidden until
 * the terms view is scrolled to the bottom. The caller gets RESULT_OK, RESULT_CANCELED or 1002.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.elmeno.d_rive.R;

import java.lang.ref.WeakReference;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMTERMSINFO;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.beacon.BeaconMonitoringService;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.signin.bundle.SignInBundleWrapper;
import jp.co.elbelio.smsfv.aa.ui.fragment.RegisterUserDialogFragment;
import jp.co.elbelio.smsfv.aa.ui.view.ServiceScrollView;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class ServiceAgreementActivity extends ExplorerFragmentActivity implements RegisterUserDialogFragment.RegisterListener{

  /**
   * The progress dialog ids and the error dialog ids come in one set for the terms fetch and one
   * for the agreement login, and each retry button repeats its own operation.
   */
  private static class DialogId {

    static final int AGREE_LOGIN_FAILED                 = 5;
    static final int AGREE_LOGIN_CORRESPONDENCE_FAILED  = 6;
    static final int AGREE_LOGIN_SERVER_STOPED          = 7;

    static final int GET_TERM_FAILED                    = 2;
    static final int GET_TERM_CORRESPONDENCE_FAILED     = 3;
    static final int GET_TERM_SERVER_STOPED             = 4;

    static final int PROGRESS_GET_TERM                  = 0;
    static final int PROGRESS_AGREE_LOGIN               = 1;
  }
  /**
   * Values of Message.what that the worker threads send to InnerHandler; arg1 carries the native
   * call's result code.
   */
  private static class MessageId {
    static final int GET_TERM_INFO                      = 1;
    static final int AGREE_LOGIN                         = 2;
  }

  /**
   * Intent boolean extra. When true, the agree button runs the re-agreement login; when false or
   * absent, it opens the registration dialog.
   */
  public static final String INTENT_KEY_AGREE_LOGIN     = "agree_login";

  /**
   * Volatile because worker threads read it while onDestroy sets it to null. Workers copy it to a
   * local and check for null, so results that arrive after destruction are dropped.
   */
  private volatile Handler mHandler                    = new InnerHandler(this);
  private CheckBox mCheckAgree              = null;
  private boolean mAgreeLogin                     = false;
  private ServiceScrollView mScrollView                 = null;
  /**
   * Set once the scroll view reports its bottom. Before that, checkbox clicks do not change the
   * agree button.
   */
  private boolean mIsScrollToBottom                   = false;
  /**
   * One shared object that the terms worker fills in place; setTermInfo and onConfigurationChanged
   * later read strTermsString from it.
   */
  private SMTERMSINFO mTermsInfo = new SMTERMSINFO(); // 規約情報

  private HeaderMenuView mHeaderMenu = null;
  private SignInBundleWrapper mSignInBundle = null;

  //----------------------------------------------------------------------
  // Life cycle
  //----------------------------------------------------------------------
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtil.log(1, "call");
    final ExplorerApplication app = (ExplorerApplication) getApplication();
    // 初期画面表示チェック
    if (app.getInitialActivityDisplayed()) {
      // requestWindowFeature has to run before setContentView, so it comes first.
      requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルバーを表示しない

      setContentView(R.layout.activity_service_agreement);
      initView();
      // The fetch starts after initView because the worker reads the corp code from mSignInBundle,
      // which initView creates.
      getTremsApprovalInfo();
    }

  }

  private void initView() {

    // ヘッダーメニューを初期化
    mHeaderMenu = (HeaderMenuView) findViewById(R.id.header_menu);
    ((ImageButton) mHeaderMenu.findViewById(R.id.btn_setting_icon)).setVisibility(View.GONE);

    mAgreeLogin     = this.getIntent().getBooleanExtra(INTENT_KEY_AGREE_LOGIN, false);
    // Wraps the sign-in bundle passed by the caller; it supplies the credentials for agreeLogin
    // and is returned to the caller after a registration succeeds.
    mSignInBundle = new SignInBundleWrapper(this.getIntent().getBundleExtra("sign.sign_in_bundle"));

    // 同意ボタン
    final Button btnAgreement = (Button) findViewById(R.id.btn_agree);
    btnAgreement.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        if(mAgreeLogin){
          agreeLogin();
        }else{
          // The dialog gets the sign-in bundle and the OAuth flag. This activity implements its
          // RegisterListener, and the two callbacks at the end of this class close the screen.
          RegisterUserDialogFragment registerDialog = new RegisterUserDialogFragment();
          Bundle bundle = new Bundle();
          bundle.putBundle("sign.sign_in_bundle", mSignInBundle.getBundle());
          bundle.putBoolean("is_oauth_account_flag", mSignInBundle.isOAuthAccount());
          registerDialog.setArguments(bundle);
          registerDialog.show(getSupportFragmentManager(), "RegisterUserDialogFragment");
        }
      }
    });

    // 同意チェックボックス
    mCheckAgree = (CheckBox) findViewById(R.id.check_agree);
    // Disabled and hidden until onScrollToBottom, so the terms must be scrolled to the end before
    // the user can tick the box.
    mCheckAgree.setEnabled(false);
    mCheckAgree.setVisibility(View.INVISIBLE);
    mCheckAgree.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        // Cannot CheckBox on before scroll
        if (mIsScrollToBottom) {
          // After scrolling to the bottom, the agree button's enabled state follows the checkbox
          // on every click.
          btnAgreement.setEnabled(mCheckAgree.isChecked());
        }
      }
    });

    // 不同意ボタン
    final Button btnDisagreement = (Button) findViewById(R.id.btn_disagree);
    btnDisagreement.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        // The result code 1002 lets the caller tell an explicit refusal apart from Back, which
        // returns RESULT_CANCELED.
        setResult(1002);
        finish();
      }
    });

    // ログインの再同意の場合
    if (mAgreeLogin) {
      btnAgreement.setText(R.string.btn_agree_login);
      btnDisagreement.setText(R.string.btn_disagree_login);
    }

    mScrollView = (ServiceScrollView) findViewById(R.id.service_agree_scrollview);
    // The listener only makes the checkbox usable and sets the flag; it does not touch the agree
    // button.
    mScrollView.setScrollToBottomListener(new ServiceScrollView.ScrollToBottomListener() {

      @Override
      public void onScrollToBottom(ServiceScrollView sv) {
        LogUtil.log(1, "call");
        mCheckAgree.setEnabled(true);
        mCheckAgree.setVisibility(View.VISIBLE);
        mIsScrollToBottom = true;
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing mHandler stops running workers from delivering results to this destroyed instance.
    mHandler = null;
    mCheckAgree = null;
    mTermsInfo = null;
  }

  //----------------------------------------------------------------------
  //Inner class
  //----------------------------------------------------------------------
  private static class InnerHandler extends Handler {
    /**
     * Weak reference so that messages still queued do not keep a finished activity alive;
     * handleMessage drops the message once it has been collected.
     */
    private final WeakReference<ServiceAgreementActivity> mActivity;

    public InnerHandler(final ServiceAgreementActivity a) {
      mActivity = new WeakReference<ServiceAgreementActivity>(a);
    }

    @Override
    public void handleMessage(final Message msg) {
      final ServiceAgreementActivity activity = mActivity.get();
      if (activity == null)
        return;

      // Both cases pass arg1, the native result code, to the matching post method on the main
      // thread.
      switch (msg.what) {
      // 規約承認情報取得
        case MessageId.GET_TERM_INFO:
          activity.postGetTermInfo(msg.arg1);
          break;
      // ログインの同意
        case MessageId.AGREE_LOGIN:
          activity.postAgreeLogin(msg.arg1);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Back cancels and finishes. Search and Menu are consumed with no action, and every other key
    // returns false so normal handling continues.
    boolean ret = true;
    switch (keyCode) {
      // BACKキー
      case KeyEvent.KEYCODE_BACK:
        setResult(RESULT_CANCELED);
        finish();
        break;
      case KeyEvent.KEYCODE_SEARCH:
      case KeyEvent.KEYCODE_MENU:
        break;
      default:
        ret = false;
        break;
    }
    return ret;
  }

  @Override
  protected Dialog onCreateDialog(final int id) {
    Dialog dlg = null;

    switch (id) {
      // サービス規約取得 取得中
      case DialogId.PROGRESS_GET_TERM:
        // Shown by getTremsApprovalInfo and dismissed in postGetTermInfo.
        dlg = CmnDialog.buildProgressDialog(this, R.string.progress_title_get_term,
            R.string.msg_please_wait);
        break;

      // 同意・ログイン 取得中
      case DialogId.PROGRESS_AGREE_LOGIN:
        dlg = CmnDialog.buildProgressDialog(this, R.string.progress_title_sign_in,
            R.string.msg_please_wait);
        break;

      // サービス規約取得 失敗
      case DialogId.GET_TERM_FAILED:
        dlg = buildGetTermErrorAlertDialog(R.string.dlg_msg_get_term_failed);
        break;

        // サービス規約取得 未対応
      case DialogId.GET_TERM_CORRESPONDENCE_FAILED:
        dlg = buildGetTermErrorAlertDialog(R.string.dlg_massage_correspondence_failed);
        break;

        // サービス規約取得 サーバ停止
      case DialogId.GET_TERM_SERVER_STOPED:
        dlg = buildGetTermErrorAlertDialog(R.string.dlg_msg_get_term_server_stopped);
        break;

        // ログイン同意失敗
      case DialogId.AGREE_LOGIN_FAILED:
        dlg = buildAgreeLoginErrorAlertDialog(R.string.dlg_msg_agree_login_failed);
        break;

        // ログイン同意 未対応
      case DialogId.AGREE_LOGIN_CORRESPONDENCE_FAILED:
        dlg = buildAgreeLoginErrorAlertDialog(R.string.dlg_massage_correspondence_failed);
        break;

        // ログイン同意 サーバ停止
      case DialogId.AGREE_LOGIN_SERVER_STOPED:
        dlg = buildAgreeLoginErrorAlertDialog(R.string.dlg_msg_agree_login_server_stopped);
        break;

    default:
        break;
    }

    return dlg;
  }

  private Dialog buildGetTermErrorAlertDialog(int msgId) {
    // Not cancelable, and Retry is its only button, so the screen stays blocked until the terms
    // fetch is run again.
    return new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.dlg_title_error)
        .setMessage(msgId)
        .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            getTremsApprovalInfo();
          }
        }).create();
  }

  private Dialog buildAgreeLoginErrorAlertDialog(int msgId) {
    // Same form as the terms error dialog, but Retry repeats the whole two-step agreement login.
    return new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.dlg_title_error)
        .setMessage(msgId)
        .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            agreeLogin();
          }
        }).create();
  }

  /**
   * 規約承認取得情報を取得
   */
  private void getTremsApprovalInfo() {
    // The progress dialog is shown before the worker starts so that postGetTermInfo always has a
    // dialog to dismiss.
    showDialog(DialogId.PROGRESS_GET_TERM);
    // The worker keeps this local reference, so it fills the same object that the field points to
    // when the fetch starts.
    final SMTERMSINFO termsInfo = mTermsInfo;
    final Thread worker = new Thread() {

      @Override
      public void run() {
        // Blocking native call that fills termsInfo in place; the boolean argument, the language
        // code and the corp code are passed through unchanged.
        final int smcResult = SMCComAccess.getInstance().GC_SCC_GetTremsApprovalInfo(termsInfo,
            true, ApplicationStatus.getInstance().getLanguageCode(), mSignInBundle.getCorpCode());

        LogUtil.log(1, "6-規約承認情報を取得 結果：" + smcResult + " 規約 ：" + termsInfo.strTermsString
            + " 承認 ：" + termsInfo.bIsApproved);
        final Message msg = new Message();
        msg.what = MessageId.GET_TERM_INFO;
        msg.arg1 = smcResult;
        // Read once into a local so the null check and the send use the same value even if
        // onDestroy clears the field in between.
        final Handler handler = mHandler;
        if (handler != null) {
          handler.sendMessage(msg);
        }
      }
    };
    worker.start();
  }

  private void agreeLogin() {
    // Dismissed in postAgreeLogin after the worker's message arrives.
    showDialog(DialogId.PROGRESS_AGREE_LOGIN);

    final Thread worker = new Thread() {

      @Override
      public void run() {
        final String userId = mSignInBundle.getUserid();
        final String userPass = mSignInBundle.getPassword();
        final String corpCode = mSignInBundle.getCorpCode();
        final String deviceToken = mSignInBundle.getRegistrationId();
        final StringBuilder errMsg = new StringBuilder();
        final StringBuilder strguid = new StringBuilder();
        final StringBuilder strLanguage = new StringBuilder();
        StringBuilder strDummyLanguage = new StringBuilder();
        StringBuilder strBeaconId = new StringBuilder();

        // サービス再同意ログイン
        int result = SMCComAccess.getInstance().GC_SCC_AgreeLogin(userId, userPass, corpCode, deviceToken,
                strguid, strDummyLanguage,strBeaconId, errMsg);
        LogUtil.log(1, "サービス再同意ログイン 結果：" + result + "：" + errMsg.toString() +" strguid:" + strguid+" strBeaconId:"+strBeaconId);
        // strLanguage always holds "ja" at this point, and that is the value passed to setLanguage
        // after a successful login.
        strLanguage.append("ja");

        // 再同意ログイン成功の場合、再ログイン実施
        if (result == 0) {
          // The normal login runs only after the re-agreement call returns 0. Its outputs (guid,
          // package flag, beacon ids) are the ones stored below.
          final StringBuilder errMsg1 = new StringBuilder();
          final StringBuilder strguid1 = new StringBuilder();
          StringBuilder strLanguage1 = new StringBuilder();
          StringBuilder strBeaconId1 = new StringBuilder();
          final StringBuilder strPackageFlg = new StringBuilder();
          // If this fails, result holds the login's code, so postAgreeLogin reports the second
          // step's failure.
          result = SMCComAccess.getInstance().GC_SCC_Login(userId, userPass,
                  CmnUtil.getNaviCoreVersion(), corpCode,deviceToken,
                  strguid1, strLanguage1, strPackageFlg, strBeaconId1, errMsg1);
          LogUtil.log(1, "サービスログイン 結果：" + result + "：" + errMsg1.toString()
                   +" strguid:" + strguid1+ " strPackageFlg:" + strPackageFlg+ " strBeaconId:"+strBeaconId1);
          if (result == 0) {
            // 規約承認済みフラグをセットする。
            Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT, true);

            // The beacon string is split on commas. For example, "u,1,2" stores u, 1 and 2 as
            // UUID, major and minor; "u,1" has two parts and stores nothing; any parts after the
            // third are ignored.
            if(strBeaconId1.length()>0){
                // A limit of -1 keeps trailing empty fields, so "u,1," still gives three parts,
                // with an empty minor value.
                String[] beaconID = strBeaconId1.toString().split(",",-1);
                if(beaconID.length >= 3){
                    Preferences.getInstance().putString(Preferences.Key.BEACON_UUID, beaconID[0]);
                    Preferences.getInstance().putString(Preferences.Key.BEACON_MAJOR, beaconID[1]);
                    Preferences.getInstance().putString(Preferences.Key.BEACON_MINOR, beaconID[2]);

                    Intent intent = new Intent(ServiceAgreementActivity.this, BeaconMonitoringService.class);
                    intent.putExtra("beacon_uuid", beaconID[0]);
                    intent.putExtra("beacon_major", beaconID[1]);
                    intent.putExtra("beacon_minor", beaconID[2]);
                    // The service starts only when it is not already running. The beacon values
                    // are saved to Preferences either way.
                    if(!CmnUtil.isServiceRunning(ServiceAgreementActivity.this, BeaconMonitoringService.class)){
                    ServiceAgreementActivity.this.startService(intent);
                    }

                }
            }

            ApplicationStatus.getInstance().setLanguage(strLanguage.toString());

            // ログイン完了
            ApplicationStatus.getInstance().setSignInStatus(2);
            // The sign-in guid is written both to ApplicationStatus and to the Nfx settings.
            ApplicationStatus.getInstance().setSignInUserGuid(strguid1.toString());
            NfxManager.getInstance().getNfxSetting().setSigninUserGuid(strguid1.toString());
            ApplicationStatus.getInstance().setPackageManagerFlag(strPackageFlg.toString());
          }
        }

        // 結果をハンドラに送信
        final Message msg = new Message();
        // Carries the agreement call's code when it failed, otherwise the login call's code; 0
        // means both steps succeeded.
        msg.what = MessageId.AGREE_LOGIN;
        msg.arg1 = result;
        final Handler handler = mHandler;
        if (handler != null) {
          handler.sendMessage(msg);
        }
      }

    };
    worker.start();
  }
  private void setTermInfo() {
    // The asset base URL lets relative references in the terms HTML resolve to files in the app's
    // assets.
    final WebView browser = (WebView) findViewById(R.id.webview_agreement);
    browser.loadDataWithBaseURL("file:///android_asset/", mTermsInfo.strTermsString, "text/html",
        "UTF-8", null);
  }

  /**
   * ログイン同意結果
   *
   * @param result ログイン同意結果
   */
  private void postAgreeLogin(final int result) {
    // The progress dialog closes before any outcome. A result of 0 returns RESULT_OK; -3 shows the
    // not-supported dialog, -999 the server-stopped dialog, and any other code the general failure
    // dialog.
    dismissDialog(DialogId.PROGRESS_AGREE_LOGIN);
    if (result == 0) {
        setResult(RESULT_OK);
        finish();
    } else {
      // 失敗の場合、ダイアログを表示
      if (result == -3) {
        // 対応していない
        showDialog(DialogId.AGREE_LOGIN_CORRESPONDENCE_FAILED);
      } else if(result == -999){
        // メンテナス中
        showDialog(DialogId.AGREE_LOGIN_SERVER_STOPED);
      }else{
        showDialog(DialogId.AGREE_LOGIN_FAILED);
      }
    }
  }

  /**
   * 規約承認取得結果
   *
   * @param result 規約承認取得結果
   */
  private void postGetTermInfo(final int result) {
    // Uses the same code mapping as postAgreeLogin; success renders the fetched terms and does not
    // close the screen.
    dismissDialog(DialogId.PROGRESS_GET_TERM);
    if (result == 0) {
      setTermInfo();
    } else {
      // 失敗の場合、ダイアログを表示
      if (result == -3) {
        // 対応していない
        showDialog(DialogId.GET_TERM_CORRESPONDENCE_FAILED);
      } else if(result == -999){
        // メンテナス中
        showDialog(DialogId.GET_TERM_SERVER_STOPED);
      }else{
        showDialog(DialogId.GET_TERM_FAILED);
      }
    }
  }

  @Override
  public void onRegisterSucceeded() {
      // Returns the sign-in bundle to the caller with RESULT_OK after the registration dialog
      // succeeds.
      Intent intent = new Intent();
      intent.putExtra("sign.sign_in_bundle", mSignInBundle.getBundle());
      setResult(RESULT_OK,intent);
      finish();
  }

  @Override
  public void onRegisterCancel() {
    // Cancelling the registration dialog cancels this screen as well.
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Re-renders the terms only when the terms text is non-empty.
    if (mTermsInfo.strTermsString.length() != 0) {
      setTermInfo();
    }
  }



}
