/*
 * Builds a menu dialog of optional edit and delete entries followed by a cancel entry, and
 * forwards the chosen action to a listener. newInstance stores the two flags in the fragment
 * arguments, and onCreateDialog reads them back to decide which rows appear and at which
 * positions. The listener is set with setListener and cleared in onDetach, and a click is ignored
 * when the fragment has no activity or no listener.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

import java.util.ArrayList;

import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;

public class MappingMenuDialogFragment extends DialogFragment {

    /** 変更有効 */
    private static final String ENABLE_EDIT = "enable_edit";
    /** 削除有効 */
    private static final String ENABLE_DELETE = "enable_delete";

    /** リスナ */
    private MappingMenuDialogFragmentListener mMappingMenuDialogFragmentListener = null;

    /**
     * コンストラクタ.
     */
    public MappingMenuDialogFragment() {
        // 特に処理はしない.
    }

    /**
     * コンストラクタ.
     * 
     * @param isEdit 変更有効
     * @param isDelete 削除有効
     */
    public static MappingMenuDialogFragment newInstance(boolean isEdit, boolean isDelete) {
        MappingMenuDialogFragment f = new MappingMenuDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean(ENABLE_EDIT, isEdit);
        args.putBoolean(ENABLE_DELETE, isDelete);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The bundle is expected to come from newInstance; a key that is absent leaves its flag
        // false and hides that entry.
        Bundle args = getArguments();
        boolean isEdit = false;
        boolean isDelete = false;
        if (args.containsKey(ENABLE_EDIT)) {
            isEdit = args.getBoolean(ENABLE_EDIT);
        }
        if (args.containsKey(ENABLE_DELETE)) {
            isDelete = args.getBoolean(ENABLE_DELETE);
        }
        int editId = -1;
        int deleteId = -1;
        // id hands out row positions in display order, so each enabled entry takes the next index
        // and a disabled one keeps -1, which no row position can equal. With edit off and delete
        // on, delete gets 0 and cancel sits at 1; with both on, edit is 0, delete 1 and cancel 2.
        int id = 0;
        ArrayList<String> itemList = new ArrayList<String>();
        if (isEdit) {
            editId = id++;
            itemList.add(getResources().getString(R.string.mapping_menu_item_edit));
        }
        if (isDelete) {
            deleteId = id++;
            itemList.add(getResources().getString(R.string.mapping_menu_item_delete));
        }
        // Cancel is always the last row and has no position variable, so a tap on it matches no
        // branch of the click handler; the dialog still closes, since a list item tap dismisses an
        // AlertDialog.
        itemList.add(getResources().getString(R.string.mapping_menu_item_cancel));
        final String[] items = itemList.toArray(new String[0]);
        // Final copies let the anonymous click listener capture the computed positions.
        final int editPos = editId;
        final int deletePos = deleteId;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = getActivity();
                if (activity == null || mMappingMenuDialogFragmentListener == null) {
                    // nop
                } else if (which == editPos) {
                    mMappingMenuDialogFragmentListener.selectEdit();
                } else if (which == deletePos) {
                    mMappingMenuDialogFragmentListener.selectDelete();
                }
            }
        }).setOnKeyListener(MappingUtil.getBackKeyValidDialogListener()).setOnKeyListener(
                MappingUtil.getBackKeyValidDialogListener());

        // With cancel turned off, the dialog is not closed by a cancel action, so a row tap is the
        // way to leave the menu.
        this.setCancelable(false);

        return builder.create();
    }

    /* (非 Javadoc) リスナ登録解除 */
    @Override
    public void onDetach() {
        super.onDetach();
        mMappingMenuDialogFragmentListener = null;
    }

    /**
     * リスナ登録.
     * 
     * @param listener MappingMenuDialogFragmentListener
     */
    public void setListener(MappingMenuDialogFragmentListener listener) {
        mMappingMenuDialogFragmentListener = listener;
    }

    /** ポップアップダイアログの制御リスナ */
    public interface MappingMenuDialogFragmentListener {
        /** 変更選択 */
        public void selectEdit();

        /** 削除選択 */
        public void selectDelete();
    }

}
