/*
 * Lists search results for the query stored in its arguments under SearchActivity.KEY_QUERY, drawn
 * by SearchResultAdapter, with pagination off and a "no result" empty text. queryServer returns
 * the raw result array. A click reads the row's ObjectTag: a symbol row fetches the Symbol and
 * opens SymbolDetailsActivity, and a user row opens UserProfile with the id as a long. Server
 * failures show a ServerErrorDialog after 500 ms.
 */
package ir.elritix.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import ir.elritix.R;
import ir.elritix.activities.AbstractAdapter;
import ir.elritix.activities.AbstractListFragment;
import ir.elritix.details.SymbolDetailsActivity;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.Symbol;
import ir.elritix.service.ServiceFactory;
import ir.elritix.user.UserProfile;

public class SearchResultFragment extends AbstractListFragment<Object> {

    private Symbol item;
    private SearchResultAdapter.ObjectTag tag;

    /**
     * Settings are applied in the constructor so they are in place before the base list fragment
     * builds its views.
     */
    public SearchResultFragment() {
        setEmptyTextResourceId(R.string.no_search_result);
        setPaginationEnabled(false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The clicked view is the row from SearchResultAdapter, so its tag is always an ObjectTag.
        tag = (SearchResultAdapter.ObjectTag) v.getTag();
        Intent intent = null;
        if (tag.type.equals("symbol")) {
            try {
                // The symbol is fetched synchronously inside the click handler, before any
                // activity is started.
                item = ServiceFactory.getInstance().getSymbol(tag.id);
            } catch (Exception e) {
                final DialogFragment error404 = new ServerErrorDialog();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                    }
                }, 500);
                // On failure no activity is started; only the delayed dialog appears.
                return;
            }
            intent = new Intent(SymbolDetailsActivity.INTENT);
            intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_ID, tag.id);
            intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_NAME, tag.first.getText());
            intent.putExtra("SYMBOL", item);
        } else {
            intent = new Intent(getActivity(), UserProfile.class);
            // For example, tag.id "42.0" becomes the long 42.
            intent.putExtra("USER_ID", Double.valueOf(tag.id).longValue());
        }
        startActivity(intent);
    }

    @Override
    protected Object[] queryServer(Bundle args, int last) {
        String searchQuery = getArguments().getString(SearchActivity.KEY_QUERY);
        Object[] results = null;
        // A null, empty or whitespace-only query returns an empty array without contacting the
        // server.
        if(searchQuery != null && searchQuery.trim().length() != 0) {
            // Preset so that an exception from search still returns an empty array rather than
            // null.
            results = new Object[0];
            try {
                results = ServiceFactory.getInstance().search(searchQuery, false, false);
            } catch (Exception e) {
                final DialogFragment error404 = new ServerErrorDialog();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                    }
                }, 500);
            }
        } else {
            results = new Object[0];
        }

		return results;
	}

    /**
     * Swipe-dismiss, scroll and back-press callbacks are no-ops in this list.
     */
    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onBackPressed() {
    }
    
    @Override
    protected AbstractAdapter<Object> createAdapter(Context context) {
        return new SearchResultAdapter(context);
    }
}
