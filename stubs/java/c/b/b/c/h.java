// Stand-in for the trusted-web-activity notification delegation service (shrunk name c.b.b.c.h; no registry
// serves this build): a Service whose subclass posts notifications on the browser's behalf.
package c.b.b.c;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class h extends Service {
    /** Posts the notification; returns whether it was shown. */
    public abstract boolean a(String tag, int id, Notification notification, String channelId);

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
