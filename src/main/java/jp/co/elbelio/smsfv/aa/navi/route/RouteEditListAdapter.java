/*
 * Renders each route point as a row with an icon, a title, place text and add, swap and delete
 * buttons, and passes button taps to the RouteEditListListener given at construction. A row's role
 * comes only from its position: row 0 is the start, the last row is the goal, and rows in between
 * are via points. The adapter only checks the row count before forwarding a tap (delete needs more
 * than two rows, swap needs at least two) and leaves every list change to the listener. Rows
 * themselves cannot be selected, so all actions go through the buttons.
 */
package jp.co.elbelio.smsfv.aa.navi.route;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.List;

import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;

/**
 * 経路編集 経路拠点リストアダプタ
 * <p>
 *
 */
public class RouteEditListAdapter extends ArrayAdapter<PlanPlace> {

    /** インフレータ */
    private LayoutInflater mInflater = null;

    /** 経路編集イベントリスナーインタフェース */
    public interface RouteEditListListener {
        /**
         * 経路変更アイコンクリック通知
         * @param position 経路IDリストのインデックス
         */
        void onClickExchange(int position);

        /**
         * 削除アイコンクリック通知
         * @param position 経路IDリストのインデックス
         */
        void onClickDelete(int position);

        /**
         * 追加アイコンクリック通知
         * @param position 経路IDリストのインデックス
         */
        void onClickAdd(int position);
    };

    /** 経路編集イベントリスナー */
    private RouteEditListListener mListener = null;

    /**
     * 経路編集アダプターのコンストラクタです。
     *
     * @param context
     *            コンストクテキスト
     * @param listener
     *            イベントリスナー
     */
    public RouteEditListAdapter(Context context, int textViewResourceId, List<PlanPlace> objects,
            RouteEditListListener listener) {
        // The objects list becomes ArrayAdapter's backing list. textViewResourceId is handed to
        // the superclass, but getView inflates its own row layout.
        super(context, textViewResourceId, objects);
        // This inflater is used both to build rows and, through its context, to load drawables and
        // strings.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = listener;
    }

    /**
     * A recycled convertView is reused. All three click listeners are set again on every call, so
     * a reused row never reports its previous position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlanPlace item = getItem(position);
        View view;
        if (null == convertView)
        {
            view = mInflater.inflate(R.layout.navi_routeedit_list_item, null);
        }
        else
        {
            view = convertView;
        }

        // 地点アイコン
        ImageView icon = (ImageView)view.findViewById(R.id.list_ic);
        // 見出し
        TextView title = (TextView)view.findViewById(R.id.list_title);
        // 地点情報
        TextView placeinfo = (TextView)view.findViewById(R.id.list_placeinfo);

        // 削除ボタン
        final int ePosition = position;
        final Button delete = (Button)view.findViewById(R.id.list_delete);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A delete is forwarded only with more than two rows, so the start and goal always
                // remain. Example: with 3 rows the delete goes through and leaves 2; with 2 rows
                // the tap is ignored.
                if (2 < getCount()) {
                    mListener.onClickDelete(ePosition);
                }
            }
        });

        // 経路変更ボタン
        final Button exchange = (Button)view.findViewById(R.id.list_exchange);
        exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A swap needs at least two rows so there is a next row to trade with.
                if (2 <= getCount()) {
                    mListener.onClickExchange(ePosition);
                }
            }
        });

        // 追加ボタン
        final Button add = (Button)view.findViewById(R.id.list_add);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickAdd(ePosition);
                // The add button is disabled for 500 ms after forwarding, to drop repeat taps.
                add.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        add.setEnabled(true);
                    }
                },500);
            }
        });

        // 経路拠点は行ごとにアイコン、見出し、ボタン表示が異なる
        // 1行目）出発地点は削除ボタンなし、最終行）目的地はボタンなし、その他は全ボタンあり
        if (0 == position)
        {
            // Start row: add and swap are shown and delete is hidden. INVISIBLE keeps the button's
            // space, so the columns stay aligned across rows.
            icon.setImageDrawable(mInflater.getContext().getResources()
                    .getDrawable(R.drawable.navi_route_start));
            title.setText(R.string.route_plan_start_place);
            add.setVisibility(View.VISIBLE);
            delete.setVisibility(View.INVISIBLE);
            exchange.setVisibility(View.VISIBLE);
        }
        else if (getCount() - 1 == position)
        {
            // This branch is checked after position 0, so a one-row list is drawn as the start,
            // not the goal.
            icon.setImageDrawable(mInflater.getContext().getResources()
                    .getDrawable(R.drawable.navi_route_goal));
            title.setText(R.string.route_plan_dest_place);
            // ボタンの表示領域はINVISIBLEにして空けておく。
            add.setVisibility(View.INVISIBLE);
            delete.setVisibility(View.INVISIBLE);
            exchange.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Via-point icons exist only for positions 1 to 5. For any other middle position the
            // icon is not set here, so it keeps whatever the inflated or recycled view already
            // had.
            if (1 == position){
                icon.setImageDrawable(mInflater.getContext().getResources()
                        .getDrawable(R.drawable.navi_route_routeedit_passpoint01));
            }
            else if (2 == position){
                icon.setImageDrawable(mInflater.getContext().getResources()
                        .getDrawable(R.drawable.navi_route_routeedit_passpoint02));
            }
            else if (3 == position){
                icon.setImageDrawable(mInflater.getContext().getResources()
                        .getDrawable(R.drawable.navi_route_routeedit_passpoint03));
            }
            else if (4 == position){
                icon.setImageDrawable(mInflater.getContext().getResources()
                        .getDrawable(R.drawable.navi_route_routeedit_passpoint04));
            }
            else if (5 == position){
                icon.setImageDrawable(mInflater.getContext().getResources()
                        .getDrawable(R.drawable.navi_route_routeedit_passpoint05));
            }
            // Every middle row shows all three buttons.
            title.setText(R.string.route_plan_pass_place);
            add.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            exchange.setVisibility(View.VISIBLE);
        }

        // 拠点名/住所
        String pos = NaviCommonUtil.getPlaceGeoInfo(mInflater.getContext().getResources(), item.getPoint(), item.getName());
        placeinfo.setText(pos);

        return view;
    }

    /**
     * 行が選択可能かを判定します。
     * <p>
     *
     * @param position
     *            指定された行のインデレクス値
     */
    @Override
    public boolean isEnabled(int position) {
        // 経路拠点リストの行は選択不可（操作は各ボタンで行う）
        return false;
    }
}
