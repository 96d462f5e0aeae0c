/*
 * Runs one sign-in attempt behind a non-cancelable progress dialog and reports the outcome to a
 * callback supplied by the host activity. onCreate wraps the fragment arguments; onCreateDialog
 * then either reports a fatal error or starts a worker thread that calls the navi-core login and
 * posts a MessageId code to a pausable handler. On the main thread, the handler shows the matching
 * toast or alert, or saves the credentials and reports success. The terms-agreement path does not
 * dismiss the fragment; it ends only when backfromServiceAgreement is called with the agreement
 * screen's result code.
 */
package jp.co.elbelio.smsfv.aa.signin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.beacon.BeaconMonitoringService;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.signin.bundle.SignInBundleWrapper;

public class SignInProcessDialogFragment extends DialogFragment {
	/**
	 * Values the worker thread puts in msg.what and processMessage switches on, one per login
	 * outcome; the failure kinds carry their display text in msg.obj.
	 */
	private static class MessageId {
		static final int LOGIN_SUCCEEDED = 1;

		static final int LOGIN_FAILED = 2;

		static final int NO_SIGN_IN = 3;

		static final int SEVER_STOPED = 4;

		static final int NO_ACTIVATE = 5;

		static final int NOT_AGREE_LATEST_TERMS = 6;

		static final int OAUTH_TOKEN_INVALID_OAUTH = 7;
		
		static final int OAUTH_TOKEN_INVALID_NOT_OAUTH = 8;
	}

	public static interface SignInProcessDialogFragmentCallback {
		void onSignInSucceeded();

		void onSignInFailed(Bundle bundle);

		void onAgreementBack(Bundle bundle);

		void onAgreementCancel(Bundle bundle);

		void onNoSignIn();

		void onFatalError();

		void onOAuthTokenInvalid(Bundle bundle);
	}

	public static interface SignInProcessDialogFragmentCallbackProvider {
		public SignInProcessDialogFragmentCallback getSignInProcessDialogFragmentCallback();
	}

	public static final String TAG = SignInProcessDialogFragment.class.getCanonicalName();

	/**
	 * Set in onAttach only when the activity implements the provider, and cleared in onDetach; the
	 * handler and the button listeners check it for null.
	 */
	private SignInProcessDialogFragmentCallback mCallback = null;

	/**
	 * Rebuilt from the fragment arguments by initValues; supplies the credentials, and its bundle
	 * is what the failure, agreement and token callbacks receive.
	 */
	private SignInBundleWrapper mSignInBundleWrapper = null;

	private String mNaviCoreVersion = null;
	
	/**
	 * Paused in onPause and resumed with the current activity in onResume; the worker thread posts
	 * every login outcome here instead of touching the UI itself.
	 */
	private final NaviPauseHandler mHandler = new NaviPauseHandler() {

		@Override
		protected void processMessage(Activity activity, Message msg) {
			// With no callback the message is dropped, even success, so nothing is saved to
			// Preferences in that case.
			if (mCallback == null) {
				// コールバックが存在しないので何もしない
				return;
			}

			switch (msg.what) {
			case MessageId.LOGIN_SUCCEEDED:
				// Credentials are saved before the callback so they are already stored when
				// onSignInSucceeded runs.
				saveSignInInformation();
				mCallback.onSignInSucceeded();
				dismiss();
				break;
			case MessageId.LOGIN_FAILED:
				// The fragment stays up behind the error alert until its button is pressed.
				showErrorAlertDialog((String) msg.obj);
				break;
			case MessageId.NO_SIGN_IN:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
				mCallback.onNoSignIn();
				dismiss();
				break;
			case MessageId.SEVER_STOPED:
				CmnDialog.buildNonBootableAlertDialog(getActivity(), (String) msg.obj).show();
				break;
			case MessageId.NO_ACTIVATE:
				showActivationAlertDialog();
				break;
			case MessageId.NOT_AGREE_LATEST_TERMS:
				showAgreeLoginAlertDialog();
				break;
			case MessageId.OAUTH_TOKEN_INVALID_OAUTH:
				onOAuthTokenInvalid();
				dismiss();
				break;
			case MessageId.OAUTH_TOKEN_INVALID_NOT_OAUTH:
				showErrorAlertDialog((String) msg.obj);
				break;
			default:
				// 指定されたメッセージ以外は何もしない
				break;
			}

		}
	};

