/*
 * Shows one symbol's details screen. onCreate reads the id, name and serialized Symbol from the
 * launching intent and fills the price header from the Symbol. It sets up a bookmark toggle and a
 * three-tab pager of news, chart and comments. The id and name are copied into the args Bundle,
 * which every page fragment receives as its arguments, so each tab loads data for the same symbol.
 * The pager is wired to the tab indicator, which opens on the comments tab.
 */
package ir.elritix.details;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

import ir.elritix.R;
import ir.elritix.model.Symbol;
import ir.elritix.util.BookmarkManager;

public class SymbolDetailsActivity extends SherlockFragmentActivity {

    /**
     * Intent action and extra keys; the pages read KEY_SYMBOL_ID from the arguments they receive.
     */
    public static String INTENT = "ir.elritix.DETAIlS";
    public static String KEY_SYMBOL_ID = "KEY_SYMBOL_ID";
    public static String KEY_SYMBOL_NAME = "KEY_SYMBOL_NAME";
    private String symbolId, symbolName;
    /**
     * This screen's own, so pages made later get this symbol even when another details screen was
     * opened since; getItem relies on onCreate having filled it first.
     */
    private Bundle args;


    private SymbolTabsAdapter mAdapter;
    private ViewPager mPager;
    private TabPageIndicator mIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saham_negar);

        symbolId = getIntent().getStringExtra(KEY_SYMBOL_ID);
        symbolName = getIntent().getStringExtra(KEY_SYMBOL_NAME);

        setTitle(R.string.saham_negar);

        args = new Bundle();
        args.putString(KEY_SYMBOL_ID, symbolId);
        args.putString(KEY_SYMBOL_NAME, symbolName);

        // The Symbol extra may be absent, and makeInfo then leaves the header as the layout
        // defines it.
        item = (Symbol) getIntent().getSerializableExtra("SYMBOL");


        mAdapter = new SymbolTabsAdapter(getSupportFragmentManager());

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        // Opens on the third tab, which getItem fills with the comments page.
        mIndicator.setCurrentItem(2);

        final ImageView bookmark = (ImageView) findViewById(R.id.bookmark);

        // The icon starts from the stored state; each click toggles it and shows the state
        // toggleBookmark returns, along with a short toast.
        final boolean bookmarked = BookmarkManager.isBookmarked(symbolId);
        bookmark.setImageResource(bookmarked ? R.drawable.bookmark_full : R.drawable.bookmark_empty);
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bookmarked = BookmarkManager.toggleBookmark(symbolId);
                bookmark.setImageResource(bookmarked ? R.drawable.bookmark_full : R.drawable.bookmark_empty);

                int message = bookmarked ? R.string.bookmark_added : R.string.bookmark_removed;
                Toast.makeText(getApplicationContext(),
                        getString(message),
                        Toast.LENGTH_SHORT).show();
            }
        });
        makeInfo(item);

    }

    /**
     * Assigned in onCreate before makeInfo reads it.
     */
    private Symbol item;

    private void makeInfo(Symbol item) {

        if (item != null) {
            TextView symbol_name = (TextView) findViewById(R.id.symbolname);
            symbol_name.setText(item.getName());

            TextView symbol_company = (TextView) findViewById(R.id.symbolcompany);
            symbol_company.setText(item.getDescription());

            TextView symbol_details = (TextView) findViewById(R.id.symboldetails);
            symbol_details.setText(item.getSector());

            TextView symbol_validity = (TextView) findViewById(R.id.symbolvalidity);
            symbol_validity.setText(item.getStatus());

            TextView symbol_board = (TextView) findViewById(R.id.symbolboard);
            symbol_board.setText(item.getFlow());

            TextView last_price = (TextView) findViewById(R.id.lastprice);
            // Keeps the text before the first '.', so a price of 1234.5 is shown as "1234".
            last_price.setText(String.valueOf(item.getLastPrice()).substring(0, String.valueOf(item.getLastPrice()).indexOf('.')));

            TextView alter_order = (TextView) findViewById(R.id.alterorder);
            alter_order.setText(String.valueOf(item.getLastPriceChange()).substring(0, String.valueOf(item.getLastPriceChange()).indexOf('.')));

            TextView alter_percent = (TextView) findViewById(R.id.alterpercent);
            // The percentage is formatted with three decimals followed by the platform line
            // separator.
            alter_percent.setText(String.format("%.3f%n",item.getLastPricePercent()));

            // The colour is chosen from the percentage's string form with any '%' removed; if
            // parsing fails, it stays positive. For example, "-1.5" gives false.
            boolean positive = true;
            try {
                String val = String.valueOf(item.getLastPricePercent()).replace('%', ' ').trim();
                positive = Float.valueOf(val) >= 0;
            } catch (Exception e) {
            }

            ImageView upDownIcon = (ImageView) findViewById(R.id.arrow);
            LinearLayout main = (LinearLayout) findViewById(R.id.sahamnegar_main);

            upDownIcon.setImageResource(positive ? R.drawable.stock_up : R.drawable.stock_down);
            // A non-negative change gives a green background and an up arrow; a negative one gives
            // red and a down arrow.
            main.setBackgroundColor(positive ? Color.parseColor("#ff2DBE63") : Color.parseColor("#ffF8340C"));

            TextView last_date = (TextView) findViewById(R.id.lastdate);
            // Each pair of "&nbsp;" entities is replaced by a single space.
            last_date.setText(" آخرین تراکنش " + item.getLastTrade().replaceAll("&nbsp;&nbsp;", " "));
            TextView closing_price = (TextView) findViewById(R.id.closing_price);
            closing_price.setText(String.valueOf(item.getClosingPrice()).substring(0, String.valueOf(item.getClosingPrice()).indexOf('.')));

            TextView closing_alter = (TextView) findViewById(R.id.closing_alter);
            closing_alter.setText(String.valueOf(item.getClosingPriceChange()).substring(0, String.valueOf(item.getClosingPriceChange()).indexOf('.')));

            TextView closing_percent = (TextView) findViewById(R.id.closing_percent);
            closing_percent.setText(String.format("%.3f%n",item.getClosingPricePercent()));

            ImageView closing_upDownIcon = (ImageView) findViewById(R.id.closing_arrow);
            // The closing arrow compares the percentage numerically, without the string parsing
            // used above.
            closing_upDownIcon.setImageResource(item.getClosingPricePercent() >= 0 ? R.drawable.stock_up : R.drawable.stock_down);

        }
    }

    public class SymbolTabsAdapter extends FragmentPagerAdapter {
        /**
         * Tab titles in page order: news, chart, comments. Their count is the page count, so it
         * must match the cases in getItem.
         */
        private static String[] CONTENT = new String[]{"کدال", "نمودار نوسان", "سهام تویی"};

        public SymbolTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager calls this only when it has no fragment for the position. Each new page gets
         * the same args, and any position above 2 returns null.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment result = null;
            switch (position) {

                case 0:
                    result = new SymbolNewsFragment(args);
                    break;
                case 1:
                    result = new Diagram(args);
                    break;
                case 2:
                    result = new SymbolCommentFragment(args);
                    break;
            }
            return result;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position];
        }
    }

}
