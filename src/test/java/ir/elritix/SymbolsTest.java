/*
 * Robolectric tests that drive the app's screens the way a user would. Side-menu rows open the
 * watch list, prospect and news screens; list rows, tabs, buttons and the search field start
 * further activities; the assertions then read what those screens show. The private helpers turn
 * each such step into one call: open swaps the content fragment, page finds a ViewPager page by
 * its adapter tag, and text, name, image and headerColor read single views. Fragment and list
 * loading is awaited with waitFor conditions rather than assumed to be finished. Bookmarks are
 * changed through BookmarkManager directly, and the watch-list tests check the screen only after a
 * pause and resume.
 */
package ir.elritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import ir.elritix.details.Diagram;
import ir.elritix.details.DiagramFragmentActivity;
import ir.elritix.details.DiagramFragmentPage;
import ir.elritix.details.SymbolDetailsActivity;
import ir.elritix.model.NewsHeader;
import ir.elritix.model.Symbol;
import ir.elritix.news.ShowFullNewsActivity;
import ir.elritix.search.SearchActivity;
import ir.elritix.service.ServiceFactory;
import ir.elritix.slidingmenu.MainActivity;
import ir.elritix.user.UserProfile;
import ir.elritix.util.BookmarkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SymbolsTest extends AppTestSupport {

    /** Clicks a side menu row of MainActivity; returns the view of the screen it opens. */
    private static View open(MainActivity main, int row) {
        // The fragment shown before the click is kept so the wait below can tell the newly opened
        // fragment from it; otherwise the check could pass at once on the old screen.
        Fragment before = fragmentIn(main, R.id.content_frame);
        // The menu is the ListView inside the fragment in R.id.menu_frame. In these tests row 2
        // opens the watch list, row 3 the prospect screen and row 4 the news list.
        click((ListView) fragmentIn(main, R.id.menu_frame).getView().findViewById(android.R.id.list), row);
        // Fragment transactions commit asynchronously, so the wait needs both a different fragment
        // and a created view before that view can be returned.
        waitFor(() -> fragmentIn(main, R.id.content_frame) != before && fragmentIn(main, R.id.content_frame).getView() != null);
        return fragmentIn(main, R.id.content_frame).getView();
    }

    /** The page a FragmentPagerAdapter put at a position, once it has its view. */
    private static Fragment page(FragmentManager fm, int pagerId, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager view id>:<position>", so
        // position 2 of R.id.pager is found under the tag ending in ":2".
        String tag = "android:switcher:" + pagerId + ":" + position;
        // A page exists only once the pager has instantiated it, and its view only after its
        // onCreateView, so both are waited for.
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag);
    }

    /** Clicks a tab of the TabPageIndicator under root. */
    private static void tab(View root, int position) {
        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(position).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String name(ListView list, int position) {
        // Builds a fresh row from the adapter with no view to reuse, so a row can be read even if
        // it was never laid out on screen.
        return text(list.getAdapter().getView(position, null, list), R.id.symbol_name);
    }

    private static int image(Activity activity, int id) {
        // Robolectric's shadow records the resource id a drawable was loaded from, so the result
        // can be compared with R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int headerColor(Activity details) {
        // Assumes the header's background is a plain ColorDrawable; any other drawable type makes
        // the cast throw.
        return ((ColorDrawable) details.findViewById(R.id.sahamnegar_main).getBackground()).getColor();
    }

    /** A symbol's details, opened with the intent its list row builds, after MainActivity's set-up. */
    private static ActivityController<SymbolDetailsActivity> details(String id) {
        Robolectric.buildActivity(MainActivity.class).setup(); // its menu runs BookmarkManager.init and ImageLoader's set-up
        // The symbol is fetched first so that the name and object extras match the id, as they
        // would for a row the user tapped.
        Symbol symbol = ServiceFactory.getInstance().getSymbol(id);
        Intent intent = new Intent(SymbolDetailsActivity.INTENT);
        intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_ID, id);
        intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_NAME, symbol.getName());
        intent.putExtra("SYMBOL", symbol);
        // setup() runs the activity through create, start and resume, so its header and pager are
        // filled before the test reads them.
        return Robolectric.buildActivity(SymbolDetailsActivity.class, intent).setup();
    }

    @Test
    public void watchListShowsBookmarksAndReloadsWhenTheyChange() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The bookmark is set before the watch list opens, so its first load should show exactly
        // one row.
        BookmarkManager.toggleBookmark("IRO1FOLD0001");
        View watchList = open(controller.get(), 2);
        assertEquals("فولاد", name(listWithRows(watchList, 1), 0));

        BookmarkManager.toggleBookmark("IRO1KHOD0001");
        // No reopening here: a pause and resume must be enough to reload the list from the changed
        // bookmarks.
        controller.pause().resume();
        ListView list = listWithRows(watchList, 2);
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the order of the two rows, so the new symbol may be in either
        // position.
        assertTrue(name(list, 0).equals("خودرو") || name(list, 1).equals("خودرو"));
    }

    @Test
    public void watchListWithoutBookmarksShowsEmptyText() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View watchList = open(controller.get(), 2);
        String empty = controller.get().getString(R.string.no_wathlist);
        waitFor(() -> text(watchList, android.R.id.empty).equals(empty));

        // the last bookmark removed: the next resume empties the list again
        BookmarkManager.toggleBookmark("IRO1FOLD0001");
        controller.pause().resume();
        // Waiting for the one row first makes sure the added bookmark was loaded. The empty text
        // that follows then proves a reload after removal, not the state left over from the start.
        ListView list = listWithRows(watchList, 1);
        BookmarkManager.toggleBookmark("IRO1FOLD0001");
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(empty, text(watchList, android.R.id.empty));
    }

    @Test
    public void prospectTabsListTrendingBestWorstAndOpenFallingSymbol() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View prospect = open(main, 3);
        // The pager's pages are children of the prospect fragment, so they are looked up in its
        // child FragmentManager, not in the activity's.
        FragmentManager pages = fragmentIn(main, R.id.content_frame).getChildFragmentManager();
        // Position 2 is the page first shown; positions 1 and 0 are the other two lists named in
        // the test, each expected to have eight rows.
        assertEquals("شپنا", name(listWithRows(page(pages, R.id.pager, 2).getView(), 8), 0));
        tab(prospect, 1);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) prospect.findViewById(R.id.indicator)).getChildAt(0);
        // Compares the drawable the selected and unselected tab backgrounds currently resolve to;
        // the same constant state would mean the chosen tab is not marked.
        assertNotSame("the chosen tab is marked", tabs.getChildAt(0).getBackground().getCurrent().getConstantState(),
                tabs.getChildAt(1).getBackground().getCurrent().getConstantState());
        assertEquals("ذوب", name(listWithRows(page(pages, R.id.pager, 1).getView(), 8), 0));
        tab(prospect, 0);
        ListView worst = listWithRows(page(pages, R.id.pager, 0).getView(), 8);
        assertEquals("وغدیر", name(worst, 0));

        // The first row of the worst list is the symbol whose details must open; its key is
        // checked through the intent the row built.
        click(worst, 0);
        SymbolDetailsActivity details = (SymbolDetailsActivity) startNext(SymbolDetailsActivity.class);
        assertEquals("IRO1GDIR0001", details.getIntent().getStringExtra(SymbolDetailsActivity.KEY_SYMBOL_ID));
        // a falling symbol: red header, both arrows down
        assertEquals("وغدیر", text(details, R.id.symbolname));
        assertEquals("-144", text(details, R.id.alterorder));
        assertEquals(Color.parseColor("#ffF8340C"), headerColor(details));
        assertEquals(R.drawable.stock_down, image(details, R.id.arrow));
        assertEquals(R.drawable.stock_down, image(details, R.id.closing_arrow));
    }

    @Test
    public void prospectOpenedAgainFromTheMenuShowsItsPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        listWithRows(open(main, 3), 8);
        open(main, 4);
        ViewGroup pager = (ViewGroup) open(main, 3).findViewById(R.id.pager);
        // times out when the pages stay in the pager of the first ProspectFragment
        waitFor(() -> pager.findViewById(android.R.id.list) != null);
        assertEquals("شپنا", name(listWithRows(pager, 8), 0));
    }

    @Test
    public void symbolDetailsShowHeaderTabsAndToggleBookmark() {
        // A rising symbol, the reverse of the falling case above: a positive change, a green
        // header and an up arrow.
        SymbolDetailsActivity details = details("IRO1FOLD0001").get();
        assertEquals("2150", text(details, R.id.lastprice));
        assertEquals("62", text(details, R.id.alterorder));
        assertEquals(Color.parseColor("#ff2DBE63"), headerColor(details));
        assertEquals(R.drawable.stock_up, image(details, R.id.arrow));
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        // Three pages, with the last one (position 2) shown when the screen opens.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        View bookmark = details.findViewById(R.id.bookmark);
        assertEquals(R.drawable.bookmark_empty, image(details, R.id.bookmark));
        // Each click toggles the stored bookmark, the icon and the toast; both directions are
        // checked so that a one-way toggle fails.
        bookmark.performClick();
        assertTrue(BookmarkManager.isBookmarked("IRO1FOLD0001"));
        assertEquals(R.drawable.bookmark_full, image(details, R.id.bookmark));
        assertEquals(details.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
        bookmark.performClick();
        assertFalse(BookmarkManager.isBookmarked("IRO1FOLD0001"));
        assertEquals(R.drawable.bookmark_empty, image(details, R.id.bookmark));
        assertEquals(details.getString(R.string.bookmark_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void symbolNewsTabListsItsNewsAndOpensOne() {
        ActivityController<SymbolDetailsActivity> controller = details("IRO1FOLD0001");
        // This symbol has no news (see symbolWithoutNewsShowsEmptyText). If the first screen's
        // news tab picked up the most recently opened symbol, its list would be empty instead of
        // two rows.
        details("IRO1SIPA0001"); // another details screen, opened while the first stays
        SymbolDetailsActivity details = controller.get();
        tab(details.getWindow().getDecorView(), 0);
        ListView list = listWithRows(page(details.getSupportFragmentManager(), R.id.pager, 0).getView(), 2);
        assertEquals(2, list.getAdapter().getCount());
        click(list, 1);
        ShowFullNewsActivity shown = (ShowFullNewsActivity) startNext(ShowFullNewsActivity.class);
        // The second row clicked carries the news header with key "N2".
        assertEquals("N2", ((NewsHeader) shown.getIntent().getSerializableExtra("NEWS")).getKey());
        assertEquals("برگزاری مجمع فوق‌العاده فولاد", text(shown, R.id.title));

        // Recreated, as after a rotation: the tab keeps its symbol, whose news it lists again.
        SymbolDetailsActivity rotated = controller.recreate().get();
        listWithRows(page(rotated.getSupportFragmentManager(), R.id.pager, 0).getView(), 2);
    }

    @Test
    public void symbolWithoutNewsShowsEmptyText() {
        SymbolDetailsActivity details = details("IRO1SIPA0001").get();
        tab(details.getWindow().getDecorView(), 0);
        View news = page(details.getSupportFragmentManager(), R.id.pager, 0).getView();
        waitFor(() -> text(news, android.R.id.empty).equals(details.getString(R.string.no_news)));
    }

    @Test
    public void chartButtonsOpenTheirPagePlottingItsPeriodWithinRange() {
        // Recreating first means the Diagram page checked below is the one restored after the
        // recreation, not the first one made.
        SymbolDetailsActivity details = details("IRO3ZOBZ0001").recreate().get(); // as after a rotation
        Fragment diagram = page(details.getSupportFragmentManager(), R.id.pager, 1);
        assertTrue(diagram instanceof Diagram);
        // Each case is {button id, expected DiagramFragmentActivity page, expected number of
        // points}. For example, the week button must show page 2 plotting 7 points.
        int[][] cases = {{R.id.week, 2, 7}, {R.id.mounth, 1, 31}, {R.id.year, 0, 100}};
        // After the loop this holds the intent of the last case, the year button, which the
        // recreation below reuses.
        Intent year = null;
        for (int[] c : cases) {
            diagram.getView().findViewById(c[0]).performClick();
            DiagramFragmentActivity charts = (DiagramFragmentActivity) startNext(DiagramFragmentActivity.class);
            year = charts.getIntent();
            assertEquals("ذوب", charts.getTitle().toString());
            assertEquals(c[1], ((ViewPager) charts.findViewById(R.id.diagram_pager)).getCurrentItem());
            View page = page(charts.getSupportFragmentManager(), R.id.diagram_pager, c[1]).getView();
            XYPlot plot = (XYPlot) page.findViewById(R.id.symbol_diagram);
            waitFor(() -> plot.getSeriesSet().size() == 1);
            XYSeries series = plot.getSeriesSet().iterator().next();
            assertEquals(c[2], series.size());
            // Every period must end on the same final point, 985, whatever its length.
            assertEquals(985, series.getY(c[2] - 1).intValue());
            plot.calculateMinMaxVals(); // as before drawing: every point must lie within the range
            for (int i = 0; i < series.size(); i++) {
                int y = series.getY(i).intValue();
                assertTrue(y + " outside the range", y >= plot.getCalculatedMinY().intValue()
                        && y <= plot.getCalculatedMaxY().intValue());
            }
        }

        // Recreated, as after a rotation: the refreshes reload the page shown, which keeps one line.
        DiagramFragmentActivity charts = Robolectric.buildActivity(DiagramFragmentActivity.class, year).setup().recreate().get();
        // Page 0 is the one the year intent opened.
        DiagramFragmentPage shown = (DiagramFragmentPage) page(charts.getSupportFragmentManager(), R.id.diagram_pager, 0);
        XYPlot plot = (XYPlot) shown.getView().findViewById(R.id.symbol_diagram);
        waitFor(() -> plot.getSeriesSet().size() == 1);
        // Both refresh paths are triggered: the button handler called directly and the options
        // item with that title.
        charts.onRefreshButtonClick();
        optionsItem(charts, "بازخوانی").click();
        waitFor(() -> !shown.getLoaderManager().hasRunningLoaders());
        // After both reloads the plot must still hold one series; a reload that added a series
        // instead of replacing it would leave more than one.
        assertEquals(1, plot.getSeriesSet().size());

        // A flat period still gets a range and a step to draw.
        shown.onLoadFinished(null, new Integer[]{1000, 1000, 1000});
        plot.calculateMinMaxVals();
        assertTrue(plot.getCalculatedMaxY().intValue() > plot.getCalculatedMinY().intValue() && plot.getRangeStepValue() > 0);
    }

    @Test
    public void newsListOpensTheFullNews() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The news list opened from the menu should hold six headers.
        ListView list = listWithRows(open(main, 4), 6);
        assertEquals(6, list.getAdapter().getCount());
        click(list, 0);
        ShowFullNewsActivity news = (ShowFullNewsActivity) startNext(ShowFullNewsActivity.class);
        assertEquals("افزایش فروش صادراتی فولاد مبارکه", text(news, R.id.title));
        assertEquals("۱۳۹۳/۰۵/۰۶", text(news, R.id.date));
        assertEquals("فولاد مبارکه در تیرماه ۱۲ درصد بیشتر از ماه قبل فروش صادراتی داشت.", text(news, R.id.FirstParagraph));
        // The full text is shown by a fragment in R.id.frag, which may still be loading after the
        // activity starts.
        waitFor(() -> fragmentIn(news, R.id.frag) != null && fragmentIn(news, R.id.frag).getView() != null);
        WebView body = (WebView) fragmentIn(news, R.id.frag).getView().findViewById(R.id.news_text);
        waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL().data.contains("مدیرعامل"));
        // The break between the first paragraph and the next must reach the HTML as "<br />".
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("داشت.<br />بیشترین"));
    }

    @Test
    public void searchFieldShowsResultsThatOpenSymbolAndUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView field = (SearchView) ((ViewGroup) optionsItem(main, "جستجو").getActionView()).getChildAt(0);
        // A query of blanks only, even when submitted, must start no activity.
        field.setQuery("   ", true);
        assertNull(shadowOf(main.getApplication()).peekNextStartedActivity());
        field.setQuery("  فولاد ", true);
        SearchActivity search = (SearchActivity) startNext(SearchActivity.class);
        // The submitted query reaches SearchActivity with its surrounding spaces trimmed.
        assertEquals("فولاد", search.getIntent().getStringExtra(SearchActivity.KEY_QUERY));

        ListView list = listWithRows(fragmentIn(search, R.id.content_frame).getView(), 2);
        assertEquals(2, list.getAdapter().getCount());
        click(list, 0);
        // The first result is a symbol; its details show the same last price as in
        // symbolDetailsShowHeaderTabsAndToggleBookmark.
        assertEquals("2150", text(startNext(SymbolDetailsActivity.class), R.id.lastprice));
        click(list, 1);
        // The second result is a user, opened with the id 102 in its "USER_ID" extra.
        assertEquals(102L, startNext(UserProfile.class).getIntent().getLongExtra("USER_ID", 0));
    }
}
