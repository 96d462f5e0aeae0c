/*
 * Bridges clip-place clicks to the shared NaviEventBroker under the ClipPlaceEvent id. Each added
 * ClipPlaceEventListener is wrapped in a NaviEventListener that switches on Message.arg1 and calls
 * the matching callback. The two trigger methods build a Message whose what is the event id
 * ordinal and whose arg1 is one of the two event codes, then publish it. The wrapper map is
 * static, so finish() on any adapter instance unregisters the wrappers added through every
 * instance.
 */
package jp.co.elbelio.smsfv.aa.navi.place;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;

/**
 * this class supports to add or remove event listener for ClipePlaceFragment.
 * EventId=NaviEventId.ClipPlaceEvent
 */
public class ClipPlaceEventAdapter {
    /**
     * Codes carried in Message.arg1; the wrapper's switch must use the same values, and any other
     * code is ignored.
     */
    private static final int    EVENT_ONCLICK_PLACEINFO     = 0;
    private static final int    EVENT_ONCLICK_ROUTEPLAN     = 1;

    /**
     * Maps each caller's listener to its wrapper so removal can hand the broker the exact object
     * it registered; adding the same listener again replaces the stored wrapper.
     */
    private static final Map<ClipPlaceEventListener, NaviEventListener> mListeners = new HashMap<ClipPlaceEventListener, NaviEventListener>();

    /**
     * add listener
     * @param listener event listener for ClipePlaceFragment.
     */
    public void addEventListener(final ClipPlaceEventListener listener) {
        if (null != listener) {
            NaviEventListener eListener = new NaviEventListener() {
                @Override
                public void onEvent(Message msg) {
                    switch (msg.arg1) {
                        case EVENT_ONCLICK_PLACEINFO: // onClickPlaceInfo
                            listener.onClickPlaceInfo();
                            break;
                        case EVENT_ONCLICK_ROUTEPLAN: // onClickRoutePlan
                            listener.onClickRoutePlan();
                            break;
                        default:
                            break;
                    }
                }
            };
            NaviEventBroker.getInstance().addListener(NaviEventId.ClipPlaceEvent.ordinal(), eListener);
            mListeners.put(listener, eListener);
        }
    }

    /**
     * remove listener
     * @param listener event listener for ClipePlaceFragment.
     */
    public void removeEventListener(ClipPlaceEventListener listener) {
        if (null != listener) {
            NaviEventListener eListener = mListeners.get(listener);
            if (null != eListener) {
                NaviEventBroker.getInstance().removeListener(NaviEventId.ClipPlaceEvent.ordinal(), eListener);
            }
            // The entry is dropped even when no wrapper was stored, so removing an unknown
            // listener changes nothing.
            mListeners.remove(listener);
        }
    }

    /**
     * finish
     */
    public void finish() {
        for (Map.Entry<ClipPlaceEventListener, NaviEventListener> e : mListeners.entrySet()) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.ClipPlaceEvent.ordinal(), e.getValue());
        }
        mListeners.clear();
    }

    /**
     * onClickPlaceInfo
     */
    public synchronized void onClickPlaceInfo() {
        // Publishing is skipped while hasEvent reports an event for this id, so a second click in
        // that window is dropped rather than queued; synchronized keeps the check and the publish
        // together for callers of this adapter instance.
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ClipPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ClipPlaceEvent.ordinal(), EVENT_ONCLICK_PLACEINFO, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * onClickRoutePlan
     */
    public synchronized void onClickRoutePlan() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ClipPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ClipPlaceEvent.ordinal(), EVENT_ONCLICK_ROUTEPLAN, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }
}
