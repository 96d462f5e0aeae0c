/*
 * Process-wide event bus running on its own HandlerThread. getInstance lazily creates and starts
 * the thread, and a BrokerHandler bound to its looper holds per-event-id tables of EventListener
 * callbacks and Android Handlers. publishEvent queues a Message on that looper. When the message
 * is handled, each listener registered for msg.what receives a copy through onEvent on the broker
 * thread, and each registered Handler is sent a copy to process on its own thread. Names added
 * through addEventName are used only for debug logging while setLogging(true) is in effect.
 */
package jp.co.elbelio.smsfv.aa.nfx.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

public class EventBroker extends HandlerThread {

	private static final Logger LOG = Logger.getLogger(EventBroker.class);

	private static EventBroker mInstance = null;
	public BrokerHandler mHandler = null;

	private static SparseArray<String> mEventName = new SparseArray<String>();

	private static boolean mLogging = false;

	private EventBroker(String name) {
		super(name);
	}

	/**
	 * Synchronized so that only one thread is created. start() runs before anything asks for the
	 * looper, because HandlerThread.getLooper waits for a started thread to prepare it.
	 */
	public static synchronized EventBroker getInstance() {
		if (mInstance == null) {
			mInstance = new EventBroker(EventBroker.class.getCanonicalName());
			mInstance.start();
		}
		return mInstance;
	}

	/**
	 * Logs only when logging is enabled and the id has a registered name; messages with unnamed
	 * ids are sent without logging.
	 */
	public void publishEvent(Message msg) {
		if (mLogging) {
			String name = mEventName.get(msg.what);
			if (name != null) {
				LOG.d("Publish " + name);
			}
		}
		getHandler().sendMessage(msg);
	}

	public void publishEmptyEvent(int id) {
		Message msg = Message.obtain(null, id);
		publishEvent(msg);
	}

	/**
	 * Built lazily on first use by any method. It binds to the broker thread's looper, so every
	 * delivery runs on that thread.
	 */
	public synchronized BrokerHandler getHandler() {
		if (mHandler == null) {
			mHandler = new BrokerHandler(mInstance.getLooper());
		}
		return mHandler;
	}

	@Override
	public synchronized boolean quit() {
		boolean ret;

		if (mInstance != null) {
			super.quit();
			mInstance = null;
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	public void addListener(int id, EventListener ln) {
		getHandler().addListener(id, ln);
	}

	public void removeListener(int id, EventListener ln) {
		getHandler().removeListener(id, ln);
	}

	public void addListener(int id, Handler h) {
		getHandler().addListener(id, h);
	}

	public void removeListener(int id, Handler h) {
		getHandler().removeListener(id, h);
	}

	/**
	 * True while a message with this id is still queued on the broker and has not yet been
	 * handled.
	 */
	public boolean hasEvent(int what) {
		return getHandler().hasMessages(what);
	}

	public static void addEventName(int id, String name) {
		mEventName.put(id, name);
	}

	public static void setLogging(boolean enable) {
		mLogging = enable;
	}

	private static class BrokerHandler extends Handler {

		private final SparseArray<List<EventListener>> mListenerTable = new SparseArray<List<EventListener>>();
		private final SparseArray<List<Handler>> mHandlerTable = new SparseArray<List<Handler>>();

		public BrokerHandler(Looper looper) {
			super(looper);
		}

		/**
		 * A second registration of the same listener for the same id is ignored, so the listener
		 * is called once per event.
		 */
		public synchronized void addListener(int id, EventListener ln) {
			List<EventListener> l = mListenerTable.get(id);
			if (l == null) {
				l = new ArrayList<EventListener>();
				mListenerTable.put(id, l);
			}
			if (!l.contains(ln)) {
				l.add(ln);
			}
		}

		public synchronized void removeListener(int id, EventListener ln) {
			List<EventListener> l = mListenerTable.get(id);
			if (l != null) {
				l.remove(ln);
			}
		}

		public synchronized void addListener(int id, Handler h) {
			List<Handler> l = mHandlerTable.get(id);
			if (l == null) {
				l = new ArrayList<Handler>();
				mHandlerTable.put(id, l);
			}
			if (!l.contains(h)) {
				l.add(h);
			}
		}

		public synchronized void removeListener(int id, Handler h) {
			List<Handler> l = mHandlerTable.get(id);
			if (l != null) {
				l.remove(h);
			}
		}

		@Override
		public synchronized void handleMessage(Message msg) {
			List<EventListener> l = mListenerTable.get(msg.what);
			if (l != null) {
				for (EventListener ln : new ArrayList<EventListener>(l)) {
					ln.onEvent(Message.obtain(msg));
				}
			}
			List<Handler> lh = mHandlerTable.get(msg.what);
			if (lh != null) {
				for (Handler h : lh) {
					h.sendMessage(Message.obtain(msg));
				}
			}
		}

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

	}
}
