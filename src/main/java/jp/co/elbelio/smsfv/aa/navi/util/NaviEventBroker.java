/*
 * Runs a process-wide publish/subscribe hub on one background thread. getInstance creates and
 * starts the thread on first use, and a single handler bound to its looper keeps listeners per
 * message what. publishEvent queues a Message, and the handler then gives each listener registered
 * for that what its own copy, on the broker thread. finish stops the thread and clears both
 * statics, so the next getInstance builds a fresh thread and handler with no listeners.
 */
package jp.co.elbelio.smsfv.aa.navi.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class NaviEventBroker extends HandlerThread
{
    private static final String THREAD_NAME = "navi.eventBroker";

    private static NaviEventBroker sInstance = null;
    /**
     * Shared by all callers and created lazily, because the looper exists only after the thread
     * has started.
     */
    private static NaviHandler sHandler = null;

    private synchronized NaviHandler getHandler()
    {
        if (sHandler == null)
        {
            // getLooper waits until the started thread has prepared its looper.
            sHandler = new NaviHandler(getInstance().getLooper());
        }

        return sHandler;
    }

    public static synchronized NaviEventBroker getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new NaviEventBroker(THREAD_NAME, 0);
            sInstance.start();
        }

        return sInstance;
    }

    public NaviEventBroker(String name, int priority)
    {
        super(name, priority);
    }

    public NaviEventBroker(String name)
    {
        super(name);
    }

    public void finish()
    {
        if (sInstance != null)
        {
            quit();
        }

        sInstance = null;
        sHandler = null;
    }

    public void addListener(int what, NaviEventListener listener)
    {
        getHandler().addListener(what, listener);
    }

    public void removeListener(int what, NaviEventListener listener)
    {
        getHandler().removeListener(what, listener);
    }

    public void publishEvent(Message msg)
    {
        getHandler().sendMessage(msg);
    }

    public boolean hasEvent(int what)
    {
        // Counts only messages still waiting in the queue; one already dispatched is not reported.
        return getHandler().hasMessages(what);
    }

    private class NaviHandler extends Handler
    {
        private final SparseArray<List<NaviEventListener>> mListenerTable = new SparseArray<List<NaviEventListener>>();

        public NaviHandler(Looper looper)
        {
            super(looper);
        }

        public synchronized void addListener(int what, NaviEventListener listener)
        {
            List<NaviEventListener> listeners = mListenerTable.get(what);
            if (listeners == null)
            {
                listeners = new ArrayList<NaviEventListener>();
                mListenerTable.put(what, listeners);
            }

            // A listener is registered at most once per what, so adding it again is ignored.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }

        public synchronized void removeListener(int what, NaviEventListener listener)
        {
            List<NaviEventListener> listeners = mListenerTable.get(what);

            if (listeners != null)
            {
                listeners.remove(listener);
            }
        }

        @Override
        public synchronized void handleMessage(Message msg)
        {
            // This runs on the broker thread while holding the handler lock, so add and remove
            // calls from other threads wait until the dispatch ends.
            List<NaviEventListener> listeners = mListenerTable.get(msg.what);

            if (listeners != null)
            {
                for (NaviEventListener listener : listeners)
                {
                    // Each listener receives its own obtained copy, so recycling the original
                    // after dispatch does not affect what listeners hold.
                    listener.onEvent(Message.obtain(msg));
                }
            }

            return;
        }
    }
}
