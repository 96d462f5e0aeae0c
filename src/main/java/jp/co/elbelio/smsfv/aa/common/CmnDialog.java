/*
 * Static factory methods that build Android dialogs for an Activity. Every builder except
 * buildProgressBarDialog calls setCancelable(false), so neither the back key nor an outside touch
 * cancels the dialog, and only a button or code closes it. Progress dialogs attach CommonUtil's
 * back/search/menu key listener, while most alert dialogs attach its search-key listener; the
 * non-bootable error dialog attaches none. The exit and error builders come in pairs: the short
 * overload supplies a listener that calls CmnUtil.finalizeWithSystemExit and delegates to the
 * overload that takes a listener. Only buildPreaseWaitProgress shows its dialog; the others return
 * it unshown.
 */
package jp.co.elbelio.smsfv.aa.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;

/**
 * ダイアログユーティリティクラス
 * 
 */
public class CmnDialog {

	/**
	 * プログレスダイアログ ・ダイアログ表示中はバック、検索、メニューキーを無効にする。
	 * 
	 * @param targetActivity
	 *            プログレスダイアログ画面の呼び出し元となるActivity
	 * @param titleId
	 *            タイトルのリソースID
	 * @param messageId
	 *            メッセージのリソースID
	 * @return 構築済ダイアログ
	 */
	public static Dialog buildProgressDialog(Activity targetActivity,
			int titleId, int messageId) {
		// The message resource is resolved to a String through the activity, while the title id
		// goes straight to setTitle, which resolves it itself.
		ProgressDialog pdlg = new ProgressDialog(targetActivity);
		pdlg.setCancelable(false);
		pdlg.setTitle(titleId);
		pdlg.setMessage(targetActivity.getString(messageId));
		pdlg.setIndeterminate(false);
		pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Progress dialogs take CommonUtil's back/search/menu listener, whereas the alert dialogs
		// further down take its search-only listener.
		pdlg.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
		return pdlg;
	}

	/**
	 * プログレスバーのダイアログ
	 * 
	 * @param targetActivity
	 *            親画面
	 * @return ダイアログ
	 */
	public static Dialog buildProgressBarDialog(Activity targetActivity) {
		// Appearance and content come entirely from the style_progress_bar theme and the
		// dialog_progress_bar layout. setCancelable is not called, so the dialog keeps Dialog's
		// default cancelable setting, and key handling rests on the listener.
		Dialog d = new Dialog(targetActivity, R.style.style_progress_bar);
		d.setContentView(R.layout.dialog_progress_bar);
		d.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
		return d;
	}

