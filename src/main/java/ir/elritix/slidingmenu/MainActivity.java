/*
 * Main screen: a content frame with a sliding menu behind it. onCreate reads the sign-in state
 * once, picks the signed-in or signed-out menu fragment, and restores the saved content fragment
 * or shows Indicator by default. The action bar adds search, which opens SearchActivity with the
 * trimmed query, plus login and post-idea items whose visibility follows the same sign-in
 * snapshot. Menu fragments call switchContent to replace the content and close the menu.
 */
package ir.elritix.slidingmenu;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import ir.elritix.R;
import ir.elritix.dialog.LoginDialog;
import ir.elritix.dialog.PostIdea;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.main.Indicator;
import ir.elritix.search.SearchActivity;
import ir.elritix.service.ServiceFactory;
import ir.elritix.util.FontOverride;

public class MainActivity extends BaseActivity {

    /**
     * 1,500,000 ms is 1,500 s, which is 25 minutes.
     */
    public final static int NEW_VERSION_CHECK_PERIOD_IN_MILISECONDS = 1500000; // about
    // every
    // 25
    // minutes
    private Fragment mContent;
    private String backStateName;
    /**
     * Read once in onCreate; the menu fragment and action items use this snapshot, so a sign-in
     * change only shows after the activity is recreated.
     */
    private boolean signedIn;

    public MainActivity() {
        super(R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If the service cannot be reached, onCreate returns before any layout is set, so only the
        // delayed error dialog appears.
        try {
            signedIn = ServiceFactory.getInstance().isSignedIn();
        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    error404.show(getSupportFragmentManager(),
                            "404 Error");
                }
            }, 500);
            return;
        }

        FontOverride.setDefaultFont(this, "MONOSPACE", "bbcnasim.ttf");

        // Restores the fragment stored under "mContent" in onSaveInstanceState; with no saved
        // state, or nothing stored, Indicator is shown.
        if (savedInstanceState != null)
            mContent = getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        if (mContent == null)
            mContent = new Indicator();

        setContentView(R.layout.content_frame);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mContent).commit();

        // menu_frame is part of this behind layout, so it must be set before a fragment is placed
        // into it.
        setBehindContentView(R.layout.menu_frame);
        // Signed-out users get MainMenuFragment; signed-in users get LoginMenuFragment, whose
        // sign-out row restarts this activity.
        if (!signedIn) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, new MainMenuFragment()).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, new LoginMenuFragment()).commit();
        }
        // margin touch mode: the menu opens only by swiping from the screen edge
        getSlidingMenu().setTouchModeAbove(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen shown in content_frame, also one that was put there without switchContent.
        mContent = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
    }

    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The hardware menu key opens or closes the sliding menu; every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggle();
            handled = true;
        } else
            handled = super.onKeyUp(keyCode, event);
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so that rebuilding the options menu does not add duplicate items.
        menu.clear();
        SearchView searchView = new SearchView(this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        // Looks up ActionBarSherlock's query field by its id and casts it to AutoCompleteTextView,
        // only to grey its text.
        AutoCompleteTextView textView = (AutoCompleteTextView) searchView
                .findViewById(R.id.abs__search_src_text);
        textView.setTextColor(Color.GRAY);
        MenuItem searchMenuItem = menu.add("جستجو");
        searchMenuItem.setIcon(android.R.drawable.ic_menu_search);
        searchMenuItem
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchMenuItem.setActionView(searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A blank query is consumed without opening search; returning true also stops the
                // default search handling.
                if (query == null || query.trim().length() == 0)
                    return true;
                String trimmedQuery = query.trim();
                // Opens search through SearchActivity's action string and passes the trimmed query
                // as an extra.
                Intent intent = new Intent(SearchActivity.INTENT);
                intent.putExtra(SearchActivity.KEY_QUERY, trimmedQuery);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Returning true consumes each text change, so typing triggers no suggestions or
                // default behavior.
                return true;
            }
        });

        MenuItem loginItem = menu.add("ورود");
        loginItem.setIcon(R.drawable.ic_menu_login);
        loginItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Together with the post item below, this shows exactly one of login or post, depending on
        // the signedIn snapshot.
        if (signedIn) loginItem.setVisible(false);
        loginItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DialogFragment loginDialog = new LoginDialog();
                loginDialog
                        .show(getSupportFragmentManager(), "ورود");
                return true;
            }
        });
        MenuItem post = menu.add("ارسال ایده");
        post.setIcon(R.drawable.ic_menu_post);
        post.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (!signedIn) post.setVisible(false);
        post.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DialogFragment postDialog = new PostIdea();
                postDialog.show(getSupportFragmentManager(), "ارسال ایده");
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void switchContent(final Fragment fragment) {
        // Kept in sync here, although onSaveInstanceState reads the frame's current fragment again
        // before saving.
        mContent = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commit();
        // Closes the sliding menu so the new screen is visible right after a menu tap.
        getSlidingMenu().showContent();
    }
}
