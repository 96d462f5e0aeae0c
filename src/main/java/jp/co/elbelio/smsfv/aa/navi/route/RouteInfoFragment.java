/*
 * Shows a summary of the current route (preferred condition, required time, total distance and
 * highway distance) and turns taps into events for the map screen. A MSG_ROUTEINFO_UPDATEINFO
 * message sent to mPauseHandler refreshes the text on the main thread from RoutePlanManager's
 * route info. After the next layout pass, it shrinks the condition and time text and applies the
 * smaller size to all four fields. A tap on the info area publishes a route-info event, the edit
 * button publishes a route-edit event, and a long press opens a one-item dialog that starts a
 * simulation on the MapActivity.
 */
package jp.co.elbelio.smsfv.aa.navi.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.navi.util.NaviRouteUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.RouteInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;

/**
 * 地図への経路案内情報表示フラグメントクラス
 *
 */
public class RouteInfoFragment extends Fragment {

    /** スレッド間制御メッセージID 可視状態更新 */
    public static final int MSG_ROUTEINFO_UPDATEINFO = 5201;

    /** スレッド間制御メッセージ処理 */
    public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        // Only the update id is handled; every other message is ignored.
        @Override
        protected void processMessage(Activity activity, Message message) {
            switch (message.what) {
            // 状態更新
            case MSG_ROUTEINFO_UPDATEINFO:
                updateRouteInfo();
                break;
            default:
                break;
            }
        }
    };

    /**
     * The tag under which the simulation dialog is shown in this fragment's child fragment
     * manager.
     */
    private static final String DIALOG_TAG_ROUTESIMULATION = "route.dialog.simulation";

    /** イベント受信リスナー */
    private RouteInfoEventAdapter mEventAdapter = new RouteInfoEventAdapter();

    /** 案内情報ビュー */
    private LinearLayout mInfoToplayout = null;
    private TextView mInfoMode = null;
    private TextView mInfoCond = null;
    private TextView mInfoTime = null;
    private TextView mInfoDist = null;
    private TextView mInfoHwDist = null;
    private Button mRouteEdit = null;

    /** 案内詳細表示領域ビュー */
    private RelativeLayout mInfoView = null;
    /**
     * 0 means a resize is still due after the latest update and 1 means it has been done.
     * updateRouteInfo resets it to 0 each time.
     */
    private int mResizeFlg = 0;

    private Handler     mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Main-looper handler used to post text updates onto the UI thread.
        mHandler = new Handler(getActivity().getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.navi_fragment_routeinfo, container, false);
        init(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with resume in onResume, so mPauseHandler's state follows the fragment's
        // visibility.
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
     */
    public void addEventListener(RouteInfoEventListener listener) {
        mEventAdapter.addEventListener(listener);
    }

    /**
     * イベントリスナーを削除します。
     * <p>
     *
     * @param listener
     *            イベントリスナー
     */
    public void removeEventListener(RouteInfoEventListener listener) {
        mEventAdapter.removeEventListener(listener);
    }

    /**
     * 経路案内情報の変更と再描画を要求します。
     * <p>
     *
     */
    private void updateRouteInfo() {
        RoutePlanning m = RoutePlanning.getInstance();

        // Without a current route nothing is posted, and the previously shown text stays.
        if (m.hasCurrentRoute() == true) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reset before the detach check, so the next layout pass after this update is
                    // allowed to resize again.
                    mResizeFlg = 0;
                    // The post may run after the fragment has left its activity, so both checks
                    // are needed before getActivity() is used.
                    if (isDetached() || getActivity() == null) {
                        return;
                    }

                    // 表示用に案内情報のフォーマット
                    Resources res = getActivity().getApplicationContext().getResources();
                    RouteInfo routeInfo = RoutePlanManager.getInstance().getRouteInfo();
                    mInfoCond.setText(NaviRouteUtil.routeInfoPreferCondFormat(res, routeInfo.
                            getPreferCond()));
                    mInfoTime.setText(NaviRouteUtil.routeInfoTimeFormat(res, routeInfo
                            .getTimeRequired()));
                    mInfoDist.setText(NaviRouteUtil.routeInfoDistenceMeterFormat(res, routeInfo
                            .getTotalDistance()));
                    mInfoHwDist.setText(NaviRouteUtil.routeInfoHwDistenceMeterFormat(res,
                            routeInfo.getHighwayDistance()));

                    ViewTreeObserver observer = mInfoToplayout.getViewTreeObserver();
                    // Sizes are read after layout, when the new text is in place. The listener
                    // removes itself after its first pass. mResizeFlg limits the resize to the
                    // first pass after each update.
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (mResizeFlg != 1) {
								// 経路条件・所要時間の文字サイズを調整し、全項目を小さい方のサイズに揃える
								CmnUtil.textReSize(mInfoCond, mInfoCond.getTextSize(), 30);
								CmnUtil.textReSize(mInfoTime, mInfoTime.getTextSize(), 30);

								// Example: if the condition ends at 40 px and the time at 34 px,
								// all four fields are set to 34 px.
								float textSize = Math.min(mInfoCond.getTextSize(), mInfoTime.getTextSize());
	                            // getTextSize returns pixels, so the size is set back in
	                            // COMPLEX_UNIT_PX; another unit would scale the value again.
	                            mInfoCond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	                            mInfoTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	                            mInfoDist.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	                            mInfoHwDist.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

	                            mResizeFlg = 1;
							}
							// The listener removes itself even when no resize happened, so it
							// never runs again on later layouts, including the one its own size
							// change causes.
							mInfoToplayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					});
                }
            });
        }
    }

    /**
     * Looks up the views and attaches the tap handlers. It must run before updateRouteInfo, which
     * uses the text views unchecked.
     */
    private void init(View view) {
        // 経路案内情報を表示
        mInfoView = (RelativeLayout)view.findViewById(R.id.route_info);
        mInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickRouteInfo();
                // The info area is disabled for 500 ms after a tap to drop repeats.
                mInfoView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mInfoView.setEnabled(true);
                    }
                },500);
            }
        });

        // シミュレーション
        mInfoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The child fragment manager ties the dialog to this fragment's lifecycle.
                RouteSimulationDialog.newInstance().show(getChildFragmentManager(), DIALOG_TAG_ROUTESIMULATION);
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });

        mInfoToplayout = (LinearLayout)view.findViewById(R.id.info_cond_time);
        mInfoMode = (TextView)view.findViewById(R.id.info_mode);
        mInfoCond = (TextView)view.findViewById(R.id.info_cond);
        mInfoTime = (TextView)view.findViewById(R.id.info_time);
        mInfoDist = (TextView)view.findViewById(R.id.info_dist);
        mInfoHwDist = (TextView)view.findViewById(R.id.info_higtway_dist);

        mRouteEdit = (Button)view.findViewById(R.id.route_edit);
        mRouteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only publishes the event; the edit screen itself is opened by whichever
                // RouteInfoEventListener receives it.
                mEventAdapter.onClickRouteEdit();
            }
        });
    }

    /**
     * シミュレーションメニューダイアログ
     *
     */
    public static class RouteSimulationDialog extends DialogFragment {

        /**
         * Index of the dialog's only item, matched against the which argument of the item
         * listener.
         */
        public static final int START_SIMULATION = 0;

        public static RouteSimulationDialog newInstance() {
            RouteSimulationDialog dialog = new RouteSimulationDialog();
            return dialog;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The item order defines the indices, so START_SIMULATION must remain this item's
            // position.
            CharSequence[] items = new CharSequence[] {
                getResources().getString(R.string.navi_menu_start_simulation)
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // 項目とそのリスナーを登録する。
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cast requires the host activity to be a MapActivity. The null check
                    // covers a dialog whose activity has already gone.
                    MapActivity activity = (MapActivity)getActivity();
                    if (activity != null) {
                        switch (which) {
                        case START_SIMULATION: // シミュレーション
                            activity.sendStartSimulation();
                            break;
                        default:
                            break;
                        }
                    }
                }
            });

            // The title is a fixed string, unlike the item text, which comes from resources.
            builder.setTitle("Menu");

            // ダイアログを生成して返す。
            return builder.create();
        }
    }

}
