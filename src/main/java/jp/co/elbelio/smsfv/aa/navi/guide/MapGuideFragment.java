/*
 * Shows the current and upcoming guidance points in a swipeable pager, with route, restart and
 * cancel buttons and a hidden-by-default simulation panel. Guidance updates arrive through a
 * listener and are routed as REQ_* messages into mPauseHandler, whose processMessage runs
 * startGuidance, requestCurrentGuide or updateGuideInfo. Those methods pick a guide point with
 * getValidInfo, which also stores it in MapActivityOperator, so later calls compare against that
 * stored value. Button presses and page swipes go out through MapGuideFragmentEventAdapter.
 * onResume registers the listeners and onPause removes them, and the pager position is saved in a
 * static field between the two.
 */
package jp.co.elbelio.smsfv.aa.navi.guide;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMGUIDEDATA;
import jp.co.elbelio.smsfv.aa.domain.navi.GuideManager;
import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.fragment.GuideRouteInfoDialog;
import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviGuideUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.GuideInfoUpdateEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.GuidePointInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.RouteInfo;

/**
 * 誘導情報表示画面Fragment
 */
public class MapGuideFragment extends Fragment {
    /**
     * Message codes handled by mPauseHandler; REQ_STARTGUIDE and REQ_STARTSIMULATION both lead to
     * startGuidance, and codes that processMessage does not list are ignored.
     */
    public static final int REQ_STARTGUIDE = 4001;
    public static final int REQ_STOPGUIDE = 4002;
    public static final int REQ_CURRENTGUIDE = 4003;
    public static final int REQ_UPDATEGUIDEINFO = 4004;
    public static final int REQ_STARTSIMULATION = 4005;
    /**
     * Publishes this screen's button and swipe events; outside listeners reach it through
     * addEventListener and removeEventListener.
     */
    private MapGuideFragmentEventAdapter mEventAdapter
        = new MapGuideFragmentEventAdapter();

    private Button mCancel = null;
    private Button mRouteInfo = null;
    private Button mRestart = null;
    private ViewPager  mGuidancePager = null;
    private GuidanceInfoPagerAdapter mPagerAdapter = null;
    private FragmentManager mFragmentMng = null;
    private static final String FRAGMENT_KEY_SIMULATION = "guide.simulation";
    private GuidanceSimulationFragment mSimulationFragment = null;
    private static final String DIALOG_TAG_ROUTEEDIT = "guide.dialog.routeedit";
    /**
     * Static, so the last pager position is shared by every instance and still holds when the
     * fragment is recreated; onPause writes it and onResume restores it.
     */
    private static int sSavePagerPosition = 0;
    /**
     * Bound to the main looper in onCreate; updateGuideInfo and startGuidance post view changes
     * through it.
     */
    private Handler mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main looper is used so that posted runnables touch views on the UI thread whatever
        // thread sent the message.
        mHandler = new Handler(getActivity().getMainLooper());

