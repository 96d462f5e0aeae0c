/*
 * Callback that GoalArrivalEventAdapter calls when goal arrival is published.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

public interface GoalArrivalEventListener extends BaseEventListener {
    public void onArrived();
}
