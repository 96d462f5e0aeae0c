/*
 * Builds one of three dialogs (progress, zero hits or error) from a mode and a message kept in the
 * fragment's arguments. onCreateDialog reads both back on every creation, including after the
 * system rebuilds the fragment through the no-argument constructor. The progress dialog cannot be
 * cancelled. The other two show a title, a message and a single confirm button, and each gets a
 * key listener from CommonUtil.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class GemDialogFragment extends DialogFragment{

    /** ダイアログモード　プログレス*/
    public static final int MODE_DIALOG_PROGRESS = 0;
    /** ダイアログモード　ヒット件数0*/
    public static final int MODE_DIALOG_ZERO = 1;
    /** ダイアログモード　エラー*/
    public static final int MODE_DIALOG_ERROR = 2;

    /** ダイアログモード */
    private int dialogMode = MODE_DIALOG_PROGRESS;
    /** メッセージ */
    private String message = null;

    /**
     * コンストラクタ
     * @param mode  ダイアログモード
     * @param message   表示するメッセージ
     */
	public GemDialogFragment(int mode,String message) {

	    // message is the progress text in progress mode and the error text in error mode; zero-hit
	    // mode ignores it. Both travel in the arguments, so a fragment rebuilt by the system shows
	    // the same dialog.
	    Bundle args = new Bundle();
	    args.putInt("mode", mode);
	    args.putString("message", message);
	    setArguments(args);
	}

	/**
	 * コンストラクタ(システムによる再生成用)
	 */
	public GemDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Dialog rtn = null;
    	// The fields are reloaded from the arguments each time; for example, mode 2 with a null
    	// message produces the error dialog with its default text.
    	dialogMode = getArguments().getInt("mode");
    	message = getArguments().getString("message");

    	switch (dialogMode) {
    	case GemDialogFragment.MODE_DIALOG_PROGRESS:
    	    rtn = createDialogProgress(message);
    	    break;
    	case GemDialogFragment.MODE_DIALOG_ZERO:
    	    rtn = createResultZeroDialog();
    	    break;
    	case GemDialogFragment.MODE_DIALOG_ERROR:
    	    rtn = createErrorDialog(message);
    	    break;
    	default :
    	    break;
    	}

    	return rtn;
	}

	@Override
	public void onStart() {
	    LogUtil.log(1, "Call");
	    super.onStart();
	}

	@Override
	public void onResume() {
	    LogUtil.log(1, "Call");
	    super.onResume();

	}

	@Override
	public void onPause() {
	    LogUtil.log(1, "Call");
	    super.onPause();

	}

	@Override
	public void onStop() {
	    LogUtil.log(1, "Call");
	    super.onStop();
	}

	@Override
	public void onDestroy() {
	    LogUtil.log(1, "Call");
	    super.onDestroy();
	}

    /**
     * プログレスダイアログを作成します。
     *
     * @param message   表示するメッセージ
     * @return プログレスダイアログ
     */
	private AlertDialog createDialogProgress(String message) {
		AlertDialog rtn = null;

		// 進捗中を表すダイアログ
	    ProgressDialog progress = new ProgressDialog(getActivity());
	    // Because the dialog is non-cancelable, the back key does not close it, and the caller has
	    // to dismiss the fragment.
	    progress.setMessage(message);
	    progress.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
	    progress.setCancelable(false);

	    // ProgressDialog extends AlertDialog, so it fits the return type.
	    rtn = progress;

		return rtn;
	}

	/**
	 * 件数0件ダイアログを作成します。
	 *
	 * @return 件数0件ダイアログ
	 */
	private AlertDialog createResultZeroDialog() {
		AlertDialog rtn = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dlg_title_confirm);
		builder.setMessage(R.string.gem_dialog_message_search_zero);
		// With a null click listener, the button only closes the dialog.
		builder.setPositiveButton(R.string.btn_check, null);
		builder.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener());
		rtn = builder.create();

		return rtn;
	}

	/**
	 * エラーダイアログを作成します。
	 * @param message	表示するメッセージ
	 * @return エラーダイアログ
	 */
	private AlertDialog createErrorDialog(String message) {
		AlertDialog rtn = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dlg_title_error);
		// When CommonUtil.isNullString reports the message absent, the gem_dialog_message_error
		// resource is shown instead; any other text is shown as given.
		if (!CommonUtil.isNullString(message)) {
			builder.setMessage(message);
		} else {
			builder.setMessage(R.string.gem_dialog_message_error);
		}
		builder.setPositiveButton(R.string.btn_check, null);
		builder.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener());
		rtn = builder.create();

		return rtn;
	}


}
