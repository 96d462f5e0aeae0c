/*
 * A custom View that feeds touch input into a map viewport taken from MapDisplay and passes its
 * property calls through to that viewport. Touches go to the inner MapGesture, whose scroll mode
 * moves between no-scroll, stand, swipe and multiple states. One finger moves the map by an angle
 * and a distance, two fingers zoom and rotate it, and each change of mode starts or ends a move or
 * zoom phase on the viewport and notifies the registered MapStateChangeListener. Going straight
 * from stand to no-scroll reports a tap, and each ACTION_UP schedules a delayed stop notification
 * on a Timer. The viewport is assigned in init, which is skipped in edit mode, so touch and size
 * handling require a non-edit-mode view.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elmeno.d_rive.R;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapScaleParam;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.model.MapLandmarkSize;
import jp.co.elbelio.smsfv.aa.nfx.model.MapTextSize;
import jp.co.elbelio.smsfv.aa.nfx.model.MapType;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 地図表示を行うViewクラス
 * 
 */
public class MapView extends View {

	// map view port
	protected MapDisplay.MapViewport mMapViewport = null;
	// gesture code
	private MapGesture mMapGesture = new MapGesture();
	// view port rect
	private Rect mViewportRect = new Rect(0, 0, 100, 100);
	/**
	 * Optional single listener. Every notification path checks it for null and skips the call when
	 * none is registered.
	 */
	private MapStateChangeListener mMapStateListener = null;
	/**
	 * A java.util.Timer cannot take new tasks once cancelled, so each cancel below is followed by
	 * a fresh Timer. Its tasks run on the Timer's own background thread, not the UI thread.
	 */
	private Timer mScllorStopTimer = new Timer();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The detach handler cancelled the previous Timer, and scheduling on it would throw
		// IllegalStateException, so a reattached view needs a new one.
		mScllorStopTimer.cancel();
		mScllorStopTimer = new Timer();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops any pending stop notification so it cannot fire for a view that is no longer
		// attached.
		mScllorStopTimer.cancel();
		super.onDetachedFromWindow();
	}
	/**
	 * Delay in milliseconds between ACTION_UP and scrollStopTimerEvent.
	 */
	private int SCLLOR_STOP_TIME = 1000;

	public static final int ALERT_TAP_SCALE = 4;

	/**
	 * map scroll mode list<br>
	 * no sroll = no sroll mode<br>
	 * stand = ready for sroll<br>
	 * swipe = now sroll rate <br>
	 * multiple = now multi touch <br>
	 */
	private enum MapScrollMode {
		MODE_NO_SCROLL,
		MODE_STAND,
		MODE_SWIPE,
		/**
		 * Nothing in this class sets this mode, but isScrollState counts it as scrolling.
		 */
		MODE_REPEAT,
		MODE_MULTIPLE
	}

	/**
	 * 地図制御クラス
	 * 
	 *
	 */
	private class MapGesture {

		// scroll mode
		private MapScrollMode mapScrollMode = MapScrollMode.MODE_NO_SCROLL;

		/**
		 * Latest touch position, truncated to whole pixels. centerX and centerY hold half the view
		 * size, which moveScroll uses as the cap on one step.
		 */
		private float screenX = -1;
		private float screenY = -1;
		private float centerX = -1;
		private float centerY = -1;

		/**
		 * Reference point that each scroll step is measured from. It is set on ACTION_DOWN and
		 * advanced after every applied move.
		 */
		private float mLastX = 0;
		private float mLastY = 0;

		/**
		 * Position of ACTION_DOWN. It decides whether the finger has moved enough to swipe, and it
		 * is the point converted to coordinates for a tap.
		 */
		private float downScreenX = -1;
		private float downScreenY = -1;

		/**
		 * With a threshold of 0, any whole-pixel difference from the down point on either axis
		 * starts a swipe.
		 */
		private final float MOVE_THRESHOLD = 0;

		/**
		 * Baselines for the two-finger gesture, set on ACTION_POINTER_DOWN and updated as zoom and
		 * rotation are applied.
		 */
		private float mLastZoomDistance = 0;
		private int mLastAngle = 0;

		/**
		 * A zoom threshold of 0 zooms on any change in finger distance. Rotation waits until the
		 * angle has drifted more than 15 degrees in total.
		 */
		private final int ZOOM_THRESHOLD = 0;
		private final int ROTATE_THRESHOLD = 15;

		/**
		 * Sum of the angle changes before rotation starts. mRotateFlg stays set once the sum
		 * exceeds ROTATE_THRESHOLD, and only the next second-finger down clears it.
		 */
		private int mAngleThresHold = 0;
		private boolean mRotateFlg = false;

		/**
		 * タッチイベント処理
		 * 
		 * @param event
		 *            タッチイベント
		 * @return 処理結果
		 */
		public boolean onTouchEvent(MotionEvent event) {

			// Only north-up and heading-up views react. The method returns true for any mode, so
			// the view keeps receiving the rest of the gesture even when it ignores it.
			switch (mMapViewport.getDisplayMode()) {
			case NORTHUP:
			case HEADINGUP:
				// タッチ処理
				touchInTopview(event);
				break;
			default:
				break;
			}

			return true;
		}

		private void touchInTopview(MotionEvent event) {

			screenX = (int) event.getX();
			screenY = (int) event.getY();
			// getWidth returns an int, so the halving is integer division: a width of 1081 gives
			// 540.
			centerX = MapView.this.getWidth() / 2;
			centerY = MapView.this.getHeight() / 2;

			int points = event.getPointerCount();

			LogUtil.log(1, "event : " + event.getAction());

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// From no-scroll this only records the start. A tap is reported later, when stand
				// changes directly to no-scroll.
				setMapScrollMode(MapScrollMode.MODE_STAND);

				downScreenX = (int) event.getX();
				downScreenY = (int) event.getY();

				mLastX = screenX;
				mLastY = screenY;
				break;

			case MotionEvent.ACTION_MOVE:

				// After a two-finger gesture, ACTION_POINTER_UP leaves the mode at no-scroll.
				// isSwipe then refuses the remaining finger, so it does not scroll until a new
				// ACTION_DOWN.
				if (points == 1) {

					/* isSwipe */
					if (isSwipe()) {
						// A manual drag turns off following the current location.
						MapView.this.setTrackingCurrentLocation(false);
						/* スクロールモードの設定 */
						setMapScrollMode(MapScrollMode.MODE_SWIPE);
						moveScroll();
					}

					// Only a one-finger move clears a pending stop notification from an earlier
					// gesture. A plain tap within the delay adds a second task to the same Timer.
					mScllorStopTimer.cancel();
					mScllorStopTimer = new Timer();

				} else if (points == 2) {

					// 2点操作時はズーム・回転を行う
					setMapScrollMode(MapScrollMode.MODE_MULTIPLE);

					zoomRotate(event);
				}

				break;

			case MotionEvent.ACTION_UP:
				setMapScrollMode(MapScrollMode.MODE_NO_SCROLL);
				// スクロール停止後、一定時間経過で通知する
				mScllorStopTimer.schedule(new ScllorStopTimerTask(), SCLLOR_STOP_TIME);
				break;

			case MotionEvent.ACTION_CANCEL:
				setMapScrollMode(MapScrollMode.MODE_NO_SCROLL);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// 2点操作時の初期値設定
				if (points == 2) {
					// Runs when the second finger lands: the count is exactly 2, so a third finger
					// does not reset the baselines.
					mLastZoomDistance = (float) Math.hypot(
							event.getX(1) - event.getX(0), event.getY(1)
									- event.getY(0));

					mLastAngle = calcDegree(event.getX(0), event.getY(0),
							event.getX(1), event.getY(1));

					// Resetting the sum and the flag means each new two-finger gesture must again
					// pass the 15 degree threshold before it rotates.
					mAngleThresHold = 0;
					mRotateFlg = false;
					LogUtil.log(1, "mLastZoomDistance : "
							+ mLastZoomDistance + " mLastAngle : " + mLastAngle);
				}

				break;

			case MotionEvent.ACTION_POINTER_UP:
				// タッチ状態を初期化
				if (points == 2) {
					setMapScrollMode(MapScrollMode.MODE_NO_SCROLL);
					MapDisplay.invalidateAllMaps();
				}

				break;

			default:
				break;
			}
		}

		/**
		 * Returns true only in stand or swipe mode, and only when the current point differs from
		 * the down point. For example, down at (100,200) and a move to (100,201) gives moveY 1,
		 * which is above 0, so it returns true.
		 */
		private boolean isSwipe() {

			boolean rtn = false;
			float moveX = 0;
			float moveY = 0;

			if (getMapScrollMode().equals(MapScrollMode.MODE_STAND)
					|| getMapScrollMode().equals(MapScrollMode.MODE_SWIPE)) {
				moveX = Math.abs(downScreenX - screenX);
				moveY = Math.abs(downScreenY - screenY);

				if (MOVE_THRESHOLD < moveX || MOVE_THRESHOLD < moveY) {
					rtn = true;
				}
			}

			return rtn;
		}

		/**
		 * Turns the finger movement since mLastX and mLastY into an angle and a distance for
		 * movePolar on the viewport, then redraws.
		 */
		private void moveScroll() {

			float deltaX = Math.abs(screenX - mLastX);
			float deltaY = Math.abs(screenY - mLastY);

			// A zero step is skipped. The angle calculation would otherwise divide 0 by a hypot of
			// 0 and produce NaN.
			if (0 != deltaX || 0 != deltaY) {
				float moveToX = screenX;
				float moveToY = screenY;

				// Each axis step is capped at half the view size. With a width of 1080, centerX is
				// 540, so a 700 px jump aims at a point only 540 px away. The angle uses this
				// capped target, while distance uses the uncapped deltas.
				if (screenX - mLastX > centerX)
					moveToX = mLastX + centerX;
				if (screenX - mLastX < -centerX)
					moveToX = mLastX - centerX;

				if (screenY - mLastY > centerY)
					moveToY = mLastY + centerY;
				if (screenY - mLastY < -centerY)
					moveToY = mLastY - centerY;

				LogUtil.log(1, "deltaX : " + deltaX + "deltaY : "
						+ deltaY);

				float degree = calcMoveMapCursorDegree(mLastX, mLastY, moveToX,
						moveToY);
				// A step of 3 by 4 pixels gives a distance of 5. It uses the uncapped deltas, not
				// the capped target.
				int distance = (int) Math.round(Math.hypot(deltaX, deltaY));

				mMapViewport.movePolar(degree, distance);

				LogUtil.log(1, "degree : " + degree + "distance : "
						+ distance);

				/* 地図描画の再描画要求 */
				MapDisplay.invalidateAllMaps();

				// The full distance has been moved, so the actual position is stored.
				mLastX = screenX;
				mLastY = screenY;
			}
		}

		/**
		 * Zoom and rotation are computed from pointers 0 and 1 on each move, and one redraw is
		 * requested if either changed.
		 */
		private void zoomRotate(MotionEvent event) {

			int moveAngle;
			boolean isNeedrefresh = false;
			float zoomDistance = (float) Math.hypot(event.getX(1)
					- event.getX(0), event.getY(1) - event.getY(0));

			if (Math.abs(zoomDistance - mLastZoomDistance) > ZOOM_THRESHOLD) {
				// The ratio is the previous distance divided by the new one. Spreading the fingers
				// from 200 to 250 passes 0.8 to zoom, and pinching from 200 to 100 passes 2.0.
				float zoomRate = mLastZoomDistance / zoomDistance;
				mMapViewport.zoom(zoomRate);
				mLastZoomDistance = zoomDistance;

				isNeedrefresh = true;
			}

			int newDegree = calcDegree(event.getX(0), event.getY(0),
					event.getX(1), event.getY(1));

			LogUtil.log(1, "newDegree : " + newDegree);

			// Before rotation starts, each move adds its angle change to the sum and advances the
			// baseline. On the move that crosses the threshold the baseline is not advanced, so
			// that step is rotated right away. Trace: baseline 90, a move to 100 gives a sum of
			// 10, a move to 108 gives 18 and sets the flag, then the map rotates by 108 - 100 = 8.
			if (!mRotateFlg) {

				mAngleThresHold += newDegree - mLastAngle;

				if (Math.abs(mAngleThresHold) > ROTATE_THRESHOLD) {
					mRotateFlg = true;
					mAngleThresHold = 0;

				} else {
					mLastAngle = newDegree;
				}
			}

			if (mRotateFlg) {

				/* 回転制御 */
				if (mMapViewport.getDisplayMode() == MapDisplayMode.HEADINGUP) {
					mMapViewport.setDisplayMode(MapDisplayMode.NORTHUP);
				}

				moveAngle = newDegree - mLastAngle;

				LogUtil.log(1, "moveAngle : " + moveAngle);

				mMapViewport.rotate(moveAngle);
				mLastAngle = newDegree;

				isNeedrefresh = true;
			}

			LogUtil.log(1, "mLastZoomDistance : " + mLastZoomDistance
					+ " mLastAngle : " + mLastAngle);

			if (isNeedrefresh) {
				MapDisplay.invalidateAllMaps();
			}
		}

		/**
		 * 前回位置と移動先の座標から地図の移動角度を算出する。
		 * 
		 * @param lastX
		 *            前回X位置
		 * @param lastY
		 *            前回Y位置
		 * @param curX
		 *            X座標=タップ位置又はジェスチャ位置
		 * @param curY
		 *            Y座標=タップ位置又はジェスチャ位置
		 * @return 移動角度
		 */
		private float calcMoveMapCursorDegree(float lastX, float lastY,
				float curX, float curY) {
			// acos gives the vector's angle from the +x axis in 0 to π, and a negative diffY
			// mirrors it to 2π - s, giving a full turn in screen coordinates. Adding 270 and
			// taking the remainder by 360 shifts it. Trace: a drag right gives 270, down gives 0,
			// left gives 90 and up gives 180.
			float diffX = curX - lastX;
			float diffY = curY - lastY;

			double s = Math.acos(diffX / Math.hypot(diffX, diffY));

			if (diffY < 0) {
				s = 2 * Math.PI - s; // 2π(360°)-sを計算する
			}

			float deg = ((float) (s / Math.PI * 180 + 270) % 360);

			return deg;
		}

		/**
		 * 2点の座標から角度を算出する。
		 * 
		 * @param refX
		 *            基準点のX軸
		 * @param refY
		 *            基準点のY軸
		 * @param posX
		 *            移動点のX軸
		 * @param posY
		 *            移動点のY軸
		 * @return 角度（deg）
		 */
		private int calcDegree(float refX, float refY, float posX, float posY) {

			// Same method as calcMoveMapCursorDegree without the shift, rounded to whole degrees.
			// Pointer 1 to the right of pointer 0 gives 0, below gives 90 and above gives 270.
			// Coincident points make acos NaN, and Math.round turns that into 0.
			int deg;
			float diffX = posX - refX;
			float diffY = posY - refY;

			LogUtil.log(1, "refX : " + refX + " refY : " + refY);
			LogUtil.log(1, "posX : " + posX + " posY : " + posY);
			LogUtil.log(1, "diffX : " + diffX + " diffY : " + diffY);

			double angrad = Math.acos(diffX / Math.hypot(diffX, diffY));
			deg = (int) Math.round(Math.toDegrees(angrad));

			if (diffY < 0) {
				deg = 360 - deg;
			}

			LogUtil.log(1, "angrad : " + angrad + " deg : " + deg);
			return deg;
		}

		/**
		 * マップのスクロールモードをセットする
		 * 
		 * @param mode
		 *            スクロールモード
		 */
		private void setMapScrollMode(MapScrollMode mode) {
			LogUtil.log(1, "mode : " + mode);
			// Setting the current mode again does nothing. Leaving swipe ends the viewport move
			// and leaving multiple ends the zoom. Entering swipe starts a move, and entering
			// multiple ends any move before it starts a zoom.
			if (mapScrollMode != mode) {
				switch (mode) {
				case MODE_NO_SCROLL:
					if (mapScrollMode == MapScrollMode.MODE_SWIPE) {
						mMapViewport.endMapMove();
					} else if (mapScrollMode == MapScrollMode.MODE_MULTIPLE) {
						mMapViewport.endMapZoom();
					}
					MapDisplay.invalidateAllMaps();
					break;
				case MODE_SWIPE:
					mMapViewport.startMapMove();
					break;
				case MODE_MULTIPLE:
					if (mapScrollMode == MapScrollMode.MODE_SWIPE) {
						mMapViewport.endMapMove();
					}
					mMapViewport.startMapZoom();
					break;
				default:
					break;
				}
				// The tap check has to run before mapScrollMode is overwritten, because it
				// compares the previous mode. ACTION_CANCEL from stand also passes this check.
				if (MapScrollMode.MODE_STAND == mapScrollMode
						&& MapScrollMode.MODE_NO_SCROLL == mode) {
					// タップイベント送信
					sendTapEvent();
				}
				mapScrollMode = mode;
				// Listeners are notified only after the new mode is stored, and they receive only
				// whether it counts as scrolling.
				sendScrollModeChange(mode);
			}
		}

		/**
		 * マップのスクロールモードを取得する
		 * 
		 * @return スクロールモード
		 */
		private MapScrollMode getMapScrollMode() {
			return mapScrollMode;
		}

		/**
		 * マップのスクロールモード変更を通知する
		 * 
		 * @param mode
		 *            マップモード
		 */
		private void sendScrollModeChange(MapScrollMode mode) {
			if (null != MapView.this.getMapStateListener()) {
				MapView.this.getMapStateListener().changeScrollState(
						isScrollState(mode));
			}
		}

		/**
		 * The screen point of ACTION_DOWN, not the last move, is converted to coordinates. The
		 * conversion always uses MapType.MAIN, whichever viewport this view holds.
		 */
		private void sendTapEvent() {
			if (null != MapView.this.getMapStateListener()) {
				SMGEOCOORD geo = new SMGEOCOORD();
				ApiSet.GC_MP_GetGeoMapPoint(MapType.MAIN.toInteger(),
						(int) downScreenX, (int) downScreenY, geo);
				LogUtil.log(1, "tapEvent\n"
						+ "rect top    = " + mMapViewport.getViewportRect().top
						+ "\n" + "     bottom = "
						+ mMapViewport.getViewportRect().bottom + "\n"
						+ "     left   = "
						+ mMapViewport.getViewportRect().left + "\n"
						+ "     right  = "
						+ mMapViewport.getViewportRect().right + "\n"
						+ "tap last point = " + mLastX + "," + mLastY + "\n"
						+ "down point     = " + downScreenX + "," + downScreenY
						+ "\n" + "point geocoord = " + geo.lLatitude + ","
						+ geo.lLongitude + "\n" + "mapscale       = "
						+ mMapViewport.getScaleLevel());
				MapView.this.getMapStateListener().mapTapEvent(geo.lLatitude,
						geo.lLongitude, mMapViewport.getScaleLevel());
			}
		}

		/**
		 * Stand and no-scroll report false. Swipe, repeat and multiple report true.
		 */
		private boolean isScrollState(MapScrollMode mode) {
			boolean rtn = false;
			switch (mode) {
			case MODE_STAND:
			case MODE_NO_SCROLL:
				break;
			case MODE_SWIPE:
			case MODE_REPEAT:
			case MODE_MULTIPLE:
				rtn = true;
				break;
			default:
				break;
			}
			return rtn;
		}
	}

	public MapView(Context context) {
		super(context);
		// In edit mode init is not called and mMapViewport stays null, so the touch and size paths
		// that use it are not reached in the layout editor.
		if (isInEditMode()) {
			return;
		}
		init(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		init(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (isInEditMode()) {
			setBackgroundResource(R.drawable.ns100a_sample_map_view_back);

		} else {

			if (attrs != null) {

				TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
						R.styleable.MapView, 0, 0);

				try {

					// Reads the first attribute in the MapView styleable. Value 0 selects the main
					// viewport, and any other value is logged and then falls back to main below.
					int type = a.getInt(0, 0);

					switch (type) {
					case 0: // "main"
						mMapViewport = MapDisplay.MAIN();
						break;
					default:
						LogUtil.log(4,
								"Illegal map_type attribute. Make sure layout.");
					}

				} finally {
					// Recycling in finally releases the TypedArray even if reading it throws.
					a.recycle();
				}
			}
			// 未設定の場合はメイン地図を使用する
			if (null == mMapViewport) {
				mMapViewport = MapDisplay.MAIN();
			}
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (!isInEditMode()) {
			// 独自で描画の再構築(表示をサイズに合わせる)
			LogUtil.log(1, "type : " + mMapViewport.getType() + " W : "
					+ oldw + "->" + w + " H : " + oldh + " -> " + h);
			// 終了処理中のActivityでは再構築しない
			Activity activity = (Activity) getContext();
			// The layout is rebuilt only while the hosting Activity is not finishing.
			if (activity != null && !activity.isFinishing()) {
				refreshMapLayout();
			}
		}
	}

	@Override
	public void setVisibility(int v) {
		super.setVisibility(v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mMapGesture.onTouchEvent(event);
	}

	/**
	 * レイアウトを更新<br>
	 * サイズが変更された場合など、すべてのマップを更新します。
	 */
	public void refreshMapLayout() {
		// View rectからMap Viewport Rectを生成
		mViewportRect.left = getLeft();
		mViewportRect.top = getTop();
		mViewportRect.right = getRight();
		mViewportRect.bottom = getBottom();

		mMapViewport.setViewportRect(mViewportRect);
		// Viewが表示されているときのみ、再構築を行う
		if (getVisibility() == VISIBLE) {
			// The viewport rect is always updated, but a redraw is requested only while the view
			// is visible.
			MapDisplay.invalidateAllMaps();
		}
	}

	/**
	 * カーソル座標を取得
	 * 
	 * @return 設定されているカーソル座標
	 */
	public GeoPoint getCursorCoord() {
		return mMapViewport.getCursorCoord();
	}

	/**
	 * カーソル座標を設定
	 * 
	 * @param coord
	 *            指定カーソル座標
	 */
	public void setCursorCoord(GeoPoint coord) {
		mMapViewport.setCursorCoord(coord);
	}

	/**
	 * 地図種別を取得
	 * 
	 * @return 設定されている地図種別
	 */
	public MapType getMapType() {
		return mMapViewport.getType();
	}

	/**
	 * スケールレベルを取得
	 * 
	 * @return 設定されている縮尺level
	 */
	public int getScaleLevel() {
		return mMapViewport.getScaleLevel();
	}

	/**
	 * スケールレベルを設定
	 * 
	 * @param scaleLevel
	 *            指定スケールレベル
	 */
	public void setScaleLevel(int scaleLevel) {
		mMapViewport.setScaleLevel(scaleLevel);
	}

	/**
	 * スケールレベルを設定
	 * 
	 * @param scaleLevel
	 *            指定スケールレベル
	 */
	public void setScaleLevel(int scaleLevel, float range) {
		mMapViewport.setScaleLevel(scaleLevel, range);
	}

    public float getScaleRange() {
        // Fills a fresh parameter struct from the viewport and returns just its scaleRange.
        SMMapScaleParam param = new SMMapScaleParam();
        mMapViewport.getMapScaleParam(param);
        return param.scaleRange;
    }

	/**
	 * 回転角度を取得
	 * 
	 * @return 設定されている回転角度
	 */
	public float getRotate() {
		return mMapViewport.getRotate();
	}

	/**
	 * 回転角度を設定
	 * 
	 * @param roate
	 *            指定回転角度
	 */
	public void setRotate(float roate) {

		// The cast drops the fraction, so 12.9 becomes 12 and -12.9 becomes -12.
		mMapViewport.setRotate((int) roate);
	}

	/**
	 * 地図表示モードを取得
	 * 
	 * @return 地図表示モード
	 */
	public MapDisplayMode getDisplayMode() {
		return mMapViewport.getDisplayMode();
	}

	/**
	 * 地図表示モードを設定
	 * 
	 * @param mapDisplayMode
	 *            地図表示モード
	 */
	public void setDisplayMode(MapDisplayMode mapDisplayMode) {
		mMapViewport.setDisplayMode(mapDisplayMode);
	}

	/**
	 * 現在地表示フラグを取得
	 * 
	 * @return 現在地表示する場合はtrue、しない場合はfalse
	 */
	public boolean isTrackingCurrentLocation() {
		return mMapViewport.isTrackingCurrentLocation();
	}

	/**
	 * 現在地表示フラグを設定
	 * 
	 * @param isTracking
	 *            現在地表示する場合はtrue、しない場合はfalse
	 */
	public void setTrackingCurrentLocation(boolean isTracking) {
		mMapViewport.setTrackingCurrentLocation(isTracking);
	}

	/**
	 * カーソル表示フラグを取得
	 * 
	 * @return カーソル表示する場合はtrue、しない場合はfalse
	 */
	public boolean isShowCursor() {
		// Returns a constant false whatever setShowCursor was given. Several of the getters below
		// likewise return constants instead of reading the viewport.
		return false;
	}

	/**
	 * カーソル表示フラグを設定
	 * 
	 * @param isShow
	 *            カーソル表示する場合はtrue、しない場合はfalse
	 */
	public void setShowCursor(boolean isShow) {
		mMapViewport.setShowCursor(isShow);
	}

	/**
	 * 表示ジャンルのランドマーク表示フラグを取得
	 * 
	 * @return 指定ジャンルのランドマーク表示する場合はtrue、しない場合はfalse
	 */
	public boolean isShowLandmark() {
		return false;
	}

	/**
	 * ランドマーク(全ジャンル)表示フラグを設定
	 * 
	 * @param isShow
	 *            ランドマークを表示する場合はtrue、しない場合はfalse
	 */
	public void setShowLandmark(boolean isShow) {
		mMapViewport.setShowLandmark(isShow);
	}

	/**
	 * ランドマーク表示フラグを取得
	 * 
	 * @param genreCode
	 *            ランドマークジャンルコード
	 * @return ランドマークを表示する場合はtrue、しない場合はfalse
	 */
	public boolean isShowLandmarkGenre(final short genreCode) {
		return false;
	}

	/**
	 * ランドマーク表示フラグを設定
	 * 
	 * @param genreCode
	 *            ランドマークジャンルコード
	 * @param isShow
	 *            ランドマークを表示する場合はtrue、しない場合はfalse
	 */
	public void setShowLandmarkGenre(final short genreCode,
			final boolean isShow) {
		mMapViewport.setShowLandmarkGenre(genreCode, isShow);
	}

	/**
	 * ランドマークサイズ設定を取得
	 * 
	 * @return ランドマークアイコンのサイズ設定
	 */
	public MapLandmarkSize getMapLandmarkSize() {
		return MapLandmarkSize.MEDIUM;
	}

	/**
	 * 地図ランドマークコンテンツのサイズを設定
	 * 
	 * @param size
	 *            ランドマークアイコンのサイズ設定
	 */
	public void setLandmarkSize(MapLandmarkSize size) {
		// setは何もしない。
	}

	/**
	 * 地図テキストコンテンツの表示設定を取得
	 * 
	 * @return 設定されている表示設定
	 */
	public boolean isShowText() {
		return false;
	}

	/**
	 * 地図テキストコンテンツの表示を設定
	 * 
	 * @param isShow
	 *            表示設定。trueの場合は表示する
	 */
	public void setShowText(boolean isShow) {
		// setは何もしない。
	}

	/**
	 * 地図テキストコンテンツのサイズを取得
	 * 
	 * @return 設定されているテキストのサイズ
	 */
	public MapTextSize getTextSize() {
		return MapTextSize.LARGE;
	}

	/**
	 * 地図テキストコンテンツのサイズを設定
	 * 
	 * @param size
	 *            テキストのサイズ
	 */
	public void setTextSize(MapTextSize size) {
		mMapViewport.setTextSize(size);
	}

	/**
	 * 左イェッジの経度を取得
	 * 
	 * @return 左イェッジの経度
	 */
	public long getLongitudeOfLeftEdge() {
		return 0;
	}

	/**
	 * 上イェッジの緯度を取得
	 * 
	 * @return 上イェッジの緯度
	 */
	public long getLatitudeOfTopEdge() {
		return 0;
	}

	/**
	 * 右イェッジの経度を取得
	 * 
	 * @return 右イェッジの経度
	 */
	public long getLongitudeOfRightEdge() {
		return 0;
	}

	/**
	 * 下イェッジの緯度を取得
	 * 
	 * @return 下イェッジの緯度
	 */
	public long getLatitudeOfBottom() {
		return 0;
	}

	/**
	 * 全図表示(オーバービュー）を行う
	 */
	public void overview() {
		mMapViewport.overview();
	}

	/**
	 * 中心地点（カーソル座標）からの最近接道路の名前
	 * 
	 * @return 中心（カーソル座標）からの最近接の道路の名前
	 */
	public String getNearestRoadName() {
		return "";
	}

	/**
	 * 中心地点（カーソル座標）からの最近接住所の名前
	 * 
	 * @return 中心（カーソル座標）からの最近接の住所の名前
	 */
	public String getNearestAddressName() {
		return "";
	}

	/**
	 * 地図のスケールレベルを1つ広い方へ変更する。
	 */
	public void zoomOut() {
		mMapViewport.zoomOut();
	}

	/**
	 * 地図のスケールレベルを1つ狭い方へ変更する。
	 */
	public void zoomIn() {
		mMapViewport.zoomIn();
	}

	/**
	 * 地図状態（タップイベント、スクロール状態の変更）のリスナーを取得する
	 * 
	 * @return 地図状態のリスナー
	 */
	public MapStateChangeListener getMapStateListener() {
		return mMapStateListener;
	}

	/**
	 * 地図状態（タップイベント、スクロール状態の変更）のリスナーを登録する
	 * 
	 * @param mapStateListener
	 *            登録するリスナー
	 */
	public void setMapStateListener(MapStateChangeListener mapStateListener) {
		// Replaces any previously registered listener, since only one is held.
		mMapStateListener = mapStateListener;
	}

	/**
	 * 地図状態（タップイベント、スクロール状態の変更）のリスナーを登録解除する
	 */
	public void removeMapStateListener() {
		mMapStateListener = null;
	}

	/*
	 * スクロールタイマーが満了したときリスナーへ通知する。
	 */
	public class ScllorStopTimerTask extends TimerTask {
		@Override
		public void run() {
			// The listener is read when the task fires, so removing it before the delay ends stops
			// the notification. The call runs on the Timer thread.
			if (null != mMapStateListener) {
				LogUtil.log(1, "スクロール停止後 " + SCLLOR_STOP_TIME
						+ "ms 経過通知");
				mMapStateListener.scrollStopTimerEvent(mMapViewport
						.getScaleLevel());
			}
		}
	}

	/*
	 * マップの状態（タップイベント、スクロール状態の変更）を通知するリスナー
	 */
	public static interface MapStateChangeListener {

		/**
		 * マップをタッチした場合のイベントを処理する
		 * 
		 * @param latitudeDeg
		 *            緯度
		 * @param longitudeDeg
		 *            経度
		 * @param scaleLevel
		 *            スケールレベル
		 */
		public abstract void mapTapEvent(long latitudeDeg, long longitudeDeg,
				int scaleLevel);

		/**
		 * マップのスクロール状態の変更を処理する
		 * 
		 * @param isScrolling
		 *            スクロール中であればtrue
		 */
		void changeScrollState(boolean isScrolling);
		
		/**
		 * スクロールの停止後一定時間経過したら通知する
		 */
		public abstract void scrollStopTimerEvent(int scaleLevel);
	}
}
