/*
 * Receives guidance state changes delivered by GuideStateChangeEventAdapter; the event is null for
 * an unknown code.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

public interface GuideStateChangeEventListener extends BaseEventListener {
    void onGuideStatusChanged(GuideStateChangeEvent event);
}
