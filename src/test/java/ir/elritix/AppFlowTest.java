/*
 * Drives the stock app end to end under Robolectric. It covers the splash leading to the market
 * overview, refresh and the offline error screen, and side-menu navigation with recreation. It
 * also covers login validation and sign-in, idea posting with its refusals, logout, and the error
 * dialog when the server is down. Sign-in state lives in ServiceFactory's singleton, so a test can
 * sign in through it before building an activity and check it after activities are gone. Inherited
 * helpers such as waitFor, fragmentIn, optionsItem, click and startNext step the UI, and
 * withTheClockStill is used where a result comes back from another thread.
 */
package ir.elritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ir.elritix.about.AboutFragment;
import ir.elritix.dialog.LoginDialog;
import ir.elritix.dialog.PostIdea;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.main.CommentFragment;
import ir.elritix.main.Indicator;
import ir.elritix.main.NewsFragment;
import ir.elritix.main.ProspectFragment;
import ir.elritix.main.WatchListFragment;
import ir.elritix.model.Comment;
import ir.elritix.server.StockServer;
import ir.elritix.service.ServiceFactory;
import ir.elritix.slidingmenu.LoginMenuFragment;
import ir.elritix.slidingmenu.MainActivity;
import ir.elritix.slidingmenu.MainMenuFragment;

