/*
 * Uses the same broker pattern as MapPlaceFragmentEventAdapter, but on the RouteClipePlaceEvent id
 * and with two codes: place info (0) and add route (1). Each registered
 * RouteClipePlaceEventListener is wrapped so that a Message's arg1 selects which of its two
 * methods runs. The static map lets any instance unregister these wrappers, and finish clears all
 * of them.
 */
package jp.co.elbelio.smsfv.aa.navi.place;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;

public class RouteClipePlaceEventAdapter {

    private static final Map<RouteClipePlaceEventListener, NaviEventListener> mListeners = new HashMap<>();

    /**
     * Zero is a real code here, so a message whose arg1 is left at 0 dispatches as place info.
     */
    private static final int EVENT_ONCLICK_PLACEINFO            = 0;
    private static final int EVENT_ONCLICK_ADD_ROUTE             = 1;

    public void addEventListener(final RouteClipePlaceEventListener listener) {
        if (null == listener) return;

        final NaviEventListener eListener = new NaviEventListener() {
            @Override
            public void onEvent(Message msg) {
                switch (msg.arg1) {
                    case EVENT_ONCLICK_PLACEINFO:
                        listener.onClickPlaceInfo();
                        break;
                    case EVENT_ONCLICK_ADD_ROUTE:
                        listener.onClickAddRoute();
                        break;
                }
            }
        };
        NaviEventBroker.getInstance().addListener(NaviEventId.RouteClipePlaceEvent.ordinal(), eListener);

        mListeners.put(listener, eListener);
    }

    public void removeEventListener(RouteClipePlaceEventListener listener) {
        if (null == listener) return;

        NaviEventListener eListener = mListeners.get(listener);
        if (eListener != null) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.RouteClipePlaceEvent.ordinal(), eListener);
        }
        mListeners.remove(listener);
    }

    public void finish() {
        for(Map.Entry<RouteClipePlaceEventListener, NaviEventListener> e : mListeners.entrySet()) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.RouteClipePlaceEvent.ordinal(), e.getValue());
        }
        mListeners.clear();
    }

    /**
     * Skipped when the broker's hasEvent already reports a RouteClipePlaceEvent.
     */
    public synchronized void onClickPlaceInfo() {
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.RouteClipePlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.RouteClipePlaceEvent.ordinal(), EVENT_ONCLICK_PLACEINFO, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * position is not put into the message. arg2 is 0, and the listener's onClickAddRoute takes no
     * argument.
     */
    public synchronized void onClickAddRoute(int position) {
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.RouteClipePlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.RouteClipePlaceEvent.ordinal(), EVENT_ONCLICK_ADD_ROUTE, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }
}
