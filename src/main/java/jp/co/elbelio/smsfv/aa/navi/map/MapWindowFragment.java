/*
 * Hosts the main navigation map: a GL surface drawn by the shared MapDisplay singleton, plus
 * compass, current-location, mapping-update and scale controls over it. Touch input from
 * GestureView and zoom buttons from ScaleView become viewport moves, either directly or through
 * TimerTask animations that MapAnimationTimer runs one at a time. Viewport and location events
 * from MapDisplay and NCLocator come back through listeners, which request a GL redraw and refresh
 * the controls on the main looper. A one-shot timer started whenever a scroll ends asks
 * MappingModel for new mapping data around the map or car position. Listeners and the GL surface
 * are attached in onResume and detached in onPause, so the two calls must stay paired.
 */
package jp.co.elbelio.smsfv.aa.navi.map;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elmeno.d_rive.R;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMPARCEL;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapScaleParam;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.map.view.GestureView;
import jp.co.elbelio.smsfv.aa.navi.map.view.GestureViewEventListener;
import jp.co.elbelio.smsfv.aa.navi.map.view.ScaleView;
import jp.co.elbelio.smsfv.aa.navi.map.view.ScaleViewEventListener;
import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapAttrChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.model.MapInvalidateEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.MapRedrawEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.MapType;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocationChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.ui.activity.ExplorerFragmentMapActivity;
import jp.co.elbelio.smsfv.aa.ui.navi.ScaleLevel;

/**
 * Fragment that owns the map window; its host activity may supply a MapWindowController that
 * decides header margins, button sizes and which controls are shown.
 */
public class MapWindowFragment extends Fragment {

	/**
	 * Length in milliseconds of each compass rotation animation, used by every
	 * updateCompassRotationAnime call in this class.
	 */
	private static final long COMPASS_ANIMATION_TIME = 250;
	
	/** 中心表示 */
	public static final int MOVE_TYPE_CENTER = 1;
	/** 上部表示 */
	public static final int MOVE_TYPE_ABOVE = 2;
	
	/** 中心表示 */
	public static final int REQ_SHOW_PLACE = 2001;
	/** 位置移動 */
	public static final int REQ_MOVE_PLACE = 2002;
	/** 全ルート表示 */
	public static final int REQ_SHOW_OVERVIEW = 2003;
	/** レイアウト更新 */
	public static final int REQ_UPDATE_LYAOUT = 2004;
	/** ガイド表示変更 */
	public static final int REQ_CHANGE_GUIDEVIEW = 2005;
	/** 現在地更新 */
	public static final int REQ_SETCURRENT = 2006;
	/** 渋滞マッピング結果表示 */
	public static final int REQ_SHOW_MAPPINGRESULT = 2007;
	
	
	/** 描画管理クラス */
	private class MapRenderer implements GLSurfaceView.Renderer {

		/**
		 * Runs on the GL thread; each callback forwards straight to the MapDisplay singleton,
		 * which does the actual drawing.
		 */
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			MapDisplay.getInstance().onSurfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The viewport rectangle is updated before MapDisplay resizes, so the viewport already
			// has the new width and height when the surface change is handled.
			getViewPort().setViewportRect(new Rect(0, 0, width, height));
			MapDisplay.getInstance().onSurfaceChanged(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			MapDisplay.getInstance().onDrawFrame();
		}
	}
	
