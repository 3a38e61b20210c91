// Stand-in for AndroidX's NotificationCompat.Builder (shrunk name b.f.e.g; no registry serves this build):
// gathers the fields and builds a real android.app.Notification with Notification.Builder.
package b.f.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class g {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    /** Holds the small icon (O.icon) and the post time (O.when). */
    public Notification O = new Notification();
    /** Subtext. */
    public CharSequence p;
    /** Content intent. */
    public PendingIntent f;
    /** Priority. */
    public int l;
    /** Visibility. */
    public int D;

    private final Context context;
    private final String channelId;
    private CharSequence title, text, ticker;
    private boolean autoCancel;
    private Uri sound;

    public g(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        O.when = System.currentTimeMillis();
    }

    /** Title. */
    public g b(CharSequence title) { this.title = d(title); return this; }

    /** Text. */
    public g a(CharSequence text) { this.text = d(text); return this; }

    /** Auto-cancel. */
    public g a(boolean autoCancel) { this.autoCancel = autoCancel; return this; }

    /** Ticker. */
    public g c(CharSequence ticker) { this.ticker = d(ticker); return this; }

    /** Sound. */
    public g a(Uri sound) { this.sound = sound; return this; }

    /** The text cut to 5120 chars. */
    public static CharSequence d(CharSequence cs) {
        return cs != null && cs.length() > MAX_CHARSEQUENCE_LENGTH ? cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH) : cs;
    }

    /** Builds the notification. */
    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        b.setSmallIcon(O.icon).setWhen(O.when).setContentTitle(title).setContentText(text).setSubText(p)
                .setContentIntent(f).setAutoCancel(autoCancel).setTicker(ticker).setPriority(l);
        if (sound != null) b.setSound(sound);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) b.setVisibility(D);
        return b.build();
    }
}
