/*
 * Lists news headers from the service and opens the full article for a tapped row. queryServer
 * stores the fetched array in the news field as well as returning it. onListItemClick indexes that
 * same field by row position and passes the header and its position to ShowFullNewsActivity. If
 * the fetch throws, the field keeps its earlier value, null before any success, and a server error
 * dialog is shown after 500 ms.
 */
package ir.elritix.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import ir.elritix.R;
import ir.elritix.activities.AbstractAdapter;
import ir.elritix.activities.AbstractListFragment;
import ir.elritix.activities.NewsAdapter;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.NewsHeader;
import ir.elritix.news.ShowFullNewsActivity;
import ir.elritix.service.Service;
import ir.elritix.service.ServiceFactory;

public class NewsFragment extends AbstractListFragment<NewsHeader> {
    private NewsHeader[] news;
    private boolean fragmentPopped;


    {
        setEmptyTextResourceId(R.string.no_news);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // The title is set on every view creation, before the base class builds the list view.
            getActivity().setTitle("ناظر بازار");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {


        final Intent intent = new Intent(ShowFullNewsActivity.INTENT);
        // The row position indexes the last fetched array. It points at the tapped header only
        // while the adapter shows that same array in the same order.
        intent.putExtra("NEWS", news[position]);
        intent.putExtra(ShowFullNewsActivity.KEY_INITIAL_POSITION, position);
        getActivity().startActivity(intent);
    }

    @Override
    protected NewsHeader[] queryServer(final Bundle params, final int last) {


        try {
            Service factory = ServiceFactory.getInstance();
            news = factory.getNewsHeaders();


        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            }, 500);
            // The value returned here is whatever an earlier call stored, not a fresh result.
            return news;
        }
        return news;

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected AbstractAdapter<NewsHeader> createAdapter(Context context) {
        return new NewsAdapter(context);
    }

    @Override
    public void onDismiss(AbsListView absListView, int[] reverseSortedPositions) {

    }
}
