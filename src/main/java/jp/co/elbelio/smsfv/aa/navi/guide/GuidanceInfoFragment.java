/*
 * Shows one guidance panel (turn image, distance text and point name) for the route-guidance
 * pager. Updates arrive as messages to the public mPauseHandler, which casts msg.obj to either a
 * GuidePointInfo or an SMGUIDEDATA and hands it to updateInfo or updateData. Both methods post
 * their work to a main-looper Handler, so views are touched on the main thread and only while the
 * view exists. mPauseHandler.pause() is called in onPause and resume(activity) in onResume. On
 * resume, the panel flagged current redraws itself from the guide point info saved in
 * MapActivityOperator.
 */
package jp.co.elbelio.smsfv.aa.navi.guide;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMGUIDEDATA;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.util.NaviGuideUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.model.GuidePointInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.GuideType;
import jp.co.elbelio.smsfv.aa.nfx.model.RoadSituationType;

/**
 * 案内情報フラグメント.
 * 経路案内中の案内情報表示部のフラグメント。
 */
public class GuidanceInfoFragment extends Fragment {

    /** 案内情報更新メッセージ */
    public static final int MSG_GUIDE_VIEWUPDATE = 4101;
    /** 案内情報更新メッセージ(SMGUIDEDATA用) */
    public static final int MSG_GUIDE_VIEWUPDATE_DATA = 4102;

    /** 引数キー(ページIndex) */
    private static final String ARG_KEY_PAGEIDX = "key.pageIdx";
    /** 引数キー(開始案内IDX) */
    private static final String ARG_KEY_GUIDEIDX = "key.guideIdx";
    /** 引数キー(現在表示位置) */
    private static final String ARG_KEY_ISCURRENT = "key.iscurrent";


    /**
     * Filled from the arguments in onCreate; it becomes -1 when the fragment has no arguments
     * bundle.
     */
    private int mPageIdx = 0;
    private int mGuideIdx = 0;
    /**
     * Chooses the background color in init and decides whether onResume redraws from saved info;
     * it stays false without arguments.
     */
    private boolean mIsCurrent = false;

    // Member View
    private ImageView mTurnImage = null;
    /**
     * Looked up in init, which runs from onCreateView, so these are null until the view is
     * created.
     */
    private TextView mGuidanceDistanceText = null;
    private TextView mGuidancePointNameText = null;

    /** メインスレッド用ハンドラ */
    private Handler mHandler = null;


    // メッセージハンドラ
    public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {

        // msg.obj must hold the type that matches msg.what; a mismatch throws ClassCastException
        // here.
        @Override protected void processMessage(Activity activity, Message msg) {
            switch (msg.what) {
                case MSG_GUIDE_VIEWUPDATE: {
                    GuidePointInfo info = (GuidePointInfo) msg.obj;
                    updateInfo(info);
                    break;
                }
                case MSG_GUIDE_VIEWUPDATE_DATA: {
                    SMGUIDEDATA info = (SMGUIDEDATA) msg.obj;
                    updateData(info);
                    break;
                }

                // Message codes other than 4101 and 4102 are ignored.
                default:
                    break;
            }
        }
    };


    /**
     * 当Fragmentインスタンス生成用ファクトリーメソッド.
     * @param pageIdx ページインデックス
     * @param guideIdx 開始ガイドインデックス
     */
    public static GuidanceInfoFragment newInstance(int pageIdx, int guideIdx, boolean isCurrent) {

        // The values go into the arguments bundle rather than fields, so they come back when the
        // system recreates the fragment and onCreate reads them again.
        GuidanceInfoFragment f = new GuidanceInfoFragment();

        Bundle args = new Bundle();

        args.putInt(ARG_KEY_PAGEIDX, pageIdx);
        args.putInt(ARG_KEY_GUIDEIDX, guideIdx);
        args.putBoolean(ARG_KEY_ISCURRENT, isCurrent);

        f.setArguments(args);

        return f;
    }

    /** Fragmentクリエイト */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is bound to the main looper, so updates posted from any thread run on the UI
        // thread.
        mHandler = new android.os.Handler(getActivity().getMainLooper());

