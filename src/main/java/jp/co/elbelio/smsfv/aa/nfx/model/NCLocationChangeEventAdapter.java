/*
 * Connects location-change listeners to the shared EventBroker under the LOCATION_CHANGED event
 * id. When the class loads, it registers that event's name once. It wraps each listener so that a
 * message on that id calls onLocationChanged, and it publishes an empty event on that id to notify
 * them.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

class NCLocationChangeEventAdapter extends AbstractEventAdapter {
	static {
		EventBroker.addEventName(NaviEventId.LOCATION_CHANGED.ordinal(), NaviEventId.LOCATION_CHANGED.name());
	}

	/**
	 * Only the static methods are used; no instance is ever created.
	 */
	private NCLocationChangeEventAdapter() {
	}

	/**
	 * (title:addEventListener)<br/>
	 * 地点変更イベント受け取りのリスナを登録<br/>
	 * (detail:addEventListener)<br/>
	 * @param  listener NCLocationChangeEventListener;地点変更イベント受け取り用リスナ
	 */
	public static void addEventListener(final NCLocationChangeEventListener listener) {
		if (listener == null) {
			LogUtil.log(4, "listener is null.");
			return;
		}
		EventListener eListener;
		eListener = new EventListener() {
			@Override
			public void onEvent(Message mes) {
				// The message content is ignored; the event only signals that a change happened.
				listener.onLocationChanged();
			}
		};
		// The caller's listener is passed along with the wrapper, and removeEventListener hands
		// that same listener to removeListener.
		addListener(listener, NaviEventId.LOCATION_CHANGED.ordinal(), eListener);
	}

	/**
	 * (title:removeEventListener)<br/>
	 * 地点変更イベント受け取りのリスナを解除<br/>
	 * (detail:removeEventListener)<br/>
	 * @param  listener NCLocationChangeEventListener;地点変更イベント受け取り用リスナ
	 */
	public static void removeEventListener(NCLocationChangeEventListener listener) {
		if (listener == null) {
			LogUtil.log(4, "listener is null.");
			return;
		}

		removeListener(listener);
	}

	/**
	 * (title:publishLocationChanged)<br/>
	 * 地点変更イベントを全ての<br/>
	 *受け取りのリスナに対して通知<br/>
	 * (detail:publishLocationChanged)<br/>
	 */
	public static void publishLocationChanged() {
		// Publishes an event with no data under LOCATION_CHANGED, the id the wrappers were
		// registered for.
		EventBroker.getInstance().publishEmptyEvent(NaviEventId.LOCATION_CHANGED.ordinal());
	}
}
