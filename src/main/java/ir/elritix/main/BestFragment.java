/*
 * Lists the symbols returned by the service's best-symbol query and opens a detail screen when one
 * is tapped. The list base class gets its adapter from createAdapter, which builds a
 * SymbolAdapter, and gets its rows from queryServer. If the fetch throws, queryServer returns an
 * empty array and a server error dialog appears half a second later. A tap reads the id and name
 * from the row view's SymbolAdapter.SymbolTag and the Symbol from the list, then sends all three
 * to SymbolDetailsActivity.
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

public class BestFragment extends AbstractListFragment<Symbol> {
    private Symbol item;
    private boolean fragmentPopped;


    {
        // An instance initializer runs before any constructor body, so the empty-list text is set
        // before the base class first uses it.
        setEmptyTextResourceId(R.string.no_comments);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {

        // The row's tag must be a SymbolTag set by SymbolAdapter. The name is read from its label
        // widget, so the extra carries the text exactly as displayed.
        SymbolAdapter.SymbolTag tag = (SymbolAdapter.SymbolTag) view.getTag();
        String symbolId = tag.id;
        String symbolName = tag.name.getText().toString();
        item = (Symbol) list.getItemAtPosition(position);

        final Intent intent = new Intent(SymbolDetailsActivity.INTENT);
        intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_ID, symbolId);
        intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_NAME, symbolName);
        intent.putExtra("SYMBOL", item);
        getActivity().startActivity(intent);
    }

    @Override
    protected Symbol[] queryServer(final Bundle params, final int last) {
        // This empty array is what the list gets when the service call throws, so a failure shows
        // the empty text rather than a null result.
        Symbol[] symbols = new Symbol[0];

        try {
            Service factory = ServiceFactory.getInstance();
            symbols = factory.getBestSymbol();
        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();

            // The dialog is posted through a Handler to run 500 ms later instead of being shown
            // inside the fetch. getActivity() is read only when the runnable runs.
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
