/*
 * Turns incoming Firebase Cloud Messaging data payloads into system notifications that open the
 * launcher activity when tapped, and keeps the instance token when it is refreshed. Notification
 * payloads are only logged, and a message with an empty data map posts nothing. Title and body
 * come from fixed data keys with fallbacks and are rendered from HTML. The notification id comes
 * from "notification_id" or, failing that, from the current time in seconds.
 */
package com.elritix.pwa.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.text.HtmlCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elritix.pwa.LauncherActivity;

import ir.elritix.R;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set only by the success callback in onNewToken, on the main thread, and null until then.
     */
    public String fcmToken;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e("MyFirebaseMsgService", "Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Only data payloads are turned into a notification here.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            String notificationId = data.get("notification_id");
            String description    = data.get("description");
            String typePreview    = data.get("typePreview");
            String body           = data.get("body");
            String title          = data.get("title");

            // Only null is replaced, first by typePreview and then by the empty string, so
            // fromHtml never gets null; a blank body is kept as it is.
            if(body == null)
                body = typePreview == null ? "" : typePreview;

            // A null or whitespace-only title falls back to description, and to the fixed default
            // text when that is also null or blank.
            if(title == null || title.trim().equals(""))
                title = description == null || description.trim().equals("") ? "نمونه" : description;


            SpannableStringBuilder sequenceTitle =
                    new SpannableStringBuilder(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY));
            CharSequence sequenceBody =
                    new SpannableStringBuilder(HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_LEGACY));
            // This plain-text form of the rendered body is used only for the ticker.
            String contentBody = sequenceBody.toString();

            // For example, a 150-character body keeps its first 100 characters, has newlines
            // turned into spaces, is trimmed and gets "..." appended, so the ticker is at most 103
            // characters; a body of exactly 100 characters keeps its newlines.
            if(contentBody.length() > 100)
                contentBody = contentBody.substring(0, 100).replace('\n', ' ').trim() + "...";

            Intent intent = new Intent(this, LauncherActivity.class);
            // If the launcher activity is already in the task, the activities above it are cleared
            // instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every notification uses request code 0 and the same intent, so they share one
            // pending intent, which must stay usable after a tap; immutable, as from Android 12.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // This is the same channel id that LauncherActivity creates.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            notificationBuilder.setContentTitle(sequenceTitle);
            notificationBuilder.setContentText(sequenceBody);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setTicker(contentBody);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setSubText("www.stocks.example");
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "Channel human readable title";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // This ensures the channel exists if the launcher never ran; for an existing
                // channel the importance already set is kept.
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        importance);
                notificationManager.createNotificationChannel(channel);
            }

            int messageId = 0;
            try {
                // A null or non-numeric notification_id throws NumberFormatException, which is
                // caught, so messageId stays 0.
                messageId = Integer.valueOf(notificationId);
            } catch (Exception e) {
                // Ignore, use auto generated messageId
            }

            // A parsed id of 0 also falls back here: seconds since the epoch modulo
            // Integer.MAX_VALUE, e.g. 2,500,000,000 s gives 352,516,353. Two messages without ids
            // in the same second get the same id.
            messageId = (messageId != 0) ? messageId : (int) (new Date().getTime() / 1000L % (Integer.MAX_VALUE));

            // Posting with an id already shown replaces that notification instead of adding one.
            notificationManager.notify(messageId, notificationBuilder.build());
        }


    }

    @Override
    public void onNewToken(String token) {

        // The token passed in is not used; the token is fetched again asynchronously, and only
        // success is handled, so a failed fetch leaves fcmToken unchanged.
        Task<InstanceIdResult> results = FirebaseInstanceId.getInstance().getInstanceId();
        results.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fcmToken = instanceIdResult.getToken();

                Log.d("MyFirebaseMsgService", "FCM Token: " + fcmToken);
            }
        });

    }


}
