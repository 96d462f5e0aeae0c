package jp.co.elbelio.smsfv.aa.nfx.model;

/**
 * Sent as Message.obj in NAVI_CORE_STATE_CHANGED events; a null state is never published.
 */
public enum NaviCoreState {
    UNINITIALIZED, // 未初期化
    INITIALIZING, // 初期化開始
    INITIALIZED, // 初期化済み
    PAUSING, // 一時停止開始
    PAUSED, // 一時停止済み
    RESUMING, // 再開開始
    RELEASING, // 初期化解除開始
    RELEASED, // 初期化解除済み
    ALREADY_INITIALIZED // 既に初期化済み
}
