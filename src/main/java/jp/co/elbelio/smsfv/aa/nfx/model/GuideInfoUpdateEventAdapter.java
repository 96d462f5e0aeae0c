/*
 * Connects guide-info listeners to the EventBroker. Each listener is wrapped in an EventListener
 * registered under the GUIDE_INFO_UPDATED ordinal, and publishGuideInfoUpdated sends that id so
 * every wrapper calls onGuideInfoUpdated. A null listener is logged and ignored.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

class GuideInfoUpdateEventAdapter extends AbstractEventAdapter {
    static {
        EventBroker.addEventName(NaviEventId.GUIDE_INFO_UPDATED.ordinal(),
                                 NaviEventId.GUIDE_INFO_UPDATED.name());
    }
    
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private GuideInfoUpdateEventAdapter() {
    }
    
    public static void addEventListener(final GuideInfoUpdateEventListener listener) {
        if(listener == null) {
            LogUtil.log(4,"listener is null.");
        } else {
            EventListener eListener = new EventListener() {
                @Override
                public void onEvent(Message mes) {
                   // The incoming Message is ignored, so the callback gets no update details.
                   listener.onGuideInfoUpdated();
                }}
            ;
            // The original listener goes in with its wrapper, because removal later passes only
            // the original listener.
            addListener(listener,NaviEventId.GUIDE_INFO_UPDATED.ordinal(),eListener);
        }
    }
    
    public static void removeEventListener(GuideInfoUpdateEventListener listener) {
        if(listener == null) {
            LogUtil.log(4,"listener is null.");
        } else {
            removeListener(listener);
        }
    }

    public static void publishGuideInfoUpdated() {
        EventBroker.getInstance().publishEmptyEvent(NaviEventId.GUIDE_INFO_UPDATED.ordinal());
    }
}
