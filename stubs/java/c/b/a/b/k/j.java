// Stand-in for Play services' TaskExecutors (shrunk name c.b.a.b.k.j; no registry serves this build):
// a is the main-thread executor.
package c.b.a.b.k;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class j {
    /** Posts commands to the main thread. */
    public static final Executor a = new Handler(Looper.getMainLooper())::post;

    private j() {}
}
