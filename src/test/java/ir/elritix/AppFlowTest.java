package ir.elritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest extends AppTestSupport {

    private static final int RED_HINT = Color.parseColor("#DE0600");

    private static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    private static View overviewShown(MainActivity main) {
        View view = fragmentIn(main, R.id.content_frame).getView();
        waitFor(() -> text(view, R.id.market_state).getText().length() > 0);
        return view;
    }

    private static void setOnline(Context context, NetworkInfo network) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void splashOpensTheMarketOverview() {
        Typeface monospace = Typeface.MONOSPACE;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotSame(Typeface.DEFAULT, ((TextView) splash.findViewById(R.id.textsplash)).getTypeface());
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
        assertTrue(text(overview, R.id.indexed_value).getText().toString().matches("[۰-۹٫,]+"));
        assertTrue(text(overview, R.id.MarketActivityQTotCap).getText().toString().endsWith("میلیون ر\u064aال"));
    }

    @Test
    public void overviewRefreshesEntersTheFeedAndShowsTheNetworkError() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overview = overviewShown(main);
        text(overview, R.id.market_state).setText("");
        optionsItem(main, "بازخوانی").click();
        overviewShown(main);

        overview.findViewById(R.id.enterTwit).performClick();
        waitFor(() -> fragmentIn(main, R.id.content_frame) instanceof CommentFragment);

        setOnline(main, null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> offline.getSupportFragmentManager().findFragmentByTag("the error") != null);
        assertTrue(offline.getSupportFragmentManager().findFragmentByTag("the error").getView()
                .findViewById(R.id.status) != null);
    }

    @Test
    public void sideMenuRowsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(main.getSlidingMenu().isMenuShowing());
        ListView rows = (ListView) main.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
        Class<?>[] screens = {Indicator.class, CommentFragment.class, WatchListFragment.class,
                ProspectFragment.class, NewsFragment.class, AboutFragment.class};
        for (int row = 0; row < screens.length; row++) {
            click(rows, row);
            waitFor(() -> true);
            assertEquals(screens[row], fragmentIn(main, R.id.content_frame).getClass());
        }
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertTrue(text(fragmentIn(main, R.id.content_frame).getView(), R.id.about_text).getText().toString().endsWith("1.0"));
        assertEquals("درباره ما", main.getTitle().toString());
        click(rows, 6);
        assertTrue(main.isFinishing());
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
        login.performClick();
        assertEquals(RED_HINT, user.getHintTextColors().getDefaultColor());
        assertEquals(RED_HINT, pass.getHintTextColors().getDefaultColor());

        user.setText("mahdi");
        pass.setText("wrong");
        login.performClick();
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertFalse(ServiceFactory.getInstance().isSignedIn());

        NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setOnline(main, null);
        login.performClick();
        assertEquals("خطا دراتصال اینترنت", status.getText().toString());
        setOnline(main, online);

        pass.setText("mahdi123");
        ((CheckBox) dialog.findViewById(R.id.rememberme)).setChecked(true);
        login.performClick();
        waitFor(main::isFinishing);
        signedOut.pause().stop().destroy();
        assertTrue(ServiceFactory.getInstance().isSignedIn());
        assertEquals("mahdi", PreferenceManager.getDefaultSharedPreferences(main).getString("username", ""));
        MainActivity signedIn = (MainActivity) startNext(MainActivity.class);
        assertTrue(fragmentIn(signedIn, R.id.menu_frame) instanceof LoginMenuFragment);
        assertFalse(optionsItem(signedIn, "ورود").isVisible());
        assertTrue(optionsItem(signedIn, "ارسال ایده").isVisible());
    }

    @Test
    public void postIdeaPostsAndToastsRefusals() {
        ServiceFactory.getInstance().login("sara", "sara123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        optionsItem(main, "ارسال ایده").click();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ارسال ایده") != null);
        DialogFragment post = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ارسال ایده");
        View dialog = post.getDialog().getWindow().getDecorView();
        EditText idea = (EditText) dialog.findViewById(R.id.idea_text);
        View send = dialog.findViewById(R.id.accept);

        send.performClick();
        assertEquals(RED_HINT, idea.getHintTextColors().getDefaultColor());

        idea.setText("x".repeat(501));
        assertEquals("-1", text(dialog, R.id.letters500).getText().toString());
        send.performClick();
        waitFor(() -> "ایده شما ثبت نشد.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("خطا: محدودیت تعداد کاراکتر"));

        idea.setText("ایده تازه درباره بازار");
        dialog.findViewById(R.id.button_three).performClick();
        send.performClick();
        waitFor(() -> fragmentIn(main, R.id.content_frame) instanceof CommentFragment);
        assertEquals("ایده شما با موفقیت ثبت شد.", ShadowToast.getTextOfLatestToast());
        Comment newest = ServiceFactory.getInstance().getComments(new Date(), 0)[0];
        assertEquals("ایده تازه درباره بازار", newest.getText());
        assertEquals("1", newest.getSentiment());

        // Without a session the server refuses the post.
        ServiceFactory.getInstance().logout();
        PostIdea refused = new PostIdea();
        refused.show(main.getSupportFragmentManager(), "refused");
        waitFor(() -> refused.getDialog() != null);
        View refusedView = refused.getDialog().getWindow().getDecorView();
        ((EditText) refusedView.findViewById(R.id.idea_text)).setText("بدون ورود");
        refusedView.findViewById(R.id.accept).performClick();
        waitFor(() -> ShadowToast.showedToast("خطا: شما اجازه دسترسی ندارید."));
    }

    @Test
    public void logoutRestartsSignedOut() {
        ServiceFactory.getInstance().login("ali", "ali123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = (ListView) main.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
        click(rows, 6);
        waitFor(() -> fragmentIn(main, R.id.content_frame) instanceof AboutFragment);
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
        StockServer.ensureRunning().stop();
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("404 Error") instanceof ServerErrorDialog);
        } finally {
            StockServer.ensureRunning();
        }
    }
}
