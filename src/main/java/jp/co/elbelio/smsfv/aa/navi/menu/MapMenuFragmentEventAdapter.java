/*
 * Connects map-menu listeners to the shared NaviEventBroker. Each added listener is wrapped in a
 * NaviEventListener subscribed to the MapMenuEvent id, and the wrappers turn published messages
 * with arg1 EVENT_ONCLICK_LEFT_MENU back into listener calls. The wrapper map is static, so every
 * adapter instance sees the same listeners.
 */
package jp.co.elbelio.smsfv.aa.navi.menu;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;

/**
 * Event adapter for mapmenu.
 */
public class MapMenuFragmentEventAdapter {
    private static final int EVENT_ONCLICK_LEFT_MENU = 0;
    /**
     * Wrappers are keyed by the caller's listener so that removeEventListener can find the exact
     * broker subscription to cancel.
     */
    private static final Map<MapMenuFragmentEventListener, NaviEventListener>
        mListeners = new HashMap<MapMenuFragmentEventListener, NaviEventListener>();
    public void addEventListener(final MapMenuFragmentEventListener listener) {
        if(listener != null) {
            NaviEventListener eListener = new NaviEventListener(){
                @Override
                public void onEvent(Message msg) {
                    switch(msg.arg1) {
                    case EVENT_ONCLICK_LEFT_MENU: {
                        listener.onClickLeftMenu();
                    }
                    break;
                    default: break;
                    }
                }
            };
            NaviEventBroker.getInstance().addListener(NaviEventId.MapMenuEvent.ordinal(), eListener);
            mListeners.put(listener, eListener);
        }
    }

    public void removeEventListener(final MapMenuFragmentEventListener listener) {
        if(listener != null) {
            // Removing a listener that was never added finds no wrapper and changes nothing at the
            // broker.
            NaviEventListener eListener = mListeners.get(listener);
            if(eListener != null) {
                NaviEventBroker.getInstance().removeListener(NaviEventId.MapMenuEvent.ordinal(), eListener);
            }
            mListeners.remove(listener);
        }
    }

    public void finish() {
        // finish unsubscribes every stored wrapper and then empties the shared map.
        for(Map.Entry<MapMenuFragmentEventListener, NaviEventListener> e : mListeners.entrySet()) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.MapMenuEvent.ordinal(), e.getValue());
        }
        mListeners.clear();
    }

    public synchronized void onClickLeftMenu() {
        // Publishing is skipped while the broker reports a pending MapMenuEvent, so quick repeated
        // taps add no second message.
        if(!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapMenuEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapMenuEvent.ordinal(), EVENT_ONCLICK_LEFT_MENU, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }
}
