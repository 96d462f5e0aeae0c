/*
 * Sends guidance state changes through the EventBroker as GUIDE_STATE_CHANGED messages.
 * publishGuideStateChanged encodes the state in arg1 with toInteger. Each listener registered
 * through addEventListener gets the state back via GuideStateChangeEvent.valueOf.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

class GuideStateChangeEventAdapter extends AbstractEventAdapter {

	static {
		EventBroker.addEventName(NaviEventId.GUIDE_STATE_CHANGED.ordinal(), NaviEventId.GUIDE_STATE_CHANGED.name());
	}
	
	private GuideStateChangeEventAdapter() {
	}

	public static void addEventListener(final GuideStateChangeEventListener listener) {
    	
		if (listener == null) {
			LogUtil.log(4, "listener is null.");
		} else {
			EventListener eListener = new EventListener(){
				@Override
				public void onEvent(Message mes) {
                        // An arg1 with no matching state is passed on as null, so listeners can
                        // receive a null event.
                        listener.onGuideStatusChanged(GuideStateChangeEvent.valueOf(mes.arg1));
				}
			};

	    	addListener(listener, NaviEventId.GUIDE_STATE_CHANGED.ordinal(), eListener);
		}
    }

	public static void removeEventListener(GuideStateChangeEventListener listener) {
        if (listener == null) {
			LogUtil.log(4, "listener is null.");
    	} else {
    		removeListener(listener);
    	}
	}

    /**
     * A null state is only logged, and nothing is published.
     */
    public static void publishGuideStateChanged(GuideStateChangeEvent state) {
        if (state == null) {
			LogUtil.log(4, "state is null.");
        } else {
    		Message mes = Message.obtain(null, NaviEventId.GUIDE_STATE_CHANGED.ordinal(), state.toInteger(), 0);
        	EventBroker.getInstance().publishEvent(mes);
        }
    }
	
}
