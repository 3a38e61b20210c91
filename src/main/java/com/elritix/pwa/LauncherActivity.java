/*
 * Extends the trusted web activity launcher so that, after the base launch runs, the app registers
 * its default notification channel on Android 8.0 and later and subscribes the device to the "all"
 * and "android" messaging topics. The messaging service posts to the channel id read here from
 * resources.
 */
package com.elritix.pwa;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;

import ir.elritix.R;

public class LauncherActivity extends com.google.androidbrowserhelper.trusted.LauncherActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            // On every launch the channel is created again with the same id; for an existing
            // channel this call keeps the importance it already has.
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }

        // be subscribed to the "all" topic and the "android" "topic" accordingly
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        // The subscriptions run on each launch and return tasks that are not awaited, so a failure
        // here goes unnoticed and the launch continues.
        FirebaseMessaging.getInstance().subscribeToTopic("android");

    }

}
