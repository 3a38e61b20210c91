package ir.elritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.TextView;

import ir.elritix.main.Indicator;
import ir.elritix.slidingmenu.MainActivity;
import ir.elritix.slidingmenu.MainMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest extends AppTestSupport {

    @Test
    public void splashOpensTheMarketOverview() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(((TextView) splash.findViewById(R.id.textsplash)).getTypeface() != null);
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> shadowOf(splash.getApplication()).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());

        MainActivity main = (MainActivity) startNext(MainActivity.class);
        assertTrue(fragmentIn(main, R.id.menu_frame) instanceof MainMenuFragment);
        Indicator overview = (Indicator) fragmentIn(main, R.id.content_frame);
        TextView state = (TextView) overview.getView().findViewById(R.id.market_state);
        waitFor(() -> state.getText().length() > 0);
        assertEquals("باز", state.getText().toString());
    }
}
