/*
 * Shows a titled list dialog of five icons, each paired with an index from 0 to 4, and hands the
 * tapped row and its item to a registered listener before closing. newInstance fills a static
 * adapter that every instance shares, so the most recent call decides the content, and
 * onCreateDialog binds that adapter to a fresh ListView. The listener comes from addListener and
 * is dropped in onDetach.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

public class MappingMutterIconDialog extends DialogFragment {

    /** リスナ */
    private MappingMutterDialogListener mListener = null;

    /** リスト内容 */
    private static MutterListAdapter sAdapter = null;

    /**
     * コンストラクタ.
     */
    public MappingMutterIconDialog() {
        // 特に処理はする必要はない.
    }

    /**
     * Returns a fragment without arguments; the Context only supplies resources for the items, and
     * row positions match the numbers given here, so a tap on the first row reports 0.
     */
    public static MappingMutterIconDialog newInstance(Context context) {
        // リストに表示する内容を決定する.
        List<MutterItem> list = new ArrayList<MutterItem>();
        list.add(new MutterItem(context.getResources(), R.drawable.icon_genre_mutter_0, 0));
        list.add(new MutterItem(context.getResources(), R.drawable.icon_genre_mutter_1, 1));
        list.add(new MutterItem(context.getResources(), R.drawable.icon_genre_mutter_2, 2));
        list.add(new MutterItem(context.getResources(), R.drawable.icon_genre_mutter_3, 3));
        list.add(new MutterItem(context.getResources(), R.drawable.icon_genre_mutter_4, 4));
        sAdapter = new MutterListAdapter(context, 0, list);

        MappingMutterIconDialog f = new MappingMutterIconDialog();
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // タイトルの設定.
        builder.setMessage(R.string.genre_detail_title);

        // リストの設定.
        ListView listView = new ListView(getActivity().getApplicationContext());
        // The adapter has to have been filled by an earlier newInstance call in the process; this
        // method does not build it.
        listView.setAdapter(sAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MutterListAdapter adapter = (MutterListAdapter) parent.getAdapter();
                if (mListener != null) {
                    mListener.onClickMutterList(position, adapter.getItem(position));
                }
                // Every tap closes the dialog, with or without a listener.
                dismiss();
            }
        });
        builder.setView(listView);

        return builder.create();
    }

    /* (非 Javadoc) リスナ登録解除 */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * リスナ登録.
     * 
     * @param listener MappingMutterDialogListener
     */
    public void addListener(MappingMutterDialogListener listener) {
        mListener = listener;
    }

    /** ポップアップダイアログの制御リスナ */
    public interface MappingMutterDialogListener {
        public void onClickMutterList(int which, MutterItem item);
    }
}
