/*
 * Drives the app from its splash screen to the main screen under Robolectric and prints the market
 * overview's fields, asserting nothing beyond what the waits and casts need. The splash is built
 * and set up, the test waits until it has asked for another activity, then startNext checks that
 * this is MainActivity and starts it from the same intent, and the fragment in content_frame
 * supplies the overview view.
 */
package ir.elritix;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import ir.elritix.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: with the server replacement running, starts SplashScreen, goes on
 * to MainActivity as a user would, and prints what the market overview shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.textsplash)).getText());
        // The test does not assume the splash has started anything once setup returns, so it runs
        // the looper until an intent is queued; peek leaves that intent queued for startNext to
        // take.
        waitFor(() -> shadowOf(splash.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) startNext(MainActivity.class);
        View overview = fragmentIn(main, R.id.content_frame).getView();
        // The market state filling in is taken as the sign that the overview's data has arrived;
        // the other fields are read with no wait of their own.
        waitFor(() -> ((TextView) overview.findViewById(R.id.market_state)).getText().length() > 0);

        System.out.println(main.getTitle());
        // labels and ids are parallel arrays, with labels[i] naming the view ids[i], so both must
        // keep the same length and order.
        String[] labels = {"Market", "Index", "Change", "Market value", "Last transaction",
                "Total value", "Total volume", "Transactions"};
        int[] ids = {R.id.market_state, R.id.indexed_value, R.id.index_change, R.id.market_value,
                R.id.JalaliLastTransaction, R.id.MarketActivityQTotCap, R.id.MarketActivityQTotTran,
                R.id.MarketActivityZTotTran};
        for (int i = 0; i < ids.length; i++)
            System.out.println(labels[i] + ": " + ((TextView) overview.findViewById(ids[i])).getText());
    }
}
