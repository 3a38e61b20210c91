package ir.elritix.slidingmenu;

import android.view.View;
import android.widget.ListView;

import ir.elritix.R;

/**
 * The signed-out side menu: LoginMenuFragment's rows less logout.
 */
public class MainMenuFragment extends LoginMenuFragment {

    /**
     * LoginMenuFragment's logout row, which this menu leaves out.
     */
    private static final int LOGOUT_ROW = 5;

    public MainMenuFragment() {
        menuNames = R.array.slide_menu_names;
        icons = new int[]{R.drawable.icon0, R.drawable.icon1, R.drawable.icon2,
                R.drawable.icon3, R.drawable.icon6, R.drawable.icon8, R.drawable.icon9};
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        // Rows from the logout row on open what LoginMenuFragment has one row further down.
        super.onListItemClick(lv, v, position < LOGOUT_ROW ? position : position + 1, id);
    }
}
