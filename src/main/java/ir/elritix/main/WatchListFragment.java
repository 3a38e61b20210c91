/*
 * Lists the symbols the user has bookmarked, loaded from the server in one request built from
 * BookmarkManager's current bookmark array. queryServer records the array it used, and onResume
 * compares it with the current one so the list reloads only when the bookmarks have changed.
 * Tapping a row opens the symbol details screen with that row's id, name and Symbol object.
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
import ir.elritix.activities.SymbolAdapter;
import ir.elritix.details.SymbolDetailsActivity;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.Symbol;
import ir.elritix.service.ServiceFactory;
import ir.elritix.util.ArrayUtil;
import ir.elritix.util.BookmarkManager;

import java.util.Arrays;

public class WatchListFragment extends AbstractListFragment<Symbol> {
    private Symbol item;
    private boolean fragmentPopped;
    /**
     * Bookmark array used by the last server query; while it is still null, onResume's comparison
     * reports a change and forces a refresh.
     */
    private String[] lastBookmarkList;

    public WatchListFragment(){
        setEmptyTextResourceId(R.string.no_wathlist);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("دیده‌بان");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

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
        // Symbol extends Serializable, so the object is stored as a Serializable extra under
        // "SYMBOL".
        intent.putExtra("SYMBOL",item);
        getActivity().startActivity(intent);
    }

    @Override
    protected Symbol[] queryServer(Bundle arguments, int offset) {
        String[] bookmarks = BookmarkManager.getBookmarkList();
        // With no bookmarks it returns null without calling the server, and lastBookmarkList keeps
        // its previous value.
        if (bookmarks.length == 0)
            return null;
        else{
        lastBookmarkList = bookmarks;
        String bookmarksCSV = ArrayUtil.encodeCSV(bookmarks);
        Symbol[] results = new Symbol[0];
        try {
            results = ServiceFactory.getInstance().getWatchListSymbols(bookmarksCSV);
        } catch (Exception e) {
            final DialogFragment error404=new ServerErrorDialog();
            Handler handler=new Handler();
            // The error dialog is shown 500 ms later through a Handler on the calling thread's
            // looper, and getActivity() is only read then; results stays the empty array.
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            },500);

        }
        return results;
    }}

    @Override
    public void onBackPressed() {

    }

    @Override
    protected AbstractAdapter<Symbol> createAdapter(Context context) {
        return new SymbolAdapter(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        setEmptyTextResourceId(R.string.no_wathlist);

        String[] bookmarkList = BookmarkManager.getBookmarkList();

        // deepEquals is order-sensitive, so a last list of ["A","B"] and a current list of
        // ["B","A"] count as different and trigger a refresh.
        if(!Arrays.deepEquals(lastBookmarkList, bookmarkList))
            onRefreshButtonClick();
    }
}
