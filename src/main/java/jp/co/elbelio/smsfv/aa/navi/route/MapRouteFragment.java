/*
 * Hosts the route screen over the map: a title bar with start-guidance and cancel-route buttons
 * above two child fragments, a route info view and a route edit view, of which at most one is
 * shown. onCreate builds both children, onCreateView inflates the layout and adds them, and
 * onResume re-registers their listeners and restores the last shown mode from the
 * MapActivityOperator singleton. Mode changes, dialogs and forwarded updates come either from
 * those child listeners or as messages to mPauseHandler. User actions that leave this screen go
 * out through mEventAdapter to listeners added with addEventListener.
 */
package jp.co.elbelio.smsfv.aa.navi.route;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmeno.d_rive.R;

import java.util.List;

import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.fragment.RouteCancelDialog;
import jp.co.elbelio.smsfv.aa.navi.fragment.RouteChangeCondDialog;
import jp.co.elbelio.smsfv.aa.navi.fragment.RouteEditSearchMenuDialog;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;

public class MapRouteFragment extends Fragment {
    public static final int REQ_CHANGEMODE = 5001;
    public static final int REQ_UPDATEINFO = 5002;
    public static final int REQ_CANCELROUTE = 5003;
    public static final int REQ_ADD_PLACE = 5004;
    /**
     * Public so other code can post the REQ_* codes here. REQ_CHANGEMODE carries the target mode
     * (0, 1 or 2) in arg1, REQ_ADD_PLACE carries a NaviPlace in obj, and any other code is
     * ignored. The handler is paused in onPause and onDestroy and resumed with the activity in
     * onResume.
     */
    public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        @Override
        protected void processMessage(Activity activity, Message msg) {
            switch (msg.what) {
                case REQ_CHANGEMODE:
                    changeRouteFragmentMode(msg.arg1);
                    break;
                case REQ_UPDATEINFO:
                    updateRouteInfo();
                    break;
                case REQ_CANCELROUTE:
                    // 経路キャンセルダイアログを表示
                    RouteCancelDialog d = RouteCancelDialog.newInstance();
                    d.show(getChildFragmentManager(), DIALOG_TAG_ROUTECANCEL);
                    break;
                case REQ_ADD_PLACE:
                    // A sender that puts anything other than a NaviPlace in obj makes this cast
                    // throw ClassCastException; the place is passed on unchanged to the edit
                    // fragment.
                    addRoutePlace((NaviPlace)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /** 「経路を変更する」ボタンダイアログ用タグ */
    private static final String DIALOG_TAG_CHANGECOND = "route.dialog.changecond";
    /** 「経路キャンセル」ダイアログ用タグ */
    private static final String DIALOG_TAG_ROUTECANCEL = "route.dialog.routecancel";

    /** 「経路編集のランドマーク検索メニュー」ダイアログ用タグ */
    private static final String DIALOG_TAG_SERCH_MENU = "route.dialog.searchplace";

    /** 経路表示fragmentのフラグメントタグ */
    private static final String FRAGMENT_KEY_ROUTEINFO = "route.info";
    /** 経路編集fragmentのフラグメントタグ */
    private static final String FRAGMENT_KEY_ROUTEEDIT = "route.edit";
    /** フラグメントを管理 */
    private FragmentManager mFragmentMng = null;
    /** 経路表示画面 */
    private RouteInfoFragment mRouteInfoFragment = null;
    /** 経路編集画面 */
    private RouteEditFragment mRouteEditFragment = null;
    /**
     * Used by the start-guidance button and the edit listener to publish startGuide and
     * changeRoute to every MapRouteFragmentEventListener added through addEventListener.
     */
    private MapRouteFragmentEventAdapter mEventAdapter = new MapRouteFragmentEventAdapter();
    /** 経路案内開始ボタン */
    private Button mGuideStart = null;
    /** 経路キャンセルボタン */
    private Button mRouteCancel = null;

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager, not the activity's, owns the two route fragments;
        // changeRouteFragmentMode and setFragment depend on it, so they must run between onCreate
        // and onDestroy.
        mFragmentMng = getChildFragmentManager();
        // Both children are created once per instance, so each new view from onCreateView
        // re-attaches these same objects.
        mRouteInfoFragment = new RouteInfoFragment();
        mRouteEditFragment = new RouteEditFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.navi_fragment_maproute, container, false);
        // 画面の初期化処理を実装
        init(view);

        return view;
    }

    /** アニメーション作成 */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        // Only open and close transitions get the slide animations; any other transit, e.g.
        // TRANSIT_NONE, uses the superclass result.
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.navi_slide_in);
                break;
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.navi_slide_out);
                break;
            default:
                anim = super.onCreateAnimation(transit, enter, nextAnim);
                break;
        }
        return anim;
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        mPauseHandler.pause();
        // Listeners are detached here and re-attached in onResume, so the child fragments' events
        // reach this fragment only while it is resumed.
        mRouteEditFragment.removeEventListener(mRouteEditEventListener);
        mRouteInfoFragment.removeEventListener(mRouteInfoEventListener);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        mPauseHandler.resume(getActivity());
        mRouteInfoFragment.addEventListener(mRouteInfoEventListener);
        mRouteEditFragment.addEventListener(mRouteEditEventListener);

        // 直前の経路表示状態によって、表示するfragmentを決定する
        switch (MapActivityOperator.getInstance().getRouteState()) {
            case 0:
                this.changeRouteFragmentMode(0);
                break;
            case 1:
                this.changeRouteFragmentMode(1);
                break;
            case 2:
                this.changeRouteFragmentMode(2);
                break;
            default:
                this.changeRouteFragmentMode(0);
                break;
        }
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPauseHandler.pause();
        mFragmentMng = null;
    }

    /** イベント登録する */
    public void addEventListener(MapRouteFragmentEventListener listener) {
        mEventAdapter.addEventListener(listener);
    }

    /** イベント解除する */
    public void removeEventListener(MapRouteFragmentEventListener listener) {
        mEventAdapter.removeEventListener(listener);
    }

    /** マップ画面に表示されている経路表示編集画面のパラメータを更新する */
    private void updateRouteInfo() {
        // Each child gets the request as a message on its own pause handler rather than by a
        // direct call, so it is handled through that child's message processing.
        mRouteInfoFragment.mPauseHandler.sendMessage(mRouteInfoFragment.mPauseHandler.obtainMessage(5201));
        mRouteEditFragment.mPauseHandler.sendMessage(mRouteInfoFragment.mPauseHandler.obtainMessage(5101));
    }

    /** 表示されている経路表示の種類を変更 */
    private synchronized void changeRouteFragmentMode(int mode) {
        FragmentTransaction ft;

        // Mode 0 shows the info view, 1 the edit view, and 2 hides both so only the map remains;
        // any other mode commits nothing and leaves the saved state as it was.
        switch (mode) {
            case 0:  //経路表示画面
                // 表示する
                ft = mFragmentMng.beginTransaction();
                ft.show(mRouteInfoFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

                // 非表示
                ft = mFragmentMng.beginTransaction();
                ft.hide(mRouteEditFragment);
                ft.commit();

                // 状態を保存する
                MapActivityOperator.getInstance().setRouteState(mode);
                break;
            case 1: //経路編集画面
                // 経路表示画面を非表示
                ft = mFragmentMng.beginTransaction();
                ft.hide(mRouteInfoFragment);
                ft.commit();

                // 経路編集画面を表示させる
                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.show(mRouteEditFragment);
                ft.commit();

                // 状態を保存する
                MapActivityOperator.getInstance().setRouteState(mode);
                break;
            case 2: //地図画面
                // 非表示
                ft = mFragmentMng.beginTransaction();
                ft.hide(mRouteInfoFragment);
                ft.hide(mRouteEditFragment);
                ft.commit();

                // 状態を保存する
                MapActivityOperator.getInstance().setRouteState(mode);
                break;
            default:
                break;
        }
    }

    /**
     * 「経路設定」画面の初期化を行う.
     * @param view 画面のviewを渡す
     */
    private void init(View view) {
        // タッチが通過し地図を操作してしまわないよう、リスナをセットしてクリック可能にする
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.title_bar);
        layout.setOnClickListener(null);

        // 案内開始ボタンの設定
        mGuideStart = (Button)view.findViewById(R.id.start_guide_btn);
        mGuideStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.startGuide();
            }
        });

        // 経路キャンセルボタンの設定
        mRouteCancel = (Button)view.findViewById(R.id.cancel_route_btn);
        mRouteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteCancelDialog d = RouteCancelDialog.newInstance();
                d.show(getChildFragmentManager(), DIALOG_TAG_ROUTECANCEL);
                // The button stays disabled for 500 ms after a tap, so a second tap in that window
                // cannot open another cancel dialog; the Handler posts to the looper of the thread
                // running this click.
                mRouteCancel.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRouteCancel.setEnabled(true);
                    }
                }, 500);
            }
        });
        // The children are added after the buttons are wired; the info view starts shown and the
        // edit view hidden until onResume applies the saved mode.
        setFragment();
    }

    /** 経路編集画面fragmentと経路表示画面fragmentをそれぞれ画面表示部分にaddする */
    private void setFragment() {
        final FragmentTransaction ft = mFragmentMng.beginTransaction();
        // replace with a tag puts each child in its own container, and the chained show and hide
        // set its first visibility in the same commit.
        ft.replace(R.id.fragment_route_info, mRouteInfoFragment, FRAGMENT_KEY_ROUTEINFO).show(mRouteInfoFragment);
        ft.replace(R.id.fragment_route_edit, mRouteEditFragment, FRAGMENT_KEY_ROUTEEDIT).hide(mRouteEditFragment);
        ft.commit();
    }

    /** 経路編集画面に経由地を追加する.
     * @param place 追加する経由地の情報
     */
    private void addRoutePlace(NaviPlace place) {
        // The place travels in the message's obj, so the edit fragment adds it through its own
        // handler.
        mRouteEditFragment.mPauseHandler.sendMessage(mRouteEditFragment.mPauseHandler.obtainMessage(5102, place));
    }

    /**
     * 「経路変更条件切替」ボタン押下時の処理を行う.<br>
     */
    private RouteInfoEventListener mRouteInfoEventListener = new RouteInfoEventListener() {
        @Override
        public void onClickRouteInfo() {
            // 経路変更条件切替ダイアログを表示
            RouteChangeCondDialog d = RouteChangeCondDialog.newInstance();
            d.show(getChildFragmentManager(), DIALOG_TAG_CHANGECOND);
        }

        /**
         * 「経路編集」ボタン押下時の処理を行う.<br>
         */
        @Override
        public void onClickRouteEdit() {
            // 経路編集画面に切替
            changeRouteFragmentMode(1);
        }
    };

    /**
     * 経路編集画面のイベントを処理する.<br>
     */
    private RouteEditEventListener mRouteEditEventListener = new RouteEditEventListener() {
        @Override
        public void onClickRoutePoint() {
        }

        /**
         * 経路取得ボタン押下時の処理を行う.<br>
         * @param placeList
         *            経由地リスト
         */
        @Override
        public void onClickRoutePlan(List<PlanPlace> placeList) {
            // 経路再検索を行う
            mEventAdapter.changeRoute(placeList);
        }

        /**
         * 経由地追加ボタン押下時の処理を行う.<br>
         */
        @Override
        public void onClickAddRoutePoint(int position) {
            // The stored value is one past the given index, e.g. position 2 is saved as 3, before
            // the search menu opens.
            MapActivityOperator.getInstance().setRouteAddPosition(position + 1);
            // 地点検索メニュー画面に切替
            RouteEditSearchMenuDialog dialog = RouteEditSearchMenuDialog.newInstance();
            // This dialog goes to getFragmentManager(), the manager that holds this fragment,
            // while the other dialogs here use the child manager.
            dialog.show(getFragmentManager(), DIALOG_TAG_SERCH_MENU);
        }

        /**
         * キャンセルボタン押下時リスナー.
         */
        @Override
        public void onClickRouteEditCancel() {
            // 前の画面へ戻る
            changeRouteFragmentMode(0);
            // Switching back to mode 0 first brings back the info view; then the edit fragment
            // gets a message on its own handler.
            mRouteEditFragment.mPauseHandler.sendMessage(mRouteEditFragment.mPauseHandler.obtainMessage(5101));
        }
    };

}