	/**
	 * アプリ終了確認ダイアログ
	 * 
	 * @param activity
	 *            呼び出し元Activity
	 * @return 構築済ダイアログ
	 */
	public static Dialog buildComfirmExitAppDialog(final Activity activity) {
		// activity is final so this anonymous listener can capture it; pressing "Yes" ends the app
		// through CmnUtil.finalizeWithSystemExit.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CmnUtil.finalizeWithSystemExit(activity);
			}
		};
		return buildComfirmExitAppDialog(activity, listener);
	}

	/**
	 * アプリ終了確認ダイアログ
	 * 
	 * @param activity
	 *            呼び出し元Activity
	 * @param listener
	 *            「はい」押下時のリスナー
	 * @return 構築済ダイアログ
	 */
	public static Dialog buildComfirmExitAppDialog(final Activity activity,
			final DialogInterface.OnClickListener listener) {
		// The caller's listener is wired to "Yes". "No" has a null listener, so pressing it only
		// dismisses the dialog, because AlertDialog buttons dismiss on click.
		return new AlertDialog.Builder(activity)
				.setCancelable(false)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.dlg_title_confirm_finish)
				.setMessage(R.string.msg_confirm_app_finish)
				.setNegativeButton(R.string.btn_no, null)
				.setPositiveButton(R.string.btn_yes, listener)
				.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener())
				.create();

	}

	/**
	 * アプリ終了確認ダイアログ(サインアウト)
	 * 
	 * @param activity
	 *            呼び出し元Activity
	 * @param listener
	 *            「はい」押下時のリスナー
	 * @return 構築済ダイアログ
	 */
	public static Dialog buildComfirmSignoutExitAppDialog(
			final Activity activity,
			final DialogInterface.OnClickListener listener) {
		// This builds the same dialog as buildComfirmExitAppDialog but with the sign-out message.
		// It has no overload with a default exit listener, so the caller always decides what "Yes"
		// does.
		return new AlertDialog.Builder(activity)
				.setCancelable(false)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.dlg_title_confirm_finish)
				.setMessage(R.string.msg_confirm_app_signout_finish)
				.setNegativeButton(R.string.btn_no, null)
				.setPositiveButton(R.string.btn_yes, listener)
				.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener())
				.create();

	}

	/**
	 * メッセージ表示後アプリ終了ダイアログ
	 * 
	 * @param activity
	 *            呼び出し元Activity
	 * @param message
	 *            表示メッセージ
	 * @return 構築済ダイアログ
	 */
	public static Dialog buildNonBootableAlertDialog(final Activity activity,
			String message) {
		// The dialog is non-cancelable and has a single button, so acknowledging the error, which
		// ends the app here, is the only way out.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CmnUtil.finalizeWithSystemExit(activity);
			}
		};
		return buildNonBootableAlertDialog(activity, message, listener);
	}

	/**
	 * メッセージ表示後アプリ終了ダイアログ
	 * 
	 * @param activity
	 *            呼び出し元Activity
	 * @param message
	 *            表示メッセージ
	 * @param listener
	 *            確認ボタン押下時のリスナー
	 * @return 構築済ダイアログ
	 */
	public static Dialog buildNonBootableAlertDialog(final Activity activity,
			String message, final DialogInterface.OnClickListener listener) {
		// The message is a String rather than a resource id. The dialog has no icon and no key
		// listener, and its one button carries the btn_check label.
		return new AlertDialog.Builder(activity).setCancelable(false)
				.setTitle(R.string.dlg_title_error).setMessage(message)
				.setPositiveButton(R.string.btn_check, listener).create();
	}

	/**
	 * しばらくお待ちください プログレスダイアログ
	 * 
	 * @param activity
	 *            呼び出し元Activity
	 * @param title
	 *            表示タイトル
	 * @return プログレスダイアログ
	 */
	public static ProgressDialog buildPreaseWaitProgress(Activity activity,
			String title) {
		// Unlike the other builders, this one calls show() before returning, so it must run on the
		// UI thread and the caller owns dismissing it. The message is always msg_please_wait; only
		// the title varies.
		ProgressDialog pdlg = new ProgressDialog(activity);
		pdlg.setCancelable(false);
		pdlg.setTitle(title);
		pdlg.setMessage(activity.getString(R.string.msg_please_wait));
		pdlg.setIndeterminate(false);
		pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdlg.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
		pdlg.show();
		return pdlg;
	}

	/**
	 * メッセージ表示ダイアログ
	 * 
	 * @param activity
	 *            呼び出し元Activity
	 * @param message
	 *            表示メッセージ
	 * @param title
	 *            表示タイトル
	 * @return 作成ダイアログ(confirm)
	 */
	public static Dialog buildConfirmationDialog(Activity activity,
			String message, String title) {
		// These four overloads build a one-button notice, taking the title and message as Strings
		// or resource ids, with or without a listener. With a null listener the button only
		// dismisses the dialog.
		return new AlertDialog.Builder(activity).setCancelable(false)
				.setTitle(title).setMessage(message)
				.setPositiveButton(R.string.btn_check, null)
				.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener())
				.create();
	}

	public static Dialog buildConfirmationDialog(Activity activity,
			int titleId, int messageId) {
		return new AlertDialog.Builder(activity).setCancelable(false)
				.setTitle(titleId).setMessage(messageId)
				.setPositiveButton(R.string.btn_check, null)
				.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener())
				.create();
	}

	/**
	 * The caller's listener runs when the single button is pressed, before AlertDialog dismisses
	 * the dialog.
	 */
	public static Dialog buildConfirmationDialog(Activity activity,
			int titleId, int messageId, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(activity).setCancelable(false)
				.setTitle(titleId).setMessage(messageId)
				.setPositiveButton(R.string.btn_check, listener)
				.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener())
				.create();

	}

	/**
	 * Mixes a title resource id with a message String, for text built at run time.
	 */
	public static Dialog buildConfirmationDialog(Activity activity,
			int titleId, String message, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(activity).setCancelable(false)
				.setTitle(titleId).setMessage(message)
				.setPositiveButton(R.string.btn_check, listener)
				.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener())
				.create();
	}

	/**
	 * Two-button variant in which both buttons take caller listeners. Either may be null, and that
	 * button then only dismisses the dialog.
	 */
	public static Dialog buildYesNoDialog(Activity activity, int titleId,
			String message, DialogInterface.OnClickListener listener_yes,
			DialogInterface.OnClickListener listener_no) {
		return new AlertDialog.Builder(activity).setCancelable(false)
				.setTitle(titleId).setMessage(message)
				.setPositiveButton(R.string.btn_yes, listener_yes)
				.setNegativeButton(R.string.btn_no, listener_no)
				.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener())
				.create();

	}

	public interface DownloadDialogListener {
		public void onSetMediaPath(String path);
	}

}
