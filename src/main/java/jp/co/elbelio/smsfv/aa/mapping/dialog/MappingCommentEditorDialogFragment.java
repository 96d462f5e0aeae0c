/*
 * Edits a comment's text in a dialog. newInstance stores the text under COMMENT_TEXT, and
 * onCreateDialog reads it into mCommentText. Because DialogFragment calls onCreateDialog before
 * onCreateView, the field is filled by the time onCreateView puts it into the EditText. The
 * register button hands the edited text to the listener given through setListener.
 * onActivityCreated then widens the dialog to 90% of the screen width.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elmeno.d_rive.R;

public class MappingCommentEditorDialogFragment extends DialogFragment {

    public interface MappingCommentEditorDialogFragmentListener {
        // Register edited comment
        void registerEditedComment(CharSequence aCommentText);
    }
    // Data
    private CharSequence mCommentText = null;
    private Button mRegisterEditedCommentTextButton = null;
    private Button mDiscardEditedCommentTextButton = null;
    private EditText mMappingCommentEditText = null;
    private MappingCommentEditorDialogFragmentListener mMappingCommentEditorDialogFragmentListener = null;
    // Definitions for parameter
    private final static String COMMENT_TEXT = "comment_text";

    /**
     * Keeps the text in the fragment arguments rather than in a field, so it is available again
     * when the fragment is recreated. A null argument is stored as null and later takes the
     * toast-and-dismiss path.
     */
    public static MappingCommentEditorDialogFragment newInstance(CharSequence aCommentText) {
        // Construct new Instance
        MappingCommentEditorDialogFragment mappingCommentEditorDialogFragment = new MappingCommentEditorDialogFragment();
        // Store argument
        Bundle commentArgument = new Bundle();
        commentArgument.putCharSequence(COMMENT_TEXT, aCommentText);
        mappingCommentEditorDialogFragment.setArguments(commentArgument);
        return mappingCommentEditorDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer,
            Bundle aSavedInstanceState) {
        View view = aInflater.inflate(R.layout.mapping_fragment_comment_editor_dialog, null);
        // Comment text field
        mMappingCommentEditText = (EditText) view.findViewById(R.id.mapping_comment_edit_text);
        // The text is set while building the view. A null mCommentText, as on the dismiss path,
        // leaves the field empty.
        mMappingCommentEditText.setText(mCommentText);
        // Register edited comment button
        mRegisterEditedCommentTextButton = (Button) view
                .findViewById(R.id.mapping_register_edited_comment_btn);
        mRegisterEditedCommentTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener present, the register button does not dismiss the dialog;
                // closing it is left to the listener. Without one, the button only dismisses the
                // dialog and discards the edit.
                if (mMappingCommentEditorDialogFragmentListener != null
                        && mMappingCommentEditText != null) {
                    // Passes the EditText's live Editable, not a copy, so the listener receives
                    // whatever the field holds at that moment.
                    mMappingCommentEditorDialogFragmentListener
                            .registerEditedComment(mMappingCommentEditText.getText());
                } else {
                    dismiss();
                }
            }
        });
        // Discard edited comment text button
        mDiscardEditedCommentTextButton = (Button) view
                .findViewById(R.id.mapping_discard_edited_comment_btn);
        mDiscardEditedCommentTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle aSavedInstanceState) {
        // Create dialog instance
        Dialog dialog = new Dialog(getActivity());
        // Set title
        dialog.setTitle(R.string.mapping_edit_comment_title);
        // Check arguments
        mCommentText = null;
        if (getArguments() != null && getArguments().containsKey(COMMENT_TEXT)) {
            mCommentText = getArguments().getCharSequence(COMMENT_TEXT);
        }
        // A missing or null text triggers a toast and a dismiss request, but the dialog object is
        // still returned to the fragment framework.
        if (mCommentText == null) {
            // Display toast
            Toast.makeText(getActivity(), R.string.mapping_error_get_dest_comment_failed,
                    Toast.LENGTH_LONG).show();
            // Dismiss view
            dismiss();
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle aSavedInstanceState) {
        super.onActivityCreated(aSavedInstanceState);
        // Resize dialog width
        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width is 90% of the display width in pixels, truncated to int. For example, 1080 px
        // gives 972 px.
        params.width = (int) (metrics.widthPixels * 0.9);
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear listener instance
        mMappingCommentEditorDialogFragmentListener = null;
    }

    public void setListener(MappingCommentEditorDialogFragmentListener aListener) {
        this.mMappingCommentEditorDialogFragmentListener = aListener;
    }
}
