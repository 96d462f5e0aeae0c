/*
 * Connects ClipPlacePlusFragment clicks to listeners through the shared NaviEventBroker under the
 * ClipPlacePlusEvent id. Each added ClipPlacePlusEventListener is wrapped in a NaviEventListener
 * that reads Message.arg1 and calls one of seven callbacks. Each of the seven public trigger
 * methods publishes a Message carrying its matching code. Wrappers are kept in a static map keyed
 * by the caller's listener and shared by all adapter instances, so removeEventListener and finish
 * can unregister the exact objects handed to the broker.
 */
package jp.co.elbelio.smsfv.aa.navi.place;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;

/**
 * this class supports to add or remove event listener for ClipePlacePlusFragment.
 * EventId=NaviEventId.ClipPlacePlusEvent
 */
public class ClipPlacePlusEventAdapter {
    /**
     * Codes 0 to 6 travel in Message.arg1 and must match the cases in the wrapper's switch; a code
     * outside the list is ignored. Example: onClickSearchPlaceAround sends arg1 4, which the
     * wrapper routes to listener.onClickSearchPlaceAround.
     */
    private static final int    EVENT_ONTAP_MAPAREA             = 0;
    private static final int    EVENT_ONCLICK_RUTEPLAN          = 1;
    private static final int    EVENT_ONCLICK_ADD_REGISTER_PLACE = 2;
    private static final int    EVENT_ONCLICK_REMOVE_REGISTER_PLACE = 3;
    private static final int    EVENT_ONCLICK_SEARCH_PLACE_AROUND = 4;
    private static final int    EVENT_ONCLICK_REGISTER_MAPPING_GENERAL = 5;
    private static final int    EVENT_ONCLICK_REGISTER_MAPPING_MUTTER = 6;

    /**
     * Static, so a listener added through one adapter can be removed, or cleared by finish,
     * through another.
     */
    private static final Map<ClipPlacePlusEventListener, NaviEventListener> mListeners = new HashMap<ClipPlacePlusEventListener, NaviEventListener>();

    /**
     * add listener
     * @param listener event listener for ClipePlacePlusFragment.
     */
    public void addEventListener(final ClipPlacePlusEventListener listener) {
        if (null != listener) {
            // The wrapper captures the final listener; the broker only ever sees the wrapper,
            // which is why the map is needed for removal.
            NaviEventListener eListener = new NaviEventListener() {
                @Override
                public void onEvent(Message msg) {
                    switch (msg.arg1) {
                        case EVENT_ONTAP_MAPAREA:   // onTapMapArea
                            listener.onTapMapArea();
                            break;
                        case EVENT_ONCLICK_RUTEPLAN: // onClickRoutePlan
                            listener.onClickRoutePlan();
                            break;
                        case EVENT_ONCLICK_ADD_REGISTER_PLACE: // onClickAddRegisterPlace
                            listener.onClickAddRegisterPlace();
                            break;
                        case EVENT_ONCLICK_REMOVE_REGISTER_PLACE: // onClickRemoveRegisterPlace
                            listener.onClickRemoveRegisterPlace();
                            break;
                        case EVENT_ONCLICK_SEARCH_PLACE_AROUND:
                            listener.onClickSearchPlaceAround();
                            break;
                        case EVENT_ONCLICK_REGISTER_MAPPING_GENERAL:
                            listener.onClickRegisterMappingGeneral();
                            break;
                        case EVENT_ONCLICK_REGISTER_MAPPING_MUTTER:
                            listener.onClickRegisterMappingMutter();
                            break;
                        default:
                            break;
                    }
                }
            };
            NaviEventBroker.getInstance().addListener(NaviEventId.ClipPlacePlusEvent.ordinal(), eListener);
            // Adding the same listener again overwrites its map entry with the new wrapper, so
            // later removal acts on the newest one.
            mListeners.put(listener, eListener);
        }
    }

    /**
     * remove listener
     * @param listener event listener for ClipePlacePlusFragment.
     */
    public void removeEventListener(ClipPlacePlusEventListener listener) {
        if (null != listener) {
            // A listener that was never added has no wrapper, so the broker is not called and the
            // map removal does nothing.
            NaviEventListener eListener = mListeners.get(listener);
            if (null != eListener) {
                NaviEventBroker.getInstance().removeListener(NaviEventId.ClipPlacePlusEvent.ordinal(), eListener);
            }
            mListeners.remove(listener);
        }
    }

    /**
     * finish
     */
    public void finish() {
        // Every stored wrapper is unregistered with the broker before the map is emptied; the loop
        // itself does not modify the map.
        for (Map.Entry<ClipPlacePlusEventListener, NaviEventListener> e : mListeners.entrySet()) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.ClipPlacePlusEvent.ordinal(), e.getValue());
        }
        mListeners.clear();
    }



    /**
     * onTapMapArea
     */
    public synchronized void onTapMapArea() {
        // Each trigger publishes only while hasEvent reports nothing for this id, so clicks that
        // arrive while the broker holds an event are dropped; the methods synchronize on this
        // adapter, making the check and the publish one step for callers of the same instance.
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ClipPlacePlusEvent.ordinal())) {
            // Message.obtain with no target handler: what is the event id ordinal, arg1 the event
            // code, and arg2 is unused at 0.
            Message msg = Message.obtain(null, NaviEventId.ClipPlacePlusEvent.ordinal(), EVENT_ONTAP_MAPAREA, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * onClickRoutePlan
     */
    public synchronized void onClickRoutePlan() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ClipPlacePlusEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ClipPlacePlusEvent.ordinal(), EVENT_ONCLICK_RUTEPLAN, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * onClickAddRegisterPlace
     */
    public synchronized void onClickAddRegisterPlace() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ClipPlacePlusEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ClipPlacePlusEvent.ordinal(), EVENT_ONCLICK_ADD_REGISTER_PLACE, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * onClickRemoveRegisterPlace
     */
    public synchronized void onClickRemoveRegisterPlace() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ClipPlacePlusEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ClipPlacePlusEvent.ordinal(), EVENT_ONCLICK_REMOVE_REGISTER_PLACE, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * Same publish-once pattern as the other triggers, with code 4; the two mapping triggers below
     * use codes 5 and 6.
     */
    public synchronized void onClickSearchPlaceAround(){
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ClipPlacePlusEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ClipPlacePlusEvent.ordinal(), EVENT_ONCLICK_SEARCH_PLACE_AROUND, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void onClickRegisterMappingGeneral(){
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ClipPlacePlusEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ClipPlacePlusEvent.ordinal(), EVENT_ONCLICK_REGISTER_MAPPING_GENERAL, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void onClickRegisterMappingMutter(){
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ClipPlacePlusEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ClipPlacePlusEvent.ordinal(), EVENT_ONCLICK_REGISTER_MAPPING_MUTTER, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

}
