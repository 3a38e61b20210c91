/*
 * Slide-out menu shown to a signed-in user. It pairs each name from the login menu string array
 * with an icon at the same index and turns a tapped row into a new content fragment for
 * MainActivity.switchContent. Two rows act directly instead: sign-out logs out and restarts
 * MainActivity, and exit finishes the activity. Creating the view also initializes the bookmark
 * manager and the shared image loader.
 */
package ir.elritix.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ir.elritix.R;
import ir.elritix.about.AboutFragment;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.main.CommentFragment;
import ir.elritix.main.Indicator;
import ir.elritix.main.NewsFragment;
import ir.elritix.main.ProspectFragment;
import ir.elritix.main.WatchListFragment;
import ir.elritix.service.ServiceFactory;
import ir.elritix.util.BookmarkManager;

import java.util.ArrayList;
import java.util.List;

public class LoginMenuFragment extends ListFragment {

    /**
     * Indexed by row position in onActivityCreated, so this array needs at least as many entries
     * as the menu name array, which is eight here.
     */
    protected int[] icons = {R.drawable.icon0, R.drawable.icon1, R.drawable.icon2,
            R.drawable.icon3, R.drawable.icon6, R.drawable.icon10,
            R.drawable.icon8, R.drawable.icon9};

    /**
     * The string array of the row names.
     */
    protected int menuNames = R.array.slide_menu_login_names;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the container's context, so this relies on the fragment being placed into a parent
        // view.
        BookmarkManager.init(container.getContext());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                container.getContext()).build();
        // Configures the global ImageLoader singleton with defaults each time this view is
        // created, before any row or screen loads images.
        ImageLoader.getInstance().init(config);
        return inflater.inflate(R.layout.list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String[] menuArray = getResources().getStringArray(
                menuNames);
        List<RowItem> rowItems = new ArrayList<RowItem>();
        for (int i = 0; i < menuArray.length; i++) {
            RowItem items = new RowItem(menuArray[i], icons[i]);
            rowItems.add(items);
        }
        CustomAdapter adapter = new CustomAdapter(getActivity(), rowItems);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        Fragment newContent = null;
        // Positions must follow the order of names in the string array resource; reordering either
        // one sends taps to the wrong screen.
        switch (position) {
            case 0:
                newContent = new Indicator();
                break;
            case 1:
                newContent = new CommentFragment();
                break;
            case 2:
                newContent = new WatchListFragment();
                break;
            case 3:
                newContent = new ProspectFragment();
                break;
            case 4:
                newContent = new NewsFragment();
                break;
            case 5:
                try {
                    // Any exception from getting the service or logging out shows the server error
                    // dialog and leaves the current screen in place.
                    ServiceFactory.getInstance().logout();
                }catch (Exception e) {
                    final DialogFragment error404 = new ServerErrorDialog();
                    Handler handler = new Handler();
                    // Shown after 500 ms and looks up the activity when the delay ends, not when
                    // the Runnable is posted.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            error404.show(getActivity().getSupportFragmentManager(),
                                    "404 Error");
                        }
                    }, 500);
                    return;
                }

                // MainActivity's onCreate now reads a signed-out state and installs the main menu
                // instead of this one.
                Intent out = new Intent(getActivity(),MainActivity.class);
                getActivity().finish();
                startActivity(out);
                break;
            case 6:
                newContent = new AboutFragment();
                break;
            case 7:
                getActivity().finish();
                break;
        }

        // Only positions 0 to 4 and 6 set a fragment; sign-out and exit have already left the
        // activity or returned.
        if (newContent != null)
            switchFragment(newContent);
    }

    // the meat of switching the above fragment
    private void switchFragment(Fragment fragment) {
        // Skips the switch when the fragment is no longer attached to an activity.
        if (getActivity() == null)
            return;

        // Only MainActivity can swap content; under any other host the tap does nothing.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.switchContent(fragment);
        }
    }

}
