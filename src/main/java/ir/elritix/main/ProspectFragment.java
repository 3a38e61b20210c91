/*
 * Hosts three symbol lists as swipeable tabs. A ViewPager is fed by ProspectTabsAdapter, and a
 * TabPageIndicator bound to the pager draws the tab strip. Positions 0, 1 and 2 map to
 * WorseFragment, BestFragment and TrendingFragment, and each tab takes its title from the CONTENT
 * entry at the same index.
 */
package ir.elritix.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.viewpagerindicator.TabPageIndicator;

import ir.elritix.R;

public class ProspectFragment extends SherlockFragment{

    private ProspectTabsAdapter mAdapter;
    private ViewPager mPager;
    private TabPageIndicator mIndicator;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.prospect_main, container, false);

        getActivity().setTitle(R.string.saham_negar);

        // Pages belong to this fragment's child FragmentManager, so they go with it when the menu
        // switches to another screen, and a new ProspectFragment gets pages of its own.
        mAdapter = new ProspectTabsAdapter(getChildFragmentManager());

        mPager = (ViewPager)view.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        mIndicator = (TabPageIndicator)view.findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // The pager opens on index 2, the TrendingFragment page, instead of the first tab.
        mIndicator.setCurrentItem(2);

        return view;
    }

    class ProspectTabsAdapter extends FragmentPagerAdapter {
        private String[] CONTENT = new String[]{ "منفی ترین ها", "مثبت ترین ها", "پرارزش ترین ها"};
        public ProspectTabsAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no page fragment for that
            // position yet. Positions outside 0 to 2 would get null, but getCount keeps the pager
            // inside that range.
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment = new WorseFragment();
                    break;
                case 1:
                    fragment = new BestFragment();
                    break;
                case 2:
                    fragment = new TrendingFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles index CONTENT directly, so getCount and the array length must stay equal.
            return CONTENT[position];
        }
    }
}