	/**
	 * Messages sent to this handler are handled by processMessage, which switches on the REQ_
	 * codes; pause() in onPause and onDestroy and resume() at the end of onResume bracket the
	 * window in which that handling runs.
	 */
	public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
		@Override
		protected void processMessage(Activity activity, Message msg) {
			switch (msg.what) {
			// 中心表示
			case REQ_SHOW_PLACE:
				// The instanceof test already rejects null; a message with a missing or
				// non-GeoPoint obj is ignored.
				if ((msg.obj != null) && (msg.obj instanceof GeoPoint)) {
					// 中心位置にカーソルを表示させる
					getViewPort().setCursorCoord((GeoPoint) msg.obj);
					// ノースアップ
					getViewPort().setDisplayMode(MapDisplayMode.NORTHUP);
				}
				break;
			// 位置移動
			case REQ_MOVE_PLACE:
				// arg1 carries the move type, MOVE_TYPE_CENTER or MOVE_TYPE_ABOVE; any other value
				// is treated as centering by moveMapPoint.
				if ((msg.obj != null) && (msg.obj instanceof GeoPoint)) {
					moveMapPoint((GeoPoint) msg.obj, msg.arg1);
				}
				break;
			// 全ルート表示.
			case REQ_SHOW_OVERVIEW:
				// The overview is set before the mapping list is refreshed, so the refresh reads
				// the cursor position after the move.
				requestRouteOverView();
				requestUpdateMappingList(false, false, false);
				break;
			// レイアウト変更.
			case REQ_UPDATE_LYAOUT:
				updateLayout();
				break;
			//ガイド表示変更
			case REQ_CHANGE_GUIDEVIEW:
				//GPSボタン表示のとき
				if(!getViewPort().isTrackingCurrentLocation()){
					getViewPort().setTrackingCurrentLocation(true);
				}
				//ヘディングアップ
				changeDisplayMode(MapDisplayMode.HEADINGUP);
				//ズームイン1
				getViewPort().setScaleLevel(ScaleLevel.NORMAL_1.toInteger());
				//渋滞マッピングの更新
				requestUpdateMappingList(false, false, false);
				break;
			case REQ_SETCURRENT:
				onClickCurrentLocation();
				break;
			case REQ_SHOW_MAPPINGRESULT:
				if ((msg.obj != null) && (msg.obj instanceof GeoPoint)) {
					showMappingResult((GeoPoint) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	private GestureView mGestureView = null;
	private GLSurfaceView mGLSurfaceView = null;
	private ScaleView mScaleView = null;
	private ImageView mCompassView = null;
	private ImageButton mGpsView = null;
	private ImageButton mMappingUpdateView = null;
	private Handler mHandler = null;
	/**
	 * Lock that guards only mStateChange, which gesture callbacks set and onEvent reads and
	 * clears.
	 */
	private final Object mMutex = new Object();
	private MapWindowFragmentEventAdapter mEventAdapter = new MapWindowFragmentEventAdapter();
	private MapRenderer mRenderer = null;
	/**
	 * Single animation timer; starting any new animation through it cancels the running fling,
	 * zoom or move task first.
	 */
	private MapAnimationTimer mTimer = new MapAnimationTimer();
	/**
	 * One-shot timer for the delayed mapping refresh; null whenever no refresh is pending.
	 */
	private Timer mMappingTimer = null;
	/**
	 * Cached main viewport, filled lazily by getViewPort and cleared in onPause so it is fetched
	 * again after resume.
	 */
	private MapDisplay.MapViewport mViewport = null;
	/**
	 * True when a gesture changed the viewport since the last onEvent, which then invalidates all
	 * maps once and clears it.
	 */
	private boolean mStateChange = false;
	/**
	 * Set by a double tap so that the next action down does not cancel the double-tap
	 * move-and-zoom animation.
	 */
	private boolean mDoubleTap = false;
	/**
	 * True between scrollStart and scrollEnd; keeps startMapMove and endMapMove paired even though
	 * scrollStart is called on every animation tick.
	 */
	private boolean mIsScroll = false;
	/**
	 * Last rotation the compass was animated to; the next compass animation starts from this
	 * angle.
	 */
	private float mPreRotate = 0f;
	private MapWindowController mMapWindowController = null;
	
	/**
	 * アクティビティ生成時
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Bound to the main looper so runnables posted from timer threads touch views on the UI
		// thread.
		mHandler = new Handler(getActivity().getMainLooper());
		try {
			// A host activity of another type lands in the catch below, which logs and falls back
			// to an empty subclass of MapWindowController so its default answers are used.
			ExplorerFragmentMapActivity activity =
					((ExplorerFragmentMapActivity) getActivity());
			mMapWindowController = activity.getWindowController();
		} catch (ClassCastException e) {
			Log.e(MapWindowFragment.class.getName(), "use abstract class is unmatch...");
			mMapWindowController = new MapWindowController() {};
		}
		
	}
	
	/**
	 * フラグメント生成時
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		super.onCreateView(layoutInflater, viewGroup, bundle);
		// init needs the inflated view to find the GL surface and the control views, so it must
		// run before the view is returned.
		final View view = layoutInflater.inflate(R.layout.navi_fragment_mapwindow, viewGroup, false);
		init(view);
		return view;
	}
	
	/**
	 * アクティビティ PAUSE 時
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Teardown mirrors onResume: pause message handling, then listeners, then the GL surface
		// and timers.
		mPauseHandler.pause();
		NCLocator.getInstance().removeLocationListener(mLocationListener);
		MapDisplay.getInstance().onPause();
		// The map context is saved under the controller's group before listeners are dropped, and
		// onResume restores it from the same group.
		if (mMapWindowController.isSaveMapContext()) {
			MapDisplay.getInstance().saveMapContext(mMapWindowController.getSaveMapGroup());
		}
		MapDisplay.getInstance().removeMapRedrawListener(mMapRedrawListener);
		MapDisplay.getInstance().removeMapInvalidateListenerHelper(mMapInvalidateListener);
		MapDisplay.getInstance().removeMapAttrEventListener(mMapAttrEventListener);
		mScaleView.removeEventListener(mScaleViewEventListener);
		mGestureView.removeGestureEventListener(mGestureEventListener);
		// Pauses the GL thread; no frames are drawn until onResume resumes it.
		mGLSurfaceView.onPause();
		mTimer.scheduleCancel();
		// Dropping the cached viewport makes the next getViewPort call fetch MapDisplay.MAIN()
		// again.
		mViewport = null;
		// Stops a pending mapping refresh so it cannot fire while paused.
		mappingUpdateTimerCancel();
    }
	
	/**
	 * アクティビティ RESUME 時
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The GL surface resumes first so redraw requests triggered by the listeners below have a
		// running render thread.
		mGLSurfaceView.onResume();
		mGestureView.addGestureEventListener(mGestureEventListener);
		mScaleView.addEventListener(mScaleViewEventListener);
		// Attribute listeners are registered before the saved map context is restored, so any
		// attribute events raised by the restore reach this fragment.
		MapDisplay.getInstance().addMapAttrEventListener(mMapAttrEventListener);
		MapDisplay.getInstance().addMapInvalidateListener(mMapInvalidateListener);
		MapDisplay.getInstance().addMapRedrawListener(mMapRedrawListener);
		MapDisplay.getInstance().restoreMapContext(mMapWindowController.getSaveMapGroup());
		MapDisplay.getInstance().onResume();
    	NCLocator.getInstance().addLocationListener(mLocationListener);
		// The scale label is filled once here from the current scale parameters and cursor
		// position; later zoom and scale-level events refresh it again.
		SMMapScaleParam param = new SMMapScaleParam();
        ApiSet.GC_MP_GetMapScaleParam(MapType.MAIN.toInteger(), param);
		GeoPoint geo = getViewPort().getCursorCoord();
		mScaleView.setScaleText(param.scaleLevel, param.scaleRange, geo.getLatitudeInWgs84(), geo.getLongitudeInWgs84());
		updateLayout();
		// Message handling resumes last, after the map and layout are restored, so queued REQ_
		// messages act on a ready map.
		mPauseHandler.resume(getActivity());
	}
	
	/**
	 * アクティビティ破棄時
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops message handling and cancels the animation timer thread entirely, unlike
		// scheduleCancel, which only cancels tasks.
		mPauseHandler.pause();
		mTimer.cancel();
		mGestureView.finish();
		mScaleView.finish();
		// The view fields are nulled; callbacks that check for null first, such as renderMap, then
		// do nothing.
		mGLSurfaceView = null;
		mGestureView = null;
		mScaleView = null;
	}
	
	/**
	 * イベントリスナー追加
	 * @param listener
	 */
	public void addEventListener(MapWindowFragmentEventListener listener) {
		// Null listeners are ignored, here and in removeEventListener.
		if (listener != null) {
			mEventAdapter.addEventListener(listener);
		}
	}

	/**
	 * イベントリスナー解除
	 * @param listener
	 */
	public void removeEventListener(MapWindowFragmentEventListener listener) {
		if (listener != null) {
			mEventAdapter.removeEventListener(listener);
		}
	}
	
	/**
	 * 位置へ移動<br>
	 * @param geo 地点
	 * @param type 移動位置
	 */
	private synchronized void moveMapPoint(GeoPoint geo, int type) {
        // Animation runs from the current cursor position to the target, measured in pixels at the
        // current scale.
        GeoPoint stGeo = getViewPort().getCursorCoord();
        GeoPoint edGeo;
        switch (type) {
            case MOVE_TYPE_CENTER :
                edGeo = new GeoPoint(geo);
                break;
            case MOVE_TYPE_ABOVE :
                // For MOVE_TYPE_ABOVE the target is shifted by NaviCommonUtil.getMapViewLowDiff
                // instead of centering on geo directly.
                edGeo = NaviCommonUtil.getMapViewLowDiff(geo);
                break;
            default :
                edGeo = new GeoPoint(geo);
                break;
        }
        SMMapScaleParam param = new SMMapScaleParam();
        ApiSet.GC_MP_GetMapScaleParam(MapType.MAIN.toInteger(), param);
        // The move starts at once and repeats every 45 ms until GeoMoveTimerTask ends itself;
        // passing false leaves location tracking unchanged at the end.
        mTimer.geoSchedule(new GeoMoveTimerTask(stGeo, edGeo, getViewPort().getRotate(), param, false), 0, GeoMoveTimerTask.VIEW_PERIOD);
	}
	
	/**
	 * UIレイアウト調整
	 */
	private void updateLayout() {
		// Posted to the main looper because it changes view layout params and may be requested
		// from non-UI code.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The fragment may have been detached or its view destroyed by the time the
				// runnable runs; then nothing is updated.
				if (!isDetached() && (getView() != null) && (mMapWindowController != null)) {
					Resources res = getView().getResources();
					int headerHeight = mMapWindowController.getHeadMargin(res);
					int marginBottom = mMapWindowController.getScaleBottomMargin(res);
					int buttonSize = mMapWindowController.getGpsSize(res);
					int compassSize = mMapWindowController.getCompassSize(res);
					
					//スケール表示をマージン距離に合わせて下に移動
					updateScaleLayout(View.VISIBLE, marginBottom);
					
					//コンパスをボタンサイズに合わせて表示
					updateCompassLayout(View.VISIBLE, compassSize, headerHeight);
					
					//現在地ボタンをボタンサイズに合わせて非表示にし移動
					if( getViewPort().isTrackingCurrentLocation() ){
						// While the map follows the car the current-location button is hidden; it
						// is shown once tracking is off.
						updateGpsLayout(View.INVISIBLE, buttonSize, headerHeight);
					} else {
						updateGpsLayout(View.VISIBLE, buttonSize, headerHeight);
					}
					//マッピングアップデートボタンをボタンサイズに合わせて非表示にし移動
					updateMappingUpdateLayout(View.VISIBLE, buttonSize, headerHeight);
					
					//コンパスの表示更新
					changeDisplayMode(getViewPort().getDisplayMode());
				}
			}
		});
	}
	
	/**
	 * 全ルートを表示<br>
	 */
	private void requestRouteOverView() {
		// Tracking and heading-up would pull the map back to the car, so both are turned off
		// before the overview is shown.
		getViewPort().setTrackingCurrentLocation(false);
		getViewPort().setRotate(0);
		getViewPort().setDisplayMode(MapDisplayMode.NORTHUP);

		Rect rect = getViewPort().getViewportRect();
		if ((rect != null) && (getView() != null)) {
			// Raising the top of the rectangle to the header margin keeps the overview inside the
			// area below the header; without a rect or a view the plain overview is used.
			rect.top = mMapWindowController.getHeadMargin(getView().getResources());
			getViewPort().overview(rect);
		}
		else {
			getViewPort().overview();
		}
	}
	
	/**
	 * 初期化
	 * @param view ビュー
	 */
	private void init(View view) {
    	// RENDERMODE_WHEN_DIRTY means frames are only drawn when renderMap calls requestRender,
    	// which happens on invalidate and location events.
    	mRenderer = new MapRenderer();
    	mGLSurfaceView = (GLSurfaceView)view.findViewById(R.id.glsurfaceview_mainmap);
		mGLSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mGestureView = (GestureView)view.findViewById(R.id.gesture_view);
		mCompassView = (ImageView)view.findViewById(R.id.btn_compass);
		mCompassView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any running animation is cancelled before the compass toggles the display mode,
				// so a move task cannot fight the mode change.
				mTimer.scheduleCancel();
				changeDisplayMode();
			}
		});
		mGpsView = (ImageButton)view.findViewById(R.id.btn_gps);
		mGpsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the current-location button cancels animations, starts the move to the
				// car, then notifies registered listeners.
				mTimer.scheduleCancel();
				onClickCurrentLocation();
				mEventAdapter.onClickCurrentPosition();
			}
		});
		mScaleView = (ScaleView)view.findViewById(R.id.scale_view);
		mMappingUpdateView = (ImageButton)view.findViewById(R.id.btn_mapping_update);
		mMappingUpdateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh is only requested when MappingUtil reports no network error;
				// listeners are notified either way. It is keyed to the car position while
				// tracking, forces a re-read and shows progress.
				if(MappingUtil.checkNetWorkNoError(getActivity())) {
					requestUpdateMappingList(getViewPort().isTrackingCurrentLocation(), true, true);
				}
				mEventAdapter.onClickMappingUpdate();
			}
		});
		// Each control is shown or hidden once here according to the controller; with no
		// controller, all four are visible.
		if(mMapWindowController != null) {
			if(mMapWindowController.isShowCompass()) {
				mCompassView.setVisibility(View.VISIBLE);
			} else {
				mCompassView.setVisibility(View.INVISIBLE);
			}
			if(mMapWindowController.isShowGps()) {
				mGpsView.setVisibility(View.VISIBLE);
			} else {
				mGpsView.setVisibility(View.INVISIBLE);
			}
			if(mMapWindowController.isShowScale()) {
				mScaleView.setVisibility(View.VISIBLE);
			} else {
				mScaleView.setVisibility(View.INVISIBLE);
			}
			if(mMapWindowController.isShowMappingUpdate()){
				mMappingUpdateView.setVisibility(View.VISIBLE);
			} else {
				mMappingUpdateView.setVisibility(View.INVISIBLE);
			}
		} else {
			mCompassView.setVisibility(View.VISIBLE);
			mScaleView.setVisibility(View.VISIBLE);
			mGpsView.setVisibility(View.VISIBLE);
			mMappingUpdateView.setVisibility(View.VISIBLE);
		}
		// Sets the compass image and reapplies the viewport's own display mode so they match from
		// the start.
		changeDisplayMode(getViewPort().getDisplayMode());
	}
	
	/**
	 * マップビューポート取得
	 * @return MapViewport マップビューポート
	 */
    private MapDisplay.MapViewport getViewPort() {
    	// Lazily fetched; after onPause clears it, the first call here picks up MapDisplay.MAIN()
    	// again.
    	if (mViewport == null) {
    		mViewport = MapDisplay.MAIN();
    	}
    	return mViewport;
    }
	
	/**
	 * マップ移動開始
	 * @param crntLoc true:現在地ボタンを隠す、false:現在地ボタンを隠さない
	 */
	private synchronized void scrollStart(boolean crntLoc) {
		// Only the first call of a scroll switches heading-up to north-up, sets tracking and
		// starts the map move; later calls only cancel the mapping timer.
		if (!mIsScroll) {
			if (getViewPort().getDisplayMode() == MapDisplayMode.HEADINGUP) {
				getViewPort().setDisplayMode(MapDisplayMode.NORTHUP);
			}
			getViewPort().setTrackingCurrentLocation(crntLoc);
			getViewPort().startMapMove();
			mIsScroll = true;
		}
		// Each scroll step postpones the mapping refresh; it is restarted by scrollEnd.
		mappingUpdateTimerCancel();
	}

	/**
	 * マップ移動終了
	 */
	private synchronized void scrollEnd() {
		// endMapMove is called only if a move was started, so repeated scrollEnd calls are
		// harmless to the viewport.
		if (mIsScroll) {
			getViewPort().endMapMove();
			mIsScroll = false;
		}
		// Restarting the 500 ms timer on every scrollEnd means the mapping refresh runs only after
		// the map has been still for half a second.
		mappingUpdateTimerStart();
	}

	/**
	 * 処理中かどうかを返す<br>
	 * trueを返す場合は処理中<br>
	 * falseを返す場合は処理終了中<br>
	 * @return true:処理中<br>
	 *         false:処理未使用<br>
	 */
	private boolean isStateChange() {
		// Read under mMutex because gesture callbacks and onEvent may set and read the flag from
		// different threads.
		synchronized (mMutex) {
			return mStateChange;
		}
	}

	/**
	 * 処理中かどうかを保持<br>
	 * trueにセットする場合は処理中<br>
	 * falseにセットする場合は処理終了中<br>
	 * @param stateChange true:処理中<br>
	 *                    false:処理未使用<br>
	 */
	private void setStateChange(boolean stateChange) {
		synchronized (mMutex) {
			mStateChange = stateChange;
		}
	}
	
	/**
	 * 画面消費 に伴うスケール UI を更新
	 */
	private void updateScaleLayout (int visibility, int bottomMargin) {
		// Called from the posted layout runnable; if the controller hides the scale it stays
		// invisible whatever visibility is passed.
		if (!isDetached() && (getView() != null) && (mScaleView != null) && (mMapWindowController != null)) {
			if (!mMapWindowController.isShowScale()) {
				mScaleView.setVisibility(View.INVISIBLE);
			} else {
				// Assumes the scale view's layout params are margin params; the bottom margin
				// moves it above the area the controller reserves.
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mScaleView.getLayoutParams();
				layoutParams.bottomMargin = bottomMargin;
				mScaleView.setLayoutParams(layoutParams);
				// The controller's scale size is passed on so the scale view can lay out its own
				// children.
				mScaleView.updateScaleViewGroupLayout(mMapWindowController.getScaleSize(getView().getResources()));
				mScaleView.setVisibility(visibility);
			}
		}
	}
	
	/**
	 * 画面消費 に伴うコンパス UI を更新
	 */
	private void updateCompassLayout (int visibility, int compassSize, int headerHeight) {
		// Sizes the compass as a square of compassSize, pushes it below the header, and re-runs
		// its rotation so it matches the map after relayout.
		if (!isDetached() && (mCompassView != null) && (mMapWindowController != null)) {
			if (!mMapWindowController.isShowCompass()) {
				mCompassView.setVisibility(View.INVISIBLE);
			} else {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mCompassView.getLayoutParams();
				layoutParams.height = compassSize;
				layoutParams.width = compassSize;
				layoutParams.topMargin = headerHeight;
				mCompassView.setLayoutParams(layoutParams);
				mCompassView.setVisibility(visibility);
				updateCompassRotationAnime(mPreRotate, getViewPort().getRotate(), COMPASS_ANIMATION_TIME);
			}
		}
	}
	
	/**
	 * ディスプレイモードの変更<br>
	 * @param displayMode ディスプレイモード<br>
	 */
	private void changeDisplayMode(MapDisplayMode displayMode) {
		// The compass image update is posted to the main looper, while the viewport mode is set
		// immediately.
		setCompassImage(displayMode);
		getViewPort().setDisplayMode(displayMode);
	}
	
	/**
	 * コンパスの表示更新.
	 * @param displayMode MapDisplayMode
	 */
	private void setCompassImage(final MapDisplayMode displayMode) {
		// Posted so the drawable swap happens on the UI thread even when called from timer or
		// listener threads.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isDetached() && (mCompassView != null) && (getView() != null) && (mMapWindowController != null)) {
					if (!mMapWindowController.isShowCompass()) {
						mCompassView.setVisibility(View.INVISIBLE);
					} else {
						Resources res = getView().getResources();
						Drawable huCompass = res.getDrawable(R.drawable.ns100a_sample_compass_northup);
						Drawable nuCompass = res.getDrawable(R.drawable.ns100a_sample_compass_headingup_back);
						switch (displayMode) {
						case NORTHUP:
							// 無向
							mCompassView.setBackgroundDrawable(huCompass);
							break;
						case HEADINGUP:
							// 針
							mCompassView.setBackgroundDrawable(nuCompass);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * コンパスを回転する
	 * @param startRotate 開始角度
	 * @param endRotate 終了角度
	 * @param duration アニメーション時間
	 */
	private void updateCompassRotationAnime(final float startRotate,
			final float endRotate, final long duration) {
		// The animation is built and started on the main looper; mPreRotate is only updated if the
		// compass view still exists.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				float rotateEnd = endRotate;
				// Takes the short way round: from 350 to 10 the difference is 340, more than 180,
				// and start minus end is positive, so the animation runs 350 to 370, turning 20
				// degrees instead of 340.
				if (180 < Math.abs(startRotate - endRotate)) {
					if (0 > (startRotate - endRotate)) {
						rotateEnd = endRotate - 360;
					} else {
						rotateEnd = endRotate + 360;
					}
				}
				RotateAnimation anim = new RotateAnimation(startRotate,
						rotateEnd, 
						Animation.RELATIVE_TO_SELF, 0.5f, 
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(duration);
				anim.setFillAfter(true);
				if (!isDetached() && (mCompassView != null)) {
					mCompassView.startAnimation(anim);
					// Stores the unadjusted end angle (10, not 370 in the example), so the next
					// animation starts from the normalised value.
					mPreRotate = endRotate;
				}
			}
		});
	}
	
	/**
	 * 画面消費 に伴う現在地UI更新.
	 * @param visibility
	 * @param buttonSize
	 * @param headerHeight
	 */
	private void updateGpsLayout(int visibility, int buttonSize, int headerHeight) {
		// Like the other layout helpers, a controller that hides the GPS button overrides the
		// requested visibility.
		if (!isDetached() && (mGpsView != null)) {
			if (!mMapWindowController.isShowGps()) {
				mGpsView.setVisibility(View.INVISIBLE);
			} else {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mGpsView.getLayoutParams();
				layoutParams.height = buttonSize;
				layoutParams.width = buttonSize;
				layoutParams.topMargin = headerHeight;
				mGpsView.setLayoutParams(layoutParams);
				mGpsView.setVisibility(visibility);
			}
		}
	}
	
	/**
	 * 現在地ボタンの表示/非表示化.
	 * @param visibility
	 */
	private void setGpsButtonVisible(final int visibility) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The controller check here allows a null controller, in which case the requested
				// visibility is applied as is.
				if (!isDetached() && (mGpsView != null)) {
					if ((mMapWindowController != null) && !mMapWindowController.isShowGps()) {
						mGpsView.setVisibility(View.INVISIBLE);
					} else {
						mGpsView.setVisibility(visibility);
					}
				}
			}
		});
	}
	
	/**
	 * 画面消費 に伴うマッピングアップデートUI更新.
	 * @param visibility
	 * @param buttonSize
	 * @param headerHeight
	 */
	private void updateMappingUpdateLayout(int visibility, int buttonSize, int headerHeight) {
		if (!isDetached() && (mMappingUpdateView != null)) {
			if(!mMapWindowController.isShowMappingUpdate()){
				mMappingUpdateView.setVisibility(View.INVISIBLE);
			} else {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mMappingUpdateView.getLayoutParams();
				layoutParams.height = buttonSize;
				layoutParams.width = buttonSize;
				layoutParams.topMargin = headerHeight;
				mMappingUpdateView.setLayoutParams(layoutParams);
				// The mapping-update button is hidden whenever MappingUtil.getScaleMeter returns
				// more than 50, matching the threshold in requestUpdateMappingList.
				if (50 < MappingUtil.getScaleMeter()) {
					mMappingUpdateView.setVisibility(View.INVISIBLE);
				}
				else {
					mMappingUpdateView.setVisibility(visibility);
				}
			}
		}
	}
	
	/**
	 * マッピングアップデートボタンの表示/非表示化.
	 * @param visibility
	 */
	private void setMappingUpdateButtonVisible(final int visibility) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isDetached() && (mMappingUpdateView != null)) {
					// Order of checks: a controller that hides the button wins, then a scale over
					// 50 hides it, otherwise the requested visibility is used.
					if((mMapWindowController != null) && !mMapWindowController.isShowMappingUpdate()){
						mMappingUpdateView.setVisibility(View.INVISIBLE);
					} else if (50 < MappingUtil.getScaleMeter()) {
						mMappingUpdateView.setVisibility(View.INVISIBLE);
					} else {
						mMappingUpdateView.setVisibility(visibility);
					}
				}
			}
		});
	}
	
	/**
	 * ディスプレイモードの切り替え<br>
	 * 現在地ボタンが押されたとき
	 */
	private void changeDisplayMode() {
		// 現在地の追尾をしているかどうかで挙動を分ける
		if (getViewPort().isTrackingCurrentLocation()) {
			// While tracking, the compass toggles between north-up and heading-up, resetting
			// rotation to 0 when going back to north-up.
			switch (getViewPort().getDisplayMode()) {
			// ノースアップ→ヘディングアップ
			case NORTHUP:
				getViewPort().setDisplayMode(MapDisplayMode.HEADINGUP);
				break;
			// ヘディングアップ→ノースアップ
			case HEADINGUP:
				getViewPort().setRotate(0);
				getViewPort().setDisplayMode(MapDisplayMode.NORTHUP);
				break;
			}
		} else {
			// When not tracking, heading-up is not offered: every click forces north-up with
			// rotation 0.
			getViewPort().setRotate(0);
			getViewPort().setDisplayMode(MapDisplayMode.NORTHUP);
		}
	}

	/**
	 * 現在地ボタンが押されたとき<br>
	 * 車位置へと移動する
	 */
	private void onClickCurrentLocation() {
        // Reads the car position from the navigation core and animates the cursor to it.
        SMCARSTATE car = new SMCARSTATE();
        ApiSet.GC_DM_GetCarState(car);
        GeoPoint stGeo = getViewPort().getCursorCoord();
        // The car coordinates are passed to GeoPoint in their raw form, as the core returns them.
        GeoPoint edGeo = new GeoPoint(car.crdPosition.lLatitude, car.crdPosition.lLongitude);
        SMMapScaleParam param = new SMMapScaleParam();
        ApiSet.GC_MP_GetMapScaleParam(MapType.MAIN.toInteger(), param);
        // true makes the task turn location tracking on once the map reaches the car, which then
        // hides the GPS button through onTrackingLocationUpdate.
        mTimer.geoSchedule(new GeoMoveTimerTask(stGeo, edGeo, getViewPort().getRotate(), param, true), 0, GeoMoveTimerTask.VIEW_PERIOD);
	}
	
	/**
	 * 渋滞マッピング結果位置に移動する<br>
	 * @param aGeo 緯度経度
	 */
	private void showMappingResult(GeoPoint aGeo) {
		// A scale level above NORMAL_1P2 is lowered to NORMAL_1P2 before centering; a null point
		// does nothing.
		if (aGeo != null) {
			// 大縮尺の場合はズームレベルを下げる
			if (ScaleLevel.NORMAL_1P2.toInteger() < getViewPort().getScaleLevel()) {
				getViewPort().setScaleLevel(ScaleLevel.NORMAL_1P2.toInteger());
			}
			moveMapPoint(aGeo, MOVE_TYPE_CENTER);
		}
	}
	
	/**
	 * 地図の再描画要求
	 */
	private synchronized void renderMap() {
		// Synchronized with the other viewport-state methods; requests are dropped after onDestroy
		// has nulled the surface.
		if (mGLSurfaceView != null) {
			mGLSurfaceView.requestRender();
		}
	}
	
	//
	//  アニメーションタイマークラス
	//
	private class MapAnimationTimer extends Timer { 

		/**
		 * Fraction of the previous zoom rate added when the same zoom button is hit again before
		 * the previous finite zoom has finished.
		 */
		private static final float CORRECT_RATE = 0.50f;
		private FlingTimerTask mFling = null;
		private ScaleTimerTask mScale = null;
		private GeoMoveTimerTask mGeo = null;
		private GeoMoveScaleTimerTask mGeoScale = null;
		
		/**
		 * Every schedule method first cancels all four kinds of task, so at most one animation
		 * runs at a time.
		 */
		public void flingSchedule(FlingTimerTask task, long delay, long period) {
			scheduleCancel();
			mFling = task;
			schedule(mFling, delay, period);
		}

		public void scaleSchedule(ScaleTimerTask task, long delay, long period) {
			scheduleCancel();
			
			//同じ方向で連打したときに加速する
			if(null != mScale){
				if(!mScale.isScaleCompleteFlg()){
					// Math.ceil groups rates by sign: a zoom-out rate of 1/12 gives 1, a zoom-in
					// rate of -1/12 gives 0, so only same-direction presses match.
					if ((int) Math.ceil(mScale.getMoveRate()) == (int) Math.ceil(task.getMoveRate())) {
						// Example: a second zoom-out press while the first is unfinished gives
						// 1/12 + 1/12 × 0.5 = 0.125 per tick; since the previous rate may already
						// be raised, rapid presses keep compounding.
						task.setMoveRate(task.getMoveRate() + (mScale.getMoveRate() * CORRECT_RATE));
					}
				}
			}
			mScale = task;
			schedule(mScale, delay, period);
		}

		public void geoSchedule(GeoMoveTimerTask task, long delay, long period) {
			scheduleCancel();
			mGeo = task;
			schedule(mGeo, delay, period);
		}

		public void geoScaleSchedule(GeoMoveScaleTimerTask task, long delay, long period) {
			scheduleCancel();
			mGeoScale = task;
			schedule(mGeoScale, delay, period);
		}
		
		/**
		 * スケジュール全キャンセル
		 */
		public void scheduleCancel() {
			// Cancels each of the four tasks that has ever been scheduled; cancelling an already
			// finished task has no further effect on the Timer.
			scheduleFlingCancel();
			scheduleScaleCancel();
			scheduleGeoCancel();
			scheduleGeoScaleCancel();
		}

		/**
		 * フリングキャンセル
		 */
		public void scheduleFlingCancel() {
			if (mFling != null) {
				mFling.cancel();
			}
		}

		/**
		 * ズームキャンセル
		 */
		public void scheduleScaleCancel() {
			if (mScale != null) {
				mScale.cancel();
			}
		}

		/**
		 * ジオポイント移動キャンセル
		 */
		public void scheduleGeoCancel() {
			if (mGeo != null) {
				mGeo.cancel();
			}
		}

		/**
		 * ジオポイント移動ズームキャンセル
		 */
		public void scheduleGeoScaleCancel() {
			if (mGeoScale != null) {
				mGeoScale.cancel();
			}
		}
	}
	
	//
	//  フリングタイマークラス
	//
	public class FlingTimerTask extends TimerTask {
		
		/**
		 * Tick interval in milliseconds for the fling animation.
		 */
		public static final long VIEW_PERIOD = 45;
		private final float MOVE_RATIO = 0.08f;
		private final float GOLE_RATIO = 0.80f;
		private final long GOLE_SHORT_CORRECT_LINE = 900;
		private final float GOLE_SHORT_CORRECT_RATIO = 0.40f;
		private final long GOLE_MIDIUM_CORRECT_LINE = 1700;
		private final float GOLE_MIDIUM_CORRECT_RATIO = 0.80f;
		
		private long mMoveDistance = 0;
		private long mGoleDistance = 0;
		private double mBaseDistance = 0;
		private double mBaseSpeed = 0;
		private float mAngle = 0;
		private float mSpeedRatio = 0;
		
		public FlingTimerTask(float velocityX, float velocityY) {
			// Goal distance is 80% of the fling speed; example: velocity (3000, 4000) gives 5000 ×
			// 0.8 = 4000 pixels.
			mBaseDistance = (Math.hypot(velocityX, velocityY) * GOLE_RATIO);
			mGoleDistance = Math.round(mBaseDistance);
			// Short flings are damped hardest: a speed of 1000 gives 800, below 900, so the goal
			// becomes 320; a speed of 1500 gives 1200, below 1700, so the goal becomes 960; 4000
			// is left as is.
			if(GOLE_SHORT_CORRECT_LINE > mGoleDistance){
				//近距離の補正
				mGoleDistance = (long) (mGoleDistance * GOLE_SHORT_CORRECT_RATIO);
			} else if(GOLE_MIDIUM_CORRECT_LINE > mGoleDistance){
				//中距離の補正
				mGoleDistance = (long) (mGoleDistance * GOLE_MIDIUM_CORRECT_RATIO);
			}
			
			// First-tick step is 8% of the goal: 4000 gives 320 pixels, 320 gives about 26.
			mBaseSpeed = mGoleDistance * MOVE_RATIO;
			// Velocities are negated before the angle is computed, unlike onMapScroll, which
			// passes its distances unchanged.
			mAngle = NaviCommonUtil.calcAngleBaseS(-velocityX, -velocityY);
		}
		
		@Override
		public void run() {
			// Called on every tick; only the first call actually starts the map move, later ones
			// just keep the mapping refresh postponed.
			scrollStart(false);
			// With a goal of 0 this is NaN; the step then rounds to 0 and the zero-distance check
			// below ends the fling on its first tick.
			mSpeedRatio = mMoveDistance / (float)mGoleDistance;
			if(1.00f < mSpeedRatio){
				scrollEnd();
				cancel();
			} else {
				// Steps shrink with the square of the progress: at 4000 goal and 320 moved, ratio
				// is 1 − 0.08² = 0.9936, so the next step is 318.
				float ratio = 1.00f - (mSpeedRatio * mSpeedRatio);
				int distance = (int) Math.round(mBaseSpeed * ratio);
				getViewPort().movePolar(mAngle, distance);
				MapDisplay.invalidateAllMaps();
				mMoveDistance += distance;
				// Ends once the step would be under one pixel, so the fling stops by itself before
				// reaching the goal.
				if ((1 > (mBaseSpeed * ratio)) || (0 == distance)) {
					scrollEnd();
					cancel();
				}
			}
		}
	}
	
	//
	//  地図ズームタイマークラス
	//
	public class ScaleTimerTask extends TimerTask {
		
		/**
		 * Tick interval in milliseconds; VIEW_COUNT limits a single button click to a fixed number
		 * of zoom ticks.
		 */
		public static final long VIEW_PERIOD = 50;
		public static final long VIEW_COUNT = 7;
		/**
		 * Divisor turning the ±1 button rate into a per-tick zoom factor of 1 ± 1/12.
		 */
		private static final float ZOOM_RATE = 12f;
		
		private long mCount = 0;
		private long mMax = 0;
		private float mMoveRate = 0;
		private boolean mInfinite = false;
		private boolean mScaleCompleteFlg = false;
		
		
		/**
		 * Long-press form: runs until cancelled, by the next animation, by onOutside, or by the
		 * fragment's timer shutdown.
		 */
		public ScaleTimerTask(float rate) {
			setMoveRate(rate / ZOOM_RATE);
			mInfinite = true;
		}
		
		/**
		 * Click form: zooms for viewCount + 1 ticks and brackets them with startMapZoom here and
		 * endMapZoom in cancel.
		 */
		public ScaleTimerTask(float rate, long viewCount) {
			setMoveRate(rate / ZOOM_RATE);
			mMax = viewCount;
			mInfinite = false;
			getViewPort().startMapZoom();
		}

		/**
		 * ズームする動きの値を取得する<br>
		 * 
		 * @return ズームの移動レート<br>
		 *         ※スケール計算用フォーマットとなる値<br>
		 */
		protected float getMoveRate() {
			return mMoveRate;
		}
		
		/**
		 * ズームする動きの値をセットする<br>
		 * 
		 * @param moveRate
		 *            ズームの移動レート<br>
		 *            ※スケール計算用フォーマットとなる値<br>
		 */
		protected void setMoveRate(float moveRate) {
			mMoveRate = moveRate;
		}
		
		/**
		 * ズームの移動レートのタスクすべてが終了したかを判断する<br>
		 * 
		 * @return true:移動タスク終了<br>
		 *         false:移動タスク未終了<br>
		 */
		protected boolean isScaleCompleteFlg() {
			return mScaleCompleteFlg;
		}

		/**
		 * ズームの移動レートの終了判断フラグを設定する<br>
		 * true にした場合、移動タスク終了とみなす<br>
		 * 
		 * @param scaleCompleteFlg
		 *            true:移動タスク終了<br>
		 *            false:移動タスク未終了<br>
		 */
		private void setScaleCompleteFlg(boolean scaleCompleteFlg) {
			this.mScaleCompleteFlg = scaleCompleteFlg;
		}
		
		/**
		 * Every cancel, including those from scheduleCancel, ends the viewport's zoom mode before
		 * the TimerTask is cancelled.
		 */
		public boolean cancel() {
			getViewPort().endMapZoom();
			return super.cancel();
		}
		
		@Override
		public void run() {
			if (!mInfinite) {
				// Finite tasks zoom while mCount <= mMax. The tick on which mCount passes mMax
				// cancels the task and returns without zooming.
				if (mMax < mCount) {
					scrollEnd();
					MapDisplay.invalidateAllMaps();
					cancel();
					setScaleCompleteFlg(true);
					return;
				}
			}
			// With VIEW_COUNT 7, ticks with mCount 0 to 7 each zoom, eight in all: zoom-out scales
			// by about 1.0833⁸ ≈ 1.9 and zoom-in by about 0.9167⁸ ≈ 0.5.
			mCount++;
			getViewPort().zoom(1 + getMoveRate());
			MapDisplay.invalidateAllMaps();
		}
	}
	
	//
	//  ジオタイマークラス
	//
	public class GeoMoveTimerTask extends TimerTask {
		
		/**
		 * Tick interval in milliseconds for animated moves to a point.
		 */
		public static final long VIEW_PERIOD = 45;
		private final float MOVE_RATIO = 0.12f;
		
		private long mMoveDistance = 0;
		private long mGoleDistance = 0;
		private double mBaseDistance = 0;
		private double mBaseSpeed = 0;
		private float mAngle = 0;
		private float mSpeedRatio = 0;
		private boolean mSetCurrentLocation = false;
		
		public GeoMoveTimerTask(GeoPoint stGeo, GeoPoint edGeo, float aRotate, SMMapScaleParam param, boolean currentLocation) {
			NaviCommonUtil.PixelPoint stPoint = NaviCommonUtil.getMovePixel(stGeo, param.zoomLevel, param.scaleRange);
			NaviCommonUtil.PixelPoint edPoint = NaviCommonUtil.getMovePixel(edGeo, param.zoomLevel, param.scaleRange);
			float x = 0;
			float y = 0;
	        if ((stPoint != null) && (edPoint != null)) {
	        	x = stPoint.getX() - edPoint.getX();
	        	y = stPoint.getY() - edPoint.getY();
	        }
			// Pixel distance between start and end at the current scale; if either pixel point is
			// null the distance is 0 and the task ends on its first tick.
			mBaseDistance = Math.hypot(x, y);
			mGoleDistance = Math.round(mBaseDistance);
			mMoveDistance = 0;
			mBaseSpeed = mGoleDistance * MOVE_RATIO;
			// The current map rotation is added to the screen angle so the polar move heads toward
			// the target even when the map is rotated.
			mAngle = NaviCommonUtil.calcAngleBaseS(-x, -y) + aRotate;
			mSetCurrentLocation = currentLocation;
			Log.d("GeoMoveTimerTask",
					String.format("base=%f gole=%d speed=%f angle=%f",
							mBaseDistance, mGoleDistance, mBaseSpeed, mAngle));
		}
		
		/**
		 * Runs only for tasks built with currentLocation true, and only sets tracking if it is not
		 * already on.
		 */
		public void setCurrentLocation(){
			if(mSetCurrentLocation){
				if (!getViewPort().isTrackingCurrentLocation()) {
					getViewPort().setTrackingCurrentLocation(true);
				}
			}
		}
		
		@Override
		public void run() {
			scrollStart(false);
			// Same easing as FlingTimerTask but the first step is 12% of the goal: an 800 pixel
			// move starts with a 96 pixel step.
			mSpeedRatio = mMoveDistance / (float)mGoleDistance;
			if(1.00f < mSpeedRatio){
				setCurrentLocation();
				scrollEnd();
				cancel();
			} else {
				float ratio = 1.00f - (mSpeedRatio * mSpeedRatio);
				int distance = (int) Math.round(mBaseSpeed * ratio);
				getViewPort().movePolar(mAngle, distance);
				MapDisplay.invalidateAllMaps();
				mMoveDistance += distance;
				// Tracking is switched on before scrollEnd, so the map is following the car when
				// the mapping refresh timer restarts.
				if ((1 > (mBaseSpeed * ratio)) || (0 == distance)) {
					setCurrentLocation();
					scrollEnd();
					cancel();
				}
			}
		}
	}
	
	//
	//  ジオ + ズームタイマークラス
	//
	public class GeoMoveScaleTimerTask extends TimerTask {
		
		/**
		 * Tick interval in milliseconds for the double-tap move-and-zoom.
		 */
		public static final long VIEW_PERIOD = 50;
		private static final float MOVE_RATIO = 0.125f;
		private static final float ZOOM_RATIO = 12f;
		
		private long mMoveDistance = 0;
		private long mGoleDistance = 0;
		private double mBaseDistance = 0;
		private int mDistance = 0;
		private float mAngle = 0;
		/**
		 * Per-tick zoom factor of 1 − 1/12, applied once on every tick of the move.
		 */
		private float mZoom = -1f / ZOOM_RATIO;
		
		
		public GeoMoveScaleTimerTask(GeoPoint stGeo, GeoPoint edGeo, float aRotate, SMMapScaleParam param) {
			NaviCommonUtil.PixelPoint stPoint = NaviCommonUtil.getMovePixel(stGeo, param.zoomLevel, param.scaleRange);
			NaviCommonUtil.PixelPoint edPoint = NaviCommonUtil.getMovePixel(edGeo, param.zoomLevel, param.scaleRange);
			float x = 0;
			float y = 0;
	        if ((stPoint != null) && (edPoint != null)) {
	        	x = stPoint.getX() - edPoint.getX();
	        	y = stPoint.getY() - edPoint.getY();
	        }
			mBaseDistance = Math.hypot(x, y);
			mGoleDistance = Math.round(mBaseDistance);
			mMoveDistance = 0;
			// Fixed step of one eighth of the goal, so the move takes about eight ticks: 800
			// pixels gives 100 per tick and ends after 8 ticks, zooming by about 0.9167⁸ ≈ 0.5.
			mDistance = Math.round(mGoleDistance * MOVE_RATIO);
			mAngle = NaviCommonUtil.calcAngleBaseS(-x, -y) + aRotate;
			// Zoom mode starts when the task is built and ends in cancel, which also runs when the
			// move finishes.
			getViewPort().startMapZoom();
		}
		
		public boolean cancel() {
			getViewPort().endMapZoom();
			return super.cancel();
		}
		
		@Override
		public void run() {
			scrollStart(false);
			// Unlike the eased tasks, every tick moves the same distance and zooms by the same
			// factor.
			getViewPort().movePolar(mAngle, mDistance);
			getViewPort().zoom(1 + mZoom);
			MapDisplay.invalidateAllMaps();
			mMoveDistance += mDistance;
			// A zero goal gives a zero step, so the task moves nothing, zooms once and ends on its
			// first tick.
			if ((mGoleDistance <= mMoveDistance) || (0 == mDistance)) {
				scrollEnd();
				cancel();
			}
		}
	}
	
	/** マッピングアップデート用タイマ. */
	public class MappingUpdateTimerTask extends TimerTask {
		
		/** ディレイ. **/
		public static final long VIEW_DELAY = 500; 
		
		@Override
		public boolean cancel() {
			return super.cancel();
		}

		@Override
		public void run() {
			// Runs on the Timer thread; requestUpdateMappingList posts its work to the main
			// looper, while the traffic refresh is called directly.
			requestUpdateMappingList(false, false, false);
			ApiSet.GC_MP_RefreshTraffic();
		}
	}
	
	/** マッピングアップデート用最終位置. */
	private SMPARCEL mLatestParcel = new SMPARCEL();
	/** マッピングアップデート用現在位置. */
	private SMPARCEL mNowParcel = new SMPARCEL();
	/**
	 * マッピングアップデート要求タイマーを開始する
	 * 自動更新を実行させる。
	 */
	public synchronized void mappingUpdateTimerStart() {
		
		//前回の渋滞マッピング更新タイマーをキャンセル
		mappingUpdateTimerCancel();
		
		// mappingUpdateTimerCancel just nulled the timer, so a fresh one-shot timer is created on
		// every call and fires once after 500 ms.
		if(mMappingTimer == null){
			mMappingTimer = new Timer();
			
			mMappingTimer.schedule(new MappingUpdateTimerTask(), MappingUpdateTimerTask.VIEW_DELAY);
		}
	}
	
	/**
	 * マッピングアップデート要求タイマーを中断する.
	 */
	private synchronized void mappingUpdateTimerCancel() {
		// Timer.cancel also ends that timer's thread, so the field is nulled and a new Timer is
		// made on the next start.
		if (mMappingTimer != null) {
			mMappingTimer.cancel();
			mMappingTimer = null;
		}
	}
	
	/** マッピングリクエスト判定用チェック値. */
	private static final double MAPPING_CHECK_POINT = 2048.0;
	/**
	 * マッピングリクエスト判定.
	 * @return true:リクエストする、false:リクエストしない
	 */
	private boolean checkMappingRequest(double nLat, double nLon) {
		// Defaults to requesting; only a move inside the same parcel that crosses no 2048 line on
		// either axis returns false.
		boolean rtn = true;
		
		// Degrees are multiplied by 3600 before conversion; the parcel ID and in-parcel X and Y
		// are written into mNowParcel.
		ApiSet.GC_DM_ChangeLatLonToParcelID(
				nLat * 3600, 3600 * nLon,
				1, mNowParcel);
		
		// Example within one parcel: X from 2000 to 2100 crosses 2048 and returns true; X from
		// 2100 to 2500 crosses nothing and, if Y also stays on one side, returns false.
		if (mLatestParcel.lParcelId == mNowParcel.lParcelId) {
			if ((mLatestParcel.dX < MAPPING_CHECK_POINT) && (mNowParcel.dX >= MAPPING_CHECK_POINT)) {
				// X がチェック値を下から上へ跨いだ
				rtn = true;
			} else if ((mLatestParcel.dX >= MAPPING_CHECK_POINT) && (mNowParcel.dX < MAPPING_CHECK_POINT)) {
				// X がチェック値を上から下へ跨いだ
				rtn = true;
			} else if ((mLatestParcel.dY < MAPPING_CHECK_POINT) && (mNowParcel.dY >= MAPPING_CHECK_POINT)) {
				// Y がチェック値を下から上へ跨いだ
				rtn = true;
			} else if ((mLatestParcel.dY >= MAPPING_CHECK_POINT) && (mNowParcel.dY < MAPPING_CHECK_POINT)) {
				// Y がチェック値を上から下へ跨いだ
				rtn = true;
			} else {
				rtn = false;
			}
		}
		// The current parcel is always stored, whether or not a request is made, so the next call
		// compares against this position.
		mLatestParcel.lParcelId = mNowParcel.lParcelId;
		mLatestParcel.dX = mNowParcel.dX;
		mLatestParcel.dY = mNowParcel.dY;
		mLatestParcel.iLevel = mNowParcel.iLevel;
		
		return rtn;
	}
	
	/**
	 * マッピングアップデート取得リクエスト送信
	 */
	private void requestUpdateMappingList(final boolean reqPos, final boolean reRead, final boolean progress) {
		// Posted to the main looper; reqPos picks car position over screen centre, reRead forces
		// the request and is passed to MappingModel, and progress shows the activity's progress
		// indicator.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				double lat = 0.0f;
				double lon = 0.0f;
				boolean isRequest = false;
				
				SMCARSTATE ncCarState = new SMCARSTATE();
				
				// Over 50 no request is sent at all; the mapping icons are hidden and the display
				// refreshed instead.
				if (50 < MappingUtil.getScaleMeter()) {
					// スケールが 50m を超える場合は情報更新しない
					MapDesignManager.getInstance().hideMappingIcon();
					MapDesignManager.getInstance().updateAllUdi();
				} else {
					if (reqPos) {
						// 現在位置を基準とするマッピングアップデート
						ApiSet.GC_DM_GetCarState(ncCarState);
						// The car position is divided by 1024 and then by 3600 to give the degree
						// values that checkMappingRequest and MappingModel take.
						lat = ncCarState.crdPosition.lLatitude / 1024.0 / 3600.0;
						lon = ncCarState.crdPosition.lLongitude / 1024.0 / 3600.0;
						// On location updates (reRead false) a request is sent only when
						// checkMappingRequest sees a parcel change or a crossed line; the button
						// forces it with reRead true.
						isRequest = reRead ? true : checkMappingRequest(lat, lon);
					}
					else {
						// 画面中央を基準とするマッピングアップデート
						GeoPoint geo = getViewPort().getCursorCoord();
						// 一旦度に変換
						lat = geo.getLatitudeInWgs84() / 1024.0 / 3600.0;
						// Screen-centre requests always go out, as after an overview, a guide view
						// change or a delayed refresh after scrolling.
						lon = geo.getLongitudeInWgs84() / 1024.0 / 3600.0;
						isRequest = true;
					}
					
					if (isRequest) {
						// Already guaranteed by the outer branch, so the icon list is always
						// refreshed before the request.
						if (50 >= MappingUtil.getScaleMeter()) {
							// スケールが 50m 以下だけ情報更新する
							MapDesignManager.getInstance().refleshMappingIconList();
							MapDesignManager.getInstance().updateAllUdi();
						}
						if (progress) {
							((MapActivity)getActivity()).startProgress();
						}
						// The request is sent with the same degree coordinates used for the parcel
						// check.
						MappingModel.getInstance().requestUpdateMappingList(lat, lon, reRead);
					}
				}
			}
		});
	}
	
	private MapInvalidateEventListener mMapInvalidateListener = new MapInvalidateEventListener() {
		@Override
		public void onMapInvalidated() {
			// Bridges MapDisplay invalidation to the GL surface, which only draws on request.
			renderMap();
		}
	};
	
	private NCLocationChangeEventListener mLocationListener = new NCLocationChangeEventListener() {
		@Override
		public void onLocationChanged() {
			// Each location update redraws the map, turns the compass to the new rotation and
			// checks whether the car has moved far enough for a mapping request.
			renderMap();
			updateCompassRotationAnime(
					mPreRotate, 
					getViewPort().getRotate(), 
					COMPASS_ANIMATION_TIME);
			requestUpdateMappingList(true, false, false);
		}
	};
	
	private volatile MapRedrawEventListener mMapRedrawListener = new MapRedrawEventListener() {
		@Override
		public void onMapRedrawn() {
			// After each redraw the compass catches up with the viewport rotation, animating from
			// mPreRotate.
			updateCompassRotationAnime(
					mPreRotate, 
					getViewPort().getRotate(), 
					COMPASS_ANIMATION_TIME);
		}
	};
	
	private MapAttrChangeEventListener mMapAttrEventListener = new MapAttrChangeEventListener() {
		@Override
		public void onRestoreCompleted(MapType mapType) {
		}
		
		@Override
		public void onZoomUpdated(MapType mapType) {
			// Zoom and scale-level changes both refresh the scale label and re-evaluate the
			// mapping-update button, which hides itself above 50.
			SMMapScaleParam param = new SMMapScaleParam();
			ApiSet.GC_MP_GetMapScaleParam(MapType.MAIN.toInteger(), param);
			GeoPoint geo = getViewPort().getCursorCoord();
			mScaleView.setScaleText(param.scaleLevel, param.scaleRange, geo.getLatitudeInWgs84(), geo.getLongitudeInWgs84());
			setMappingUpdateButtonVisible(View.VISIBLE);
		}
		
		@Override
		public void onViewportRectUpdated(MapType mapType) {
		}

		@Override
		public void onTrackingLocationUpdate(MapType mapType) {
			// A tracking change can also change the rotation, so the compass image and angle are
			// both refreshed before the button visibility.
			setCompassImage(getViewPort().getDisplayMode());
			updateCompassRotationAnime(mPreRotate, 
					getViewPort().getRotate(), 
					COMPASS_ANIMATION_TIME);
			MapDisplay.getInstance().invalidate();
			
			// 現在地ボタンの表示切り替え
			if(getViewPort().isTrackingCurrentLocation()){
				// The GPS button is only offered when the map is not following the car.
				setGpsButtonVisible(View.INVISIBLE);
			} else {
				setGpsButtonVisible(View.VISIBLE);
			}
		}
		
		@Override
		public void onScaleLevelUpdated(MapType mapType) {
			SMMapScaleParam param = new SMMapScaleParam();
			ApiSet.GC_MP_GetMapScaleParam(MapType.MAIN.toInteger(), param);
			GeoPoint geo = getViewPort().getCursorCoord();
			mScaleView.setScaleText(param.scaleLevel, param.scaleRange, geo.getLatitudeInWgs84(), geo.getLongitudeInWgs84());
			setMappingUpdateButtonVisible(View.VISIBLE);
			// Only the scale-level handler requests a GL render directly; the others invalidate
			// through MapDisplay.
			renderMap();
		}
		
		@Override
		public void onRotateUpdated(MapType mapType) {
			setCompassImage(getViewPort().getDisplayMode());
			updateCompassRotationAnime(mPreRotate, 
					getViewPort().getRotate(), 
					COMPASS_ANIMATION_TIME);
			MapDisplay.getInstance().invalidate();
			
			// 現在地ボタンの表示切り替え
			if (getViewPort().isTrackingCurrentLocation()) {
				setGpsButtonVisible(View.INVISIBLE);
			} else {
				setGpsButtonVisible(View.VISIBLE);
			}
		}
		
		@Override
		public void onDisplayModeUpdated(MapType mapType) {
			// Invalidates first, then updates the compass image and rotation for the new mode.
			MapDisplay.getInstance().invalidate();
			setCompassImage(getViewPort().getDisplayMode());
			updateCompassRotationAnime(mPreRotate, 
					getViewPort().getRotate(), 
					COMPASS_ANIMATION_TIME);
		}
		
		@Override
		public void onCursorVisibilityUpdated(MapType mapType) {
		}
		
		@Override
		public void onCursorCoordUpdated(MapType mapType) {
			MapDisplay.getInstance().invalidate();
		}
	};
	
	private GestureViewEventListener mGestureEventListener = new GestureViewEventListener() {
		
		@Override
		public void onScaleChange(float scale) {
			// Pinch and rotate change the viewport immediately; redraw is deferred to onEvent
			// through the state flag.
			getViewPort().zoom(scale);
			setStateChange(true);
		}
		
		@Override
		public void onRotateChange(float rotate) {
			// Rotating by hand forces north-up before rotating by the whole-degree part of the
			// angle, so 12.7 becomes 12.
			getViewPort().setDisplayMode(MapDisplayMode.NORTHUP);
			getViewPort().rotate((int) rotate);
			setStateChange(true);
		}
		
		@Override
		public void onMapTap(float x, float y, GeoPoint pGeo) {
			mTimer.scheduleCancel();
			mEventAdapter.onMapTap(x, y, pGeo);
		}
		
		@Override
		public void onMapScroll(MotionEvent e2, float distanceX, float distanceY) {
			// A scroll stops any animation and moves by the drag vector: distances (3, 4) move 5
			// pixels at the angle calcAngleBaseS returns.
			mTimer.scheduleCancel();
			scrollStart(false);
			final float rotate = NaviCommonUtil.calcAngleBaseS(distanceX, distanceY);
			final long distance = Math.round(Math.hypot(distanceX, distanceY));
			getViewPort().movePolar(rotate, (int)distance);
			setStateChange(true);
		}
		
		@Override
		public void onMapLongTap(float x, float y, GeoPoint pGeo) {
			mEventAdapter.onMapLongTap(x, y, pGeo);
		}
		
		@Override
		public void onMapFling(float x1, float y1, float x2, float y2, float velocityX, float velocityY) {
			// scrollStart runs before the fling is scheduled, and flingSchedule cancels any
			// running animation first.
			scrollStart(false);
			//地図フリック
			mTimer.flingSchedule(new FlingTimerTask(velocityX, velocityY), 0, FlingTimerTask.VIEW_PERIOD);
		}
		
		@Override
		public void onMapDoubleTap(float x, float y, GeoPoint geo) {
	        GeoPoint stGeo = getViewPort().getCursorCoord();
	        GeoPoint edGeo = geo;
	        SMMapScaleParam param = new SMMapScaleParam();
	        ApiSet.GC_MP_GetMapScaleParam(MapType.MAIN.toInteger(), param);
			//地図ダブルタップ
	        mTimer.geoScaleSchedule(
	        		new GeoMoveScaleTimerTask(stGeo, edGeo, getViewPort().getRotate(), param), 
	        		0, GeoMoveScaleTimerTask.VIEW_PERIOD);
			// Set after the move is scheduled so the following action down leaves this animation
			// running.
			mDoubleTap = true;
		}
		
		@Override
		public void onEvent() {
			// Coalesces several gesture updates into one invalidation and then clears the flag
			// under the lock.
			if (isStateChange()) {
				MapDisplay.invalidateAllMaps();
				setStateChange(false);
			}
		}
		
		@Override
		public void onActionUp(float x, float y) {
			// Lifting the finger ends the scroll, which restarts the mapping refresh timer, and
			// redraws all maps.
			scrollEnd();
			MapDisplay.invalidateAllMaps();
		}
		
		@Override
        public void onActionDown(float x, float y) {
			// The flag skips exactly one cancel and is then cleared, so any later touch stops
			// animations again.
			if (!mDoubleTap) {
				mTimer.scheduleCancel();
			}
			mDoubleTap = false;
        }
	};
	
	private ScaleViewEventListener mScaleViewEventListener = new ScaleViewEventListener() {
		
		@Override
		public void onZoomOutLongClick() {
			// A long click zooms until cancelled; a click zooms for a fixed number of ticks.
			mTimer.scaleSchedule(new ScaleTimerTask(1.0f), 0,
					ScaleTimerTask.VIEW_PERIOD);
		}
		
		@Override
		public void onZoomOutClick() {
			// Positive rate zooms by more than 1 per tick (1 + 1/12); the zoom-in buttons pass −1
			// for 1 − 1/12.
			mTimer.scaleSchedule(new ScaleTimerTask(1.0f,
					ScaleTimerTask.VIEW_COUNT), 0, ScaleTimerTask.VIEW_PERIOD);
		}
		
		@Override
		public void onZoomInLongClick() {
			mTimer.scaleSchedule(new ScaleTimerTask(-1.0f), 0,
					ScaleTimerTask.VIEW_PERIOD);
		}
		
		@Override
		public void onZoomInClick() {
			mTimer.scaleSchedule(new ScaleTimerTask(-1.0f,
					ScaleTimerTask.VIEW_COUNT), 0, ScaleTimerTask.VIEW_PERIOD);
		}

		@Override
		public void onOutside() {
			// A touch outside the scale buttons stops any running animation, including an endless
			// long-press zoom.
			mTimer.scheduleCancel();
		}
	};
}
