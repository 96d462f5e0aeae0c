/*
 * Callback pair that GuideReplanEventAdapter invokes when a route replan begins and when it ends.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

public interface GuideReplanEventListener extends BaseEventListener {
    void onBegin();
    void onEnd();
}
