/*
 * Checks the service layer beneath the screens: the factory's JSON service talking to the running
 * server within a session, the raw JSON client's handling of refusals, DummyService's generated
 * data, and the string, array and bookmark helpers. The raw client gets its server address from
 * the elritix.server system property. Sign-in state carries across calls until the @After method
 * signs out.
 */
package ir.elritix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import ir.elritix.model.Comment;
import ir.elritix.model.NewsHeader;
import ir.elritix.model.Symbol;
import ir.elritix.service.PrincipalException;
import ir.elritix.service.Service;
import ir.elritix.service.ServiceFactory;
import ir.elritix.service.dummy.DummyService;
import ir.elritix.service.json.JSONClient;
import ir.elritix.service.json.JSONService;
import ir.elritix.util.ArrayUtil;
import ir.elritix.util.BookmarkManager;
import ir.elritix.util.StringUtil;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppTestSupport {

    @Test
    public void factoryServiceCarriesTheSessionToTheServer() throws Exception {
        Service service = ServiceFactory.getInstance();
        assertTrue(service instanceof JSONService);
        // Signed out, addComment returns null rather than throwing.
        assertNull(service.addComment("بدون ورود", null, 0, 0L));
        // A wrong password gives "failed", while the right one gives "success" and a session that
        // the later calls carry.
        assertEquals("failed", service.login("ali", "wrong"));
        assertEquals("success", service.login("ali", "ali123"));
        assertTrue(service.isSignedIn());
        // With a session, the same call returns "OK".
        assertEquals("OK", service.addComment("با ورود", null, -1, 0L));
        // Dates go as epoch ms: nothing is older than the epoch, only the end marker comes back.
        assertArrayEquals(new Comment[]{null}, service.getComments(new Date(0), 0));
        // Comments older than now with a second argument of 0 come newest first, so the reply just
        // sent heads the page, dated within the last minute.
        Comment newest = service.getComments(new Date(), 0)[0];
        assertEquals("با ورود", newest.getText());
        assertTrue(System.currentTimeMillis() - newest.getDate().getTime() < 60000);
    }

    @Test
    public void refusalsBecomePrincipalExceptionAndFreeTheConnection() throws Exception {
        // A bare client, built from the elritix.server property, bypasses the factory and calls
        // server methods by name with their arguments.
        JSONClient client = new JSONClient(System.getProperty("elritix.server"));
        // Three refused calls in a row must each throw PrincipalException, and the login call
        // below must still get through after them.
        for (int i = 0; i < 3; i++) {
            try {
                client.sendRequest(String.class, "addComment", "x", null, 0, 0L);
                fail();
            } catch (PrincipalException expected) {
            }
        }
        // A wrong login is not a refusal: the raw client returns an empty string, which
        // JSONService reports as "failed".
        assertEquals("", client.sendRequest(String.class, "login", "ali", "wrong"));
    }

    @Test
    public void dummyServiceGeneratesPagesRepliesChartsAndSearch() {
        DummyService dummy = new DummyService();
        // The first page, offset 0, holds ten comments, and the first comment's child count
        // matches its generated replies.
        Comment[] first = dummy.getComments(new Date(), 0);
        assertEquals(10, first.length);
        assertEquals((int) first[0].getChildCount(), dummy.getResponses(first[0].getCommentId(), 0, 100).length);
        for (Comment comment : first)
            assertTrue(List.of("-1", "0", "1").contains(comment.getSentiment()));
        // At offset 90 the page is the last one: ten comments followed by a trailing null end
        // marker.
        Comment[] last = dummy.getComments(new Date(), 90);
        assertEquals(11, last.length);
        assertNull(last[10]);

        // The best symbols come sorted by last price change, highest first, and a search by the
        // first one's name returns that same instance first.
        Symbol[] best = dummy.getBestSymbol();
        for (int i = 1; i < best.length; i++)
            assertTrue(best[i - 1].getLastPriceChange() >= best[i].getLastPriceChange());
        assertSame(best[0], ((Object[]) dummy.search(best[0].getName(), false, false))[0]);

        // The second argument selects the chart range: 0, 1 and 2 give 7, 31 and 100 points.
        assertEquals(7, dummy.getDiagramData("1", 0).length);
        assertEquals(31, dummy.getDiagramData("1", 1).length);
        assertEquals(100, dummy.getDiagramData("1", 2).length);

        NewsHeader news = dummy.getNewsHeaders()[0];
        // The full news text begins with the header's first paragraph followed by a newline.
        assertTrue(dummy.getNewsText(news.getKey()).startsWith(news.getFirstParagraph() + "\n"));
    }

    @Test
    public void utilitiesFormatAndKeepBookmarks() {
        // Digits become Persian digits, and the decimal point becomes the Arabic decimal
        // separator.
        assertEquals("۱۲۳٫۴۵", StringUtil.toPersianDigits("123.45"));
        // formatPrice drops the fraction toward zero, so -3.7 shows as -3, not -4.
        assertEquals("-۳", StringUtil.formatPrice(-3.7));
        // formatRate keeps two decimals.
        assertEquals("۱٫۵۰", StringUtil.formatRate(1.5));
        Context context = RuntimeEnvironment.getApplication();
        // Relative dates are checked across the units: a future date counts as 0 minutes, 90
        // minutes as 1 hour, 29 days still as days, 45 days as 1 month and 750 days as 2 years.
        long minute = 60000, now = System.currentTimeMillis();
        assertEquals(context.getString(R.string.minutes_ago, "۰"), StringUtil.toRelativeDate(context, new Date(now + minute)));
        assertEquals(context.getString(R.string.hours_ago, "۱"), StringUtil.toRelativeDate(context, new Date(now - 90 * minute)));
        assertEquals(context.getString(R.string.days_ago, "۲۹"), StringUtil.toRelativeDate(context, new Date(now - 29 * 1440 * minute)));
        assertEquals(context.getString(R.string.months_ago, "۱"), StringUtil.toRelativeDate(context, new Date(now - 45 * 1440 * minute)));
        assertEquals(context.getString(R.string.years_ago, "۲"), StringUtil.toRelativeDate(context, new Date(now - 750 * 1440 * minute)));

        assertArrayEquals(new String[]{"a", "b", "c"}, ArrayUtil.concat(new String[]{"a", "b"}, new String[]{"c"}));
        String[] only = {"c"};
        // When the first side is null, concat returns the other array itself rather than a new
        // one.
        assertSame(only, ArrayUtil.concat(null, only));
        assertArrayEquals(new String[]{"a", "b"}, ArrayUtil.removeNulls(new String[]{null, "a", null, "b"}));
        assertEquals("a,b", ArrayUtil.encodeCSV(new String[]{"a", "b"}));
        // decodeCSV trims entries and drops blank ones.
        assertArrayEquals(new String[]{"a", "b"}, ArrayUtil.decodeCSV(" a, ,b "));
        // Encoding an empty array gives null, not an empty string.
        assertNull(ArrayUtil.encodeCSV(new String[0]));
        // reverse is checked on a live page from the factory service, where the first comment must
        // end up last.
        Comment[] comments = ServiceFactory.getInstance().getComments(new Date(), 0);
        Comment firstComment = comments[0];
        assertSame(firstComment, ArrayUtil.reverse(comments)[comments.length - 1]);

        BookmarkManager.init(context);
        // toggleBookmark returns the new state: true on adding, then false on removing, after
        // which the id is no longer bookmarked.
        assertTrue(BookmarkManager.toggleBookmark("IRO1FOLD0001"));
        assertArrayEquals(new String[]{"IRO1FOLD0001"}, BookmarkManager.getBookmarkList());
        assertTrue(!BookmarkManager.toggleBookmark("IRO1FOLD0001") && !BookmarkManager.isBookmarked("IRO1FOLD0001"));
    }
}
