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
import android.view.Window;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ir.elritix.server.StockServer;
import ir.elritix.service.ServiceFactory;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app against the server replacement in stubs/, and waits for its loaders.
 */
public abstract class AppTestSupport {

    @BeforeClass
    public static void startServer() {
        StockServer.ensureRunning();
    }

    /** The image loader as the side menu sets it up, with downloads off: user icons come from a remote host. */
    @Before
    public void noRemoteImages() {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
        ImageLoader.getInstance().denyNetworkDownloads(true);
    }

    @After
    public void signOut() {
        ServiceFactory.getInstance().logout();
    }

    /**
     * Runs the main looper's tasks one by one, the clock moving on to each delayed one, while real
     * threads work, until the condition holds (15 s at most). Task by task, because a running
     * progress bar always has a frame due, which idleFor would chase for ever.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            for (int i = 0; i < 50; i++)
                looper.runOneTask();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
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
        layOut(list);
        return list;
    }

    /** Measures and lays the view out on a 480 x 800 screen. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The options menu as the action bar builds it, with the shown fragments' items. */
    public static RoboMenuItem optionsItem(FragmentActivity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findMenuItem(title);
    }

    public static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
