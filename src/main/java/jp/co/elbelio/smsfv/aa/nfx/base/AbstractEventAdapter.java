/*
 * Tracks which (event id, EventListener) pairs each BaseEventListener owner has registered with
 * the shared EventBroker, so subclasses can drop all of an owner's subscriptions in one call.
 * addListener registers with the broker first and then records the pair; removeListener takes the
 * owner's record and unregisters each pair. The record map is static, so every subclass shares it.
 */
package jp.co.elbelio.smsfv.aa.nfx.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractEventAdapter {

	private static final Map<BaseEventListener, List<ListenerInfo>> mEventListeners = new HashMap<BaseEventListener, List<ListenerInfo>>();

	protected AbstractEventAdapter() {
		;
	}

	protected static void addListener(BaseEventListener listener, int id, EventListener eventListener) {
		EventBroker.getInstance().addListener(id, eventListener);
		List<ListenerInfo> infos = mEventListeners.get(listener);
		if (infos == null) {
			infos = new ArrayList<ListenerInfo>();
		}
		ListenerInfo info = new ListenerInfo();
		info.eventId = id;
		info.eventListener = eventListener;
		infos.add(info);
		mEventListeners.put(listener, infos);
	}

	protected static void removeListener(BaseEventListener listener) {
		// The owner's entry is removed before unregistering, so a second call for the same owner
		// finds nothing and does nothing.
		List<ListenerInfo> infos = mEventListeners.remove(listener);
		if (infos != null) {
			for (int i = 0; i < infos.size(); i++) {
				EventBroker.getInstance().removeListener(infos.get(i).eventId, infos.get(i).eventListener);
			}
		}
	}

	protected static class ListenerInfo {
		private int eventId = 0;
		private EventListener eventListener = null;
	}
}