        mFragmentMng = getChildFragmentManager();
        mSimulationFragment = new GuidanceSimulationFragment();
        // Runs in onCreate, before any view exists, so the simulation fragment is already attached
        // (hidden) when startGuidance shows or hides it.
        setFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.navi_fragment_mapguide, container, false);
        init(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the adapter and manager are cleared; code that checks mPagerAdapter for null stops
        // updating the pager after this.
        mPagerAdapter = null;
        mFragmentMng = null;
    }


    @Override
    public void onPause() {
        super.onPause();

        //処理結果を無効にする
        sSavePagerPosition = mGuidancePager.getCurrentItem();
        // Pauses the handler before listeners are removed, so updates that are already in flight
        // go through the paused handler.
        mPauseHandler.pause();

        // Undoes the registrations made in onResume; the two must stay paired or duplicate
        // listeners build up.
        Guidance.getInstance().removeGuideInfoUpdateListener(mGuideInfoUpdateListener);
        mSimulationFragment.removeEventListener();

        // GuideManager is told about pause and resume only while a simulation is running.
        if (GuideManager.getInstance().isSimulation()) {
            GuideManager.getInstance().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //処理結果を有効にする
        mPauseHandler.resume(getActivity());

        // Registered before the first refresh below, so an update arriving right after resume is
        // not lost.
        mSimulationFragment.addEventListener(mSimEventListener);
        Guidance.getInstance().addGuideInfoUpdateListener(mGuideInfoUpdateListener);

        // getValidInfo also writes the chosen info back as the saved guide point.
        GuidePointInfo info = getValidInfo();
        updatePagerCount(info);
        // The page count is set first because ViewPager clamps setCurrentItem to count-1; a saved
        // position of 3 with only 1 page would land on page 0.
        mGuidancePager.setCurrentItem(sSavePagerPosition);

        // A paused guide keeps the route info button hidden until the restart button shows it
        // again.
        if(Guidance.getInstance().isGuidePaused()) {
            mRouteInfo.setVisibility(View.INVISIBLE);
        }

        if (GuideManager.getInstance().isSimulation()) {
            GuideManager.getInstance().onResume();
            // Rebuilds the simulation panel, route text and pages directly instead of waiting for
            // the next update message.
            startGuidance();
        }
    }

    /**
     * 誘導情報画面リスナー登録
     * @param listener 誘導情報画面リスナー
     */
    public void addEventListener(MapGuideFragmentEventListener listener) {
        mEventAdapter.addEventListener(listener);
    }

    /**
     * 誘導情報画面リスナー削除
     * @param listener 誘導情報画面リスナー
     */
    public void removeEventListener(MapGuideFragmentEventListener listener) {
        mEventAdapter.removeEventListener(listener);
    }

    /**
     * fragmentを初期化します
     * @param v View
     */
    private void init(View v) {
        mCancel = (Button)v.findViewById(R.id.guide_cancel);

        // 経路情報
        mRouteInfo = (Button)v.findViewById(R.id.route_info);
        // Opens the route dialog in the child fragment manager, then blocks the button for 500 ms
        // so a quick double tap cannot open it twice.
        mRouteInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 経路情報ダイアログ表示
                GuideRouteInfoDialog.newInstance()
                .show(getChildFragmentManager(), DIALOG_TAG_ROUTEEDIT);
                mRouteInfo.setEnabled(false);

                // 500ms後にボタンを再度有効にする
                Handler handler = new Handler();
                Runnable task = new Runnable() {
                    public void run() {
                        mRouteInfo.setEnabled(true);
                    }
                };
                // The Handler is created on the click's thread (the UI thread), so the re-enable
                // runs there as well.
                handler.postDelayed(task, 500);
            }
        });

        // 再開
        mRestart = (Button)v.findViewById(R.id.guide_restart);
        // Resumes guidance, shows the route info button again and publishes a restart event, in
        // that order.
        mRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideManager.getInstance().resumeGuide();
                mRouteInfo.setVisibility(View.VISIBLE);
                mEventAdapter.onClickGuideRestart();
            }
        });

        // イベント設定
        mGuidancePager = (ViewPager)v.findViewById(R.id.guidance_info_pager);
        // Page fragments belong to the child fragment manager, also used for the simulation view
        // and the dialog.
        mPagerAdapter = new GuidanceInfoPagerAdapter(getChildFragmentManager());
        mGuidancePager.setAdapter(mPagerAdapter);
        mGuidancePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public  void onPageSelected(int position) {
                // 目の前案内
                 GuidePointInfo info = MapActivityOperator.getInstance().getSaveGuidePointInfo();

                // Pages above 0 are later guide points: with nextPlaceIndex 3 and page 2, guideIdx
                // is 5. Route info is hidden because it describes only the next point.
                if (position > 0) {
                    mRouteInfo.setVisibility(View.INVISIBLE);
                    // 次の次以降の案内
                    int guideIdx = position + info.getNextPlaceIndex();
                    SMGUIDEDATA data = Guidance.getInstance().getGuidePointInfo(guideIdx);
                    if (data != null) {
                        // instantiateItem returns the page the adapter already holds for this
                        // position, so the data goes to the visible fragment.
                        GuidanceInfoFragment fragment = (GuidanceInfoFragment)mPagerAdapter.instantiateItem(mGuidancePager, position);
                        sendGuidanceUpdateData(fragment, data);

                        mEventAdapter.onSlideGuideInfo(
                                position,
                                new GeoPoint(data.crdPos.lLatitude, data.crdPos.lLongitude)
                        );
                    }
                } else if(info != null && info.isValid()){
                    // Page 0 uses the saved guide point, with its latitude and longitude converted
                    // by cnvGeo1hTo1024s before they are published.
                    GeoPoint geo = new GeoPoint(
                            NaviCommonUtil.cnvGeo1hTo1024s(
                                    (float)info.getPointLat()),
                                    NaviCommonUtil.cnvGeo1hTo1024s(
                                            (float)info.getPointLon()
                                    )
                                );
                    mEventAdapter.onSlideGuideInfo(position, geo);
                }
            }
        });

        // Publishes the cancel event and blocks the button for 500 ms, the same way the route info
        // button does.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickGuideCancel();
                mCancel.setEnabled(false);

                // 500ms後にボタンを再度有効にする
                Handler handler = new Handler();
                Runnable task = new Runnable() {
                    public void run() {
                        mCancel.setEnabled(true);
                    }
                };
                handler.postDelayed(task, 500);
            }
        });
    }

    /** シミュレーション画面を準備する。 */
    private void setFragment() {
        // The simulation fragment is added and hidden in a single commit, so it never appears
        // before startGuidance decides to show it.
        FragmentTransaction ft = mFragmentMng.beginTransaction();
        ft.replace(R.id.fragment_guide_simulate, mSimulationFragment, FRAGMENT_KEY_SIMULATION)
            .hide(mSimulationFragment);
        ft.commit();
    }

    /**
     * 経路情報を更新
     * @param info GuidePointInfo
     */
    private void updateRouteInfo(GuidePointInfo info) {
        if (info != null && getActivity() != null) {
            Resources res = getActivity().getApplicationContext().getResources();
            // Text is distance, two spaces, then time; the remaining time is multiplied by 100
            // before formatting, e.g. 12 becomes 1200.
            mRouteInfo.setText(
                NaviGuideUtil.getDistanceToDest(res, info.getRemainDistToNextPlace())
                + "  "
                + NaviGuideUtil.getTimeToDest(res, info.getRemainTimeToNextPlace() * 100L)
            );
        }
    }

    /**
     * 経路情報を更新
     * @param info RouteInfo
     */
    private void updateRouteInfo(RouteInfo info) {
        if (info != null && getActivity() != null) {
            Resources res = getActivity().getApplicationContext().getResources();
            // Fallback used when no valid guide point exists; it shows the whole route's totals,
            // passing the required time without scaling.
            mRouteInfo.setText(
                NaviGuideUtil.getDistanceToDest(res, info.getTotalDistance())
                + "  "
                + NaviGuideUtil.getTimeToDest(res, info.getTimeRequired())
            );
        }
    }

    /** 案内ポイント情報を送信する。 */
    private void sendGuidanceUpdateData(GuidanceInfoFragment fragment, SMGUIDEDATA data) {
        // Posts message 4102 with raw guide data to the page's own pause handler instead of
        // calling the page directly.
        if (fragment != null && data != null) {
            // 案内ポイントデータ更新要求
            Message msg = fragment.mPauseHandler.obtainMessage(
                    4102,
                    data);
            fragment.mPauseHandler.sendMessage(msg);
        }
    }

    /**
     * 誘導ポイント情報を送信
     * @param fragment Fragmenet
     * @param info GuidePointInfo
     */
    private void sendGuidanceUpdate(GuidanceInfoFragment fragment, GuidePointInfo info) {
        // Posts message 4101 with the guide point info to the page's pause handler; null fragment
        // or info sends nothing.
        if (fragment != null && info != null) {
            // 誘導ポイント情報更新要求
            Message msg = fragment.mPauseHandler.obtainMessage(
                    4101,
                    info);
            fragment.mPauseHandler.sendMessage(msg);
        }
    }

    /**
     * 誘導開始メッセージ処理
     */
    private void startGuidance() {
        // シミュレーションを表示するかどうかを判断
        if (GuideManager.getInstance().isSimulation()) {
            // Panel visibility follows GuideManager's simulation flag each time guidance starts.
            showSimulation();
        } else {
            hideSimulation();
        }

        // 経路情報を更新
        GuidePointInfo info = getValidInfo();
        // An invalid guide point means there is no next point to describe, so the whole route's
        // totals are shown instead.
        if (info.isValid()) {
            updateRouteInfo(info);
        } else {
            RouteInfo routeInfo = RoutePlanManager.getInstance().getRouteInfo();
            updateRouteInfo(routeInfo);
        }
        // 案内件数と表示中の案内情報を更新
        if(mPagerAdapter != null){
            // The page count is set before the current page receives its info.
            updatePagerCount(info);

            sendGuidanceUpdate(
                    (GuidanceInfoFragment)mPagerAdapter.getCurrentFragment(),
                    info);
        }

        // Posted to the main handler so the button appears after the work above; it is skipped
        // when the fragment is detached.
        mHandler.post(new Runnable(){
            public void run() {
                if (!isDetached()) {
                    mRouteInfo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * シミュレーションを表示する。
     */
    private void showSimulation() {
        FragmentTransaction ft = mFragmentMng.beginTransaction();
        ft.show(mSimulationFragment);
        ft.commit();
    }

    /**
     * シミュレーションを隠す。
     */
    private void hideSimulation() {
        FragmentTransaction ft = mFragmentMng.beginTransaction();
        ft.hide(mSimulationFragment);
        ft.commit();
    }

    /**
     * 経由地情報から画面表示
     */
    private void requestCurrentGuide() {
        // 経由地情報表示
        if (mGuidancePager != null) {
            // Setting the same adapter again makes ViewPager drop and rebuild its pages from the
            // adapter's current state.
            mGuidancePager.setAdapter(mPagerAdapter);
        }
    }

    // Updateイベントの登録
    private GuideInfoUpdateEventListener mGuideInfoUpdateListener = new GuideInfoUpdateEventListener() {
        @Override
        public void onGuideInfoUpdated() {
            // Updates are handed to mPauseHandler instead of being applied here, so they follow
            // its pause and resume state.
            mPauseHandler.sendMessage(
                    mPauseHandler.obtainMessage(REQ_UPDATEGUIDEINFO));
        }
    };

    //　シミュレーションの停止イベントの登録
    private GuidanceSimulationFragment.SimEventListener mSimEventListener = new GuidanceSimulationFragment.SimEventListener() {
        @Override
        public void onClickStop() {
            // Passes the simulation panel's stop press on to this screen's listeners.
            mEventAdapter.onClickStopSimulation();
        }
    };


    /**
     * 案内ポイント情報を更新
     */
    private void updateGuideInfo() {

        // Runs on the main looper; a detached fragment or a destroyed adapter skips the whole
        // update.
        mHandler.post(new Runnable() {
            public void run() {
                if (!isDetached() && mPagerAdapter != null) {
                    // Read before getValidInfo, because that call overwrites the saved info; this
                    // older value is what the index check further down compares against.
                    GuidePointInfo preInfo =
                            MapActivityOperator.getInstance().getSaveGuidePointInfo();

                    // 案内情報を更新
                    GuidePointInfo info = getValidInfo();
                    if (info.isValid()) {
                        // 設定されている画面のUIレイヤに案内情報を設定
                        if (mPagerAdapter.getCurrentFragment() != null){
                            GuidanceInfoFragment fragment =
                                    (GuidanceInfoFragment)mPagerAdapter.getCurrentFragment();
                            sendGuidanceUpdate(fragment, info);
                        }

                        // 案内指し示す(吹き出し非表示)
                        switch (info.getNextSituationType()) {
                        // Passing, destination and departure points hide the map balloon;
                        // situation types not listed leave it unchanged.
                        case PASS_POINT:
                        case DESTINATION:
                        case DEPERTURE:
                            // 経由地・出発・目的地案内は吹き出し非表示
                            MapDesignManager.getInstance().hideGuidePoint();
                            break;
                        // End and guide points place the balloon at the point's converted
                        // coordinates.
                        case END_POINT:
                        case GUIDE_POINT:
                            // 終点・誘導点案内は吹き出し表示
                            GeoPoint geo =
                                    new GeoPoint(
                                            NaviCommonUtil.cnvGeo1hTo1024s(
                                                    (float)info.getPointLat()),
                                            NaviCommonUtil.cnvGeo1hTo1024s(
                                                    (float)info.getPointLon())
                                            );
                            MapDesignManager.getInstance().setGuidePoint(geo);
                            break;
                        }

                        MapDesignManager.getInstance().updateAllUdi();

                        updateRouteInfo(info);

                        // 誘導ポイントが変わった時だけAdapterを更新
                        if (preInfo == null ||
                                preInfo.getNextPlaceIndex() !=  info.getNextPlaceIndex()) {
                            // Moving the adapter's base index only when nextPlaceIndex changes
                            // keeps pages from being rebuilt on every distance or time tick.
                            mPagerAdapter.setGuideIdx(info.getNextPlaceIndex());
                        }
                        updatePagerCount(info);
                    }
                }
            }
        });
    }

    /**
     * 案内件数を設定
     * @param info GuidePointInfo
     */
    private void updatePagerCount(GuidePointInfo info) {
        if(info != null && mPagerAdapter != null) {
            int count = Guidance.getInstance().getGuidePointInfoPossibleVol(
                    info.getNextPlaceIndex());
            // A valid info with a positive count sets that many pages. Otherwise
            // one page is kept so page 0 can still be shown.
            if (info.isValid() && count > 0) {
                mPagerAdapter.setCount(count);
            } else {
                mPagerAdapter.setCount(1);
            }
        }
    }

    /**
     * UIレイヤ更新受信イベント処理
     */
    public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {

      @Override
      protected void processMessage(Activity activity, Message msg) {
          // REQ_STARTGUIDE and REQ_STARTSIMULATION share one path, since startGuidance checks the
          // simulation flag itself.
          switch(msg.what) {

          case REQ_STARTGUIDE: // 誘導開始
              startGuidance();
              break;

          case REQ_CURRENTGUIDE:
              // 経由地情報から画面表示
              requestCurrentGuide();
              break;

          case REQ_UPDATEGUIDEINFO:
              // 案内ポイント情報を更新
              updateGuideInfo();
              break;

          case REQ_STARTSIMULATION:
              startGuidance();
              break;
          }
      }
    };

    /**
     * 有効な案内地点情報を取得
     * @return GuidePointInfo
     */
    private GuidePointInfo getValidInfo() {
        // Prefers the live guide point; when it is invalid and a saved one exists, the saved one
        // is used instead.
        GuidePointInfo saveInfo =
                MapActivityOperator.getInstance().getSaveGuidePointInfo();
        GuidePointInfo info =
                MapActivityOperator.getInstance().getNowGuidePointInfo();
        if (!info.isValid() && saveInfo != null) {
            info = saveInfo;
        }
        // The result is always stored, even an invalid live info when nothing was saved, so the
        // next call's fallback is this value.
        MapActivityOperator.getInstance().saveGuidePointInfo(info);
        return info;
    }
}
