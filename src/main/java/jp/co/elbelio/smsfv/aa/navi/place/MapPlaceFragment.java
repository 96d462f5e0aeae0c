/*
 * Hosts three child panels for a clipped map place (a basic panel, an extended panel and a route
 * panel) and shows at most one of them, according to a clip state kept in the MapActivityOperator
 * singleton: 1 hides all three, and 2, 3 and 4 each show one. Events from the child panels arrive
 * through listener objects. Each event either becomes a mode change here or is republished through
 * MapPlaceFragmentEventAdapter to outside listeners. Other code drives the panel by sending
 * messages to mPauseHandler. onCreate builds and attaches the children, onResume hooks up the
 * listeners and restores the saved mode, and onPause removes those hooks again.
 */
package jp.co.elbelio.smsfv.aa.navi.place;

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
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.List;

import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;

public class MapPlaceFragment extends Fragment {
    /**
     * Message what codes for mPauseHandler: REQ_CLIPE switches to the mode given in arg1,
     * REQ_CANCEL hides every panel, and REQ_INFO_UPDATE asks the panels to refresh when arg1 is 2,
     * 3 or 4.
     */
    public static final int REQ_CLIPE                       = 3001;
    public static final int REQ_CANCEL                      = 3002;
    public static final int REQ_INFO_UPDATE                 = 3003;

    /**
     * Tags under which setFragment attaches the three children to the child fragment manager.
     */
    private final static String FRAGMENT_KEY_CLIPPLACE = "place.clipplace";
    private final static String FRAGMENT_KEY_CLIPPLACEPLUS = "place.clipplaceplus";
    private final static String FRAGMENT_KEY_ROUTECLIPEPLACE = "place.routeclipeplace";

