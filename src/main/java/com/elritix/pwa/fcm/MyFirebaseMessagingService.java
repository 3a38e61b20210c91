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

import b.b.k.d_2;
import b.f.e.g;

import c.b.a.b.k.e_2;
import c.b.a.b.k.h;
import c.b.a.b.k.j;
import c.b.d.m.r;
import c.b.d.q.q;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.elritix.pwa.LauncherActivity;

import ir.elritix.R;

import java.util.Date;
import java.util.Map;

/**
 * Turns FCM data payloads into notifications that open LauncherActivity; notification payloads are
 * only logged.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public String fcmToken;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void a(q remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.b_4.getString("from"));

        // Check if message contains a notification payload.
        if (remoteMessage.g() != null) {
            Log.e("MyFirebaseMsgService", "Notification Body: " + remoteMessage.g().a);
        }

        // Only data payloads are turned into a notification here.
        if (remoteMessage.c() != null && remoteMessage.c().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.c());

            Map<String, String> data = remoteMessage.c();

            String notificationId = data.get("notification_id");
            String description    = data.get("description");
            String typePreview    = data.get("typePreview");
            String body           = data.get("body");
            String title          = data.get("title");

            // A missing body falls back to typePreview, then to an empty string, so the next steps
            // never get null text.
            if(body == null)
                body = typePreview == null ? "" : typePreview;

            // A blank or missing title falls back to description, then to a fixed default.
            if(title == null || title.trim().equals(""))
                title = description == null || description.trim().equals("") ? "نمونه" : description;


            SpannableStringBuilder sequenceTitle = c.c.a.a.a_2.a(d_2.b_2.h(title));
            CharSequence sequenceBody = c.c.a.a.a_2.a(d_2.b_2.h(body));
            String contentBody = sequenceBody.toString();

            // Caps the preview at 100 characters, e.g. a 250-character body gives its first 100
            // characters plus "..."; newlines become spaces only when truncating.
            if(contentBody.length() > 100)
                contentBody = contentBody.substring(0, 100).replace('\n', ' ').trim() + "...";

            Intent intent = new Intent(this, LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every notification uses request code 0 and the same intent, so they share one
            // pending intent, which must stay usable after a tap; immutable, as from Android 12.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            g notificationBuilder = new g(this, channelId);
            notificationBuilder.O.icon = R.mipmap.ic_launcher_round;
            notificationBuilder.b(sequenceTitle);
            notificationBuilder.a(sequenceBody);
            notificationBuilder.a(true);
            notificationBuilder.c(contentBody);
            notificationBuilder.a(defaultSoundUri);
            notificationBuilder.p = g.d("www.stocks.example");
            notificationBuilder.f = pendingIntent;
            notificationBuilder.l = 1;
            notificationBuilder.D = 1;

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "Channel human readable title";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        importance);
                notificationManager.createNotificationChannel(channel);
            }

            // A missing, non-numeric or zero notification_id leaves 0 here; valueOf throws on null
            // and the catch absorbs it.
            int messageId2 = 0;
            try {
                messageId2 = Integer.valueOf(notificationId);
            } catch (Exception e) {
                // Ignore, use auto generated messageId
            }

            // The fallback id is the time in seconds modulo Integer.MAX_VALUE, e.g. 1700000000123
            // ms gives 1700000000. Two such messages in one second share an id, and the later
            // replaces the earlier.
            messageId2 = (messageId2 != 0) ? messageId2 : (int) (new Date().getTime() / 1000L % (Integer.MAX_VALUE));

            notificationManager.notify(messageId2, notificationBuilder.a());
        }


    }

    @Override
    public void a(String token) {

        h<r> results = FirebaseInstanceId.i().c();
        results.a(j.a, new e_2<r>() {
            @Override
            public void a(r instanceIdResult) {
                fcmToken = instanceIdResult.a();

                Log.d("MyFirebaseMsgService", "FCM Token: " + fcmToken);
            }
        });

    }


}
