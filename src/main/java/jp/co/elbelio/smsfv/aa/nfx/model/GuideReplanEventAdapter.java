/*
 * Carries replan begin and end notices through the EventBroker as GUIDE_REPLAN_BUSY_CHANGED
 * messages, with arg1 set to 1 for begin and 2 for end. The publish methods post such a message.
 * addEventListener wraps a GuideReplanEventListener, and the wrapper calls onBegin or onEnd for
 * each message it receives.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

class GuideReplanEventAdapter extends AbstractEventAdapter {

	private static final int ARG1_BEGIN = 1;
	private static final int ARG1_END = 2;

	static {
		// Runs once, when the class is first used, registering a readable name for this event id
		// with the broker.
		EventBroker.addEventName(NaviEventId.GUIDE_REPLAN_BUSY_CHANGED.ordinal(), NaviEventId.GUIDE_REPLAN_BUSY_CHANGED.name());
	}
	
	private GuideReplanEventAdapter() {
	}

	/**
	 * A null listener is only logged. Messages whose arg1 is neither ARG1_BEGIN nor ARG1_END are
	 * ignored by the wrapper.
	 */
	public static void addEventListener(final GuideReplanEventListener listener) {
		if (listener == null) {
			LogUtil.log(4, "listener is null.");
		} else {
			EventListener eventListener = new EventListener(){
				@Override
				public void onEvent(Message mes) {

					switch (mes.arg1) {
					case ARG1_BEGIN:
		                listener.onBegin();
						break;
					case ARG1_END:
                    	listener.onEnd();
						break;
					default:
						break;
					}
				}
			};

	    	addListener(listener, NaviEventId.GUIDE_REPLAN_BUSY_CHANGED.ordinal(), eventListener);
		}
    }

	public static void removeEventListener(GuideReplanEventListener listener) {
        if (listener == null) {
			LogUtil.log(4, "listener is null.");
    	} else {
    		removeListener(listener);
    	}
	}

    public static void publishGuideReplanBegin() {
		// Message.obtain takes a pooled message with no target handler; what is the enum ordinal
		// used as event id, and arg2 is unused (0).
		Message mes = Message.obtain(null, NaviEventId.GUIDE_REPLAN_BUSY_CHANGED.ordinal(), ARG1_BEGIN, 0);
		EventBroker.getInstance().publishEvent(mes);
    }

    public static void publishGuideReplanEnd() {
		Message mes = Message.obtain(null, NaviEventId.GUIDE_REPLAN_BUSY_CHANGED.ordinal(), ARG1_END, 0);
		EventBroker.getInstance().publishEvent(mes);
    }
}
