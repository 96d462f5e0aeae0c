package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * @brief NFX内部システム状態通知リスナ
 */
public interface NfxStateChangeEventListener extends BaseEventListener {
	/**
	 * NFX内部サブシステム状態変化イベント通知
	 * 
	 * @param naviCoreState
	 *            ナビコアの状態
	 * @param stateChangeReason
	 *            状態変化の理由
	 */
	void onNfxStateChanged(int naviCoreState, int stateChangeReason);
}
