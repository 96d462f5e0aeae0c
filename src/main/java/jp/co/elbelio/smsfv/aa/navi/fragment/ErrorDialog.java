/*
 * Builds a fixed-title error alert whose message comes from the fragment arguments; the single
 * close button has no listener, so pressing it only dismisses the dialog.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

/** エラーダイアログ
 *
 */
public class ErrorDialog extends DialogFragment {

	private static final String KEY_MESSAGE = "message";

	public ErrorDialog() {
		super();
	}

	public static ErrorDialog newInstance(String message) {
		ErrorDialog f = new ErrorDialog();
		// The message is kept in the arguments so a recreated fragment shows it again.
		Bundle args = new Bundle();
		args.putString(KEY_MESSAGE, message);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setIcon(R.drawable.icon);
		b.setTitle(R.string.dlg_title_error);
		// Use newInstance: the default constructor sets no arguments, so getArguments would return
		// null here.
		b.setMessage(getArguments().getString(KEY_MESSAGE));
		b.setPositiveButton(R.string.btn_close, null);
		return b.create();
	}
}
