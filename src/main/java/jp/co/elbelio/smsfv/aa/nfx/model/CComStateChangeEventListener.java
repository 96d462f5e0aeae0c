package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * CComモジュールの状態変化を通知を受け取るリスナです。<br>
 */

public interface CComStateChangeEventListener extends BaseEventListener {

  /**
   * CComモジュールの状態変化を通知します。<br>
   * @param state 変化後の状態。
   * @param reason 状態遷移のエラー要因。
   */
  void onCComStateChange(CComState state, int reason);
}
