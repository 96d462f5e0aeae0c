/*
 * Holds back messages while no Activity is attached. pause clears the Activity, after which
 * handleMessage stores copies of incoming messages. resume attaches an Activity and resends the
 * stored messages in arrival order, so processMessage handles them with that Activity. Until the
 * first resume, every message is queued.
 */
package jp.co.elbelio.smsfv.aa.navi.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NaviPauseHandler extends Handler
{

    private final List<Message> msgQueue = Collections.synchronizedList(new ArrayList<Message>());
    private Activity mAactivity = null;

    public final synchronized void resume(Activity myActivity)
    {

    	mAactivity = myActivity;
        while (msgQueue.size() > 0)
        {
            Message msg = msgQueue.get(0);
            msgQueue.remove(0);
            this.sendMessage(msg);
        }
    }

    public final synchronized void pause()
    {
    	mAactivity = null;
    }

    @Override
    public final synchronized void handleMessage(Message msg)
    {
    	if (mAactivity == null)
        {
            // A copy is needed because the looper recycles the original message after
            // handleMessage returns.
            Message msgCopy = new Message();
            msgCopy.copyFrom(msg);
            msgQueue.add(msgCopy);
            return;
        }

        processMessage(mAactivity, msg);
    }

    /**
     * Subclasses must implement this to receive messages.
     */
    protected abstract void processMessage(Activity myActivity, Message msg);
}
