/*
 * Adapts a list of GenreItem entries into rows of mapping_genre_list_row, each showing the item's
 * image and title over the navi_mapping_button background.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.List;

public class GenreListAdapter extends ArrayAdapter<GenreItem> {
    
    private LayoutInflater mInflater;
    
    public GenreListAdapter(Context aContext, int aTextViewResId, List<GenreItem> aObjects) {
        super(aContext, aTextViewResId, aObjects);
        mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        GenreItem ci = this.getItem(aPosition);
        View view = aConvertView;

        // A recycled row is reused as it is. A new row is inflated only when none is passed in,
        // and it is inflated with a null parent.
        if (view == null) {
            view = mInflater.inflate(R.layout.mapping_genre_list_row, null);
        }

        ImageView genreImage = (ImageView) view.findViewById(R.id.genre_imange);
        // Image and title are set on every call, so a recycled row never keeps the content of the
        // item it showed before.
        genreImage.setImageDrawable(ci.getImage());

        TextView contact = (TextView) view.findViewById(R.id.genre_text);
        contact.setText(ci.getTitle());
        
        // The background drawable is also set on every call, recycled rows included.
        view.setBackgroundDrawable(aParent.getResources().getDrawable(R.drawable.navi_mapping_button));

        return view;
    }
}
