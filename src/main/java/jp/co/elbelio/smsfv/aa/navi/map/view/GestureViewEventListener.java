/*
 * Receives gesture callbacks from GestureViewEventAdapter: raw down and up positions, taps with
 * geographic coordinates, scroll and fling, rotation and scale changes, and onEvent after each
 * touch event's detectors have run.
 */
package jp.co.elbelio.smsfv.aa.navi.map.view;

import android.view.MotionEvent;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

public interface GestureViewEventListener {

	public void onEvent();
	public void onActionUp(float x, float y);
	public void onActionDown(float x, float y);
	public void onMapTap(float x, float y, GeoPoint geo);
	public void onMapLongTap(float x, float y, GeoPoint geo);
	public void onMapDoubleTap(float x, float y, GeoPoint geo);
	public void onMapScroll(MotionEvent e, float x, float y);
	public void onMapFling(float x1, float y1, float x2, float y2, float x, float y);
	public void onRotateChange(float angle);
	/**
	 * The scale rate is below 1 when fingers spread and above 1 when they pinch together.
	 */
	public void onScaleChange(float scale);
}
