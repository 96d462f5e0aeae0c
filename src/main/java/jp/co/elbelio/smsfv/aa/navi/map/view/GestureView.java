/*
 * Captures touches on the map and turns them into gesture callbacks: every MotionEvent goes to a
 * platform GestureDetector, a ScaleGestureDetector and an inner angle detector, then the adapter's
 * onEvent. Tap, double tap and long press positions are converted to geographic coordinates on the
 * MAIN map through ApiSet.GC_MP_GetGeoMapPoint before dispatch. Pinch and rotation are reported
 * only once their accumulated change passes a margin; the mScaleChange and mAngleChange flags,
 * guarded by mMutex, record that and link the two, since an active pinch raises the rotation
 * margin.
 */
package jp.co.elbelio.smsfv.aa.navi.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapType;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

public class GestureView extends View {

	/**
	 * Lock for the two gesture flags below.
	 */
	private final Object mMutex =
			new Object();
	private GestureDetector mGestureDetector =
			null;
	private ScaleGestureDetector mScaleGestureDetector =
			null;
	private AngleGestureDetector mAngleGestureDetector =
			null;

	private GestureViewEventAdapter mGestureEventAdapter =
			null;
	/**
	 * Set once a pinch passes its span margin, cleared at scale end; the angle detector reads it
	 * to pick the larger rotation margin.
	 */
	private boolean mScaleChange =
			false;
	/**
	 * Set once rotation passes its margin, cleared when any pointer lifts.
	 */
	private boolean mAngleChange =
			false;

	public GestureView(Context context) {
		super(context);
		init(context);
	}

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureView(Context context,
						AttributeSet attrs,
						int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private final GestureDetector.SimpleOnGestureListener mSimpleGestureListener
	= new GestureDetector.SimpleOnGestureListener() {

		// Set by onDoubleTap and consumed by the next onDoubleTapEvent, so the geo lookup and
		// dispatch happen once per double tap instead of on every down, move and up event of the
		// gesture.
		private boolean mDoubleTap = false;

		@Override
		public boolean onDown(MotionEvent e) {
			mGestureEventAdapter.onActionDown(e.getX(), e.getY());
			return super.onDown(e);
		}

    	@Override
    	public boolean onDoubleTap(MotionEvent e) {
    		mDoubleTap = true;
    		return super.onDoubleTap(e);
    	}

    	@Override
    	public boolean onDoubleTapEvent(MotionEvent e) {
    		if(mDoubleTap) {
    			mDoubleTap = false;
    			SMGEOCOORD jnGeo = new SMGEOCOORD();
    			// Converts the pixel position, truncated to int, into a geographic coordinate
    			// written into jnGeo.
    			ApiSet.GC_MP_GetGeoMapPoint(MapType.MAIN.toInteger(),
	    					(int)e.getX(), (int)e.getY(), jnGeo);
	    		GeoPoint geo = new GeoPoint(jnGeo);
	    		mGestureEventAdapter.onMapGestureDoubleTap(e.getX(), e.getY(), geo);
    		}
    		return super.onDoubleTapEvent(e);
    	}

    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2,
    			float distanceX, float distanceY) {
    		// Passes the current event and the distances scrolled since the previous onScroll
    		// callback.
    		mGestureEventAdapter.onMapGestureScroll(e2, distanceX, distanceY);
    		return super.onScroll(e1, e2, distanceX, distanceY);
    	}

    	@Override
    	public boolean onFling(MotionEvent e1, MotionEvent e2,
    			float velocityX, float velocityY) {
    		mGestureEventAdapter.onMapGestureFling(e1.getX(), e1.getY(),
    				e2.getX(), e2.getY(), velocityX, velocityY);
    		return super.onFling(e1, e2, velocityX, velocityY);
    	}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			SMGEOCOORD jnGeo = new SMGEOCOORD();
			ApiSet.GC_MP_GetGeoMapPoint(MapType.MAIN.toInteger(),
    					(int)e.getX(), (int)e.getY(), jnGeo);
    		GeoPoint geo = new GeoPoint(jnGeo);
			mGestureEventAdapter.onMapGestureLongTap(e.getX(), e.getY(), geo);
		}

