/*
 * Adds a refresh action to an ActionBarSherlock menu and sends its clicks to a Refreshable.
 */
package ir.elritix.util;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ir.elritix.activities.Refreshable;

public class OptionsMenuUtil {

    /**
     * Adds a refresh action item that calls the screen's onRefreshButtonClick.
     */
    public static void addRefreshButton(Menu menu, final Refreshable refreshable) {
        MenuItem refresh = menu.add("بازخوانی");
        refresh.setIcon(android.R.drawable.ic_menu_rotate);
        // Shown in the action bar when there is room, otherwise in the overflow.
        refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                refreshable.onRefreshButtonClick();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
