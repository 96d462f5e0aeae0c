/*
 * Callback that the broker thread invokes with a copy of each published message.
 */
package jp.co.elbelio.smsfv.aa.nfx.base;

import android.os.Message;

public interface EventListener {
	void onEvent(Message msg);
}
