/*
 * Base DialogFragment that gives subclasses package-private helpers: a long toast from a resource
 * id or a string, and a non-cancelable progress dialog. Each helper does nothing when the fragment
 * has no activity. onDetach closes any progress dialog still open, so detaching never leaves one
 * on screen.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

public class MappingBaseListDialogFragment extends DialogFragment {
    private ProgressDialog mProgressDialog = null;
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        closeProgressDialog();
    }
    
    void toastMessage(int aMessage) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, aMessage, Toast.LENGTH_LONG).show();
        }
    }
    
    void toastMessage(String aMessage) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, aMessage, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * The dialog cannot be cancelled by the user, so it stays on screen until closeProgressDialog
     * runs or the fragment detaches.
     */
    void showProgressDialog(int aMessageId) {
        Activity activity = getActivity();
        if (activity != null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage(getString(aMessageId));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }
    
    /**
     * Can be called when no dialog exists or it is already hidden. The reference is cleared in
     * every case.
     */
    void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
    
}
