/*
 * Asks the user to confirm deleting one comment. newInstance puts the comment id in the arguments,
 * and the Yes button passes that id to the listener's selectYes. The No button has no handler and
 * only closes the dialog. The fragment is made non-cancelable, and key events go to the listener
 * from MappingUtil.getBackKeyValidDialogListener.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;

public class MappingConfirmDeleteCommentDialogFragment extends DialogFragment {

    public interface MappingConfirmDeleteCommentDialogFragmentListener {
        void selectYes(int aCommentId);
    }
    
    private MappingConfirmDeleteCommentDialogFragmentListener mMappingConfirmDeleteCommentDialogFragmentListener = null;
    private final static String COMMENT_ID = "comment_id";
    
    /**
     * The id travels in the arguments bundle so it is available again when the fragment is
     * recreated.
     */
    public static MappingConfirmDeleteCommentDialogFragment newInstance(int aCommentId) {
        MappingConfirmDeleteCommentDialogFragment mappingConfirmDeleteCommentDialogFragment = new MappingConfirmDeleteCommentDialogFragment();
        Bundle commentArgument = new Bundle();
        commentArgument.putInt(COMMENT_ID, aCommentId);
        mappingConfirmDeleteCommentDialogFragment.setArguments(commentArgument);
        return mappingConfirmDeleteCommentDialogFragment;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle aSavedInstanceState) {
        // Bundle.getInt returns 0 when the key is absent, so a fragment built without newInstance
        // would report comment id 0. The value is final so the anonymous button handler can
        // capture it.
        final int commentId = getArguments().getInt(COMMENT_ID);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.mapping_confirm_title)
        .setMessage(R.string.mapping_confirm_delete_comment_message)
        .setPositiveButton(R.string.mapping_yes_button_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface aDialog, int aWhichButton) {
                        // With no listener attached, Yes only closes the dialog and nothing is
                        // deleted.
                        if (mMappingConfirmDeleteCommentDialogFragmentListener != null) {
                            mMappingConfirmDeleteCommentDialogFragmentListener.selectYes(commentId);
                        }
                    }
                }
                )
        .setNegativeButton(R.string.mapping_no_button_text, null)
        .setOnKeyListener(MappingUtil.getBackKeyValidDialogListener());
        // Set on the fragment so a back press or an outside touch does not cancel the dialog. Only
        // the buttons and the key listener decide what happens.
        setCancelable(false);
        
        return builder.create();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        // Cleared on detach. The owner must call setListener again after the fragment reattaches.
        mMappingConfirmDeleteCommentDialogFragmentListener = null;
    }

    public void setListener(MappingConfirmDeleteCommentDialogFragmentListener aListener) {
        this.mMappingConfirmDeleteCommentDialogFragmentListener = aListener;
    }
}