		// Fires only after the double-tap timeout rules out a second tap, so a double tap does not
		// also produce a single tap.
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			SMGEOCOORD jnGeo = new SMGEOCOORD();
			ApiSet.GC_MP_GetGeoMapPoint(MapType.MAIN.toInteger(),
					(int)e.getX(), (int)e.getY(), jnGeo);
    		GeoPoint geo = new GeoPoint(jnGeo);
    		mGestureEventAdapter.onMapGestureTap(e.getX(), e.getY(), geo);
    		return super.onSingleTapConfirmed(e);
		}
	};

	private final ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener
	= new ScaleGestureDetector.SimpleOnScaleGestureListener() {

		// SCALE_CHANGE_MARGIN is the accumulated span change, in pixels, needed before zoom is
		// reported; SCALE_CHANGE_INCREACE weights each step's span change in the rate.
		private static final float SCALE_CHANGE_MARGIN = 60.0f;
		private static final float SCALE_CHANGE_INCREACE = 0.4f;
		private float mChangeSum = 0.0f;
		private float mPrevSpan = 0.0f;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Positive when the fingers move together (span shrinks), negative when they spread.
			float diff = mPrevSpan - detector.getCurrentSpan();
			if(!isScaleChange()) {
				mChangeSum += diff;
				// Example: a span shrinking 10 px per callback sums to 70 after seven callbacks,
				// exceeding 60, and rates are reported from that callback on.
				if(SCALE_CHANGE_MARGIN < Math.abs(mChangeSum)) {
					setScaleChange(true);
				}
			}

			if(isScaleChange()) {
				float rate = 0.0f;
				// Example spreading: prev 200, current 210, diff -10 gives (200 - 4) / 210 ≈
				// 0.933. Pinching: prev 210, current 200, diff 10 gives 210 / (200 - 4) ≈ 1.071. A
				// diff of 0 takes the else branch and gives 1.
				if(0.0f > diff) {
					rate = (mPrevSpan +
							 (diff * SCALE_CHANGE_INCREACE)) / detector.getCurrentSpan();
				} else {
					rate = mPrevSpan /
							(detector.getCurrentSpan() - (diff * SCALE_CHANGE_INCREACE));
				}
				mGestureEventAdapter.onScaleGesture(rate);
			}

			// Remembered so the next callback's diff is measured from this span.
			mPrevSpan = detector.getCurrentSpan();
			return super.onScale(detector);
		}
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mChangeSum = 0.0f;
			// Starting from the previous span lets the first onScale diff include movement made
			// while the detector was recognising the pinch.
			mPrevSpan = detector.getPreviousSpan();
			return super.onScaleBegin(detector);
		}
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
			// Reset so the next pinch has to pass the margin again.
			setScaleChange(false);
		}
	};

	/**
	 * Reports ACTION_UP positions and turns the angle between the first two pointers into rotation
	 * callbacks.
	 */
	private class AngleGestureDetector {
		/**
		 * Rotation margins in calcAngleBaseS units: 35 while a pinch is active, 15 otherwise.
		 */
		private static final long ANGLE_CHANGE_BIG_MARGIN = 35;
		private static final long ANGLE_CHANGE_SMALL_MARGIN = 15;
		private long mPreAngle = 0;

		public boolean onTouchEvent(MotionEvent event) {
			boolean ret = true;
			switch(event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
				mGestureEventAdapter.onActionUp(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Records the baseline angle once a second finger is down.
				if(2 <= event.getPointerCount()) {
					mPreAngle = NaviCommonUtil.calcAngleBaseS(
							event.getX(0), event.getY(0),
								event.getX(1), event.getY(1));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				zoomRotate(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Any pointer lifting clears the baseline and ends rotation, so it must pass the
				// margin again.
				mPreAngle = 0;
				setAngleChange(false);
				break;
			default:
				break;
			}
			// Always true; GestureView.onTouchEvent ignores this value.
			return ret;
		}

		//2本指の角度の変化量を回転量として通知
	    private synchronized void zoomRotate(MotionEvent event) {
	        if(2 <= event.getPointerCount()) {
	            long nowAngle = NaviCommonUtil.calcAngleBaseS(
	            		event.getX(0), event.getY(0),
		            		event.getX(1), event.getY(1));
	            // Example: baseline 10, now 30 gives diff 20, which starts rotation with no pinch
	            // (20 > 15) but not during a pinch (20 < 35).
	            long diff = nowAngle - mPreAngle;

	            if(!isAngleChange()) {
	        		long AngleMargin = ANGLE_CHANGE_SMALL_MARGIN;
	        		if(isScaleChange()) {
	        			AngleMargin = ANGLE_CHANGE_BIG_MARGIN;
	        		}
	        		if(AngleMargin < Math.abs(diff)) {
	        			setAngleChange(true);
	        			mPreAngle =	NaviCommonUtil.
	        							calcAngleBaseS(event.getX(0),
	        											event.getX(1),
	        											event.getY(0),
	        											event.getY(1));
		        		// The event that crosses the margin reports a rotation of 0, so the jump
		        		// needed to cross the margin is not applied to the map.
		        		diff = 0;
	        		}
	        	}

	        	// Once rotating, each call reports the change since the previous move and moves
	        	// the baseline to the current angle.
	        	if(isAngleChange()) {
	        		mPreAngle = nowAngle;
	        		mGestureEventAdapter.onRotateGesture(diff);
	        	}
	        }
	    }
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All three detectors see every event, then listeners get onEvent; returning true keeps
		// this view receiving the rest of the gesture.
		mGestureDetector.onTouchEvent(event);
		mScaleGestureDetector.onTouchEvent(event);
		mAngleGestureDetector.onTouchEvent(event);
		mGestureEventAdapter.onEvent();
		return true;
	}

	private void init(Context context) {
		// The adapter is created before the detectors so the listener fields can call it from the
		// first touch event.
		mGestureEventAdapter = new GestureViewEventAdapter();
		mGestureDetector = new GestureDetector(context,
				mSimpleGestureListener);
		mScaleGestureDetector = new ScaleGestureDetector(context,
				mScaleGestureListener);
		mAngleGestureDetector = new AngleGestureDetector();
	}

	public void finish() {

	}

	/**
	 * Null is ignored; the adapter's list is static, so a listener added here also receives
	 * gestures from other GestureView instances.
	 */
	public void addGestureEventListener(GestureViewEventListener listener) {
		if(null != listener) {
			mGestureEventAdapter.addEventListener(listener);
		}
	}

	public void removeGestureEventListener(GestureViewEventListener listener) {
		if(null != listener) {
			mGestureEventAdapter.removeEventListener(listener);
		}
	}

	/**
	 * Read under mMutex because both the scale listener and zoomRotate read and write these flags.
	 */
	public boolean isScaleChange() {
		synchronized(mMutex) {
			return mScaleChange;
		}
	}

	public void setScaleChange(boolean scaleChange) {
		synchronized(mMutex) {
			this.mScaleChange = scaleChange;
		}
	}

	public boolean isAngleChange() {
		synchronized(mMutex) {
			return mAngleChange;
		}

	}

	public void setAngleChange(boolean angleChange) {
		synchronized(mMutex) {
			this.mAngleChange = angleChange;
		}
	}

}
