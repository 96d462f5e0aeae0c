/*
 * Offers five genres, each with an icon and a label, as a list inside an alert dialog. A tap
 * passes the position and its GenreItem to the registered listener and then dismisses the dialog.
 * newInstance fills the static adapter before creating the fragment. onCreateDialog binds that
 * adapter and rebuilds it when it is null.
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

/**
 * メインジャンルを選択する画面
 * ・選択のみ
 * 
 */

public class MappingGenreMainDialog extends DialogFragment
{
    /**
     * This field is static and shared by every instance. Each newInstance call replaces it, and
     * onCreateDialog reads whatever was built last, building it first if it is still null.
     */
    static GenreListAdapter sAdapter = null;
    /**
     * Holds a single listener; addListener replaces it and onDetach clears it.
     */
    private MappingGenreMainDialogListener mListener = null;

    public static MappingGenreMainDialog newInstance(Context context)
    {
        // The order of the adds sets the reported positions. Example: tapping the third row
        // reports position 2 with the item built from icon_genre_alert_brake.
        List<GenreItem> objects = new ArrayList<GenreItem>();
        GenreItem item = new GenreItem(context.getResources(),R.drawable.icon_genre_gem,R.string.genre_gem);
        objects.add(item);
        item = new GenreItem(context.getResources(),R.drawable.icon_genre_alert_accident,R.string.genre_alert_accident);
        objects.add(item);
        item = new GenreItem(context.getResources(),R.drawable.icon_genre_alert_brake,R.string.genre_alert_brake);
        objects.add(item);
        item = new GenreItem(context.getResources(),R.drawable.icon_genre_evacuation_site,R.string.genre_evacuation_site);
        objects.add(item);
        item = new GenreItem(context.getResources(),R.drawable.icon_genre_wrong_map,R.string.genre_wrong_map);
        objects.add(item);
        // The adapter is built with whatever context the caller passes; onCreateDialog passes the
        // application context.
        sAdapter = new GenreListAdapter(context,0,objects);
        MappingGenreMainDialog fragment = new MappingGenreMainDialog();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.genre_title);

        // ListViewのセットアップを行う
        ListView listView = new ListView(getActivity().getApplicationContext());
        if (sAdapter == null) {
            // Builds the shared adapter again when the dialog is restored without newInstance.
            newInstance(getActivity().getApplicationContext());
        }
        listView.setAdapter(sAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item is read back from the list's own adapter, which is sAdapter as bound
                // above.
                GenreListAdapter gla = (GenreListAdapter) parent.getAdapter();
                if(mListener != null){
                    mListener.onClickGenreList(position,gla.getItem(position));
                }
                // The dialog closes after a tap whether or not a listener is set.
                dismiss();
            }
        });

        builder.setView(listView);
        return builder.create();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // A recreated dialog has no listener until addListener is called again.
        mListener = null;
    }

    /**
     * リスナーを登録.
     *
     * @param listener ジャンル選択リスナーを設定
     */
    public void addListener(MappingGenreMainDialogListener listener)
    {
        mListener = listener;
    }

    /**
     * リスナー<br/>
     *
     */
    public interface MappingGenreMainDialogListener
    {
        /**
         * ジャンル選択時のイベント.
         *
         * @param position リストの位置
         * @param item 選択したジャンルデータ
         */
        public void onClickGenreList(int position, GenreItem item);
    }
}
