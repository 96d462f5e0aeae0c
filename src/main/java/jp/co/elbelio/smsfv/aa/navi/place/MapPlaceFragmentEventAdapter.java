/*
 * Bridges MapPlaceFragment's outward events to NaviEventBroker under the MapPlaceEvent id. Each
 * publish method builds a Message whose arg1 is one of the event codes below, puts any payload in
 * arg2 or obj, and hands the message to the broker. Each registered MapPlaceFragmentEventListener
 * is wrapped in a NaviEventListener that switches on arg1 and calls the matching listener method.
 * The wrapper map is static, so a registration made through any instance is visible to, and
 * removable by, every instance.
 */
package jp.co.elbelio.smsfv.aa.navi.place;

import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;

public class MapPlaceFragmentEventAdapter {

    /**
     * Maps each caller's listener to the wrapper registered with the broker, so removal can find
     * the exact object to unregister.
     */
    private static final Map<MapPlaceFragmentEventListener, NaviEventListener> mListeners = new HashMap<>();

    /**
     * These codes travel in arg1, and the receiving switch ignores any other value.
     */
    private static final int EVENT_CHANGE_PLACE_MODE            = 1;
    private static final int EVENT_ADD_REGIST_PLACE             = 2;
    private static final int EVENT_DEL_REGIST_PLACE             = 3;
    private static final int EVENT_REQUEST_ROUTEPLAN            = 4;
    private static final int EVENT_CHANGE_ROUTE                 = 5;
    private static final int EVENT_SEARCH_PLACE_AROUND          = 6;
    private static final int EVENT_SEARCH_ROUTE_PLACE_AROUND    = 7;
    private static final int EVENT_REGISTER_MAPPING_GENERAL     = 8;
    private static final int EVENT_REGISTER_MAPPING_MUTTER      = 9;

    /**
     * A null listener is ignored. Adding the same listener a second time registers a second
     * wrapper with the broker, but the map keeps only the newest one, so removeEventListener later
     * unregisters only that newest wrapper.
     */
    public void addEventListener(final MapPlaceFragmentEventListener listener) {
        if (null == listener) return;

        final NaviEventListener eListener = new NaviEventListener() {
            @Override
            public void onEvent(Message msg) {
                switch (msg.arg1) {
                    case EVENT_CHANGE_PLACE_MODE:
                        listener.changePlaceMode(msg.arg2);
                        break;
                    case EVENT_ADD_REGIST_PLACE:
                        listener.addRegistePlace();
                        break;
                    case EVENT_DEL_REGIST_PLACE:
                        listener.deleteRegistePlace();
                        break;
                    case EVENT_REQUEST_ROUTEPLAN:
                        listener.requestRoutePlan();
                        break;
                    case EVENT_CHANGE_ROUTE:
                        // Unchecked cast: obj holds whatever list was passed to changeRoute.
                        listener.changeRoute((List<PlanPlace>) msg.obj);
                        break;
                    case EVENT_SEARCH_PLACE_AROUND:
                        listener.searchPlaceAround();
                        break;
                    case EVENT_SEARCH_ROUTE_PLACE_AROUND:
                        listener.searchRoutePlaceAround();
                        break;
                    case EVENT_REGISTER_MAPPING_GENERAL:
                        listener.registerMappingGeneral();
                        break;
                    case EVENT_REGISTER_MAPPING_MUTTER:
                        listener.registerMappingMutter();
                        break;
                }
            }
        };
        NaviEventBroker.getInstance().addListener(NaviEventId.MapPlaceEvent.ordinal(), eListener);

        mListeners.put(listener, eListener);
    }

    public void removeEventListener(MapPlaceFragmentEventListener listener) {
        // For a listener that was never added, the lookup finds no wrapper and the map remove has
        // no effect.
        if (null == listener) return;

        NaviEventListener eListener = mListeners.get(listener);
        if (eListener != null) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.MapPlaceEvent.ordinal(), eListener);
        }
        mListeners.remove(listener);
    }

    /**
     * Unregisters every wrapper held in the static map, including wrappers added through other
     * instances, and then empties the map.
     */
    public void finish() {
        for(Map.Entry<MapPlaceFragmentEventListener, NaviEventListener> e : mListeners.entrySet()) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.MapPlaceEvent.ordinal(), e.getValue());
        }
        mListeners.clear();
    }

    /**
     * Every publish method below follows this pattern. It is synchronized on this adapter
     * instance, and the call is dropped, not queued, when the broker's hasEvent already reports a
     * MapPlaceEvent. Here preMode travels in arg2.
     */
    public synchronized void changePlaceMode(int preMode) {
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapPlaceEvent.ordinal(), EVENT_CHANGE_PLACE_MODE, preMode);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void addRegistePlace(){
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapPlaceEvent.ordinal(), EVENT_ADD_REGIST_PLACE, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void deleteRegistePlace(){
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapPlaceEvent.ordinal(), EVENT_DEL_REGIST_PLACE, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void requestRoutePlan() {
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapPlaceEvent.ordinal(), EVENT_REQUEST_ROUTEPLAN, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * The route list travels in obj, and arg2 is fixed at 0.
     */
    public synchronized void changeRoute(List<PlanPlace> placeList) {
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapPlaceEvent.ordinal(), EVENT_CHANGE_ROUTE, 0);
            msg.obj = placeList;
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void searchPlaceAround() {
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapPlaceEvent.ordinal(), EVENT_SEARCH_PLACE_AROUND, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void searchRoutePlaceAround() {
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapPlaceEvent.ordinal(), EVENT_SEARCH_ROUTE_PLACE_AROUND, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void registerMappingGeneral() {
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapPlaceEvent.ordinal(), EVENT_REGISTER_MAPPING_GENERAL, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    public synchronized void registerMappingMutter() {
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapPlaceEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapPlaceEvent.ordinal(), EVENT_REGISTER_MAPPING_MUTTER, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }
}
