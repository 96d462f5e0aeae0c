/*
 * Carries route-edit actions through NaviEventBroker on the RouteEditEvent id to
 * RouteEditEventListener objects. addEventListener wraps each listener in a NaviEventListener that
 * reads arg1 and calls one of four callbacks. It keeps the pair in a static map so
 * removeEventListener and finish can unregister the wrapper. Each publish method sets what to the
 * RouteEditEvent ordinal and arg1 to an event code, and adds a place list in obj or a position in
 * arg2 where the callback needs one. It publishes only while the broker's hasEvent is false for
 * that id.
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

public class RouteEditEventAdapter {
    private static final int EVENT_ONCLICK_ROUTEPLAN = 0;
    private static final int EVENT_ONCLICK_ADD_ROUTEPOINT = 1;
    private static final int EVENT_ONCLICK_ROUTEPOINT = 2;
    private static final int EVENT_ONCLICK_EDITCANCEL = 3;

    /**
     * Static, so every instance shares it: finish on any adapter unregisters all wrappers for this
     * id, and re-adding a listener replaces its entry while the old wrapper stays on the broker.
     */
    private static final Map<RouteEditEventListener, NaviEventListener> mListeners = new HashMap<>();

    public void addEventListener(final RouteEditEventListener listener) {
        if (listener != null) {
            NaviEventListener eListener = new NaviEventListener() {
                @Override
                public void onEvent(Message msg) {
                    switch(msg.arg1) {
                        case EVENT_ONCLICK_ROUTEPLAN:
                            List<PlanPlace> placeList = (List<PlanPlace>)msg.obj;
                            listener.onClickRoutePlan(placeList);
                            break;
                        case EVENT_ONCLICK_ADD_ROUTEPOINT:
                            // arg2 carries the position unchanged, e.g. onClickAddRoutePoint(3)
                            // reaches the listener as 3.
                            int arg2 = msg.arg2;
                            listener.onClickAddRoutePoint(arg2);
                            break;
                        case EVENT_ONCLICK_ROUTEPOINT:
                            listener.onClickRoutePoint();
                            break;
                        case EVENT_ONCLICK_EDITCANCEL:
                            listener.onClickRouteEditCancel();
                            break;
                        default:
                            break;
                    }
                }
            };
            NaviEventBroker.getInstance().addListener(NaviEventId.RouteEditEvent.ordinal(), eListener);
            mListeners.put(listener, eListener);
        }
    }

    public void removeEventListener(final RouteEditEventListener listener) {
        if (listener != null) {
            // An unknown listener has no wrapper, so nothing is removed from the broker.
            NaviEventListener eListener = mListeners.get(listener);
            if (eListener != null) {
                NaviEventBroker.getInstance().removeListener(NaviEventId.RouteEditEvent.ordinal(), eListener);
            }
            mListeners.remove(listener);
        }
    }

    public void finish() {
        // Each stored wrapper is removed from the broker before the map is cleared, so none is
        // left there without an entry.
        for (Map.Entry<RouteEditEventListener, NaviEventListener> e : mListeners.entrySet()) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.RouteEditEvent.ordinal(), e.getValue());
        }
        mListeners.clear();
    }

    public synchronized void onClickRoutePlan(List<PlanPlace> placeList) {
        // A call made while hasEvent is true for this id is dropped, not queued, so e.g. a second
        // Done tap in that window sends nothing.
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.RouteEditEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.RouteEditEvent.ordinal(), EVENT_ONCLICK_ROUTEPLAN, 0);
            msg.obj = placeList;
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void onClickAddRoutePoint(int position) {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.RouteEditEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.RouteEditEvent.ordinal(), EVENT_ONCLICK_ADD_ROUTEPOINT, 0);
            // The position goes in arg2 because arg1 already holds the event code; obtain set arg2
            // to 0 first.
            msg.arg2 = position;
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void onClickRoutePoint() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.RouteEditEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.RouteEditEvent.ordinal(), EVENT_ONCLICK_ROUTEPOINT, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void onClickRouteEditCancel() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.RouteEditEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.RouteEditEvent.ordinal(), EVENT_ONCLICK_EDITCANCEL, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }
}
