/*
 * Lets the user pick an edit reason from a fixed resource list in a non-cancelable dialog and
 * passes the choice to a listener as a 1-based number. A choice reaches the caller only if
 * setListener was called and the fragment still has an activity. onDetach drops the listener.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;

/**
 * 編集理由選択画面.
 */
public class MappingEditReasonDialogFragment extends DialogFragment {
    /**
     * Set through setListener and cleared in onDetach; it is not kept in saved state, so a
     * recreated dialog has none until it is set again.
     */
    private MappingEditReasonDialogFragmentListener mMappingEditReasonDialogFragmentListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(R.array.mapping_edit_reason_items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Example: tapping the third item (which = 2) reports 3.
                    if (mMappingEditReasonDialogFragmentListener != null) {
                        // itemsの先頭が要素1なのでvalue値+1とする
                        mMappingEditReasonDialogFragmentListener.selectEditReason(which + 1);
                    }
                }
            }
        }).setTitle(R.string.mapping_edit_reason_title)
            .setOnKeyListener(MappingUtil.getBackKeyValidDialogListener());

        // Back-key handling comes from the MappingUtil key listener set above.
        setCancelable(false);

        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mMappingEditReasonDialogFragmentListener = null;
    }

    /**
     * リスナーをセット.
     *
     * @param listener 編集理由選択画面リスナー
     */
    public void setListener(MappingEditReasonDialogFragmentListener listener) {
        mMappingEditReasonDialogFragmentListener = listener;
    }

    /**
     * リスナー.<br/>
     */
    public interface MappingEditReasonDialogFragmentListener {
        /**
         * 理由を選択したときのリスナー.
         *
         * @param alterCause 編集理由
         */
        void selectEditReason(int alterCause);
    }
}
