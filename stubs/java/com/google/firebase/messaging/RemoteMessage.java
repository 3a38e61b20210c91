// Stand-in for Firebase Messaging's RemoteMessage (push service; no network here): a Bundle with "from",
// the data entries and optional "gcm.notification.*" keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) { this.bundle = bundle == null ? new Bundle() : bundle; }

    /** The sender. */
    public String getFrom() { return bundle.getString("from"); }

    /** The notification part, or null when the bundle holds no "gcm.notification.body". */
    public Notification getNotification() {
        if (notification == null && bundle.getString("gcm.notification.body") != null)
            notification = new Notification(bundle.getString("gcm.notification.body"));
        return notification;
    }

    /** The data entries: string values other than "from" and "gcm."/"google." keys. */
    @SuppressWarnings("deprecation")
    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google."))
                    data.put(key, (String) value);
            }
        }
        return data;
    }

    /** A message's notification part. */
    public static class Notification {
        private final String body;

        public Notification(String body) { this.body = body; }

        public String getBody() { return body; }
    }
}
