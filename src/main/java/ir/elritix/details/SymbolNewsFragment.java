/*
 * Lists the news headers for one symbol and opens the full article on tap. queryServer fetches
 * every header in one call and keeps the array in the news field. onListItemClick indexes that
 * same array by row position and starts the full-news activity with the header and its position.
 */
package ir.elritix.details;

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
import ir.elritix.activities.NewsAdapter;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.NewsHeader;
import ir.elritix.news.ShowFullNewsActivity;
import ir.elritix.service.ServiceFactory;

public class SymbolNewsFragment extends AbstractListFragment<NewsHeader> {

    /**
     * Holds the latest successful fetch for onListItemClick; it stays null until a fetch succeeds.
     */
    private NewsHeader[] news;

    /**
     * The one the system uses when it recreates the fragment; the arguments are kept for it.
     */
    public SymbolNewsFragment() {
        // Unlike the comments page, paging is not enabled here.
        setEmptyTextResourceId(R.string.no_news);
    }

    public SymbolNewsFragment(Bundle args) {
        this();
        setArguments(args);
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent in = new Intent(ShowFullNewsActivity.INTENT);
        // The position indexes news directly, so the adapter rows must keep the fetched order.
        in.putExtra("NEWS", news[position]);
        in.putExtra(ShowFullNewsActivity.KEY_INITIAL_POSITION, position);
        getActivity().startActivity(in);
    }

    @Override
    protected NewsHeader[] queryServer(Bundle args, int last) {

        // The id is read from the fragment's arguments; last is ignored, and all headers come back
        // in one call.
        final String symbolId = getArguments().getString(SymbolDetailsActivity.KEY_SYMBOL_ID);

        try {
            news = ServiceFactory.getInstance().getNewsHeadersForSymbol(symbolId);
        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            }, 500);
        }
        // A failed fetch leaves the field unchanged, so this returns the previous headers or null.
        return news;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected AbstractAdapter<NewsHeader> createAdapter(Context context) {
        return new NewsAdapter(context);
    }

}
