package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

/**
 * Shows "please wait" with a spinner. It cannot be cancelled; the caller dismisses it by its tag.
 */
public class WaitProgressDialog extends DialogFragment {

    public static WaitProgressDialog newInstance() {
        WaitProgressDialog dialog = new WaitProgressDialog();
        // Back and outside touches do not close the dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle aSavedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.msg_please_wait));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }
}
