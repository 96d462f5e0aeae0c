/*
 * Callback that GuideInfoUpdateEventAdapter calls when a guide-info update is published.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

public interface GuideInfoUpdateEventListener extends BaseEventListener {
    public void onGuideInfoUpdated();
}
