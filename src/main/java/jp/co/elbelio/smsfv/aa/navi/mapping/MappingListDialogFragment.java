/*
 * Shows, in a dialog with no title bar, the mapping entries found for the latitude and longitude
 * given to newInstance. The coordinates travel in the argument bundle. onCreateDialog builds the
 * window and onCreateView inflates the list and wires row taps. onActivityCreated, which the
 * framework runs after both, loads and sorts the entries, binds them through the inner adapter and
 * widens the dialog. A row tap opens that entry's detail screen when the network check passes, and
 * closes the dialog in either case; onDetach then unhooks and empties the list and adapter.
 */
package jp.co.elbelio.smsfv.aa.navi.mapping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * Mapping list dialog fragment.
 */
public class MappingListDialogFragment extends DialogFragment {

    /** bundle argument name */
    private static final String LAT = "lat";

    /** bundle argument name */
    private static final String LON = "lon";


    /** listview to show list. */
    private ListView mMappingListView = null;

    /** array adapter **/
    private MappingListAdapter mArrayAdapter = null;


    /**
     * Creates instance of this class.
     * @param lat latitude
     * @param lon longitude
     * @return instance of this class.
     */
    public static MappingListDialogFragment newInstance(double lat, double lon) {
        MappingListDialogFragment fragment = new MappingListDialogFragment();
        // The coordinates are kept in the fragment arguments rather than in fields, so they are
        // still there when the framework recreates the fragment from its saved state.
        final Bundle args = new Bundle();
        args.putDouble(LAT, lat);
        args.putDouble(LON, lon);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both keys are required. A fragment whose arguments lack either one shows the "get list
        // failed" toast and closes before any lookup is made.
        if (!getArguments().containsKey(LON) || !getArguments().containsKey(LAT)) {
            Toast.makeText(
                    getActivity(), R.string.mapping_error_get_list_failed, Toast.LENGTH_LONG)
                    .show();
            this.dismiss();
            return;
        }


        // get list
        List<SMMAPPINGSRCHRES> mapList =
                MappingUtil.getMappingList(
                        getArguments().getDouble(LAT), getArguments().getDouble(LON));

        // An empty result only writes a log line with the coordinates and closes the dialog, so
        // the user never sees an empty list.
        if (mapList.size() < 1) {
            LogUtil.log(3, "no mapping info for " +
                    "lat : " + getArguments().getDouble(LAT) + ", " +
                    "lon : " + getArguments().getDouble(LON));
            this.dismiss();
            return;
        }


        // This sorts newest first by iAltDatetm, the same value each row formats as its time. For
        // lhs 200 and rhs 100 the comparator returns 100 - 200 = -100, so the entry with 200 is
        // placed ahead.
        Collections.sort(mapList, new Comparator<SMMAPPINGSRCHRES>() {

            public int compare(SMMAPPINGSRCHRES lhs, SMMAPPINGSRCHRES rhs) {
                return (rhs.iAltDatetm - lhs.iAltDatetm);
            }

        });

        // The list view is assigned in onCreateView, which runs before this method. If no view was
        // created, the entries are left unbound.
        if (mMappingListView != null) {
            mArrayAdapter = new MappingListAdapter(getActivity(), 0, mapList);
            mMappingListView.setAdapter(mArrayAdapter);
        }

        Dialog dialog = getDialog();
        // change dialog size
        if (dialog != null) {
            // This widens the dialog to 96% of the screen width. For example, a screen 1080 pixels
            // wide gives (int) 1036.8 = 1036. The attributes are written back with setAttributes
            // so that the window applies the new width.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            params.width = (int) ((double) metrics.widthPixels * 0.96);

            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        // This is called while the dialog is being created, before any content is set, because
        // requestFeature is accepted only before the window's content exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // A touch outside the dialog cancels it, which also dismisses the fragment.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without a parent because the dialog fragment places the view in
        // the dialog window, not in a container.
        View view = inflater.inflate(
                R.layout.navi_fragment_mapping_list_dialog, null);

        mMappingListView = (ListView) view.findViewById(R.id.mapping_listview);
        mMappingListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mMappingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity is read again at tap time, since the fragment may no longer be
                // attached; the detail screen starts only when both the network check and the
                // activity are good.
                Activity activity = getActivity();
                if (MappingUtil.checkNetWorkNoError(activity) && null != activity) {
                    ListView listview = (ListView) parent;

                    // The item at the tapped position is the SMMAPPINGSRCHRES that the adapter
                    // bound there, and only its mapping id is passed on to the detail screen.
                    SMMAPPINGSRCHRES info =
                            (SMMAPPINGSRCHRES) listview.getItemAtPosition(position);

                    ScreenMoveUtil.startMappingDetailActivityForResult(activity, info.strMappingId);
                }
                // close
                MappingListDialogFragment.this.dismiss();
            }
        });

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // The click listener and the adapter are removed from the view first, so the clear() below
        // does not redraw a list that is going away.
        if (mMappingListView != null) {
            mMappingListView.setOnItemClickListener(null);
            mMappingListView.setAdapter(null);
            mMappingListView = null;
        }
        if (mArrayAdapter != null) {
            mArrayAdapter.clear();
            mArrayAdapter = null;
        }
    }

    /**
     * class for mapping list adapter.
     */
    private class MappingListAdapter extends ArrayAdapter<SMMAPPINGSRCHRES> {

        /**　layout inflater. */
        private LayoutInflater mInflater;

        /** Simple date format for mapping time. */
        private SimpleDateFormat mDateFormat;

        /**
         * Constructor.
         * @param context context.
         * @param resource resource.
         * @param objects list.
         */
        public MappingListAdapter(Context context, int resource, List<SMMAPPINGSRCHRES> objects) {
            // Rows are inflated in getView, so the resource id of 0 that the caller passes is
            // never used to build a view.
            super(context, resource, objects);
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // The date pattern comes from a string resource, read through the enclosing fragment's
            // getString. It is built once and reused for every row.
            this.mDateFormat = new SimpleDateFormat(getString(R.string.mapping_date_format));
        }

        /**
         * {@inheritDoc}
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused and inflated only when none is offered. Because a reused
            // row keeps the old entry's state, every view below is set on each call, and each
            // visibility choice has both branches.
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_mapping_list, parent, false);
            }
            SMMAPPINGSRCHRES mapInfo = getItem(position);
            // Mapping genre icon
            ImageView iconView = (ImageView) view.findViewById(R.id.mapping_genre_icon_view);
            iconView.setImageDrawable(
                    MappingUtil.getMappingIcon(getContext(), mapInfo.iGenre, mapInfo.iMode));
            // Mapping genre text
            TextView genreTxtView = (TextView) view.findViewById(R.id.mapping_genre_text);
            genreTxtView.setText(MappingUtil.getGenreString(getContext(), mapInfo.iGenre));
            // Author user name
            TextView authorNameTxtView = (TextView) view.findViewById(R.id.mapping_author_name_text);
            authorNameTxtView.setText(mapInfo.strUser);

            // Author user group name
            TextView authorGroupNameTxtView =
                    (TextView) view.findViewById(R.id.mapping_author_group_name_text);
            // The group name is shown only when it is non-null and non-empty. Otherwise GONE
            // removes its space from the row.
            if (mapInfo.strGroupName != null && mapInfo.strGroupName.length() > 0) {
                authorGroupNameTxtView.setText(mapInfo.strGroupName);
                authorGroupNameTxtView.setVisibility(View.VISIBLE);
            } else {
                authorGroupNameTxtView.setVisibility(View.GONE);
            }

            // Mapped time
            TextView updateddAtTxtView = (TextView) view.findViewById(R.id.mapping_updated_at_view);
            // iAltDatetm goes through unixTimeToDate and is then formatted with the adapter's date
            // pattern.
            updateddAtTxtView.setText(
                    mDateFormat.format(CommonUtil.unixTimeToDate(mapInfo.iAltDatetm)));
            // Attached photo icon
            ImageView attachedView = (ImageView) view.findViewById(R.id.mapping_attached_icon_view);
            // The photo icon uses INVISIBLE rather than GONE, so the row layout takes the same
            // space whether or not the entry has a picture URL.
            if (CommonUtil.isNullString(mapInfo.strPictUrl)) {
                attachedView.setVisibility(View.INVISIBLE);
            } else {
                attachedView.setVisibility(View.VISIBLE);
            }
            // Text
            TextView contentTxtView = (TextView) view.findViewById(R.id.mapping_content_view);
            contentTxtView.setText(mapInfo.strText);

            // Like count
            TextView likeCntTxtView = (TextView) view.findViewById(R.id.mapping_like_count_text_view);

            // The like count appears only for genres that MappingUtil.isValidLikeGenre accepts;
            // lLikeCnt fills the resource format string.
            if (MappingUtil.isValidLikeGenre(mapInfo.iGenre)) {
                likeCntTxtView.setText(String.format(
                        getString(R.string.mapping_like_count_text), mapInfo.lLikeCnt));
                likeCntTxtView.setVisibility(View.VISIBLE);
            } else {
                likeCntTxtView.setVisibility(View.GONE);
            }

            // Usefuls count
            LinearLayout ratingCountLayout =
                    (LinearLayout) view.findViewById(R.id.mapping_list_rating_count_layout);

            TextView ratingYesCountView =
                    (TextView) view.findViewById(R.id.mapping_rating_yes_count_view);
            TextView ratingNoCountView =
                    (TextView) view.findViewById(R.id.mapping_rating_no_count_view);

            // The yes and no counts share one layout, so for genres without ratings both are
            // hidden together by hiding that layout.
            if (MappingUtil.isValidRatingGenre(mapInfo.iGenre)) {
                ratingYesCountView.setText(String.format(
                        getString(R.string.mapping_useful_count_yes_text), mapInfo.lRatingnumYes));
                ratingNoCountView.setText(String.format(
                        getString(R.string.mapping_useful_count_no_text), mapInfo.lRatingnumNo));
                ratingCountLayout.setVisibility(View.VISIBLE);
            } else {
                ratingCountLayout.setVisibility(View.GONE);
            }

            // Comment count
            TextView commentCntTxtView =
                    (TextView) view.findViewById(R.id.mapping_comment_count_text_view);
            // Unlike likes and ratings, the comment count is shown for every genre.
            commentCntTxtView.setText(String.format(
                    getString(R.string.mapping_comment_count_text_short), mapInfo.lCommentCnt));
            return view;
        }
    }
}
