/*
 * Shows the editable list of route points (start, via points, goal) and turns button taps into
 * route-edit events. The list is loaded from MapActivityOperator's route list into a
 * RouteEditListAdapter, and the row callbacks change it in place for swap and delete. The add
 * callback only checks the point count and forwards the tapped position. Messages sent to
 * mPauseHandler either reload the whole list from MapActivityOperator or insert one NaviPlace at
 * the operator's add position. The search button collects the adapter's items in display order and
 * passes them to mEventAdapter.onClickRoutePlan.
 */
package jp.co.elbelio.smsfv.aa.navi.route;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 地図への経路編集情報表示フラグメントクラス
 *
 */
public class RouteEditFragment extends Fragment {

    /** スレッド間制御メッセージID 可視状態経路リスト再描画 */
    public static final int MSG_ROUTEEDIT_UPDATELIST = 5101;

    /** スレッド間制御メッセージID 可視状態経路リスト施設追加*/
    public static final int MSG_ROUTEEDIT_ADDPLACE = 5102;

    /** スレッド間制御メッセージ処理 */
    public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        // Dispatches on message.what. MSG_ROUTEEDIT_ADDPLACE expects message.obj to hold a
        // NaviPlace, or the cast fails. Other ids are ignored.
        @Override
        protected void processMessage(Activity activity, Message message) {
            switch (message.what) {
            // 状態更新
            case MSG_ROUTEEDIT_UPDATELIST:
                updateRouteList();
                break;
            case MSG_ROUTEEDIT_ADDPLACE:
                addRouteList((NaviPlace)message.obj);
                break;
            default:
                break;
            }
        }
    };

    /** イベント受信リスナー */
    private RouteEditEventAdapter mEventAdapter = new RouteEditEventAdapter();

    /** 経路編集拠点リストアダプタ */
    private RouteEditListAdapter mListAdapter = null;

    /** 編集終了ボタンビュー */
    private Button mEditReturn = null;

    /** 計画探索ボタンビュー */
    private Button mDoRoute = null;
    /** 経路編集拠点リストビュー */
    private ListView mRouteInfoList = null;

    /**
     * Bound to the main looper in onCreate. It is used to post list rebuilds and toasts onto the
     * UI thread, whichever thread triggered them.
     */
    private Handler     mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log(1, "call");
        super.onCreate(savedInstanceState);

        // getActivity() must be non-null here, so the fragment has to be attached before onCreate
        // runs.
        mHandler = new Handler(getActivity().getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtil.log(1, "call");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.navi_fragment_routeedit, container, false);
        init(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause and resume of mPauseHandler follow the fragment lifecycle; resume hands it the
        // current activity for processMessage.
        mPauseHandler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPauseHandler.resume(getActivity());
    }

    /**
     * イベントリスナーを追加します。
     * <p>
     *
     * @param listener
     *            イベントリスナー
     *
     */
    public void addEventListener(RouteEditEventListener listener) {
        mEventAdapter.addEventListener(listener);
    }

    /**
     * イベントリスナーを削除します。
     * <p>
     *
     * @param listener
     *            イベントリスナー
     *
     */
    public void removeEventListener(RouteEditEventListener listener) {
        mEventAdapter.removeEventListener(listener);
    }

    /**
     * Sets mListAdapter, so it must run before any message handling or button tap reaches
     * updateRouteList, addRouteList or the search button, all of which use the adapter unchecked.
     */
    private void init(View view) {
        LinearLayout titlebar = (LinearLayout)view.findViewById(R.id.title_bar);
        // Registering even a null listener marks the title bar clickable, so taps on it are
        // consumed there instead of reaching views behind it.
        titlebar.setOnClickListener(null);

        // 経路編集終了ボタン
        mEditReturn = (Button)view.findViewById(R.id.edit_return_btn);
        mEditReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickRouteEditCancel();
            }
        });

        // 探索実行ボタン
        mDoRoute = (Button)view.findViewById(R.id.do_route);
        mDoRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 移動先、経由地、目的地座標の設定
                List<PlanPlace> placeList = new ArrayList<PlanPlace>();
                // Index 0 is the start and the last index is the goal, so the plan list keeps the
                // on-screen order exactly.
                int size = mListAdapter.getCount();
                for (int i = 0; i < size; i++){
                    placeList.add((PlanPlace)mListAdapter.getItem(i));
                }
                mEventAdapter.onClickRoutePlan(placeList);
                // The button is disabled for 500 ms to drop rapid repeat taps. The no-argument
                // Handler uses the click thread's looper, which is the UI thread.
                mDoRoute.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mDoRoute.setEnabled(true);
                    }
                },500);
            }
        });

        // 経路編集施設リスト
        mRouteInfoList = (ListView)view.findViewById(R.id.route_info_list);

        // ArrayAdapter keeps the passed List as its backing list, so the remove, insert and add
        // calls below work on this same List object.
        List<PlanPlace> list = MapActivityOperator.getInstance().getRouteList();
        mListAdapter = new RouteEditListAdapter(getActivity().getApplicationContext(), R.layout.navi_routeedit_list_item, list, new RouteEditListAdapter.RouteEditListListener() {
            @Override
            public void onClickExchange(int position) {
                PlanPlace selectItem = (PlanPlace)mListAdapter.getItem(position);
                // Moves the item one row down by swapping it with the next one; the last row has
                // no next row and is left alone. Example: with 4 rows and position 1, the item
                // moves to index 2 and the old index-2 item moves up to 1.
                if (position + 1 < mListAdapter.getCount()) {
                    mListAdapter.remove(selectItem);
                    mListAdapter.insert(selectItem, position + 1);
                }
            }
            @Override
            public void onClickDelete(int position) {
                PlanPlace selectItem = (PlanPlace)mListAdapter.getItem(position);
                // ArrayAdapter.remove drops the first element equal to selectItem. If an equal
                // PlanPlace appears earlier in the list, that earlier one is the one removed.
                mListAdapter.remove(selectItem);
            }
            @Override
            public void onClickAdd(int position) {
                if (mRouteInfoList != null) {
                    // Tests the count the list would have after one more point. If NaviCommonUtil
                    // refuses it, a toast is shown on the main thread and the tap is not
                    // forwarded.
                    if (!NaviCommonUtil.checkAddRoutePlace(mRouteInfoList.getCount() + 1)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.navi_route_place_max, Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                }

                // Only the position is passed on. The place is inserted later, when a
                // MSG_ROUTEEDIT_ADDPLACE message reaches addRouteList.
                mEventAdapter.onClickAddRoutePoint(position);
            }
        });
        mRouteInfoList.setAdapter(mListAdapter);
    }

    /**
     * 経路編集施設リストデータの変更と再描画を要求します。
     * <p>
     *
     */
    private void updateRouteList() {
        // The rebuild runs on the main thread, and it is skipped if the fragment has been detached
        // by the time it runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isDetached())
                {
                    return;
                }

                List<PlanPlace> list = MapActivityOperator.getInstance().getRouteList();

                int size = mListAdapter.getCount();
                // Removing index 0 size times empties the adapter, because each removal shifts the
                // remaining items down.
                for (int i = 0; i < size; i++){
                    PlanPlace target = (PlanPlace)mListAdapter.getItem(0);
                    mListAdapter.remove(target);
                }

                // Refills the adapter in the operator's order, so the first item becomes the start
                // row and the last item the goal row.
                for (int i = 0; i < list.size(); i++) {
                    mListAdapter.add(list.get(i));
                }
            }
        });
    }


    /**
     * 経路編集施設リストの追加位置に施設を挿入します。
     * <p>
     *
     */
    private void addRouteList(NaviPlace naviPlace) {
        // A null place is ignored.
        if (naviPlace != null) {
            // The insert happens only when 0 <= position < count, so nothing is ever placed after
            // the goal. Example: with 3 rows and position 2, the place goes in front of the goal
            // and the goal moves to index 3.
            int position = MapActivityOperator.getInstance().getRouteAddPosition();
            if (position >= 0 && mListAdapter.getCount() > position) {
                mListAdapter.insert(naviPlace.getPlanPlace(null), position);
                // Marks the inserted row as checked in the ListView.
                mRouteInfoList.setItemChecked(position, true);
            }
        }
    }

}
