package jp.co.elbelio.smsfv.aa.nfx.model;

/**
 * CComモジュールの状態を表す定数です。<br>
 *
 */

public enum CComState {

  /** 未初期化中 */
  UNINITIALIZED,

  /** 初期化中 */
  INITIALIZING,

  /** 初期化後 */
  INITIALIZED,

  /** 休眠中 */
  PAUSING,

  /** 休眠後 */
  PAUSED,

  /** ウェイクアップ中 */
  RESUMING,

  /** 解放中 */
  RELEASING,

  /** 解放後 */
  RELEASED,

  /** 既に初期化されている */
  ALREADY_INITIALIZED,

}
