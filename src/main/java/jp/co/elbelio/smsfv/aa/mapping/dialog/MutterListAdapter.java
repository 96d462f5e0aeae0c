/*
 * Array adapter that shows each MutterItem as a row holding only that item's drawable, inflated
 * from mapping_mutter_list_row. The item's mode id is not used here.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elmeno.d_rive.R;

import java.util.List;

/**
 *
 * 個別地点ボタンのリスト生成アダプタ格納クラス.
 *
 */
public class MutterListAdapter extends ArrayAdapter<MutterItem> {

    /**
     * インフレータ.
     */
    private LayoutInflater mInflater;

    /**
     * リストアダプタを生成.
     *
     * @param context コンテキスト
     *
     * @param textViewResourceId テキストビューのリソースID
     *
     * @param objects 表示するデータ
     */
    public MutterListAdapter(Context context, int textViewResourceId, List<MutterItem> objects) {
        super(context, textViewResourceId, objects);
        // The inflater is fetched once here and reused by every getView call.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MutterItem item = getItem(position);
        View view = convertView;
        if (view == null) {
            // The row is inflated without a parent when no recycled view is given; either way only
            // the image view is refreshed.
            view = mInflater.inflate(R.layout.mapping_mutter_list_row, null);
        }
        ImageView image = (ImageView) view.findViewById(R.id.genre_imange);
        image.setImageDrawable(item.getImage());
        return view;
    }
}
