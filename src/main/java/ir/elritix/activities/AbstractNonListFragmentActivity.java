/*
 * Activity counterpart of the non-list fragment. It starts loader 0 in onCreate and restarts it on
 * refresh, each time building an AbstractLoader with this activity as context, the stored progress
 * and root views, and a call to queryServer.
 */
package ir.elritix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public abstract class AbstractNonListFragmentActivity<T> extends SherlockFragmentActivity
        implements LoaderManager.LoaderCallbacks<T>, Refreshable {

    private View rootView;
    private View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no loader 0 exists yet, onCreateLoader runs from this call, so views set after it
        // do not reach the first loader.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle bundle) {

        Context context = this;
        return new AbstractLoader<T>(context, progressView, rootView, null, 0) {
            @Override
            protected T queryServer(Bundle next, int last) {
                return AbstractNonListFragmentActivity.this.queryServer();
            }
        };
    }

    protected abstract T queryServer();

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
        getSupportLoaderManager().restartLoader(0, null, this);
    }
}
