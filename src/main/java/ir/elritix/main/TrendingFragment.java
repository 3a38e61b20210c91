/*
 * Lists the symbols from the service's most-trending query and opens a detail screen when one is
 * tapped. The list base class builds its adapter through createAdapter as a SymbolAdapter and gets
 * its rows through queryServer. If the fetch throws, queryServer returns an empty array and a
 * server error dialog appears after 500 ms. A tap reads the id and name from the row's
 * SymbolAdapter.SymbolTag and the Symbol from the list, then sends all three to
 * SymbolDetailsActivity.
 */
package ir.elritix.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import ir.elritix.R;
import ir.elritix.activities.AbstractAdapter;
import ir.elritix.activities.AbstractListFragment;
import ir.elritix.activities.SymbolAdapter;
import ir.elritix.details.SymbolDetailsActivity;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.Symbol;
import ir.elritix.service.Service;
import ir.elritix.service.ServiceFactory;

public class TrendingFragment extends AbstractListFragment<Symbol> {
    private boolean fragmentPopped;
    public Symbol item;


    {
        // The initializer runs before any constructor body and reuses the comment list's
        // empty-text resource.
        setEmptyTextResourceId(R.string.no_comments);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // The row's tag must be a SymbolTag set by SymbolAdapter. The name comes from its label
        // widget, so the extra carries the shown text.
        SymbolAdapter.SymbolTag tag = (SymbolAdapter.SymbolTag) view.getTag();
        String symbolId = tag.id;
        String symbolName = tag.name.getText().toString();
        // item is public, so after a tap other code can read the last symbol opened from this
        // list.
        item = (Symbol) list.getItemAtPosition(position);

        final Intent intent = new Intent(SymbolDetailsActivity.INTENT);
        intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_ID, symbolId);
        intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_NAME, symbolName);
        intent.putExtra("SYMBOL", item);

        getActivity().startActivity(intent);
    }

    @Override
    protected Symbol[] queryServer(final Bundle params, final int last) {
        // This empty array is what the list gets on a failed fetch. The params and last arguments
        // are not passed on, so every page request asks the same query.
        Symbol[] symbols = new Symbol[0];
        try {
            Service factory = ServiceFactory.getInstance();
            symbols = factory.getMostTrendingSymbols();
        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            }, 500);

        }

        return symbols;
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    protected AbstractAdapter<Symbol> createAdapter(Context context) {
        return new SymbolAdapter(context);
    }

    @Override
    public void onDismiss(AbsListView view, int[] reverseSortedPositions) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }


}
