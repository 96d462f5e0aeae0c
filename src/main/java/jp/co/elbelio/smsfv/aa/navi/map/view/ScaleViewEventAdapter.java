/*
 * Turns zoom-button actions into messages on the shared NaviEventBroker and then back into
 * ScaleViewEventListener calls. Each on… method obtains a Message whose what is the ScaleViewEvent
 * ordinal and whose arg1 is one of five event codes, then publishes it. Each registered listener
 * is wrapped in a NaviEventListener that switches on arg1 and calls the matching method. The
 * wrappers are kept in a map keyed by the caller's listener so that they can later be removed from
 * the broker.
 */
package jp.co.elbelio.smsfv.aa.navi.map.view;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;

public class ScaleViewEventAdapter {
    /**
     * These codes travel in Message.arg1 and must stay distinct and match the cases in the wrapper
     * built by addEventListener.
     */
    private static final int EVENT_ONCLICK_ZOOMIN = 0;
    private static final int EVENT_ONLONGCLICK_ZOOMIN = 1;
    private static final int EVENT_ONCLICK_ZOOMOUT = 2;
    private static final int EVENT_ONLONGCLICK_ZOOMOUT = 3;
    private static final int EVENT_ON_OUTSIDE = 4;

    /**
     * Static, so every adapter instance shares one map, and finish on any adapter unregisters the
     * wrappers added through all of them.
     */
    private static final Map<ScaleViewEventListener, NaviEventListener> mListeners
            = new HashMap<ScaleViewEventListener, NaviEventListener>();

    /**
     * イベントリスナを追加する.
     * @param listener イベントリスナ
     */
    public void addEventListener(final ScaleViewEventListener listener) {
        if (null != listener) {
            NaviEventListener eListener = new NaviEventListener() {
                public void onEvent(Message msg) {
                    // Any other arg1 value falls to default and is ignored.
                    switch (msg.arg1) {
                        case EVENT_ONCLICK_ZOOMIN:
                            listener.onZoomInClick();
                            break;
                        case EVENT_ONLONGCLICK_ZOOMIN:
                            listener.onZoomInLongClick();
                            break;
                        case EVENT_ONCLICK_ZOOMOUT:
                            listener.onZoomOutClick();
                            break;
                        case EVENT_ONLONGCLICK_ZOOMOUT:
                            listener.onZoomOutLongClick();
                            break;
                        case EVENT_ON_OUTSIDE:
                            listener.onOutside();
                            break;
                        default:
                            break;
                    }
                }
            };
            NaviEventBroker.getInstance().addListener(NaviEventId.ScaleViewEvent.ordinal(), eListener);
            // The broker holds only the wrapper, so this entry is how removeEventListener finds
            // the same wrapper object.
            mListeners.put(listener, eListener);
        }
    }

    /**
     * イベントリスナを削除する.
     * @param listener イベントリスナ
     */
    public void removeEventListener(final ScaleViewEventListener listener) {
        if (null != listener) {
            NaviEventListener eListener = mListeners.get(listener);
            if (null != eListener) {
                NaviEventBroker.getInstance().removeListener(NaviEventId.ScaleViewEvent.ordinal(), eListener);
            }
            // The entry is removed even when no wrapper was found, so removing a listener that was
            // never added changes nothing.
            mListeners.remove(listener);
        }
    }

    /**
     * 終了.
     */
    public void finish() {
        // Each stored wrapper is unregistered from the broker before the map is cleared.
        for (Map.Entry<ScaleViewEventListener, NaviEventListener> e : mListeners.entrySet()) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.ScaleViewEvent.ordinal(), e.getValue());
        }
        mListeners.clear();
    }

    /**
     * イベント通知：ズームインボタンのクリック.
     */
    public synchronized void onZoomInClick() {
        // Plain clicks are published every time; Message.obtain takes a message from the system
        // pool with no target handler.
        Message msg = Message.obtain(null, NaviEventId.ScaleViewEvent.ordinal(), EVENT_ONCLICK_ZOOMIN, 0);
        NaviEventBroker.getInstance().publishEvent(msg);
    }

    /**
     * イベント通知：ズームインボタンのロングクリック.
     */
    public synchronized void onZoomInLongClick() {
        // Long clicks and touch ends are published only if hasEvent is false for the
        // ScaleViewEvent id, so while the broker reports any scale event, of any of the five
        // codes, this one is dropped.
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ScaleViewEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ScaleViewEvent.ordinal(), EVENT_ONLONGCLICK_ZOOMIN, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }
    /**
     * イベント通知：ズームアウトボタンのクリック.
     */
    public synchronized void onZoomOutClick() {
        Message msg = Message.obtain(null, NaviEventId.ScaleViewEvent.ordinal(), EVENT_ONCLICK_ZOOMOUT, 0);
        NaviEventBroker.getInstance().publishEvent(msg);
    }

    /**
     * イベント通知：ズームアウトボタンのロングクリック.
     */
    public synchronized void onZoomOutLongClick() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ScaleViewEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ScaleViewEvent.ordinal(), EVENT_ONLONGCLICK_ZOOMOUT, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * イベント通知：ズームボタンのタッチ終了.
     */
    public synchronized void onOutside() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.ScaleViewEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.ScaleViewEvent.ordinal(), EVENT_ON_OUTSIDE, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }
}
