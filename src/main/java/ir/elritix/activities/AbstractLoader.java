package ir.elritix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.view.View;

/**
 * Loader that runs queryServer off the UI thread. The progress view is shown while loading, and on
 * delivery it is hidden and the root view shown; either view may be null.
 */
public abstract class AbstractLoader<T> extends AsyncTaskLoader<T> {

    private final View progressView;
    private final View rootView;
    private final Bundle next;
    private final int last;
    private T data;

    public AbstractLoader(Context context, Bundle next, int last) {
        this(context, null, null, next, last);
    }

    public AbstractLoader(Context context, View progressView, View rootView, Bundle next, int last) {
        super(context);
        this.progressView = progressView;
        this.rootView = rootView;
        this.next = next;
        this.last = last;
    }

    /**
     * Fetches the data; runs on a background thread.
     *
     * @param next the bundle the loader was created with, null for the first page
     * @param last number of items already shown, the offset of the next page
     */
    protected abstract T queryServer(Bundle next, int last);

    @Override
    public T loadInBackground() {
        return queryServer(next, last);
    }

    @Override
    protected void onStartLoading() {
        // A result already delivered is handed out again; otherwise a new load starts.
        if (data != null) {
            deliverResult(data);
        } else {
            if (progressView != null)
                progressView.setVisibility(View.VISIBLE);
            forceLoad();
        }
    }

    @Override
    public void deliverResult(T data) {
        this.data = data;
        if (progressView != null)
            progressView.setVisibility(View.GONE);
        if (rootView != null)
            rootView.setVisibility(View.VISIBLE);
        if (isStarted())
            super.deliverResult(data);
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
