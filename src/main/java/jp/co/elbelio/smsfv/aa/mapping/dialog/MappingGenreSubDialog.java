/*
 * Shows a titled list dialog of four map genre entries, each built from an icon and a label
 * resource, and reports the tapped row to a registered listener before closing. newInstance fills
 * a static adapter shared by every instance, onCreateDialog binds that adapter to a new ListView,
 * and the click handler reads the item back from the adapter by position. The listener is set
 * through addListener and cleared in onDetach, so a host has to register it again after the
 * fragment reattaches.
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

public class MappingGenreSubDialog extends DialogFragment {

    /** リスナ */
    private MappingGenreSubDialogListener mListener = null;

    /** リスト内容 */
    private static GenreListAdapter sAdapter = null;

    /**
     * コンストラクタ.
     */
    public MappingGenreSubDialog() {
        // 特に処理はする必要はない.
    }

    /**
     * Returns a fragment with no arguments; the only thing it prepares is the static adapter, with
     * the passed Context supplying the resources for the icons and labels. The row order fixed
     * here becomes the position given to the listener, e.g. a tap on the third row reports 2
     * together with the new-road item.
     */
    public static MappingGenreSubDialog newInstance(Context context) {
        // リストに表示する内容を決定する.
        List<GenreItem> list = new ArrayList<GenreItem>();
        list.add(new GenreItem(context.getResources(), R.drawable.icon_genre_map_store, R.string.genre_map_store));
        list.add(new GenreItem(context.getResources(), R.drawable.icon_genre_map_impassable, R.string.genre_map_impassable));
        list.add(new GenreItem(context.getResources(), R.drawable.icon_genre_map_new_road, R.string.genre_map_new_road));
        list.add(new GenreItem(context.getResources(), R.drawable.icon_genre_map_no_road, R.string.genre_map_no_road));
        // The adapter is static, so the latest newInstance call decides what every instance shows.
        // A dialog rebuilt by the system before any newInstance call builds it in onCreateDialog.
        sAdapter = new GenreListAdapter(context, 0, list);

        MappingGenreSubDialog f = new MappingGenreSubDialog();
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // タイトルの設定.
        builder.setMessage(R.string.genre_detail_title);

        // リストの設定.
        ListView listView = new ListView(getActivity().getApplicationContext());
        // The static adapter is still null only when no newInstance call has run yet, so calling
        // it here fills the adapter and the fragment it returns is discarded.
        if (sAdapter == null) {
            newInstance(getActivity().getApplicationContext());
        }
        listView.setAdapter(sAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter of the clicked list, so the position and the
                // item reported always come from the same source.
                GenreListAdapter adapter = (GenreListAdapter) parent.getAdapter();
                if (mListener != null) {
                    mListener.onClickGenreList(position, adapter.getItem(position));
                }
                // The dialog closes on every tap, whether or not a listener is registered.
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
     * @param listener MappingGenreSubDialogListener
     */
    public void addListener(MappingGenreSubDialogListener listener) {
        mListener = listener;
    }

    /** ポップアップダイアログの制御リスナ */
    public interface MappingGenreSubDialogListener {
        public void onClickGenreList(int which, GenreItem item);
    }
}
