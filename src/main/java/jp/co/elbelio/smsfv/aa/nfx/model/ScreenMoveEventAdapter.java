/*
 * Connects ScreenMoveEventListener objects to EventBroker for the SCREEN_MOVE event, which is
 * identified by its enum ordinal. requestScreenMove publishes a Message carrying the target
 * ScreenMenu. Each registered wrapper then passes that value on to onRequestScreenMove.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

class ScreenMoveEventAdapter extends AbstractEventAdapter {
    static {
        // Runs once when the class is initialized, so the event name is registered before any
        // static method here is first used.
        EventBroker.addEventName(NaviEventId.SCREEN_MOVE.ordinal(),
                NaviEventId.SCREEN_MOVE.name());
    }
    private ScreenMoveEventAdapter() {

    }

    public static void addEventListener(final ScreenMoveEventListener listener) {
        if (listener == null) {
            LogUtil.log(4, "listener is null.");
        } else {
            EventListener eventListener = new EventListener() {
                @Override
                public void onEvent(Message mes) {
                    // The cast of mes.obj to ScreenMenu holds because requestScreenMove puts that
                    // value there.
                    listener.onRequestScreenMove((ScreenMoveEventListener.ScreenMenu) mes.obj);
                }
            };
            // The listener itself is the registration key, and removeEventListener passes the same
            // key back.
            AbstractEventAdapter.addListener(listener, NaviEventId.SCREEN_MOVE.ordinal(), eventListener);
        }
    }

    public static void removeEventListener(final ScreenMoveEventListener listener) {
        if (listener == null) {
            LogUtil.log(4, "listener is null.");
        } else {
            AbstractEventAdapter.removeListener(listener);
        }
    }


    public static void requestScreenMove(ScreenMoveEventListener.ScreenMenu screen) {
        Message mes = Message.obtain(null, NaviEventId.SCREEN_MOVE.ordinal(), screen);
        EventBroker.getInstance().publishEvent(mes);
    }


}
