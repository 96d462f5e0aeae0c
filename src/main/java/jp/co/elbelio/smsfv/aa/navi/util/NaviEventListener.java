/*
 * Callback that NaviEventBroker calls on its thread with a copy of each subscribed message.
 */
package jp.co.elbelio.smsfv.aa.navi.util;

import android.os.Message;

public interface NaviEventListener
{
	public void onEvent(Message msg);
}
