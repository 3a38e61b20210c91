/*
 * Hosts three DiagramFragmentPage tabs for one symbol in a ViewPager, titled with the symbol name.
 * The pager starts on the page named by the "TABS" extra. Each page gets the symbol id under "id"
 * and a "type" equal to 2 minus its position. The refresh button is forwarded to whichever page is
 * showing.
 */
package ir.elritix.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import ir.elritix.R;
import ir.elritix.activities.Refreshable;

public class DiagramFragmentActivity extends SherlockFragmentActivity implements
        Refreshable {

    private ViewPager mPager;
    private DiagramPagerAdapter mAdapter;
    private String symbolId;
    private String symbolName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_diagram);

        // symbolId must be read before DiagramPagerAdapter is built, because every page copies it
        // into its arguments at construction.
        symbolId = this.getIntent().getStringExtra("KEY_SYMBOL_ID");
        symbolName = this.getIntent().getStringExtra("KEY_SYMBOL_NAME");

        mAdapter = new DiagramPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.diagram_pager);
        mPager.setAdapter(mAdapter);

        // "TABS" must be a numeric string from 0 to 2; a missing extra makes parseInt throw
        // NumberFormatException.
        int initialPage = Integer.parseInt(getIntent()
                .getStringExtra("TABS"));
        mPager.setCurrentItem(initialPage);
        this.setTitle(symbolName);
    }

    @Override
    public void onRefreshButtonClick() {
        // instantiateItem returns the page the pager shows, also one that was restored after the
        // activity was recreated, cast to DiagramFragmentPage.
        DiagramFragmentPage currentTab = (DiagramFragmentPage) mAdapter
                .instantiateItem(mPager, mPager.getCurrentItem());
        currentTab.onRefreshButtonClick();
    }

    public class DiagramPagerAdapter extends FragmentPagerAdapter {

        /**
         * All three pages are created once in the constructor. FragmentPagerAdapter calls getItem
         * only for positions that have no fragment in the manager yet.
         */
        private Fragment[] pages = new Fragment[3];

        public DiagramPagerAdapter(FragmentManager fm) {
            super(fm);
            pages[0] = createPage(0);
            pages[1] = createPage(1);
            pages[2] = createPage(2);
        }

        private Fragment createPage(int position) {
            Bundle args = new Bundle();
            args.putString("id", symbolId);
            // Reverses the order: position 0 gets type 2, position 1 gets type 1 and position 2
            // gets type 0.
            args.putInt("type", 2 - position);

            Fragment fragment = new DiagramFragmentPage();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            // show 3 pages
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Valid positions are 0 to 2, matching getCount.
            return pages[position];
        }
    }
}
