/*
 * Connects NFX subsystem state changes to typed listeners through the shared EventBroker.
 * publishNfxStateChanged posts a Message carrying the state in arg1 and the reason in arg2. Each
 * registered NfxStateChangeEventListener gets those two ints through a wrapper EventListener. The
 * static block gives the event id its name when the class loads.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * @brief NFX内部サブシステム状態通知イベントアダプタ
 */
class NfxStateChangeEventAdapter extends AbstractEventAdapter {

	/**
	 * 初期化
	 */
	static {
		// Registers the enum name under its ordinal so the broker can label this event id; it runs
		// once, when the class is first initialized.
		EventBroker.addEventName(NaviEventId.NFX_STATE_CHANGED.ordinal(), NaviEventId.NFX_STATE_CHANGED.name());
	}

	// コンストラクタ
	private NfxStateChangeEventAdapter() {
	}

	/**
	 * イベントリスナ登録
	 * 
	 * @param listener
	 *            登録するリスナ通知先リスナーオブジェクト
	 */
	public static void addEventListener(NfxStateChangeEventListener listener) {
		if (listener == null) {
			LogUtil.log(4, "listener is null.");
		} else {
			// The wrapper unpacks the generic Message into state (arg1) and reason (arg2), the
			// same field order that publishNfxStateChanged fills.
			EventListener eListener = new EventListener() {
				@Override
				public void onEvent(Message mes) {
					listener.onNfxStateChanged(mes.arg1, mes.arg2);
				}
			};
			// The typed listener is passed along with the wrapper; removeEventListener later hands
			// over only the typed listener.
			addListener(listener, NaviEventId.NFX_STATE_CHANGED.ordinal(), eListener);
		}
	}

	/**
	 * イベントリスナ解除
	 * 
	 * @param listener
	 *            解除する(登録済み）リスナーオブジェクト
	 */
	public static void removeEventListener(NfxStateChangeEventListener listener) {
		if (listener == null) {
			LogUtil.log(4, "listener is null.");
		} else {
			removeListener(listener);
		}
	}

	/**
	 * NFX内部サブシステム状態変化イベント通知
	 */
	public static void publishNfxStateChanged(int state, int reason) {
		// The Message is obtained with no target Handler, since delivery goes through the broker
		// rather than a Handler.
		Message mes = Message.obtain(null, NaviEventId.NFX_STATE_CHANGED.ordinal(), state, reason);
		EventBroker.getInstance().publishEvent(mes);
	}

}