    /** Handler(ワーカースレッド→メインスレッド) */
    public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        @Override
        protected void processMessage(Activity acti, Message msg) {
            // processMessage receives the Activity that onResume passed to resume(). A what code
            // not listed below is ignored.
            switch (msg.what) {
                case REQ_CLIPE:
                    changeClipPlaceMode(msg.arg1);
                    break;

                case REQ_CANCEL:
                    changeClipPlaceMode(1);
                    break;

                case REQ_INFO_UPDATE:
                    updateClipePlaceInfo(msg.arg1);
                    break;

                    default:
                        break;
            }
        }
    };

    /**
     * Publishes this fragment's outward events. Its listener map is static, so every
     * MapPlaceFragmentEventAdapter instance shares it.
     */
    private MapPlaceFragmentEventAdapter mEventAdapter = new MapPlaceFragmentEventAdapter();
    // 各フラグメントオブジェクト
    private FragmentManager mFragmentMng = null;
    private ClipPlaceFragment mClipePlaceFragment = null;
    private ClipPlacePlusFragment mClipePlacePlusFragment = null;
    private RouteClipePlaceFragment mRouteClipePlaceFragment = null;

    /**
     * Main-thread handler created in onCreate and used only to post the route-limit toast.
     */
    private Handler     mHandler = null;

    /**
     * Basic panel: place info opens the extended panel (mode 3), and route plan is forwarded
     * outward.
     */
    private ClipPlaceEventListener mClipPlaceEventListener = new ClipPlaceEventListener() {
        @Override
        public void onClickPlaceInfo() {
            changeClipPlaceMode(3);
        }
        @Override
        public void onClickRoutePlan() {
            mEventAdapter.requestRoutePlan();
        }
    };

    /**
     * Extended panel: a tap on the map area drops back to the basic panel (mode 2), and the other
     * actions are republished unchanged through mEventAdapter.
     */
    private ClipPlacePlusEventListener mClipPlacePlusEventLIstener = new ClipPlacePlusEventListener() {
        @Override
        public void onTapMapArea() {
            changeClipPlaceMode(2);
        }

        @Override
        public void onClickRoutePlan() {
            mEventAdapter.requestRoutePlan();
        }

        @Override
        public void onClickAddRegisterPlace() {
            mEventAdapter.addRegistePlace();
        }

        @Override
        public void onClickRemoveRegisterPlace() {
        }

        @Override
        public void onClickSearchPlaceAround() {
            mEventAdapter.searchPlaceAround();
        }

        @Override
        public void onClickRegisterMappingGeneral() {
            mEventAdapter.registerMappingGeneral();
        }

        @Override
        public void onClickRegisterMappingMutter() {
            mEventAdapter.registerMappingMutter();
        }
    };

    /**
     * Route panel: place info is forwarded as a route-side around search, and add route inserts
     * the clipped place into the current route.
     */
    private RouteClipePlaceEventListener mRouteClipePlaceEventListener = new RouteClipePlaceEventListener() {
        @Override
        public void onClickPlaceInfo() {
            mEventAdapter.searchRoutePlaceAround();
        }

        @Override
        public void onClickAddRoute() {
            List<PlanPlace> list = MapActivityOperator.getInstance().getRouteList();
            NaviPlace place = MapActivityOperator.getInstance().getClipePlace();

            // Nothing happens when no place is clipped or when the route is empty.
            if (place != null){
                int size = list.size();
                int index = MapActivityOperator.getInstance().getRouteAddPosition();

                if (size != 0){
                    // checkAddRoutePlace is asked about the count after insertion. When it
                    // refuses, a toast is posted instead and the list is left untouched.
                    if (!NaviCommonUtil.checkAddRoutePlace(size + 1)) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the toast if this fragment has been detached by the
                                    // time the posted runnable runs.
                                    if (!isDetached()) {
                                        Toast.makeText(getActivity(), R.string.navi_route_place_max, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    } else {
                        // Valid positions are 1..size, so the first entry is never displaced, and
                        // a position equal to size appends at the end. Example: with size 3, a
                        // stored position of 0 or 5 becomes 2 and turns A,B,C into A,B,new,C. A
                        // position of 3 gives A,B,C,new.
                        if (index < 1 || size < index) {
                            index = size - 1;// 範囲外なら最後の地点の手前に挿入
                        }

                        // The list from getRouteList is modified here and then published as the
                        // new route.
                        list.add(index, place.getPlanPlace(null));
                        mEventAdapter.changeRoute(list);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The children live in this fragment's own child manager, which must be set before
        // setFragment runs.
        mFragmentMng = getChildFragmentManager();

        mHandler = new Handler(getActivity().getMainLooper());

        // Each child is created once here and reused for every show and hide. Their listeners are
        // attached later, in onResume.
        mClipePlaceFragment = new ClipPlaceFragment();
        mClipePlacePlusFragment = new ClipPlacePlusFragment();
        mRouteClipePlaceFragment = new RouteClipePlaceFragment();

        setFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.navi_fragment_mapplace, container, false);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // 一時停止
        mPauseHandler.pause();

        // 各フラグメントのリスナー解除
        mClipePlaceFragment.removeEventListener(mClipPlaceEventListener);
        mClipePlacePlusFragment.removeEventListener(mClipPlacePlusEventLIstener);
        mRouteClipePlaceFragment.removeEventListener(mRouteClipePlaceEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 再開
        mPauseHandler.resume(getActivity());

        // 各フラグメントのリスナー設定
        mClipePlaceFragment.addEventListener(mClipPlaceEventListener);
        mClipePlacePlusFragment.addEventListener(mClipPlacePlusEventLIstener);
        mRouteClipePlaceFragment.addEventListener(mRouteClipePlaceEventListener);

        // Reapplies the stored clip state so panel visibility matches it after a resume. Because
        // preMode equals mode on this path, the published changePlaceMode event carries the
        // current mode itself.
        int mode = MapActivityOperator.getInstance().getClipeState();
        changeClipPlaceMode(mode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // showPlace, showPlacePlus, showRoutePlace and hideClipPlace all dereference this manager,
        // so mode changes belong between onCreate and onDestroy.
        mFragmentMng = null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation ani = null;
        // Consulted only when the fragment manager hosting this fragment runs a transaction with a
        // transition. Any other transit falls back to the default animation.
        switch(transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN: // 表示
                ani = AnimationUtils.loadAnimation(getActivity(), R.anim.navi_up_in);
                break;
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE: // 非表示
                ani = AnimationUtils.loadAnimation(getActivity(), R.anim.navi_slide_out);
                break;
            default:
                ani = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return ani;
    }

    /**
     * Each listener is wrapped and registered with the shared event broker by
     * MapPlaceFragmentEventAdapter.
     */
    public void addEventListener(MapPlaceFragmentEventListener listener) {
        mEventAdapter.addEventListener(listener);
    }

    public void removeEventListener(MapPlaceFragmentEventListener listener) {
        mEventAdapter.removeEventListener(listener);
    }

    private void changeClipPlaceMode(int mode) {
        // The state is read before the switch so listeners learn which mode was left. Example:
        // with state 2 and mode 3, the state becomes 3, the extended panel is shown and
        // changePlaceMode(2) is published. A mode outside 1..4 changes nothing on screen but still
        // publishes the current state.
        int preMode = MapActivityOperator.getInstance().getClipeState();

        switch(mode){
            case 1:
                MapActivityOperator.getInstance().setClipeState(1);
                hideClipPlace();
                break;

            case 2:
                MapActivityOperator.getInstance().setClipeState(2);
                showPlace();
                break;

            case 3:
                MapActivityOperator.getInstance().setClipeState(3);
                showPlacePlus();
                break;

            case 4:
                MapActivityOperator.getInstance().setClipeState(4);
                showRoutePlace();
                break;
        }

        mEventAdapter.changePlaceMode(preMode);
    }

    private void updateClipePlaceInfo(int type) {
        switch (type) {
            case 2:
            case 3:
            case 4:
                // Each child gets its own refresh code on its pause handler, whichever panel is
                // visible. Types other than 2, 3 and 4 are ignored.
                mClipePlaceFragment.mPauseHandler.sendMessage(mClipePlaceFragment.mPauseHandler.obtainMessage(3101));
                mClipePlacePlusFragment.mPauseHandler.sendMessage(mClipePlacePlusFragment.mPauseHandler.obtainMessage(3201));
                mRouteClipePlaceFragment.mPauseHandler.sendMessage(mRouteClipePlaceFragment.mPauseHandler.obtainMessage(3301));
                break;

            default:
                break;
        }
    }

    private void setFragment(){
        FragmentTransaction ft = mFragmentMng.beginTransaction();

        // replace attaches each child to its container view. All three stay visible until the
        // first changeClipPlaceMode, which runs in onResume.
        ft.replace(R.id.clipplace_fragment, mClipePlaceFragment, FRAGMENT_KEY_CLIPPLACE);
        ft.replace(R.id.clipplaceplus_fragment, mClipePlacePlusFragment, FRAGMENT_KEY_CLIPPLACEPLUS);
        ft.replace(R.id.routeclipplace_fragment, mRouteClipePlaceFragment, FRAGMENT_KEY_ROUTECLIPEPLACE);
        ft.commit();
    }

    private void showPlace(){
        // Hiding all three first leaves exactly one panel visible whatever the previous mode was.
        // The open transition applies to the whole transaction.
        FragmentTransaction ft = mFragmentMng.beginTransaction();

        // 非表示
        ft.hide(mClipePlaceFragment);
        ft.hide(mClipePlacePlusFragment);
        ft.hide(mRouteClipePlaceFragment);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        ft.show(mClipePlaceFragment);
        ft.commit();
    }

    private void showPlacePlus(){
        // Same hide-all-then-show pattern as showPlace, ending with the extended panel visible
        // (mode 3).
        FragmentTransaction ft = mFragmentMng.beginTransaction();

        // 非表示
        ft.hide(mClipePlaceFragment);
        ft.hide(mClipePlacePlusFragment);
        ft.hide(mRouteClipePlaceFragment);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        ft.show(mClipePlacePlusFragment);
        ft.commit();
    }

    private void showRoutePlace(){
        // Same pattern again, ending with the route panel visible (mode 4).
        FragmentTransaction ft = mFragmentMng.beginTransaction();

        // 非表示
        ft.hide(mClipePlaceFragment);
        ft.hide(mClipePlacePlusFragment);
        ft.hide(mRouteClipePlaceFragment);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        ft.show(mRouteClipePlaceFragment);
        ft.commit();
    }

    private void hideClipPlace(){
        // Mode 1: the close transition is set before the hides so every panel leaves with it, and
        // nothing is shown afterwards.
        FragmentTransaction ft = mFragmentMng.beginTransaction();

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

        ft.hide(mClipePlaceFragment);
        ft.hide(mClipePlacePlusFragment);
        ft.hide(mRouteClipePlaceFragment);
        ft.commit();
    }


}
