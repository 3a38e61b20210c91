/*
 * Takes notifications that the trusted web activity forwards through the delegation service and
 * posts them again with the app's bundled ding sound. On Android 7.0 and later the notification is
 * rebuilt from a recovered builder with that sound; on 8.0 and later it is also moved to a
 * high-importance channel keyed by the given channel id and carrying the same sound. Below 7.0 the
 * sound field is set directly on the notification.
 */
package com.elritix.pwa.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.google.androidbrowserhelper.trusted.DelegationService;

import ir.elritix.R;

public class NotificationDelegationService extends DelegationService {

    @Override
    public boolean onNotifyNotificationWithChannel(final String tag, final int id, Notification n,
                                      final String channel_id) {
        NotificationManager manager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);

        // The URI points to the raw resource by its numeric id inside this package.
        final Uri dingSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ding);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder builder = Notification.Builder.recoverBuilder(this, n);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If you want to avoid sound for this notification, you can skip the following
                builder.setChannelId(channel_id);
                NotificationChannel mChannel =
                new NotificationChannel(channel_id, channel_id, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(
                dingSound,
                new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
                );
                manager.createNotificationChannel(mChannel);
            }

            builder.setSound(dingSound);
            n = builder.build();
        }
        else {
            n.sound = dingSound; //  you can set this for older versions
        }

        // Tag and id together key the notification, so a repeat with the same pair replaces it.
        manager.notify(tag, id, n);

        // Returning true reports to the delegation service that the notification was posted here.
        return true;
    }

}
