/*
 * Offers a titled list of delivery targets and reports the chosen index and name to a listener.
 * newInstance copies the given groups into a static list shared by all instances, onCreateDialog
 * builds the row labels from the strName of each entry, and the click handler reads the name back
 * from the same list by index. getDefaultParentList builds a two-entry list, public then private,
 * in the order of LIST_INDEX_PUBLIC and LIST_INDEX_PRIVATE.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGROUP;

/**
 * 配信先選択画面.
 */
public class MappingPresentDialog extends DialogFragment {

    /** リスト選択項目：一般公開以下 */
    public static final int LIST_INDEX_PUBLIC = 0;
    /** リスト選択項目：非公開以下 */
    public static final int LIST_INDEX_PRIVATE = 1;

    /** リスナ */
    private MappingPresentDialogListener mListener = null;

    /** 配信先 */
    private static final List<SMGROUP> sPresentList = new ArrayList<SMGROUP>();

    /**
     * コンストラクタ.
     */
    public MappingPresentDialog() {
        // 特に処理はしない.
    }

    /**
     * コンストラクタ.
     *
     * @param parentList 配信先
     * @return MappingPresentDialog
     */
    public static MappingPresentDialog newInstance(List<SMGROUP> parentList) {
        // Clearing first replaces, rather than appends to, what an earlier call stored; because
        // the list is static, it also sets the labels for any dialog built afterwards by any
        // instance.
        sPresentList.clear();
        for (int i = 0; i < parentList.size(); i++) {
            sPresentList.add(parentList.get(i));
        }

        return new MappingPresentDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty static list gives a dialog with a title and no rows.
        final CharSequence[] items = new String[sPresentList.size()];
        for (int i = 0; i < sPresentList.size(); i++) {
            items[i] = sPresentList.get(i).strName;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // which is the row index, so it also indexes the static list; with the default
                    // list, 0 reports the public name and 1 the private one.
                    mListener.onClickGenreList(which, sPresentList.get(which).strName);
                }
            }
        });

        builder.setTitle(R.string.mapping_present_title);

        return builder.create();
    }

    /**
     * デフォルトの配信先を取得.
     *
     * @param res Resources
     * @return List
     */
    public static List<SMGROUP> getDefaultParentList(final Resources res) {
        final List<SMGROUP> list = new ArrayList<SMGROUP>();
        final SMGROUP dmmyGrpoup = new SMGROUP();
        dmmyGrpoup.strName = res.getString(R.string.mapping_present_public);
        list.add(dmmyGrpoup);
        final SMGROUP dmmyGrpoup1 = new SMGROUP();
        dmmyGrpoup1.strName = res.getString(R.string.mapping_present_private);
        list.add(dmmyGrpoup1);
        return list;
    }

    /**
     * リスナ登録.
     *
     * @param listener MappingPresentDialogListener
     */
    public void addListener(MappingPresentDialogListener listener) {
        mListener = listener;
    }

    /** ポップアップダイアログの制御リスナ */
    public interface MappingPresentDialogListener {

        /**
         * 選択完了.
         *
         * @param which 選択ID
         * @param name 配信先名
         */
        public void onClickGenreList(int which, String name);
    }
}
