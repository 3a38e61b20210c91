/*
 * Lists a symbol's comments a page at a time and opens one comment's details over the list on tap.
 * queryServer fetches each page for the id held in the fragment's arguments. A tap places a
 * CommentDetails fragment in the list container under a back-stack name kept in backStateName, and
 * onBackPressed uses that same name to remove it again.
 */
package ir.elritix.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import ir.elritix.R;
import ir.elritix.activities.AbstractAdapter;
import ir.elritix.activities.AbstractListFragment;
import ir.elritix.activities.CommentAdapter;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.Comment;
import ir.elritix.service.ServiceFactory;

public class SymbolCommentFragment extends AbstractListFragment<Comment> {

    /**
     * The one the system uses when it recreates the fragment; the arguments are kept for it.
     */
    public SymbolCommentFragment() {
        // Both constructors set the empty-list text and turn on paging.
        setEmptyTextResourceId(R.string.no_comments);
        setPaginationEnabled(true);
    }

    public SymbolCommentFragment(Bundle args) {
        this();
        setArguments(args);
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        final Object[] comments = this.getAdapter().getData();
        if (comments != null) {
            // The row id, not the position, indexes the adapter's data, so ids must match the
            // array indices.
            Object o = comments[(int) id];
            if (o instanceof Comment) {

                Fragment f = new CommentDetails((Comment) o);
                // Every details page shares one back-stack name, the class name, so only one named
                // entry is looked for.
                backStateName = f.getClass().getName();

                FragmentManager manager = getActivity().getSupportFragmentManager();
                // With flags 0 this pops the entries above the named one but keeps it, and returns
                // true only when it popped something; in that case the new fragment f is
                // discarded.
                boolean fragmentPopped = manager.popBackStackImmediate (backStateName, 0);

                if (!fragmentPopped){ //fragment not in back stack, create it.
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.add(R.id.listContainer, f);
                    ft.addToBackStack(backStateName);
                    ft.commit();
                }
            }

        }
    }

    /**
     * Written by a list click and read by onBackPressed; it is null until the first click.
     */
    private String backStateName;

    /**
     * The id comes from the fragment's arguments, not from the args parameter; last is passed on
     * for paging.
     */
    @Override
    protected Comment[] queryServer(Bundle args, int last) {

        final String symbolId = getArguments().getString(SymbolDetailsActivity.KEY_SYMBOL_ID);

        // Empty when the call fails, with the error dialog posted 500 ms later.
        Comment[] result = new Comment[0];
        try {
            result = ServiceFactory.getInstance().getSymbolComments(symbolId, getStartDate(), last);
        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            }, 500);
        }
        return result;
    }

    @Override
    protected AbstractAdapter<Comment> createAdapter(Context context) {
        return new CommentAdapter(context);
    }

    @Override
    public void onBackPressed() {
        // With exactly one back-stack entry, that named entry is popped inclusively, uncovering
        // the list; otherwise the activity's own back handling runs.
        if(getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1 )
            getActivity().getSupportFragmentManager().popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        else
            super.getActivity().onBackPressed();
    }
}
