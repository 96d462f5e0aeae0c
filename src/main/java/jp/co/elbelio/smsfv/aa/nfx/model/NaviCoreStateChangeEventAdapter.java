/*
 * Connects NaviCoreStateChangeEventListener to EventBroker. A static block registers the event
 * name for NAVI_CORE_STATE_CHANGED. addEventListener wraps each listener in an EventListener that
 * reads the state from obj and the reason from arg1. publishNaviCoreStateChange packs the values
 * the same way, and removal is keyed by the original listener object.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * NaviCoreState状態通知イベントを利用可能とするアダプタクラスです。
 */
class NaviCoreStateChangeEventAdapter extends AbstractEventAdapter {
    static {
        EventBroker.addEventName(NaviEventId.NAVI_CORE_STATE_CHANGED.ordinal(),
                NaviEventId.NAVI_CORE_STATE_CHANGED.name());
    }

    /**
     * Private constructor, since every member is static.
     */
    private NaviCoreStateChangeEventAdapter() {
    }

    public static void addEventListener(final NaviCoreStateChangeEventListener listener) {
        if (listener == null) {
            LogUtil.log(4, "listener is null.");
            return;
        }
        final EventListener eListener = new EventListener() {
            @Override
            public void onEvent(Message mes) {
                // reason is taken from arg1, which publishNaviCoreStateChange sets to originEvent.
                listener.onNaviCoreStateChange((NaviCoreState) mes.obj, mes.arg1);
            }
        };
        addListener(listener, NaviEventId.NAVI_CORE_STATE_CHANGED.ordinal(), eListener);
    }

    public static void removeEventListener(final NaviCoreStateChangeEventListener listener) {
        if (listener == null) {
            LogUtil.log(4, "listener is null.");
            return;
        }
        removeListener(listener);
    }

    public static void publishNaviCoreStateChange(final NaviCoreState state, final int originEvent) {
        // A null state is only logged and nothing is published.
        if (state == null) {
            LogUtil.log(4, "listener is null.");
            return;
        }
        Message mes = Message.obtain(null, NaviEventId.NAVI_CORE_STATE_CHANGED.ordinal(), originEvent, 0,
                state);
        EventBroker.getInstance().publishEvent(mes);
    }

}
