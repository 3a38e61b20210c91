/*
 * Base fragment that loads one result of type T through loader 0 of the support LoaderManager. On
 * activity creation it starts the loader. onCreateLoader builds an AbstractLoader that gets the
 * progress and root views stored by the setters, and it hands the fetch to the subclass's
 * no-argument queryServer. Call setProgressView and setRootView before the loader is created, or
 * those views never reach it.
 */
package ir.elritix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public abstract class AbstractLoadFragment<T> extends SherlockFragment implements LoaderManager.LoaderCallbacks<T> {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private View rootView;
    private View progressView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getLoaderManager().initLoader(0, null, this);
    }


    @Override
    public Loader<T> onCreateLoader(int id, Bundle bundle) {

        Context context = getSherlockActivity();
        // No paging bundle is passed and the last index is 0, because the override below ignores
        // both arguments.
        return new AbstractLoader<T>(context, progressView, rootView, null, 0) {
            @Override
            protected T queryServer(Bundle next, int last) {
                return AbstractLoadFragment.this.queryServer();
            }
        };
    }

    protected abstract T queryServer();

    public void setProgressView(SmoothProgressBar progressView) {
        this.progressView = progressView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void onBackPressed() {
        super.getActivity().onBackPressed();
    }

}
