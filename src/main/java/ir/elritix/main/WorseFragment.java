/*
 * Lists the symbols returned by the service's getWorseSymbol call and opens the details screen for
 * a tapped row, passing its id, name and Symbol object the same way the watch list does. When the
 * request fails, the result is an empty array and a server error dialog appears half a second
 * later.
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
import ir.elritix.service.ServiceFactory;

public class WorseFragment extends AbstractListFragment<Symbol> {

    public WorseFragment(){
        setEmptyTextResourceId(R.string.no_comments);
    }
    private Symbol item;
    private boolean fragmentPopped;

    @Override
    public void onDismiss(AbsListView absListView, int[] reverseSortedPositions) {

    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // The row view's tag must be a SymbolAdapter.SymbolTag; any other tag makes this cast
        // throw ClassCastException.
        SymbolAdapter.SymbolTag tag = (SymbolAdapter.SymbolTag) view.getTag();
        String symbolId = tag.id;
        String symbolName = tag.name.getText().toString();
        item=(Symbol) list.getItemAtPosition(position);
        Intent intent = new Intent(SymbolDetailsActivity.INTENT);
        intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_ID, symbolId);
        intent.putExtra(SymbolDetailsActivity.KEY_SYMBOL_NAME, symbolName);
        intent.putExtra("SYMBOL",item);
        getActivity().startActivity(intent);
    }

    @Override
    protected Symbol[] queryServer(Bundle arguments, int offset) {
        getActivity().getSupportFragmentManager();
        Symbol[] results = new Symbol[0];
        try {
            // Every exception from the service leads to the same error dialog, tagged "404 Error",
            // whatever the actual cause.
            results = ServiceFactory.getInstance().getWorseSymbol();
        } catch (Exception e) {
            final DialogFragment error404=new ServerErrorDialog();
            Handler handler=new Handler();
            // getActivity() is resolved only when this runs 500 ms later, on the looper of the
            // thread that created the Handler.
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            },500);

    }
        return results;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected AbstractAdapter<Symbol> createAdapter(Context context) {
        return new SymbolAdapter(context);
    }

    /**
     * An empty override with no super call, so this fragment adds no menu items of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

}
