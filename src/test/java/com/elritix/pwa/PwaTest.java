/*
 * Robolectric checks of the web-app shell. The launcher creates the default notification channel,
 * subscribes to messaging topics and opens the site. Data messages become notifications, with
 * fallbacks for missing fields, that open the launcher when tapped. A new token is logged, and
 * delegated notifications get the ding sound on both the notification and its channel.
 */
package com.elritix.pwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.elritix.pwa.fcm.MyFirebaseMessagingService;
import com.elritix.pwa.service.NotificationDelegationService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import ir.elritix.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PwaTest {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static CharSequence title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    @Test
    public void launcherMakesTheChannelSubscribesAndOpensTheSite() {
        // Started from the home screen, in a task of its own.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start and resume, so the channel, the topic subscriptions and the
        // site launch must all be done by then.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, fromHome).setup().get();
        assertEquals(launcher.getString(R.string.default_notification_channel_name), notifications()
                .getNotificationChannel(launcher.getString(R.string.default_notification_channel_id)).getName());
        // Other topics may be subscribed as well; only these two must be present.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(List.of("all", "android")));
        // getNextStartedActivity takes the first intent the launcher started, which must be a VIEW
        // of the site's address.
        Intent site = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.stocks.example/", site.getDataString());
    }

    @Test
    public void dataMessageBecomesANotificationWithFallbacks() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        message.putString("from", "/topics/all");
        // The id arrives as a string and must be parsed, since the notification is then looked up
        // under the int 7.
        message.putString("notification_id", "7");
        message.putString("title", "<b>فولاد</b>");
        // 150 characters, so the ticker shows the truncation: the first 100 characters followed by
        // three dots.
        message.putString("body", "x".repeat(150));
        service.onMessageReceived(new RemoteMessage(message));
        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("فولاد", title(posted).toString());
        assertEquals("x".repeat(100) + "...", posted.tickerText.toString());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // No title, body or id: the description, the preview and an id from the time stand in.
        Bundle bare = new Bundle();
        bare.putString("description", "شرح");
        bare.putString("typePreview", "پیش نمایش");
        service.onMessageReceived(new RemoteMessage(bare));
        // The fallback's id comes from the time and is unknown, so it is found as the notification
        // that is not the first.
        Notification fallback = shadowOf(notifications()).getAllNotifications().stream()
                .filter(n -> n != posted).findFirst().get();
        assertEquals("شرح", title(fallback).toString());
        assertEquals("پیش نمایش", fallback.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // More than one notification remains, so the time-based id did not overwrite the first
        // one's slot.
        assertNotEquals(0, shadowOf(notifications()).size() - 1);

        // Tapped one after the other, each opens the app.
        posted.contentIntent.send();
        fallback.contentIntent.send();
        // Each getNextStartedActivity call removes the intent it returns, so the two passes see
        // the two taps in order.
        for (int i = 0; i < 2; i++)
            assertEquals(LauncherActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());

        Bundle blank = new Bundle();
        // A title of only a space counts as missing, so some notification must carry the fixed
        // fallback title.
        blank.putString("title", " ");
        service.onMessageReceived(new RemoteMessage(blank));
        assertTrue(shadowOf(notifications()).getAllNotifications().stream().anyMatch(n -> "نمونه".contentEquals(title(n))));
    }

    @Test
    public void newTokenIsFetchedAndLogged() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("new");
        // Runs the work queued on the main looper by onNewToken before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The logged line must carry the token the service stored in fcmToken, and that token must
        // be non-empty.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(log -> log.msg.equals("FCM Token: " + service.fcmToken) && service.fcmToken.length() > 0));
    }

    @Test
    public void delegatedNotificationGetsTheDing() {
        NotificationDelegationService service = Robolectric.setupService(NotificationDelegationService.class);
        Notification notification = new Notification.Builder(service, "twa")
                .setSmallIcon(R.mipmap.ic_launcher_round).setContentTitle("خبر").build();
        // true means the service handled the notification; it must then be posted under tag site
        // and id 3.
        assertTrue(service.onNotifyNotificationWithChannel("site", 3, notification, "twa"));
        Uri ding = Uri.parse("android.resource://ir.elritix/" + R.raw.ding);
        Notification posted = shadowOf(notifications()).getNotification("site", 3);
        assertEquals("twa", posted.getChannelId());
        assertEquals("خبر", title(posted).toString());
        // Channels decide the sound from Android O on, so the ding must be on the channel as well
        // as on the notification.
        assertEquals(ding, posted.sound);
        assertEquals(ding, notifications().getNotificationChannel("twa").getSound());
    }
}
