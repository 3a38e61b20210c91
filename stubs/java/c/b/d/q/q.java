// Stand-in for Firebase Messaging's RemoteMessage (shrunk name c.b.d.q.q; no registry serves this build):
// a Bundle with "from", the data entries and optional "gcm.notification.*" keys.
package c.b.d.q;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class q {
    public Bundle b_4;
    private Map<String, String> data;
    private b notification;

    public q(Bundle bundle) { b_4 = bundle == null ? new Bundle() : bundle; }

    /** The notification part, or null when the bundle holds no "gcm.notification.body". */
    public b g() {
        if (notification == null && b_4.getString("gcm.notification.body") != null)
            notification = new b(b_4.getString("gcm.notification.body"));
        return notification;
    }

    /** The data entries: string values other than "from" and "gcm."/"google." keys. */
    @SuppressWarnings("deprecation")
    public Map<String, String> c() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : b_4.keySet()) {
                Object value = b_4.get(key);
                if (value instanceof String && !key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google."))
                    data.put(key, (String) value);
            }
        }
        return data;
    }

    /** A message's notification part. */
    public static class b {
        /** The body. */
        public final String a;

        public b(String body) { a = body; }
    }
}
