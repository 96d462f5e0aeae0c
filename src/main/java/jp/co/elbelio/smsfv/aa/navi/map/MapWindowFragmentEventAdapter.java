/*
 * Relays map window events (tap, long tap, current-position click, mapping-update click) through
 * the shared NaviEventBroker under the MapWindowEvent id. The publishing methods pack the event
 * kind into Message.arg1, the screen coordinates into a Bundle and the GeoPoint into Message.obj.
 * Each registered MapWindowFragmentEventListener is wrapped in a NaviEventListener that decodes
 * arg1 and calls the matching callback. The listener-to-wrapper map is static, so every adapter
 * instance shares it and finish on any instance unregisters all wrappers.
 */
package jp.co.elbelio.smsfv.aa.navi.map;

import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

public class MapWindowFragmentEventAdapter {
	/**
	 * Event kinds carried in Message.arg1; the publishing methods and the wrapper's switch must
	 * agree on these values.
	 */
	private static final int EVENT_ONTAP 			= 0;
	private static final int EVENT_ONLONGTAP 		= 1;
	private static final int EVENT_ONCLICK_CURRENTPOSITION 	= 2;
	private static final int EVENT_ONCLICK_MAPPINGUPDATE 	= 3;
	/**
	 * Bundle keys for the tap's screen coordinates, written by the publishing methods and read
	 * back by the wrapper.
	 */
	private static final String MSG_KEY_X = "tap.x";
	private static final String MSG_KEY_Y = "tap.y";
	/**
	 * Static, so shared by all adapter instances; keeps each caller's listener paired with the
	 * broker wrapper built for it, so removal can pass the broker the same wrapper object.
	 */
	private static final Map<MapWindowFragmentEventListener,
								NaviEventListener> mListeners = new HashMap<MapWindowFragmentEventListener,
																			NaviEventListener>();

	/**
	 * Registering the same listener again builds a new wrapper and replaces its map entry, so only
	 * the newest wrapper is reachable from removeEventListener and finish.
	 */
	public void addEventListener(final MapWindowFragmentEventListener listener) {
		if(null != listener) {
			NaviEventListener eListener = new NaviEventListener() {
				@Override
				public void onEvent(Message msg) {
					Bundle bundle = msg.getData();
					switch(msg.arg1) {
					case EVENT_ONTAP:
						// Tap messages with no data Bundle are dropped; msg.obj is cast to
						// GeoPoint and passed as is, null included.
						if(null != bundle) {
							listener.onMapTap(bundle.getFloat(MSG_KEY_X),
									bundle.getFloat(MSG_KEY_Y),
									(GeoPoint) msg.obj);
						}
						break;
					case EVENT_ONLONGTAP:
						if(null != bundle) {
							listener.onMapLongTap(bundle.getFloat(MSG_KEY_X),
									bundle.getFloat(MSG_KEY_Y),
									(GeoPoint) msg.obj);
						}
						break;
					case EVENT_ONCLICK_CURRENTPOSITION:
						listener.onClickCurrentPosition();
						break;
					case EVENT_ONCLICK_MAPPINGUPDATE:
						listener.onClickMappingUpdate();
						break;
					default:
						break;
					}
				}
			};
			NaviEventBroker.getInstance().addListener(NaviEventId.MapWindowEvent.ordinal(), eListener);
			mListeners.put(listener, eListener);
		}
	}

	public void removeEventListener(MapWindowFragmentEventListener listener) {
		if(null != listener) {
			// A listener that was never added gives null here, so only the map removal runs.
			NaviEventListener eListener = mListeners.get(listener);
			if(null != eListener) {
				NaviEventBroker.getInstance().removeListener(NaviEventId.MapWindowEvent.ordinal(), eListener);
			}
			mListeners.remove(listener);
		}
	}

	/**
	 * リソースの解放を行います。
	 */
	public void finish() {
		// Walks the static map, so wrappers added through any adapter instance are unregistered.
		for(Map.Entry<MapWindowFragmentEventListener,
						NaviEventListener> e : mListeners.entrySet()) {
			NaviEventBroker.getInstance().removeListener(NaviEventId.MapWindowEvent.ordinal(), e.getValue());
		}
		mListeners.clear();
	}

	public synchronized void onMapTap(float screenX, float screenY, GeoPoint geo) {
		// Nothing is published while the broker reports an event for this id (hasEvent returns
		// true), so such a tap is discarded rather than queued.
		if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapWindowEvent.ordinal())) {
			// Message.obtain with no target handler: what is the MapWindowEvent id, arg1 the event
			// kind, arg2 unused as 0.
			Message msg = Message.obtain(null, NaviEventId.MapWindowEvent.ordinal(), EVENT_ONTAP, 0);
			Bundle bundle = new Bundle();
			bundle.putFloat(MSG_KEY_X, screenX);
			bundle.putFloat(MSG_KEY_Y, screenY);
			msg.setData(bundle);
			msg.obj = geo;

			NaviEventBroker.getInstance().publishEvent(msg);
		}
	}

	public synchronized void onMapLongTap(float screenX, float screenY, GeoPoint geo) {
		if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapWindowEvent.ordinal())) {
			Message msg = Message.obtain(null, NaviEventId.MapWindowEvent.ordinal(), EVENT_ONLONGTAP, 0);
			Bundle bundle = new Bundle();
			bundle.putFloat(MSG_KEY_X, screenX);
			bundle.putFloat(MSG_KEY_Y, screenY);
			msg.setData(bundle);
			msg.obj = geo;

			NaviEventBroker.getInstance().publishEvent(msg);
		}
	}

	/**
	 * Button clicks carry no Bundle or obj; the wrapper calls the listener without reading either.
	 */
	public synchronized void onClickCurrentPosition() {
		if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapWindowEvent.ordinal())) {
			Message msg = Message.obtain(null, NaviEventId.MapWindowEvent.ordinal(), EVENT_ONCLICK_CURRENTPOSITION, 0);
			NaviEventBroker.getInstance().publishEvent(msg);
		}
	}

	public synchronized void onClickMappingUpdate() {
		if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapWindowEvent.ordinal())) {
			Message msg = Message.obtain(null, NaviEventId.MapWindowEvent.ordinal(), EVENT_ONCLICK_MAPPINGUPDATE, 0);
			NaviEventBroker.getInstance().publishEvent(msg);
		}
	}
}