	@Override
	public void onAttach(Activity activity) {
		LogUtil.log(1, "call");
		super.onAttach(activity);
		if (activity instanceof SignInProcessDialogFragmentCallbackProvider) {
			mCallback = ((SignInProcessDialogFragmentCallbackProvider) activity)
					.getSignInProcessDialogFragmentCallback();
		} else {
			LogUtil.log(4, "activity : " + activity.getClass().getSimpleName()
					+ " does not implement SignInProcessDialogFragmentCallbackProvider.");
		}
	}

	@Override
	public void onDetach() {
		LogUtil.log(1, "call");
		// Cleared before super.onDetach so a late message or button click finds no callback and
		// does nothing with the departing activity.
		mCallback = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(1, "Call");
		// 各値の初期化処理
		initValues();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = CmnDialog.buildProgressBarDialog(getActivity());

		// Missing or invalid parameters report onFatalError and request a dismiss, but a dialog is
		// still returned because onCreateDialog must return one.
		if ((mSignInBundleWrapper == null) || !mSignInBundleWrapper.hasValidSignInParameters()) {
			if (mCallback != null) {
				mCallback.onFatalError();
			}
			dismiss();
		} else {
			// Each call of onCreateDialog with valid parameters starts a new login thread.
			signIn();
		}

		// The back key cannot close the progress dialog while the login runs.
		setCancelable(false);

		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.log(1, "Call");
		mHandler.resume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.log(1, "call");
		mHandler.pause();
	}

	@Override
	public void onDestroy() {
		LogUtil.log(1, "Call");
		super.onDestroy();
	}

	/** 各値の初期化処理。 */
	private void initValues() {
		// Also re-run from onConfigurationChanged, so both values are re-read from the current
		// arguments.
		mNaviCoreVersion = CmnUtil.getNaviCoreVersion();
		mSignInBundleWrapper = new SignInBundleWrapper(getArguments());
	}

