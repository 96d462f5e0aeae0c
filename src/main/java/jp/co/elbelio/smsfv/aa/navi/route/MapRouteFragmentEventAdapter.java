/*
 * Turns route-screen actions into NaviEventBroker messages and back into
 * MapRouteFragmentEventListener calls. Each added listener is wrapped in a NaviEventListener on
 * the MapRouteEvent id, which reads arg1 and calls one of four callbacks. The wrapper is kept in a
 * map keyed by the listener so removeEventListener and finish can unregister it. The four publish
 * methods build a message with the MapRouteEvent ordinal as what and an event code as arg1, and
 * publish it only when the broker's hasEvent returns false for that id.
 */
package jp.co.elbelio.smsfv.aa.navi.route;

import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;

public class MapRouteFragmentEventAdapter {

    private static final int EVENT_ROUTE_CANCEL = 0;
    private static final int EVENT_CHANGE_ROUTE = 1;
    private static final int EVENT_REQUEST_OVERVIEW = 2;
    private static final int EVENT_START_GUIDE = 3;

    /**
     * Static, so all adapter instances share one map, and finish on any instance unregisters every
     * wrapper. Adding the same listener twice replaces its entry, while the first wrapper stays
     * registered with the broker.
     */
    private static final Map<MapRouteFragmentEventListener, NaviEventListener> mListeners = new HashMap<>();

    public void addEventListener(final MapRouteFragmentEventListener listener) {
        if (listener != null) {
            NaviEventListener eListener = new NaviEventListener() {
                @Override
                public void onEvent(Message msg) {
                    switch(msg.arg1) {
                        case EVENT_ROUTE_CANCEL:
                            listener.cancelRoute();
                            break;
                        case EVENT_CHANGE_ROUTE:
                            // The cast is unchecked; obj is the list given to changeRoute, which
                            // may be null.
                            listener.changeRoute((List<PlanPlace>)(msg.obj));
                            break;
                        case EVENT_REQUEST_OVERVIEW:
                            listener.requestOverView();
                            break;
                        case EVENT_START_GUIDE:
                            listener.startGuide();
                            break;
                        default:
                            break;
                    }
                }
            };
            NaviEventBroker.getInstance().addListener(NaviEventId.MapRouteEvent.ordinal(), eListener);
            mListeners.put(listener, eListener);
        }
    }

    public void removeEventListener(final MapRouteFragmentEventListener listener) {
        if (listener != null) {
            NaviEventListener eListener = mListeners.get(listener);
            // A listener that was never added has no wrapper, so only its absent map entry is
            // removed.
            if (eListener != null) {
                NaviEventBroker.getInstance().removeListener(NaviEventId.MapRouteEvent.ordinal(), eListener);
            }
            mListeners.remove(listener);
        }
    }

    public void finish() {
        for (Map.Entry<MapRouteFragmentEventListener, NaviEventListener> e : mListeners.entrySet()) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.MapRouteEvent.ordinal(), e.getValue());
        }
        mListeners.clear();
    }

    public synchronized void cancelRoute() {
        // synchronized with the other publish methods, so one call's check and publish cannot
        // interleave with another's on this instance; a call made while hasEvent is true, e.g. a
        // second cancel, is dropped.
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapRouteEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapRouteEvent.ordinal(), EVENT_ROUTE_CANCEL, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void changeRoute(List<PlanPlace> placeList) {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapRouteEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapRouteEvent.ordinal(), EVENT_CHANGE_ROUTE, 0);
            msg.obj = placeList;
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void requestOverView() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapRouteEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapRouteEvent.ordinal(), EVENT_REQUEST_OVERVIEW, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void startGuide() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapRouteEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapRouteEvent.ordinal(), EVENT_START_GUIDE, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }
}
