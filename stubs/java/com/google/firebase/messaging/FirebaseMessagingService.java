// Stand-in for Firebase Messaging's FirebaseMessagingService (push service; the shrunk build is served by no
// registry): no network; an intent with action MESSAGING_EVENT is handed to a(q) as the host would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import c.b.d.q.q;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /** A message arrived. */
    public void a(q message) {}

    /** A new registration token. */
    public void a(String token) {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            a(new q(extras == null ? new Bundle() : extras));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
