/*
 * Base fragment for a single non-list result of type T, loaded through loader 0 of the support
 * LoaderManager. It adds a refresh item to the options menu. Pressing it hides the root view and
 * restarts the loader, which builds a fresh AbstractLoader. That loader is wired to the stored
 * progress and root views and calls the subclass's queryServer. Set both views before
 * onActivityCreated so the first loader receives them.
 */
package ir.elritix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import ir.elritix.util.OptionsMenuUtil;

public abstract class AbstractNonListFragment<T> extends SherlockFragment implements LoaderManager.LoaderCallbacks<T>, Refreshable {

    private View rootView;
    private View progressView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the refresh button is never added.
        setHasOptionsMenu(true);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle bundle) {

        Context context = getSherlockActivity();
        return new AbstractLoader<T>(context, progressView, rootView, null, 0) {
            @Override
            protected T queryServer(Bundle next, int last) {
                return AbstractNonListFragment.this.queryServer();
            }
        };
    }

    protected abstract T queryServer();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        OptionsMenuUtil.addRefreshButton(menu, this);
    }

    public void setProgressView(View bar) {
        progressView = bar;
    }


    public void setRootView(View view) {
        this.rootView = view;
    }

    @Override
    public void onRefreshButtonClick() {
        if (rootView != null)
            rootView.setVisibility(View.GONE);
        getLoaderManager().restartLoader(0, null, this);
    }
}
