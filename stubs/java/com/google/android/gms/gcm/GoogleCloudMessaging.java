/*
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm is not served). There
 * is no push service here: register() gives the same device-made token as InstanceID.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return InstanceID.getInstance(mContext).getToken(senderIds[0], "GCM", null);
    }
}
