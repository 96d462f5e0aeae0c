/*
 * Shows a system notification for each incoming GCM message. Tapping the notification opens
 * SignInActivity with the message's notification type and, when present, the unread room numbers
 * taken from the comma-separated "unread_roomno" value.
 */
package jp.co.elbelio.smsfv.aa.domain.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.elmeno.d_rive.R;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;

public class GCMReceiverService extends GcmListenerService {

    /** 通知ID */
    private static int notificationId = 0;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        LogUtil.log(1, "call");
        LogUtil.log(1, "from: " + from);
        LogUtil.log(1, "data: " + data.toString());

        // 送信されてきたメッセージからMessageを取り出す
        String message = data.getString("message");
        // The "message" value is passed on as it is, even when the payload lacks that key.
        sendNotification(message, data);
    }

    private void sendNotification(String message, Bundle data) {
        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // トーク通知の場合、通知種類と未読ルームNo.(カンマ区切り)をサインイン画面に渡す
        intent.putExtra("notification_type", data.getString("notification_type"));
        // Splitting "12,34" gives ["12", "34"]; the extra is left out entirely when the key is
        // absent.
        if (data.getString("unread_roomno") != null) {
            intent.putStringArrayListExtra("unread_roomno",
                    new ArrayList<String>(Arrays.asList(data.getString("unread_roomno").split(","))));
        }

        // notificationId serves as both the request code and the notification ID, so each message
        // gets its own entry and its own PendingIntent carrying its own extras.
        // FLAG_CANCEL_CURRENT replaces any older PendingIntent with the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // 通知Titleをstrings.xmlから取得
        String title = "";
        int stringResourceID = getResources().getIdentifier("app_name", "string", getPackageName());
        // getIdentifier returns 0 when no app_name string exists, and the title then stays empty.
        if (stringResourceID != 0) {
            title = getResources().getString(stringResourceID);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId/* ID of notification */, notificationBuilder.build());

        // The counter is static, so it starts again at 0 when the process is recreated, and
        // earlier IDs can then be reused.
        notificationId++;
    }
}
