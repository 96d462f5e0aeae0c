/*
 * Handles clicks that open a web view for a GUID stored as the clicked view's tag, using the base
 * URI given to the constructor. The web view opens only when the view's context is an Activity,
 * MappingUtil reports no network error and no guidance in progress, and the tag's string is
 * non-empty. Every other path falls through to a level-3 log entry.
 */
package jp.co.elbelio.smsfv.aa.mapping;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class MappingOpenProfileWebViewListener implements View.OnClickListener {
    
    private String mBaseUri = "";

    /**
     * The base URI is stored as given and passed unchanged with each GUID to
     * ScreenMoveUtil.startWebViewActivity.
     */
    public MappingOpenProfileWebViewListener(String aBaseUri) {
        
        this.mBaseUri = aBaseUri;
    }

    @Override
    public void onClick(View v) {
        
        Context context = v.getContext();
        // Check the context is Activity
        if (context instanceof Activity) {
            Activity activity = (Activity) v.getContext();
            if (activity != null) {
                // Check network connecting status and guiding status
                if (MappingUtil.checkNetWorkNoError(activity) && MappingUtil.checkNotGuiding(activity)) {
                    // Check GUID tag
                    if (v.getTag() != null) {
                        String guid = v.getTag().toString();
                        if (guid.length() > 0) {
                            // Returning here skips the failure log below, which runs only when one
                            // of the checks failed.
                            ScreenMoveUtil.startWebViewActivity(activity, mBaseUri, guid);
                            return;
                        }
                    }
                }
            }
        }
        
        // Write log for catching error
        LogUtil.log(3, 
                "Open user profile or group webview failed for view [ mBaseUri : " 
                + mBaseUri + "GUID : " + v.toString());
    }

}