	/** ログイン処理を行う。 */
	private void signIn() {
		// Taken on the main thread before the worker starts, because getActivity() returns null
		// once the fragment is detached; the worker uses it for strings and to start the service.
		final Context appContext = getActivity().getApplicationContext();
		Thread worker = new Thread() {
			@Override
			public void run() {
				// 戻り値等の準備
				final StringBuilder errMsg = new StringBuilder();
				// Out-parameters that GC_SCC_Login fills; the returned language goes into
				// strDummyLanguage, and the language stored on success is the fixed "ja" in
				// strLanguage.
				final StringBuilder strguid = new StringBuilder();
				final StringBuilder strLanguage = new StringBuilder();
				final StringBuilder strDummyLanguage = new StringBuilder();
				final StringBuilder strPackageFlg = new StringBuilder();
				final StringBuilder strBeaconId = new StringBuilder();
				// Blocking call on the worker thread. Results handled: 0 success, -99, -100, -5,
				// -3 and -999; every other value is a generic failure.
				int result = SMCComAccess.getInstance().GC_SCC_Login(mSignInBundleWrapper.getUserid(),
						mSignInBundleWrapper.getPassword(), mNaviCoreVersion, mSignInBundleWrapper.getCorpCode(),
						mSignInBundleWrapper.getRegistrationId(), strguid, strDummyLanguage, strPackageFlg,
						strBeaconId, errMsg);

				LogUtil.log(1, "1-SMSサービスログイン 結果：" + result + "：" + errMsg.toString() + "strguid:" + strguid);

				strLanguage.append("ja");
				if (result == 0) {
					Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT, true);
					if(strBeaconId.length() > 0) {
						// The beacon id is comma-separated; the limit -1 keeps empty trailing
						// fields. "uuid,1,2" gives UUID "uuid", major "1", minor "2", and
						// "uuid,1," still gives three parts with an empty minor. With fewer than
						// three parts the beacon setup is skipped, and parts beyond the third are
						// ignored.
						String[] beaconID = strBeaconId.toString().split(",", -1);
						if(beaconID.length >= 3) {
							Preferences.getInstance().putString(Preferences.Key.BEACON_UUID, beaconID[0]);
							Preferences.getInstance().putString(Preferences.Key.BEACON_MAJOR, beaconID[1]);
							Preferences.getInstance().putString(Preferences.Key.BEACON_MINOR, beaconID[2]);
							
							// Beacon測位サービス開始
							Intent intent = new Intent(appContext, BeaconMonitoringService.class);
							intent.putExtra("beacon_uuid", beaconID[0]);
							intent.putExtra("beacon_major", beaconID[1]);
							intent.putExtra("beacon_minor", beaconID[2]);
							// The monitoring service is started only if it is not already running;
							// the beacon values are stored in Preferences either way.
							if (!(CmnUtil.isServiceRunning(appContext, BeaconMonitoringService.class))) {
								appContext.startService(intent);
							}
						}
					}
					
					// ログイン成功
					ApplicationStatus.getInstance().setLanguage(strLanguage.toString());
					ApplicationStatus.getInstance().setPackageManagerFlag(strPackageFlg.toString());
					ApplicationStatus.getInstance().setSignInStatus(2);
					ApplicationStatus.getInstance().setSignInUserGuid(strguid.toString());
					NfxManager.getInstance().getNfxSetting().setSigninUserGuid(strguid.toString());
					// Shared state is updated on the worker thread before success is posted, while
					// the Preferences credentials are saved later, on the handler side.
					mHandler.sendEmptyMessage(MessageId.LOGIN_SUCCEEDED);

				}
				// 期間外メッセージ
				else if (result == -99) {
					// ログイン期間外
					mSignInBundleWrapper.setAutoSignIn(false);
					// Auto sign-in is cleared in the wrapper before the activation alert, whose
					// button passes the wrapper's bundle to onSignInFailed.
					mHandler.sendEmptyMessage(MessageId.NO_ACTIVATE);
				}
				// 未同意メッセージ
				else if (result == -100) {
					// 最新規約を未同意
					mHandler.sendEmptyMessage(MessageId.NOT_AGREE_LATEST_TERMS);
				} else if (result == -5) {
					// OAuth accounts go straight to onOAuthTokenInvalid; other accounts get an
					// error alert with a fixed message.
					if (mSignInBundleWrapper.isOAuthAccount()) {
						// 無効トークン
						mHandler.sendEmptyMessage(MessageId.OAUTH_TOKEN_INVALID_OAUTH);
					} else {
						// 無効トークン
						Message msg = new Message();
						msg.what = MessageId.OAUTH_TOKEN_INVALID_NOT_OAUTH;
						msg.obj = appContext.getString(R.string.dlg_msg_oauth_invalid_token);
						mHandler.sendMessage(msg);
					}
				} else {
					// ログイン失敗
					Message msg = mHandler.obtainMessage();
					// For -3 and -999, no-sign-in mode shows a toast and calls onNoSignIn;
					// otherwise an error alert appears. These two keep the auto-sign-in flag, so
					// the alert offers Retry when it was set.
					if (result == -3) {
						if (CmnUtil.isEnableNoSignIn()) {
							msg.what = MessageId.NO_SIGN_IN;
							msg.obj = appContext.getString(R.string.dlg_massage_correspondence_failed_not_signin);
						} else {
							msg.what = MessageId.LOGIN_FAILED;
							msg.obj = appContext.getString(R.string.dlg_massage_correspondence_failed);
						}
					} else if (result == -999) {
						if (CmnUtil.isEnableNoSignIn()) {
							msg.what = MessageId.NO_SIGN_IN;
							msg.obj = appContext.getString(R.string.dlg_massage_server_stopped_not_signin);
						} else {
							msg.what = MessageId.LOGIN_FAILED;
							msg.obj = appContext.getString(R.string.dlg_massage_server_stopped);
						}
					} else {
						msg.what = MessageId.LOGIN_FAILED;
						// OAuth accounts get a fixed message; other accounts get the text the
						// login returned in errMsg.
						if (mSignInBundleWrapper.isOAuthAccount()) {
							msg.obj = appContext.getString(R.string.msg_oauth_sign_in_failed);
						} else {
							msg.obj = errMsg.toString();
						}
						// Clearing the flag makes the error alert's button read Close instead of
						// Retry.
						mSignInBundleWrapper.setAutoSignIn(false);
					}

					mHandler.sendMessage(msg);
				}

			}
		};
		worker.start();
	}

	private void showErrorAlertDialog(String message) {
		// The button label comes from the auto-sign-in flag: after -3 with auto sign-in on, Retry;
		// after -1 the flag was cleared, so Close. Either label reports onSignInFailed with the
		// wrapper's bundle and dismisses the fragment.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.dlg_title_error);
		alertDialog.setMessage(message);
		int textId = R.string.btn_close;
		if (mSignInBundleWrapper.isAutoSignIn()) {
			textId = R.string.btn_retry;
		}
		alertDialog.setPositiveButton(textId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (mCallback != null) {
					mCallback.onSignInFailed(mSignInBundleWrapper.getBundle());
				}
				dismiss();
			}
		});
		alertDialog.create();
		alertDialog.show();
	}

	/** アカウント有効化未済/期限切れ用のアラートダイアログを表示する。 */
	private void showActivationAlertDialog() {
		// Works like the error alert but with a fixed message and the Check button, whatever the
		// auto-sign-in flag is.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.dlg_title_error);
		alertDialog.setMessage(R.string.msg_no_activation);
		int textId = R.string.btn_check;
		alertDialog.setPositiveButton(textId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (mCallback != null) {
					mCallback.onSignInFailed(mSignInBundleWrapper.getBundle());
				}
				dismiss();
			}
		});
		alertDialog.create();
		alertDialog.show();
	}

	/** 未同意アラートダイアログを表示する。 */
	private void showAgreeLoginAlertDialog() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.dlg_title_agree_login);
		alertDialog.setMessage(R.string.dlg_msg_agree_login);
		alertDialog.setPositiveButton(R.string.btn_check, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the agreement screen for a result without dismissing the fragment; its
				// result code must be passed to backfromServiceAgreement.
				ScreenMoveUtil.startServiceAgreementActivityForResult(getActivity(), true,
						mSignInBundleWrapper.getBundle());
			}
		});
		alertDialog.create();
		alertDialog.show();
	}
	
	private void onOAuthTokenInvalid() {
		// Both the report and the dismiss happen only when a callback is attached.
		if (mCallback != null) {
			mCallback.onOAuthTokenInvalid(mSignInBundleWrapper.getBundle());
			dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.log(1, "call " + newConfig.orientation);
		super.onConfigurationChanged(newConfig);
		// Re-reads the values only while the dialog exists.
		if (getDialog() != null) {
			initValues();
		}
	}

	/**
	 * RESULT_OK saves credentials and reports success, as a direct login success does;
	 * RESULT_CANCELED reports onAgreementBack and 1002 reports onAgreementCancel. Any other code
	 * leaves the fragment showing. Unlike the handler, the save here runs even without a callback.
	 */
	public void backfromServiceAgreement(int resultCode) {
		switch (resultCode) {
		case Activity.RESULT_OK: // 同意
			saveSignInInformation();
			if (mCallback != null) {
				mCallback.onSignInSucceeded();
			}
			dismiss();
			break;
		case Activity.RESULT_CANCELED: // 戻る
			if (mCallback != null) {
				mCallback.onAgreementBack(mSignInBundleWrapper.getBundle());
			}
			dismiss();
			break;
		case 1002: // キャンセル
			if (mCallback != null) {
				mCallback.onAgreementCancel(mSignInBundleWrapper.getBundle());
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	/** ログイン成功時の処理。 */
	private void saveSignInInformation() {
		// ユーザID等をPreferencesに保存
		Preferences.getInstance().putString(Preferences.Key.USER_ID, mSignInBundleWrapper.getUserid());
		// Auto sign-in is enabled on every saved sign-in. OAuth accounts also store the service id
		// and token limit, while other accounts remove both keys so no OAuth values from an
		// earlier sign-in remain.
		Preferences.getInstance().putString(Preferences.Key.USER_PASSWORD, mSignInBundleWrapper.getPassword());
		Preferences.getInstance().putString(Preferences.Key.CORP_CODE, mSignInBundleWrapper.getCorpCode());
		Preferences.getInstance().putBoolean(Preferences.Key.AUTO_SIGN_IN, true);
		if (mSignInBundleWrapper.isOAuthAccount()) {
			Preferences.getInstance().putString(Preferences.Key.OAUTH_SERVICE_ID, mSignInBundleWrapper.getOAuthServiceId());
			Preferences.getInstance().putInt(Preferences.Key.OAUTH_TOKEN_LIMIT, mSignInBundleWrapper.getOAuthTokenLimit());
		} else {
			Preferences.getInstance().remove(Preferences.Key.OAUTH_SERVICE_ID);
			Preferences.getInstance().remove(Preferences.Key.OAUTH_TOKEN_LIMIT);
		}
	}
}
