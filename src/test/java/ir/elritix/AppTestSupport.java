package ir.elritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import ir.elritix.server.StockServer;
import ir.elritix.service.ServiceFactory;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app against the server replacement in stubs/, and waits for its loaders.
 */
public abstract class AppTestSupport {

    @BeforeClass
    public static void startServer() {
        StockServer.ensureRunning();
    }

    @After
    public void signOut() {
        ServiceFactory.getInstance().logout();
    }

    /** Runs the main looper, real threads and delayed posts until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the app last started, itself started. */
    public static Activity startNext(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        // An action is resolved through the manifest's intent filters, as on a device.
        String target = next.getComponent() != null ? next.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name;
        assertEquals(expected.getName(), target);
        return start(expected, next);
    }

    public static Fragment fragmentIn(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Waits until the list shows at least count rows, then lays it out. */
    public static ListView listWithRows(View root, int count) {
        final ListView list = (ListView) root.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    public static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
