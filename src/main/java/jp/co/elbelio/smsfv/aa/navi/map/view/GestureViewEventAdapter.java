/*
 * Fans gesture callbacks out to every listener in a static list, in registration order, so all
 * adapter instances share the same listeners. Each dispatch method loops over the list and
 * forwards its arguments unchanged to the matching listener method.
 */
package jp.co.elbelio.smsfv.aa.navi.map.view;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

public class GestureViewEventAdapter {
	/**
	 * Duplicates are kept: a listener added twice is called twice per event, and one remove drops
	 * only its first occurrence.
	 */
	private static final List<GestureViewEventListener> mListeners =
			new ArrayList<GestureViewEventListener>();

	public void addEventListener(GestureViewEventListener listener) {
		if(null != listener) {
			mListeners.add(listener);
		}
	}
	public void removeEventListener(GestureViewEventListener listener) {
		if(null != listener) {
			mListeners.remove(listener);
		}
	}

	/**
	 * Clears the static list, affecting every adapter instance.
	 */
	public void finish() {
		mListeners.clear();
	}

	public synchronized void onEvent() {
		// Listeners must not add or remove listeners from inside a callback, since changing the
		// ArrayList during this loop throws ConcurrentModificationException.
		for(GestureViewEventListener listener: mListeners) {
			listener.onEvent();
		}
	}

	public synchronized void onActionUp(float x, float y) {
		for(GestureViewEventListener listener: mListeners) {
			listener.onActionUp(x, y);
		}
	}

	public synchronized void onActionDown(float x, float y) {
		for(GestureViewEventListener listener: mListeners) {
			listener.onActionDown(x, y);
		}
	}

	public synchronized void onMapGestureTap(float x, float y, GeoPoint geo) {
		for(GestureViewEventListener listener: mListeners) {
			listener.onMapTap(x, y, geo);
		}
	}

	public synchronized void onMapGestureLongTap(float x, float y, GeoPoint geo) {
		for(GestureViewEventListener listener: mListeners) {
			listener.onMapLongTap(x, y, geo);
		}
	}

	public synchronized void onMapGestureDoubleTap(float x, float y, GeoPoint geo) {
		for(GestureViewEventListener listener: mListeners) {
			listener.onMapDoubleTap(x, y, geo);
		}
	}

	/**
	 * x and y are the scroll distances since the previous scroll callback, not positions.
	 */
	public synchronized void onMapGestureScroll(MotionEvent e, float x, float y) {
		for(GestureViewEventListener listener: mListeners) {
			listener.onMapScroll(e, x, y);
		}
	}

	/**
	 * x1/y1 and x2/y2 are the start and end positions; x and y are the fling velocities.
	 */
	public synchronized void onMapGestureFling(float x1, float y1,
			float x2, float y2, float x, float y) {
		for(GestureViewEventListener listener: mListeners) {
			listener.onMapFling(x1, y1, x2, y2, x, y);
		}
	}

	/**
	 * Receives the per-event angle change from the angle detector, widened from long.
	 */
	public synchronized void onRotateGesture(float angle) {
		for(GestureViewEventListener listener: mListeners) {
			listener.onRotateChange(angle);
		}
	}

	public synchronized void onScaleGesture(float scale) {
		for(GestureViewEventListener listener: mListeners) {
			listener.onScaleChange(scale);
		}
	}
}
