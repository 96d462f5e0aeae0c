/*
 * Shows a full-screen user-registration dialog, checks the input on the UI thread, then runs
 * SMCComAccess.GC_SCC_RegenerateUser on a worker thread. For original accounts the user types a
 * nickname, user ID, password and e-mail, each entered twice where there is a confirmation field.
 * For OAuth accounts only the nickname is typed, and the ID, password and e-mail come from the
 * sign-in bundle in the arguments. The worker posts its result to a static InnerHandler, which
 * holds the fragment weakly and shows a success message or an error alert. The host activity
 * receives cancel and success through RegisterListener, which onAttach stores and onDetach clears.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.lang.ref.WeakReference;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.signin.bundle.SignInBundleWrapper;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * ユーザー登録ダイアログを表示するフラグメントクラス.
 *
 */
public class RegisterUserDialogFragment extends DialogFragment {

	/** ユーザー登録画面フラグメントタグ */
	public static final String TAG_NAME = "RegisterUserDialogFragment";
	/** 引数キー(OAuthアカウント) */
	public static final String IS_OAUTH_ACCOUNT_FLAG = "is_oauth_account_flag";

	/** ユーザー登録通知リスナー */
	private RegisterListener mListener = null;
	/** ユーザー登録ダイアログ表示種別(OAuth or Original) */
	public boolean mIsOauthAccountFlag = false;
	/** サインイン情報ラッパー */
	private SignInBundleWrapper mSignInBundle = null;

	/** UIスレッド⇔ワーカースレッドとのインターフェイス */
	private volatile Handler mHandler = new InnerHandler(this);

	/**
	 * ユーザー登録結果をActivityに通知するComponent.
	 */
	public interface RegisterListener {
		/** キャンセルボタンタップ時処理.*/
		public void onRegisterCancel();
		/** ユーザー登録成功時処理.*/
		public void onRegisterSucceeded();
	}

	/**
	 * メッセージコード.
	 */
	private static class MessageId {
		/**
		 * Value of Message.what for a successful registration; InnerHandler dispatches on it.
		 */
		static final int REGISTER_SUCCEEDED = 1; // 登録成功
		/**
		 * Value of Message.what for a failed registration; the alert text travels in Message.obj.
		 */
		static final int REGISTER_FAILED = 2; // 登録失敗
	}

