/*
 * Asks a yes or no confirmation about an edit and, on yes, passes back the button id the caller
 * supplied. newInstance stores that id in the fragment arguments, and onCreateDialog reads it into
 * a final local captured by the positive button handler; the negative button has no handler.
 * setListener registers two listeners at once: one for the yes answer, and one that onDetach calls
 * before both references are cleared.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;

public class MappingPictureEditConfirmDialog extends DialogFragment {

    /** ボタンID */
    private static final String BTN_ID = "btn_id";

    /** リスナ */
    private MappingPictureEditConfirmDialogListener mMappingPictureEditConfirmDialogListener = null;

    /** リスナ */
    private MappingPictureEditConfirmDialogDetachListener mMappingPictureEditConfirmDialogDetachListener = null;

    /**
     * コンストラクタ.
     */
    public MappingPictureEditConfirmDialog() {
        // 特に処理はしない.
    }

    /**
     * The id is only carried through and returned unchanged in selectYes, so the caller decides
     * what it means, e.g. newInstance(5) leads to selectYes(5).
     */
    public static MappingPictureEditConfirmDialog newInstance(int btnId) {
        MappingPictureEditConfirmDialog f = new MappingPictureEditConfirmDialog();

        Bundle args = new Bundle();
        args.putInt(BTN_ID, btnId);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Bundle.getInt yields 0 when the key is missing.
        final int btnId = args.getInt(BTN_ID);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.mapping_confirm_title)
                .setMessage(R.string.mapping_confirm_edit_message).setPositiveButton(
                        R.string.mapping_yes_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mMappingPictureEditConfirmDialogListener != null) {
                                    mMappingPictureEditConfirmDialogListener.selectYes(btnId);
                                }
                            }
                        }).setNegativeButton(R.string.mapping_no_button_text, null).setOnKeyListener(
                        MappingUtil.getBackKeyValidDialogListener());

        // The dialog cannot be cancelled, so one of its two buttons is the expected way to close
        // it.
        this.setCancelable(false);

        return builder.create();
    }

    /* (非 Javadoc) リスナ登録解除 */
    @Override
    public void onDetach() {
        super.onDetach();
        mMappingPictureEditConfirmDialogListener = null;
        // The close callback runs on every detach, whichever button was pressed, and the reference
        // is cleared afterwards so it fires at most once per registration.
        if (mMappingPictureEditConfirmDialogDetachListener != null) {
            mMappingPictureEditConfirmDialogDetachListener.close();
        }
        mMappingPictureEditConfirmDialogDetachListener = null;
    }

    /**
     * リスナ登録.
     * 
     * @param lsnr MappingPictureEditConfirmDialogListener
     * @param dalsnr MappingPictureEditConfirmDialogDetachListener
     */
    public void setListener(MappingPictureEditConfirmDialogListener lsnr,
            MappingPictureEditConfirmDialogDetachListener dalsnr) {
        mMappingPictureEditConfirmDialogListener = lsnr;
        mMappingPictureEditConfirmDialogDetachListener = dalsnr;
    }

    /** 変更与薄ポップアップダイアログの制御リスナ */
    public interface MappingPictureEditConfirmDialogListener {
        public void selectYes(int btnId);
    }

    /** 変更確認ダイアログの制御リスナ */
    public interface MappingPictureEditConfirmDialogDetachListener {
        public void close();
    }
}
