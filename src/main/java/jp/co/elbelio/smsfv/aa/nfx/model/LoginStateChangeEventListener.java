package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * ログイン状態変更イベントリスナを提供するインターフェース.<br>
 *
 */
public interface LoginStateChangeEventListener extends BaseEventListener {
	/** ログイン状態値.<br> */
	public static enum LoginState {
		/** ログイン.<br> */
		LOGIN,
		/** ログアウト.<br> */
		LOGOUT
	}
	/**
	 * ログイン状態変更イベントリスナ.<br>
	 *
	 * <pre>
	 * [引数]
	 * 　changeReason: 変更後のログイン状態.
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 *
	 * @param changeReason 変更後のログイン状態
	 */
	void onChangeLoginStatus(LoginState changeReason);
}