import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest extends AppTestSupport {

    /**
     * The hint color a required field is expected to take when it is left empty in the login or
     * idea dialog.
     */
    private static final int RED_HINT = Color.parseColor("#DE0600");

    private static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /**
     * Returns the content fragment's view once the market state text is non-empty, taken as the
     * sign that the overview's data arrived.
     */
    private static View overviewShown(MainActivity main) {
        View view = fragmentIn(main, R.id.content_frame).getView();
        waitFor(() -> text(view, R.id.market_state).getText().length() > 0);
        return view;
    }

    /**
     * A null active network reads as offline to the app; passing back the saved NetworkInfo
     * restores the connection.
     */
    private static void setOnline(Context context, NetworkInfo network) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /**
     * Runs the tasks due, the clock standing still, until the condition holds and half a second
     * after, so that a task that ended on another thread has delivered its result.
     */
    private static void withTheClockStill(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Wall-clock cap of 15 seconds; a condition that never holds long enough fails the test
        // with timed out.
        long end = System.currentTimeMillis() + 15000;
        // after grows only on passes where the condition holds, so 50 such passes, each with a 10
        // ms sleep, make the half second.
        for (int after = 0; after < 50; after += condition.getAsBoolean() ? 1 : 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            for (int j = 0; j < 50 && !looper.isIdle(); j++) // bounded: a progress bar has a frame due each time
                looper.runOneTask();
            try {
                // A real sleep gives background threads time to finish while the main looper's
                // clock stays where it is.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void splashOpensTheMarketOverview() {
        // Kept from before the splash, to show later that the static MONOSPACE face was swapped
        // for another.
        Typeface monospace = Typeface.MONOSPACE;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotSame(Typeface.DEFAULT, ((TextView) splash.findViewById(R.id.textsplash)).getTypeface());
        // A touch on the splash must start the next activity and finish the splash.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> shadowOf(splash.getApplication()).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());

        MainActivity main = (MainActivity) startNext(MainActivity.class);
        assertNotSame(monospace, Typeface.MONOSPACE);
        assertTrue(fragmentIn(main, R.id.menu_frame) instanceof MainMenuFragment);
        assertTrue(fragmentIn(main, R.id.content_frame) instanceof Indicator);
        View overview = overviewShown(main);
        // The server's figures: an open market and a rising index, in Persian digits.
        assertEquals("باز", text(overview, R.id.market_state).getText().toString());
        assertEquals(Color.parseColor("#38AD4F"), text(overview, R.id.index_change).getCurrentTextColor());
        // Only Persian digits, the Arabic decimal separator and commas may appear.
        assertTrue(text(overview, R.id.indexed_value).getText().toString().matches("[۰-۹٫,]+"));
        // The suffix is compared code point for code point, including the escaped letter.
        assertTrue(text(overview, R.id.MarketActivityQTotCap).getText().toString().endsWith("میلیون ر\u064aال"));
    }

    @Test
    public void overviewRefreshesEntersTheFeedAndShowsTheNetworkError() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overview = overviewShown(main);
        // Cleared so the next overviewShown waits for new data, proving the refresh reloaded it.
        text(overview, R.id.market_state).setText("");
        optionsItem(main, "بازخوانی").click();
        overviewShown(main);

        overview.findViewById(R.id.enterTwit).performClick();
        waitFor(() -> fragmentIn(main, R.id.content_frame) instanceof CommentFragment);

        // Saved so the connection can be restored after the offline part.
        NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setOnline(main, null);
        // Built while offline, this activity must show the error fragment, found by its tag, with
        // a status view.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> offline.getSupportFragmentManager().findFragmentByTag("the error") != null);
        assertTrue(offline.getSupportFragmentManager().findFragmentByTag("the error").getView()
                .findViewById(R.id.status) != null);

        // Online again, a refresh takes the error away, and later refreshes keep working.
        setOnline(main, online);
        // Two rounds: the first must remove the error, and the second checks that a later refresh
        // also ends with no loader still running.
        for (int i = 0; i < 2; i++) {
            optionsItem(offline, "بازخوانی").click();
            waitFor(() -> offline.getSupportFragmentManager().findFragmentByTag("the error") == null
                    && !fragmentIn(offline, R.id.content_frame).getLoaderManager().hasRunningLoaders());
        }
    }

    @Test
    public void sideMenuRowsOpenTheirScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The menu key must open the sliding menu.
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(main.getSlidingMenu().isMenuShowing());
        ListView rows = (ListView) main.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
        // Expected screen for each of the first six signed-out rows, in order; About comes last so
        // its texts can be checked after the loop.
        Class<?>[] screens = {Indicator.class, CommentFragment.class, WatchListFragment.class,
                ProspectFragment.class, NewsFragment.class, AboutFragment.class};
        for (int row = 0; row < screens.length; row++) {
            click(rows, row);
            // An always-true condition, used only to let pending work run before the content
            // fragment is read.
            waitFor(() -> true);
            assertEquals(screens[row], fragmentIn(main, R.id.content_frame).getClass());
        }
        assertFalse(main.getSlidingMenu().isMenuShowing());
        // The version name read by AboutFragment must end the about text.
        assertTrue(text(fragmentIn(main, R.id.content_frame).getView(), R.id.about_text).getText().toString().endsWith("1.0"));
        assertEquals("درباره ما", main.getTitle().toString());
        // Recreated, as after a rotation: the chosen screen stays.
        MainActivity rotated = controller.recreate().get();
        assertTrue(fragmentIn(rotated, R.id.content_frame) instanceof AboutFragment);
        // MainMenuFragment shifts row 6 past the logout row to LoginMenuFragment's row 7, and that
        // row must finish the activity.
        click((ListView) rotated.findViewById(R.id.menu_frame).findViewById(android.R.id.list), 6);
        assertTrue(rotated.isFinishing());
    }

    private static AlertDialog showLogin(MainActivity main) {
        optionsItem(main, "ورود").click();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ورود") != null);
        return (AlertDialog) ((LoginDialog) main.getSupportFragmentManager().findFragmentByTag("ورود")).getDialog();
    }

    @Test
    public void loginChecksItsFieldsAndSignsIn() {
        ActivityController<MainActivity> signedOut = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = signedOut.get();
        AlertDialog dialog = showLogin(main);
        EditText user = (EditText) dialog.findViewById(R.id.txt_name);
        EditText pass = (EditText) dialog.findViewById(R.id.password);
        TextView status = (TextView) dialog.findViewById(R.id.failed);
        View login = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // With both fields empty, the click must turn both hints red.
        login.performClick();
        assertEquals(RED_HINT, user.getHintTextColors().getDefaultColor());
        assertEquals(RED_HINT, pass.getHintTextColors().getDefaultColor());

        user.setText("mahdi");
        pass.setText("wrong");
        login.performClick();
        // A wrong password must show the failure status and leave no session.
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertFalse(ServiceFactory.getInstance().isSignedIn());

        NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setOnline(main, null);
        // Offline, the connection error text must be set at once, without waiting.
        login.performClick();
        assertEquals("خطا دراتصال اینترنت", status.getText().toString());
        setOnline(main, online);

        pass.setText("mahdi123");
        ((CheckBox) dialog.findViewById(R.id.rememberme)).setChecked(true);
        login.performClick();
        // The sign-in completes on another thread, so the main looper runs without its clock
        // moving until the session exists.
        withTheClockStill(() -> ServiceFactory.getInstance().isSignedIn());
        // cancelled after the sign-in, while its restart is still to come
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(main::isFinishing);
        // Destroying the old activity must not undo the sign-in.
        signedOut.pause().stop().destroy();
        assertTrue(ServiceFactory.getInstance().isSignedIn());
        // Remember me keeps the username but never the password.
        assertEquals("mahdi", PreferenceManager.getDefaultSharedPreferences(main).getString("username", ""));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("password"));
        // The restarted activity must come up signed in, with the login menu and the idea option
        // shown and no login option.
        MainActivity signedIn = (MainActivity) startNext(MainActivity.class);
        assertTrue(fragmentIn(signedIn, R.id.menu_frame) instanceof LoginMenuFragment);
        assertFalse(optionsItem(signedIn, "ورود").isVisible());
        assertTrue(optionsItem(signedIn, "ارسال ایده").isVisible());
    }

    @Test
    public void postIdeaPostsAndToastsRefusals() {
        // Signed in through the service before the activity is built, so the activity starts in
        // the signed-in state.
        ServiceFactory.getInstance().login("sara", "sara123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        optionsItem(main, "ارسال ایده").click();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ارسال ایده") != null);
        DialogFragment post = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ارسال ایده");
        View dialog = post.getDialog().getWindow().getDecorView();
        EditText idea = (EditText) dialog.findViewById(R.id.idea_text);
        View send = dialog.findViewById(R.id.accept);

        // An empty idea must turn the hint red.
        send.performClick();
        assertEquals(RED_HINT, idea.getHintTextColors().getDefaultColor());

        idea.setText("x".repeat(501));
        // 501 letters leave 500 − 501 = −1 on the counter.
        assertEquals("-1", text(dialog, R.id.letters500).getText().toString());
        send.performClick();
        // Over the limit, the post must fail with the not-saved toast, and the character-limit
        // error toast must also have shown.
        waitFor(() -> "ایده شما ثبت نشد.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("خطا: محدودیت تعداد کاراکتر"));

        idea.setText("ایده تازه درباره بازار");
        // The third sentiment button must give the posted comment the sentiment "1".
        dialog.findViewById(R.id.button_three).performClick();
        send.performClick();
        waitFor(() -> fragmentIn(main, R.id.content_frame) instanceof CommentFragment);
        assertEquals("ایده شما با موفقیت ثبت شد.", ShadowToast.getTextOfLatestToast());
        // getComments from now with offset 0 is expected to put the newest comment first.
        Comment newest = ServiceFactory.getInstance().getComments(new Date(), 0)[0];
        assertEquals("ایده تازه درباره بازار", newest.getText());
        assertEquals("1", newest.getSentiment());

        // Declined while it posts: the post still goes, and its late result finds no dialog.
        PostIdea declined = sendIdea(main, "ایده پس گرفته");
        declined.getDialog().findViewById(R.id.decline).performClick();
        // The post finishes on another thread, so the looper runs with its clock still until this
        // idea is the newest.
        withTheClockStill(() -> "ایده پس گرفته".equals(ServiceFactory.getInstance().getComments(new Date(), 0)[0].getText()));
        boolean[] later = {false};
        // Once a task set 5100 ms ahead has run, every main-looper task due earlier has run too.
        new Handler(Looper.getMainLooper()).postDelayed(() -> later[0] = true, 5100);
        waitFor(() -> later[0]);
        assertNull(declined.getDialog());

        // Without a session the server refuses the post.
        ServiceFactory.getInstance().logout();
        sendIdea(main, "بدون ورود");
        waitFor(() -> ShadowToast.showedToast("خطا: شما اجازه دسترسی ندارید."));
    }

    /** Opens a new PostIdea, types the idea and sends it. */
    private static PostIdea sendIdea(MainActivity main, String text) {
        PostIdea post = new PostIdea();
        // The idea text doubles as the fragment tag, so each call gets its own tag.
        post.show(main.getSupportFragmentManager(), text);
        waitFor(() -> post.getDialog() != null);
        ((EditText) post.getDialog().findViewById(R.id.idea_text)).setText(text);
        post.getDialog().findViewById(R.id.accept).performClick();
        return post;
    }

    @Test
    public void logoutRestartsSignedOut() {
        ServiceFactory.getInstance().login("ali", "ali123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = (ListView) main.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
        click(rows, 6);
        waitFor(() -> fragmentIn(main, R.id.content_frame) instanceof AboutFragment);
        // Row 5 is logout in the signed-in menu: it must finish the activity and end the session.
        click(rows, 5);
        assertTrue(main.isFinishing());
        assertFalse(ServiceFactory.getInstance().isSignedIn());
        MainActivity signedOut = (MainActivity) startNext(MainActivity.class);
        assertTrue(fragmentIn(signedOut, R.id.menu_frame) instanceof MainMenuFragment);
    }

    @Test
    public void unreachableServerShowsTheErrorDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = showLogin(main);
        ((EditText) dialog.findViewById(R.id.txt_name)).setText("ali");
        ((EditText) dialog.findViewById(R.id.password)).setText("ali123");
        // Stopped so the sign-in cannot reach the server; the finally block restarts it for the
        // tests that follow.
        StockServer.ensureRunning().stop();
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The server error dialog is expected under the tag 404 Error.
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("404 Error") instanceof ServerErrorDialog);
        } finally {
            StockServer.ensureRunning();
        }
    }
}
