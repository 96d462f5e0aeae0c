package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * NaviCoreState状態通知イベントのリスナーインタフェースです。<br/>
 * 通知のタイミングはNaviCoreの状態変化時です。
 */
public interface NaviCoreStateChangeEventListener extends BaseEventListener {

    /**
     * NaviCoreState状態通知イベントです。
     * @param state NaviCoreStateの変化後状態値
     * @param reason 原因
     */
    public void onNaviCoreStateChange(final NaviCoreState state, final int reason);
}
