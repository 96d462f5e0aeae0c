/*
 * Asks the user to confirm deleting content, with no id or arguments involved. Yes calls the
 * listener's selectYes if one is set, and No has no handler, so it simply closes the dialog. The
 * fragment is made non-cancelable, and key events go to MappingUtil's back-key dialog listener.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;

public class MappingConfirmDeleteContentDialogFragment extends DialogFragment {

    public interface MappingConfirmDeleteContentDialogFragmentListener {
        void selectYes();
    }
    
    private MappingConfirmDeleteContentDialogFragmentListener mMappingConfirmDeleteContentDialogFragmentListener = null;

    @Override
    public Dialog onCreateDialog(Bundle aSavedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.mapping_confirm_title)
        .setMessage(R.string.mapping_confirm_delete_content_message)
        .setPositiveButton(R.string.mapping_yes_button_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface aDialog, int aWhichButton) {
                        // With no listener attached, Yes only closes the dialog and nothing is
                        // deleted.
                        if (mMappingConfirmDeleteContentDialogFragmentListener != null) {
                            mMappingConfirmDeleteContentDialogFragmentListener.selectYes();
                        }
                    }
                }
                )
        .setNegativeButton(R.string.mapping_no_button_text, null)
        .setOnKeyListener(MappingUtil.getBackKeyValidDialogListener());
        // Stops a back press or an outside touch from cancelling through the fragment. The result
        // comes only from the buttons or the key listener.
        setCancelable(false);
        
        return builder.create();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        // Cleared on detach. The owner must call setListener again after the fragment reattaches.
        mMappingConfirmDeleteContentDialogFragmentListener = null;
    }

    public void setListener(MappingConfirmDeleteContentDialogFragmentListener aListener) {
        this.mMappingConfirmDeleteContentDialogFragmentListener = aListener;
    }
}
