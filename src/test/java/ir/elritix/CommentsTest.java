/*
 * Exercises the comment screens against the running server: the feed reached from the side menu
 * and paged to its end, the details pane with its replies, sending a reply, opening the author's
 * profile and an attached image, blank and refused replies, a details pane whose load failed, a
 * user's profile before and after recreation, and a symbol's comment tab. Each test builds its own
 * activity, reaches screens by clicking, and waits on loaders with waitFor before reading views.
 * Rows are found by comment id through position and row. dataIds keeps only the ids from the
 * server's data, so comments posted by other tests leave the expected lists unchanged.
 */
package ir.elritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.elritix.details.CommentDetails;
import ir.elritix.details.SymbolCommentFragment;
import ir.elritix.details.SymbolDetailsActivity;
import ir.elritix.main.CommentFragment;
import ir.elritix.model.Comment;
import ir.elritix.server.StockServer;
import ir.elritix.service.ServiceFactory;
import ir.elritix.slidingmenu.MainActivity;
import ir.elritix.user.UserProfile;
import ir.elritix.util.BookmarkManager;
import ir.elritix.util.ImageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.LongStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AppTestSupport {

    /**
     * The application context, used for intents, string resources and the bookmark store.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openFeed, so tests that read it must call openFeed first.
     */
    private MainActivity main;

    /**
     * Initialises BookmarkManager with the application context before each test, so the screens
     * built later are not relied on to do it.
     */
    @Before
    public void setUpAsTheSideMenuDoes() {
        BookmarkManager.init(app);
    }

    @Test
    public void feedShowsCommentsAndPagesToTheEnd() {
        CommentFragment feed = openFeed();
        // Waits for a first page of at least ten rows and lays the list out so that rows can be
        // built from it.
        ListView list = listWithRows(feed.getView(), 10);
        // Comment 1 is checked for its author's name in the text, a relative date in minutes, a
        // reply count of three in Persian digits, and only the green sentiment marker shown.
        View first = row(list, 1L);
        assertTrue(text(first, R.id.comment_text).contains("ali_rezaei"));
        assertTrue(text(first, R.id.comment_date).endsWith("دقیقه پیش"));
        assertEquals("۳ایده", text(first, R.id.comment_count));
        assertSentiment(first, View.VISIBLE, View.GONE);
        // Comment 2 has no replies and shows only the red marker, and comment 3 shows neither, so
        // the three rows cover each marker case.
        View second = row(list, 2L);
        assertEquals("۰ایده", text(second, R.id.comment_count));
        assertSentiment(second, View.GONE, View.VISIBLE);
        assertSentiment(row(list, 3L), View.GONE, View.GONE);
        // Comment 8 checks a different relative-date wording from comment 1's.
        assertEquals("۳ ساعت پیش", text(row(list, 8L), R.id.comment_date));

        // Selecting the last row and laying the list out again brings its end into view; the test
        // relies on this to start loading the next page, which the wait below expects to bring the
        // total to 18 rows.
        scrollToEnd(list);
        listWithRows(feed.getView(), 18);
        assertEquals("۴ روز پیش", text(row(list, 18L), R.id.comment_date));
        // The last page carried the server's end marker, so the end of the list asks for nothing more.
        scrollToEnd(list);
        // No loader is still running after the second scroll, so no further page was requested.
        assertFalse(feed.getLoaderManager().hasRunningLoaders());
        // Comments 1 to 18 are all present, in order, and neither page added a duplicate.
        assertEquals(LongStream.rangeClosed(1, 18).boxed().toList(), dataIds(list));
    }

    @Test
    public void detailsShowRepliesSendOneAndOpenAuthorAndImage() {
        // Signs in first so that the reply sent below is accepted and attributed to this user, id
        // 101 as asserted later; the @After method signs out.
        assertEquals("success", ServiceFactory.getInstance().login("ali", "ali123"));
        CommentFragment feed = openFeed();
        ListView list = listWithRows(feed.getView(), 10);
        View details = openDetails(main, list, 4L);
        ListView replies = (ListView) details.findViewById(R.id.comment_responses);
        // The reply count before sending, so the sent reply must appear as exactly one more row at
        // the end.
        int shown = replies.getAdapter().getCount();
        // Only the first two data replies are pinned down, so the check does not depend on how
        // many replies comment 4 holds in all.
        assertEquals(List.of(22L, 23L), dataIds(replies).subList(0, 2));
        assertEquals(View.GONE, details.findViewById(R.id.empty).getVisibility());

        EditText text = (EditText) details.findViewById(R.id.text);
        // The text carries leading and trailing spaces, and the assertions below expect it trimmed
        // in the new reply and the input cleared.
        text.setText("  پاسخ آزمایشی ");
        details.findViewById(R.id.sendText).performClick();
        // The new row is expected immediately after performClick, with no wait.
        assertEquals(shown + 1, replies.getAdapter().getCount());
        Comment sent = (Comment) replies.getAdapter().getItem(shown);
        assertEquals("پاسخ آزمایشی", sent.getText());
        assertEquals(101L, (long) sent.getUserId());
        assertEquals("", text.getText().toString());

        // Tapping the comment's icon opens its author's profile; comment 4's author is user 102,
        // passed as the USER_ID extra.
        details.findViewById(R.id.comment_icon).performClick();
        assertEquals(102L, startNext(UserProfile.class).getIntent().getLongExtra("USER_ID", 0));

        // Back closes the open details so that another comment in the same list can be tapped.
        main.onBackPressed();
        View withImage = openDetails(main, list, 6L);
        View image = withImage.findViewById(R.id.comment_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        // The image view passes the image's full URL on the local server in the IMAGES extra.
        assertEquals("http://127.0.0.1:18734/images/bmlt-chart.png",
                startNext(ImageActivity.class).getIntent().getStringExtra(ImageActivity.IMAGES));
    }

    @Test
    public void blankOrRefusedReplyAddsNothingAndTheAppKeepsWorking() {
        CommentFragment feed = openFeed();
        View details = openDetails(main, listWithRows(feed.getView(), 10), 2L);
        ListView replies = (ListView) details.findViewById(R.id.comment_responses);
        int shown = replies.getAdapter().getCount();
        // held is read from the service directly, before any send, so the end of the test can
        // check that no blank or refused reply was stored.
        int held = ServiceFactory.getInstance().getResponses(2L, 0, 100).length;
        EditText text = (EditText) details.findViewById(R.id.text);
        View send = details.findViewById(R.id.sendText);

        // A signed-in user sends only whitespace, which must add nothing; after that, signed out,
        // a real text is sent twice and refused each time.
        assertEquals("success", ServiceFactory.getInstance().login("sara", "sara123"));
        text.setText(" \n  ");
        send.performClick();
        ServiceFactory.getInstance().logout();
        for (int i = 0; i < 2; i++) { // signed out, the server refuses the reply
            text.setText("بدون ورود");
            send.performClick();
        }
        assertEquals(shown, replies.getAdapter().getCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.empty).getVisibility()); // still no replies

        // Refused replies must not use up the app's connections: the feed still refreshes.
        feed.onRefreshButtonClick();
        // The refresh must load a full first page again; if it cannot, waitFor fails after 15 s.
        listWithRows(feed.getView(), 10);
        // The server's own reply count for comment 2 is unchanged, so nothing was stored.
        assertEquals(held, ServiceFactory.getInstance().getResponses(2L, 0, 100).length);
    }

    @Test
    public void detailsWhoseRepliesFailToLoadStillSlide() {
        // The feed is loaded while the server still runs, and only then is the server stopped, so
        // only the details request fails.
        ListView list = listWithRows(openFeed().getView(), 10);
        // ensureRunning returns the server, which is stopped here; the finally block starts it
        // again even if the wait fails, so later tests still have it.
        StockServer.ensureRunning().stop();
        try {
            click(list, 0);
            // With the server down, a fragment tagged "404 Error" appears, and its presence marks
            // the failed load.
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("404 Error") != null);
        } finally {
            StockServer.ensureRunning();
        }
        // The decor view is laid out at 480 x 800 so that the sliding panel has a size to slide
        // within.
        layOut(main.getWindow().getDecorView());
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) fragmentIn(main, R.id.listContainer).getView().findViewById(R.id.sliding_layout);
        // The panel is expanded and then collapsed, and it must reach each state even though the
        // load failed.
        for (SlidingUpPanelLayout.PanelState state : List.of(SlidingUpPanelLayout.PanelState.EXPANDED, SlidingUpPanelLayout.PanelState.COLLAPSED)) {
            panel.setPanelState(state);
            // Each computeScroll call advances the slide, and the 20 ms sleeps let real time pass
            // so that each call moves the panel on.
            waitFor(() -> { // the slide, frame by frame
                SystemClock.sleep(20);
                panel.computeScroll();
                return panel.getPanelState() == state;
            });
        }
    }

    @Test
    public void profileShowsHeaderAndTheUsersComments() {
        // The profile is built directly with USER_ID 103, and setup takes it through create, start
        // and resume.
        ActivityController<UserProfile> controller = Robolectric.buildActivity(UserProfile.class,
                new Intent(app, UserProfile.class).putExtra("USER_ID", 103L)).setup();
        UserProfile profile = controller.get();
        View header = profile.findViewById(android.R.id.content);
        // The user name filling in marks that the profile header has loaded.
        waitFor(() -> text(header, R.id.user_name).length() > 0);
        assertEquals("sara_ahmadi", text(header, R.id.user_name));
        assertEquals("سارا احمدی", text(header, R.id.full_name));
        assertEquals("تاریخ عضویت: 1391/12/20", text(header, R.id.date));
        // The join date and the points keep Latin digits, unlike the feed's reply counts.
        assertEquals("240", text(header, R.id.point));
        ListView list = listWithRows(fragmentIn(profile, R.id.frag).getView(), 8);
        // User 103's comments in the data are exactly these eight, in this order.
        assertEquals(List.of(3L, 6L, 7L, 10L, 11L, 14L, 15L, 18L), dataIds(list));

        // Recreated, as after a rotation
        UserProfile rotated = controller.recreate().get();
        assertEquals(List.of(3L, 6L, 7L, 10L, 11L, 14L, 15L, 18L), dataIds(listWithRows(fragmentIn(rotated, R.id.frag).getView(), 8)));
    }

    @Test
    public void profileOfUnknownUserShowsNoCommentsText() {
        // USER_ID 999 is an unknown user.
        UserProfile profile = start(UserProfile.class, new Intent(app, UserProfile.class).putExtra("USER_ID", 999L));
        View comments = fragmentIn(profile, R.id.frag).getView();
        TextView empty = (TextView) comments.findViewById(android.R.id.empty);
        // The empty text filling in marks that loading has finished.
        waitFor(() -> empty.getText().length() > 0);
        assertEquals(app.getString(R.string.no_comments), empty.getText().toString());
        // Once the empty text shows, the progress container must be hidden, the list empty and the
        // header's name left blank.
        assertEquals(View.GONE, comments.findViewById(R.id.progressContainer).getVisibility());
        assertEquals(0, ((ListView) comments.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals("", text(profile.findViewById(android.R.id.content), R.id.user_name));
    }

    @Test
    public void symbolTabShowsItsCommentsAndOpensOne() {
        // The activity receives both the symbol id and the symbol object fetched from the service,
        // as extras.
        Intent intent = new Intent(app, SymbolDetailsActivity.class)
                .putExtra(SymbolDetailsActivity.KEY_SYMBOL_ID, "IRO1FOLD0001")
                .putExtra("SYMBOL", ServiceFactory.getInstance().getSymbol("IRO1FOLD0001"));
        ActivityController<SymbolDetailsActivity> controller = Robolectric.buildActivity(SymbolDetailsActivity.class, intent).setup();
        SymbolDetailsActivity symbol = controller.get();
        // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + item id,
        // which by default is the position, so this finds the third tab (position 2) without going
        // through the adapter.
        Fragment tab = symbol.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        assertTrue(tab instanceof SymbolCommentFragment);
        ListView list = listWithRows(tab.getView(), 4);
        // The symbol's comments are 1, 4, 9 and 14, in this order.
        assertEquals(List.of(1L, 4L, 9L, 14L), dataIds(list));

        // On the symbol screen the details also open in listContainer, with comment 9's author in
        // the text and replies 24 and 25 first.
        View details = openDetails(symbol, list, 9L);
        assertTrue(text(details, R.id.comment_text).contains("mahdi_f"));
        assertEquals(List.of(24L, 25L), dataIds((ListView) details.findViewById(R.id.comment_responses)).subList(0, 2));

        // Recreated, as after a rotation: the tabs and the open comment come back from their arguments.
        SymbolDetailsActivity rotated = controller.recreate().get();
        // After recreation, the open comment's details are back in listContainer without being
        // tapped again.
        assertTrue(text(fragmentIn(rotated, R.id.listContainer).getView(), R.id.comment_text).contains("mahdi_f"));
        Fragment restoredTab = rotated.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        assertEquals(List.of(1L, 4L, 9L, 14L), dataIds(listWithRows(restoredTab.getView(), 4)));
    }

    /** The app's way to the feed: the side menu's second row. */
    private CommentFragment openFeed() {
        // Stores the activity in main for the calling test to use later.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu list must show at least two rows before row 1, the second, can be tapped.
        click(listWithRows(fragmentIn(main, R.id.menu_frame).getView(), 2), 1);
        // The content frame is polled until the feed fragment is in place.
        waitFor(() -> fragmentIn(main, R.id.content_frame) instanceof CommentFragment);
        return (CommentFragment) fragmentIn(main, R.id.content_frame);
    }

    /** Taps the comment's row and waits until its details show the replies. */
    private static View openDetails(FragmentActivity activity, ListView list, long commentId) {
        // The row is looked up by comment id, since its position depends on ordering and on
        // comments that other tests added.
        click(list, position(list, commentId));
        waitFor(() -> {
            Fragment f = fragmentIn(activity, R.id.listContainer);
            // The details count as shown only once the fragment has a view and its replies list
            // has an adapter, so callers can read the replies at once.
            return f instanceof CommentDetails && f.getView() != null
                    && ((ListView) f.getView().findViewById(R.id.comment_responses)).getAdapter() != null;
        });
        return fragmentIn(activity, R.id.listContainer).getView();
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last index moves the list to its end, and the layout pass then applies it.
        list.setSelection(list.getAdapter().getCount() - 1);
        layOut(list);
    }

    /**
     * A linear search over the adapter's items, each cast to Comment, that fails the test when no
     * row has the id.
     */
    private static int position(ListView list, long commentId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Comment) list.getAdapter().getItem(i)).getCommentId() == commentId) {
                return i;
            }
        }
        throw new AssertionError("no row for comment " + commentId);
    }

    private static View row(ListView list, long commentId) {
        // Builds a fresh row view from the adapter rather than reading a laid-out child, so rows
        // off screen can be checked as well.
        return list.getAdapter().getView(position(list, commentId), null, list);
    }

    /** Ids of the rows from the data file, in order; comments that other tests add are left out. */
    private static List<Long> dataIds(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            long id = ((Comment) list.getAdapter().getItem(i)).getCommentId();
            // The cut-off of 25 covers the feed's comments 1 to 18 and the replies 22 to 25 that
            // these tests compare.
            if (id <= 25) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static String text(View root, int id) {
        // Assumes the id names a TextView under root; if no such view exists, a
        // NullPointerException is thrown.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * green and red are the expected visibilities, View.VISIBLE or View.GONE, of the two sentiment
     * markers.
     */
    private static void assertSentiment(View row, int green, int red) {
        assertEquals(green, row.findViewById(R.id.sentiment_green).getVisibility());
        assertEquals(red, row.findViewById(R.id.sentiment_red).getVisibility());
    }
}