        // 引数を保持
        mPageIdx = getArguments() != null ? getArguments().getInt(ARG_KEY_PAGEIDX) : -1;
        mGuideIdx = getArguments() != null ? getArguments().getInt(ARG_KEY_GUIDEIDX) : -1;
        mIsCurrent = getArguments() != null ? getArguments().getBoolean(ARG_KEY_ISCURRENT) : false;
    }

    /** Fragmentビュー生成 */
    @Override public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {

        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery, not by the inflater.
        View view = inflater.inflate(R.layout.navi_fragment_guidanceinfo, container, false);

        // 各種ビュー初期化など
        init(view);

        return view;
    }

    /** Fragment破棄 */
    @Override public void onDestroy() {
        super.onDestroy();
    }

    /** 画面Pause */
    @Override public void onPause() {
        super.onPause();

        mPauseHandler.pause();
    }

    /** 画面Resume */
    @Override public void onResume() {
        super.onResume();

        // Resumed before the redraw below, so queued and new update messages are processed again
        // from this point on.
        mPauseHandler.resume(getActivity());

        //--------------------------------------------------
        // 画面更新要求を出す
        //--------------------------------------------------
        if (mIsCurrent) {
            // Only the current page redraws on resume. A null saved info leaves the panel as it
            // was, because updateInfo ignores null.
            updateInfo(MapActivityOperator.getInstance().getSaveGuidePointInfo());
        }

    }

    /**
     * 画面更新.
     * GuidePointInfoのメッセージから案内情報を表示させる
     * @param info 案内インフォメーション
     */
    private void updateInfo(final GuidePointInfo info) {

        // The runnable runs later, by which time the fragment may be detached or its view gone;
        // the check inside guards against that.
        mHandler.post(new Runnable() {
            @Override public void run() {

                // 画面操作可能判定
                if (isDetached() || getView() == null) {
                    return;
                }

                if (info != null) {

                    Resources res = getView().getResources();

                    // When the info is not valid, the previous text and image stay on screen.
                    if (info.isValid()) {
                        // When isAhead is true, the distance slot shows the go-ahead string
                        // instead of a distance.
                        if (info.isAhead()) {
                            mGuidanceDistanceText.setText(R.string.guide_go_ahead);

                        } else {
                            mGuidanceDistanceText
                                .setText(NaviGuideUtil.getNextGuideDistance(info.getRemainDistToNextGuidePoint()));
                        }

                        mGuidancePointNameText
                            .setText(NaviGuideUtil.getNextDirectionPointName(
                                    res,
                                    info.getNextSituationType(),
                                    info.getNextBypassIndex(),
                                    info.getCurrentRoadName()));

                        mTurnImage.setImageBitmap(null);
                        mTurnImage.setImageBitmap(
                            NaviGuideUtil.getNextGuideImage(info.getNextGuideType(), res)
                        );
                    }
                }
            }
        });
    }

    /**
     * 画面更新.
     * SMGUIDEDATAのメッセージから案内情報を表示させる
     * @param data SMGUIDEDATA
     */
    private void updateData(final SMGUIDEDATA data) {

        mHandler.post(new Runnable() {
            @Override public void run() {

                // 画面操作可能判定
                if (isDetached() || getView() == null) {
                    return;
                }

                if (data != null) {

                    Resources res = getView().getResources();

                    // Unlike updateInfo, this path has no validity or ahead check: any non-null
                    // data redraws all three views.
                    mGuidanceDistanceText.setText(
                        NaviGuideUtil.getNextGuideDistance(data.lRemainDist)
                    );

                    // The raw integer codes in the data are converted with valueOf, then passed to
                    // the same NaviGuideUtil helpers that updateInfo uses.
                    mGuidancePointNameText.setText(
                        NaviGuideUtil.getNextDirectionPointName(
                                res,
                                RoadSituationType.valueOf(data.iRoadSituation),
                                data.iWayPointNo,
                                data.sName
                        )
                    );

                    mTurnImage.setImageBitmap(null);
                    mTurnImage.setImageBitmap(
                        NaviGuideUtil.getNextGuideImage(GuideType.valueOf(data.iTurnDir), res)
                    );
                }
            }
        });
    }

    /**
     * 各種ビューの初期化.
     * @param view フラグメントビュー
     */
    private void init(View view) {

        // Image
        mTurnImage = (ImageView) view.findViewById(R.id.turn_guideance_img);
        // The views start blank and stay so until the first update message or the resume redraw.
        mTurnImage.setImageBitmap(null);

        // TextView
        mGuidanceDistanceText = (TextView) view.findViewById(R.id.turn_guideance_distance_text);
        mGuidanceDistanceText.setText("");

        mGuidancePointNameText = (TextView) view.findViewById(R.id.turn_guideance_pointname_text);
        mGuidancePointNameText.setText("");

        // 背景色
        if (mIsCurrent) {
            // The background color tells the current panel apart from the panels that follow it.
            view.setBackgroundColor(view.getResources().getColor(R.color.map_guide_panel_current));
        } else {
            view.setBackgroundColor(view.getResources().getColor(R.color.map_guide_panel_next));
        }
    }
}
