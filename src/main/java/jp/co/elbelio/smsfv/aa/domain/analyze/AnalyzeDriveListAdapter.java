/*
 * Binds each DriveCheckListInfo.Item to a list row that shows its position number, departure and
 * arrival times and total score. The formats come from string resources loaded once in the
 * constructor. Every getView call builds a new AnalyzeDiskCacheManeger and reads its file to
 * choose the row's font weight. isEnabled uses the item's times and score to decide which rows can
 * be selected.
 */
package jp.co.elbelio.smsfv.aa.domain.analyze;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.elbelio.smsfv.aa.nfx.model.DriveCheckListInfo;

/**
 * 運転診断メニュー画面のAdapterクラス
 */
public class AnalyzeDriveListAdapter extends ArrayAdapter<DriveCheckListInfo.Item> {

    /**
     * 運転一覧表示用フォーマット
     * <ul>
     * <li>%1$d: 運転No.</li>
     * </ul>
     */
    private String mNoFormat;

    /**
     * 出発日時/到着日時表示用フォーマット
     */
    private SimpleDateFormat mDateFormat;

    /**
     * 運転総合スコア表示用フォーマット
     * <ul>
     * <li>%1$d: 運転総合スコア</li>
     * </ul>
     */
    private String mScoreTotalFormat;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * コンストラクタ
     * @param context Context
     * @param textViewResourceId リソースID
     * @param objects リストアイテム
     */
    public AnalyzeDriveListAdapter(Context context,
            int textViewResourceId, List<DriveCheckListInfo.Item> objects) {
        super(context, textViewResourceId, objects);
        // The inflater is fetched once here and reused for every new row that getView inflates.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The date pattern comes from a resource, and times are shown in the device's default time
        // zone.
        mDateFormat = new SimpleDateFormat(context.getString(R.string.analyze_drive_list_column_date_format));
        mDateFormat.setTimeZone(TimeZone.getDefault());
        mNoFormat = context.getString(R.string.analyze_drive_list_column_no_format);
        mScoreTotalFormat = context.getString(R.string.analyze_drive_list_column_score_total_format);
        mContext =  context;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View ret;
        /* キャッシュを生成 */
        AnalyzeDiskCacheManeger diskCacheManeger= new AnalyzeDiskCacheManeger(mContext);

        // With no recycled view, a row is inflated and its four TextViews are looked up once and
        // stored as the row's ViewHolder tag. Recycled rows reuse that tag, so every field below
        // must be set on each call, or values from an earlier item would stay.
        if (convertView == null) {
            // リストアイテムを作成
            ret = mInflater.inflate(R.layout.list_item_analyze_drive_result, null);

            // リストアイテム内の各Viewをholderに保持させる
            viewHolder = new ViewHolder();
            viewHolder.mTextViewNo = (TextView) ret.findViewById(R.id.list_item_analyze_drive_textView_no);
            viewHolder.mTextViewDepartureDate = (TextView) ret.findViewById(R.id.list_item_analyze_drive_textView_departure_date);
            viewHolder.mTextViewArrivalDate = (TextView) ret.findViewById(R.id.list_item_analyze_drive_textView_arrival_date);
            viewHolder.mTextViewScoreTotal = (TextView) ret.findViewById(R.id.list_item_analyze_drive_textView_score_total);
            ret.setTag(viewHolder);

        } else {
            ret = convertView;
            viewHolder = (ViewHolder) ret.getTag();
        }

        final DriveCheckListInfo.Item item = getItem(position);

        // Trips whose id is recorded in the cache file are shown in normal weight and all others
        // in bold. Both branches set all four views because rows are recycled.
        if (diskCacheManeger.get(item.mTripId)) {
            viewHolder.mTextViewNo.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            viewHolder.mTextViewDepartureDate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            viewHolder.mTextViewArrivalDate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            viewHolder.mTextViewScoreTotal.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            viewHolder.mTextViewNo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            viewHolder.mTextViewDepartureDate.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            viewHolder.mTextViewArrivalDate.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            viewHolder.mTextViewScoreTotal.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }

        /* NO */
        viewHolder.mTextViewNo.setText(String.format(mNoFormat, position+1));

        /* 出発日時 */
        if (item.mDepartureTime != null) {
            // The stored time is treated as seconds and multiplied by 1000 to get Date's
            // milliseconds. For example, 1500000000 becomes 1500000000000 ms.
            viewHolder.mTextViewDepartureDate.setText(mDateFormat.format(new Date(1000*item.mDepartureTime.longValue())));
        } else {
            viewHolder.mTextViewDepartureDate.setText(R.string.analyze_drive_list_column_no_data);
        }

        /* 到着日時 */
        if (item.mArrivalTime != null) {
            viewHolder.mTextViewArrivalDate.setText(mDateFormat.format(new Date(1000*item.mArrivalTime.longValue())));
        } else {
            viewHolder.mTextViewArrivalDate.setText(R.string.analyze_drive_list_column_no_data);
        }

        /* 運転総合スコア */
        if (item.mScoreTotal != null) {
            // A negative score is shown as the analysis-failed text. Zero or more is shown through
            // the score format.
            if (0 <= item.mScoreTotal) {
                viewHolder.mTextViewScoreTotal.setText(String.format(mScoreTotalFormat, item.mScoreTotal));
            } else {
                viewHolder.mTextViewScoreTotal.setText(R.string.analyze_drive_list_column_score_total_analyze_failed);
            }
        } else if (item.mDepartureTime != null && item.mArrivalTime != null) {
            // No score with both times present shows the in-progress text. A missing time falls
            // through to the no-data text.
            viewHolder.mTextViewScoreTotal.setText(R.string.analyze_drive_list_column_score_total_analyze_in_progress);
        } else {
            viewHolder.mTextViewScoreTotal.setText(R.string.analyze_drive_list_column_no_data);
        }

        return ret;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        final DriveCheckListInfo.Item item = getItem(position);
        // A position with no item cannot be selected.
        if (item == null) {
            return false;
        }
        // Rows missing either time stay enabled. With both times present, only a score of zero or
        // more enables the row, so in-progress and failed trips are disabled.
        if (item.mDepartureTime == null || item.mArrivalTime == null) {
            return true;
        }
        if (item.mScoreTotal != null && 0 <= item.mScoreTotal) {
            return true;
        }
        return false;
    }

    /**
     * リストアイテム内の各Viewを保持するためのクラス
     */
    private class ViewHolder {
        /**
         * These views are assigned only when a row is first inflated and are reused by every later
         * bind.
         */
        private TextView mTextViewNo;
        private TextView mTextViewDepartureDate;
        private TextView mTextViewArrivalDate;
        private TextView mTextViewScoreTotal;
    }
}
