/*
 * Carries login-state changes over the shared event broker. The static block registers the
 * LOG_IN_STATE name, addEventListener wraps a typed listener in a broker EventListener that casts
 * each message payload back to LoginState, and changeLoginState publishes a message carrying that
 * state. removeEventListener hands the same typed listener object to removeListener.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;
import android.util.Log;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * ログイン状態変更イベント用アダプタクラス.<br>
 *
 */
class LoginStateChangeEventAdapter extends AbstractEventAdapter {
	static {
		EventBroker.addEventName(NaviEventId.LOG_IN_STATE.ordinal(), NaviEventId.LOG_IN_STATE.name());
	}

	/**
	 * コンストラクタ.<br>
	 * 本クラスはインスタンスを生成しない.
	 */
	private LoginStateChangeEventAdapter() {
		super();
	}

	/**
	 * ログイン状態変更イベントリスナを登録する.<br>
	 * <pre>
	 * [引数]
	 * 　listener: 登録するログイン状態変更イベントリスナ.
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param listener 登録するログイン状態変更イベントリスナ
	 */
	public static void addEventListener(final LoginStateChangeEventListener listener) {
		if (listener == null) {
			LogUtil.log(Log.INFO, "listener is null.");
		} else {
			EventListener eListener = new EventListener() {
				@Override
				public void onEvent(final Message mes) {
					// The cast relies on every LOG_IN_STATE message holding a LoginState in obj,
					// as changeLoginState builds it; a null state reaches the listener as null.
					listener.onChangeLoginStatus(
							(LoginStateChangeEventListener.LoginState)mes.obj);
				}
			};
			addListener(listener, NaviEventId.LOG_IN_STATE.ordinal(), eListener);
		}
	}

	/**
	 * ログイン状態変更イベントリスナを削除する.<br>
	 * <pre>
	 * [引数]
	 * 　listener: 削除するログイン状態変更イベントリスナ.
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param listener 削除するログイン状態変更イベントリスナ
	 */
	public static void removeEventListener(final LoginStateChangeEventListener listener) {
		if (listener == null) {
			LogUtil.log(Log.INFO, "listener is null.");
		} else {
			removeListener(listener);
		}
	}

	/**
	 * ログイン状態が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　loginState: ログイン状態
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param loginState ログイン状態
	 */
	public static void changeLoginState(final LoginStateChangeEventListener.LoginState loginState) {
		// The id is the LOG_IN_STATE ordinal, the same id addListener registered under, and obj
		// holds the state.
		Message mes = Message.obtain(
				null,
				NaviEventId.LOG_IN_STATE.ordinal(),
				loginState);
		EventBroker.getInstance().publishEvent(mes);
	}

}