	/**
	 * コンストラクタ.
	 */
	public RegisterUserDialogFragment() {
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The activity must implement RegisterListener, because the cancel and success paths
			// call mListener without a null check; if the cast fails the field stays null and only
			// a log line is written.
			mListener = (RegisterListener) activity;
		} catch (ClassCastException e) {
			// インスタンスが異なる場合
			LogUtil.log(Log.INFO, "ClassCastException :" + e);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener stops the fragment holding on to the activity once it is detached.
		mListener = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// A translucent theme with no title bar; the window is later stretched to MATCH_PARENT so
		// the layout fills the screen.
		Dialog dlg = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		// パラメタの設定を取得
		mIsOauthAccountFlag = getArguments().getBoolean(IS_OAUTH_ACCOUNT_FLAG, false);
		// タイトルを非表示
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		if (mIsOauthAccountFlag) {
			// OAuthアカウントの場合
			dlg.setContentView(R.layout.fragment_register_oauth_user);
			// Kept in a field because the register click reads the user ID, password and e-mail
			// from it instead of from input fields.
			mSignInBundle = new SignInBundleWrapper(getArguments().getBundle("sign.sign_in_bundle"));
		} else {
			// Originalアカウントの場合
			dlg.setContentView(R.layout.fragment_register_user);
		}
		// Clears FLAG_DIM_BEHIND (value 0 under that mask), so whatever is behind the dialog is
		// not darkened.
		dlg.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// ダイアログキー制御(前面)
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the key: Back cancels through the listener and
				// dismisses, Menu and Search are swallowed, and every other key passes through
				// unchanged.
				boolean ret = false;
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					// 戻るボタンでキャンセル
					mListener.onRegisterCancel();
					dismiss();
					ret = true;
				} else if (KeyEvent.KEYCODE_MENU == keyCode) {
					// メニューボタン無効
					ret = true;
				} else if (KeyEvent.KEYCODE_SEARCH == keyCode) {
					// サーチ無効
					ret = true;
				}
				return ret;
			}
		});

		// フィルター設定
		final InputFilter[] idFilters = new InputFilter[] {
			new CmnUtil.IdFilter(),
			new InputFilter.LengthFilter(128)
		};
		// No length filter here; password length is enforced later by checkInputPassword (6 to 20
		// characters).
		final InputFilter[] passwordFilters = new InputFilter[] {
			new CmnUtil.PasswordFilter()
		};
		final InputFilter[] emailFilters = new InputFilter[] {
			new CmnUtil.EmailAddressFilter(),
			new InputFilter.LengthFilter(256)
		};

		// 各ウィジェット取得
		final EditText etUserName = (EditText) dlg.findViewById(R.id.regist_user_name);
		final EditText etUserId = (EditText) dlg.findViewById(R.id.regist_user_id);
		final EditText etPassword = (EditText) dlg.findViewById(R.id.regist_user_password);
		final EditText etRePassword = (EditText) dlg.findViewById(R.id.re_regist_user_password);
		final EditText etEmailAddr = (EditText) dlg.findViewById(R.id.regist_user_email_addr);
		final EditText etReEmailAddr = (EditText) dlg.findViewById(R.id.re_regist_user_email_addr);
		final Spinner spLanguage = (Spinner) dlg.findViewById(R.id.regist_user_language);

		// The filters are applied only for original accounts, because only in that mode are these
		// fields read at registration.
		if (!mIsOauthAccountFlag) {
			// フィルター適用を行う
			etUserId.setFilters(idFilters);
			etPassword.setFilters(passwordFilters);
			etRePassword.setFilters(passwordFilters);
			etEmailAddr.setFilters(emailFilters);
			etReEmailAddr.setFilters(emailFilters);
		}

		// 言語選択設定
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item) {
		};
		// Each entry from ApplicationStatus is shown as-is; the register click maps the selected
		// label to a language code.
		String[] items = ApplicationStatus.getInstance().getLanguageList();
		for (int index = 0; index < items.length; index++) {
			adapter.add(items[index]);
		}
		spLanguage.setPromptId(R.string.dlg_title_select_language);
		spLanguage.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 「登録」ボタン
		Button btnRegister = (Button) dlg.findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The nickname is checked in both modes; an empty name stops here with an alert.
				String userName = etUserName.getText().toString();

				if (!checkInputUserName(userName, etUserName)) {
					return;
				}

				// 登録フラグによって入力項目が変わる
				final String userId;
				final String password;
				final String emailAddr;

				// The OAuth path skips the ID, password and e-mail checks entirely and trusts the
				// sign-in bundle values.
				if (mIsOauthAccountFlag) {
					// OAuthアカウントの場合
					userId = mSignInBundle.getUserid(); // ユーザーID
					password = mSignInBundle.getPassword(); // パスワード
					emailAddr = mSignInBundle.getOAuthMailAddress(); // メールアドレス
				} else {
					// 入力情報取得
					userId = etUserId.getText().toString();
					password = etPassword.getText().toString();
					String rePassword = etRePassword.getText().toString();
					String email = etEmailAddr.getText().toString();
					String reEmail = etReEmailAddr.getText().toString();

					// ユーザID取得チェック
					if (!checkInputUserId(userId, etUserId)) {
						return;
					}
					// パスワード取得チェック
					if (!checkInputPassword(password, rePassword, etPassword)) {
						return;
					}
					// メールアドレス取得チェック
					if (!checkInputEmailAddr(email, reEmail, etEmailAddr)) {
						return;
					}

					// 入力情報を変数に設定
					emailAddr = email;
				}

				// 言語コード設定
				final String languageCode;
				// Only the exact label "English" yields "en"; every other entry, whatever its
				// text, falls back to "ja".
				if (((String) spLanguage.getSelectedItem()).equals("English")) {
					languageCode = "en";
				} else {
					languageCode = "ja";
				}

				// 登録処理実行
				final ProgressDialog pDlg = showProgress();
				// These strings are resolved here on the UI thread while the fragment is attached;
				// the worker only reads the captured finals.
				final String serverStoppedMsg = getString(R.string.dlg_message_oauth_register_server_stopped);
				final String correspondenceFailedMsg = getString(R.string.dlg_massage_correspondence_failed);
				Thread thread = new Thread() {
					@Override
					public void run() {
						StringBuilder errMsg = new StringBuilder();
						// Blocking call run off the UI thread; errMsg is handed to it, and its
						// text becomes the alert message for result codes that have no fixed
						// message below.
						int result = SMCComAccess.getInstance().GC_SCC_RegenerateUser(userName, emailAddr,
								userId, password, languageCode, errMsg);

						Log.d("test", "5-ユーザ登録 結果：" + result + "：" + errMsg.toString());

						// プログレスダイアログ閉じる
						pDlg.dismiss();

						// A result of 0 is the only success value; any other value goes to the
						// failure branch.
						if (result == 0) {
							// 登録成功の場合
							RegisterUserDialogFragment.this.mHandler.sendEmptyMessage(MessageId.REGISTER_SUCCEEDED);
						} else {
							// 登録失敗の場合
							Message msg = new Message();
							msg.what = MessageId.REGISTER_FAILED;

							// -999 and -3 map to fixed resource messages; any other nonzero code,
							// such as -5, shows whatever errMsg holds.
							switch (result) {
							case -999:
								// サーバー停止
								msg.obj = serverStoppedMsg;
								break;
							case -3:
								// 通信失敗
								msg.obj = correspondenceFailedMsg;
								break;
							default:
								// errMsg
								msg.obj = errMsg.toString();
								break;
							}
							// The failure is posted to mHandler so that the alert is built on the
							// handler's thread, not on this worker.
							RegisterUserDialogFragment.this.mHandler.sendMessage(msg);
						}
					}
				};
				// ワーカースレッド実行
				thread.start();
			}
		});

		// 「キャンセル」ボタン
		Button btnCancel = (Button) dlg.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same outcome as the Back key: the listener is told first, then the dialog is
				// removed.
				mListener.onRegisterCancel();
				dismiss();
			}
		});

		// ヘッダーの設定ボタン無効化
		HeaderMenuView hdrMenu = (HeaderMenuView) dlg.findViewById(R.id.header_menu);
		// The header's settings button is both disabled and hidden while registering.
		hdrMenu.setSettingBtnEnabled(false);
		hdrMenu.setSettingBtnVisibility(View.GONE);

		// ダイアログサイズ設定
		WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();
		// MATCH_PARENT in both directions makes the dialog window cover the whole screen.
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;// 全画面サイズとする
		wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;// 全画面サイズとする
		dlg.getWindow().setAttributes(wmlp);

		// 入力サポートボタン制御
		Button sBton = (Button) dlg.findViewById(R.id.input_help_btn);
		sBton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(getActivity(), R.string.dlg_message_input_help_nickname,
						Toast.LENGTH_LONG);
				// The toast is pinned to the top of the screen, 400 pixels down.
				toast.setGravity(Gravity.TOP, 0, 400);
				toast.show();
			}
		});

		return dlg;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The MATCH_PARENT size is reapplied here so the dialog still fills the screen after a
		// configuration change such as rotation.
		Dialog dlg = getDialog();
		// ダイアログサイズ設定
		WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;// 全画面サイズとする
		wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;// 全画面サイズとする
		dlg.getWindow().setAttributes(wmlp);
	}

	/**
	 * 登録成功メッセージ表示.<br>
	 */
	void showSuccessdMessage() {

		// OAuthアカウント確認
		if (mIsOauthAccountFlag) {
			// ユーザー登録完了通知
			Toast.makeText(getActivity(), R.string.str_oauth_user_registered, Toast.LENGTH_LONG).show();
			// ユーザー登録処理成功を通知
			mListener.onRegisterSucceeded();
		} else {
			// For original accounts the result is a modal alert; the listener is notified and this
			// dialog dismissed only when its button is tapped. The OAuth branch above notifies at
			// once after a toast and does not dismiss here.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setTitle(R.string.dlg_title_regist_succeeded);
			alertDialog.setMessage(R.string.dlg_massage_regist_succeeded);

			alertDialog.setPositiveButton(R.string.btn_check, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ユーザー登録処理成功を通知
					mListener.onRegisterSucceeded();
					dismiss();
				}
			});
			alertDialog.setCancelable(false);
			alertDialog.create();
			alertDialog.show();
		}
	}

	/**
	 * エラーメッセージ表示.
	 * @param message メッセージ
	 * @param focusItem フォーカスがあたるアイテム
	 */
	void showErrorAlertDialog(String message, final EditText focusItem) {
		// The alert can only be closed with its button, and the registration dialog stays open so
		// the user can correct the input.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(R.string.dlg_title_error);
		alertDialog.setMessage(message);

		alertDialog.setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.create();
		alertDialog.show();

		// The focus is requested right after the alert is shown, not when it closes; the worker's
		// failure path passes null, so no field is focused.
		if (null != focusItem) {
			// フォーカス設定
			focusItem.requestFocus();
		}
	}

	/**
	 * プログレスを表示する.
	 *
	 * @return ProgressDialog p
	 */
	ProgressDialog showProgress() {

		// Returned to the caller, which hands it to the worker thread so it can be dismissed when
		// the call returns.
		ProgressDialog pdlg = new ProgressDialog(getActivity());
		pdlg.setCancelable(false);
		pdlg.setTitle(R.string.progress_title_register);
		pdlg.setMessage(getString(R.string.msg_please_wait));
		pdlg.setIndeterminate(false);

		pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 戻るボタン、検索ボタンについての処理
		pdlg.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
		pdlg.show();

		return pdlg;
	}

	/**
	 * ユーザ名の入力文字列チェック(入力無いチェックのみ).
	 * @param strInput ユーザ名の入力文字列
	 * @param editText フォーカスがあたるEditText
	 * @return 結果 true:問題無し false:エラーあり
	 */
	private boolean checkInputUserName(String strInput, EditText editText) {

		// 入力欄空登録はエラー
		if (strInput.equals("")) {
			// The no-input message is formatted with the field's label, so one resource serves
			// every field.
			String errorMessage = String.format(getString(R.string.dlg_massage_no_input_error),
					getString(R.string.str_user_name));
			showErrorAlertDialog(errorMessage, editText);
			return false;
		}
		return true;
	}

	/**
	 * ユーザIDの入力文字列チェック(入力無い、桁数、指定文字のチェック).
	 * @param strInput ユーザIDの入力文字列
	 * @param editText フォーカスがあたるEditText
	 * @return 結果 true:問題無し false:エラーあり
	 */
	private boolean checkInputUserId(String strInput, EditText editText) {

		// 入力欄空登録はエラー
		if (strInput.equals("")) {
			String errorMessage = String.format(getString(R.string.dlg_massage_no_input_error),
					getString(R.string.str_user_id));
			showErrorAlertDialog(errorMessage, editText);
			return false;
		}
		// 最少桁数チェック
		else if (strInput.length() < 6) {
			String errorMessage = String.format(getString(R.string.dlg_massage_input_format_error),
					getString(R.string.str_user_id), getString(R.string.str_user_id_hint));
			showErrorAlertDialog(errorMessage, editText);
			return false;
		} else if (strInput.matches("^\\d{3}_.+$")) {
			showErrorAlertDialog(getString(R.string.dlg_message_invalid_userid), editText);
			return false;
		}
		return true;
	}

	/**
	 * パスワードの入力文字列チェック.
	 * @param strInput パスワードの入力文字列
	 * @param strRetryInput パスワード再設定の入力文字列
	 * @param editText フォーカスがあたるEditText
	 * @return 結果 true:問題無し false:エラーあり
	 */
	private boolean checkInputPassword(String strInput, String strRetryInput, final EditText editText) {

		// 入力欄空登録はエラー
		if (strInput.equals("")) {
			String errorMessage = String.format(getString(R.string.dlg_massage_no_input_error),
					getString(R.string.str_user_password));
			showErrorAlertDialog(errorMessage, editText);
			return false;
		}
		// 最少桁数チェック
		else if (strInput.length() < 6) {
			// The length must be between 6 and 20 inclusive: "abcdef" passes, and a 21-character
			// password fails the next check.
			String errorMessage = getString(R.string.dlg_massage_pass_min_length_under);
			showErrorAlertDialog(errorMessage, editText);
			return false;
		}
		// 最大桁数チェック
		else if (strInput.length() > 20) {
			String errorMessage = String.format(getString(R.string.dlg_massage_pass_max_length_over));
			showErrorAlertDialog(errorMessage, editText);
			return false;
		}
		// パスワード(再)と一致しない場合はエラー
		else if (!strRetryInput.equals(strInput)) {
			// The mismatch alert reuses the e-mail mismatch resource, formatted with the password
			// label.
			String errorMessage = String.format(getString(R.string.dlg_massage_no_match_email_addr),
					getString(R.string.str_user_password));
			showErrorAlertDialog(errorMessage, editText);
			return false;
		}
		return true;
	}

	/**
	 * メールアドレス・メールアドレス(再)入力文字列チェック.
	 * @param strMailInput メールアドレスの入力文字列
	 * @param strReMailInput メールアドレス再設定の入力文字列
	 * @param editText フォーカスがあたるEditText
	 * @return 結果 true:問題無し false:エラーあり
	 */
	private boolean checkInputEmailAddr(String strMailInput, String strReMailInput, EditText editText) {

		// 入力欄空登録はエラー
		if (strMailInput.equals("")) {
			// Only emptiness and equality are checked here; the address format is limited only by
			// the input filters applied in onCreateDialog.
			String errorMessage = String.format(getString(R.string.dlg_massage_no_input_error),
					getString(R.string.str_email_addr));
			showErrorAlertDialog(errorMessage, editText);
			return false;
		}
		// メールアドレス(再)と一致しない場合はエラー
		if (!strReMailInput.equals(strMailInput)) {
			String errorMessage = String.format(getString(R.string.dlg_massage_no_match_email_addr),
					getString(R.string.str_email_addr));
			showErrorAlertDialog(errorMessage, editText);
			return false;
		}
		return true;
	}

	/**
	 * ワーカースレッド⇔UIスレッドとのインターフェイス
	 */
	private static class InnerHandler extends Handler {

		/** フラグメントクラス弱参照用 */
		private final WeakReference<RegisterUserDialogFragment> mFragment;

		/** コンストラクタ
		 * @param fragment 弱参照用フラグメントクラス
		 */
		public InnerHandler(RegisterUserDialogFragment fragment) {
			// A weak reference, so a message still in the queue does not keep a destroyed fragment
			// alive.
			mFragment = new WeakReference<RegisterUserDialogFragment>(fragment);
		}

		/**
		 * メッセージをUIスレッドで受け取る.
		 */
		@Override
		public void handleMessage(Message msg) {
			// If the fragment has been collected or detached, the result is dropped silently.
			RegisterUserDialogFragment fragment = mFragment.get();
			// isAdded guards against building dialogs with getActivity() after the fragment is
			// detached.
			if (fragment != null && fragment.isAdded()) {
				// クラスが参照していることを確認する
				switch(msg.what) {
				// 登録成功
				case MessageId.REGISTER_SUCCEEDED:
					fragment.showSuccessdMessage();
					break;
				// 登録失敗
				case MessageId.REGISTER_FAILED:
					// No field is focused for server-side failures, because the error does not
					// belong to any one input.
					fragment.showErrorAlertDialog((String)msg.obj, null);
					break;
				}
			}
		}
	}
}
