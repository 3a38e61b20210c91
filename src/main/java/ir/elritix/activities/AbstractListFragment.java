package ir.elritix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.widget.AbsListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import ir.elritix.util.ArrayUtil;
import ir.elritix.util.OptionsMenuUtil;

import java.util.Date;

/**
 * Base list fragment that loads arrays of T through loader id 0. It appends each page to its
 * adapter and asks for the next page when the list is scrolled to the end.
 */
abstract public class AbstractListFragment<T> extends CustomizedViewSherlockListFragment
        implements OnDismissCallback, LoaderManager.LoaderCallbacks<T[]>, Refreshable, AbsListView.OnScrollListener {

    private AbstractAdapter<T> mAdapter;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    /**
     * null disables the automatic empty-text message.
     */
    private Integer emptyTextResourceId = null;
    private boolean paginationEnabled;
    private boolean enableScroll = true;
    /**
     * Set when the fragment is created and reset on every refresh; subclasses read it through
     * getStartDate.
     */
    private Date now = new Date();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        Context context = getSherlockActivity();
        mAdapter = createAdapter(context);

        setListAdapter(mAdapter);

        // set animate adapter, with a half second delay before the animation starts
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(
                mAdapter, this));
        swingBottomInAnimationAdapter.setInitialDelayMillis(500);
        swingBottomInAnimationAdapter.setAbsListView(getListView());
        // The animation wrapper replaces mAdapter as the list's adapter, so both must be notified
        // after every data change.
        getListView().setAdapter(swingBottomInAnimationAdapter);

        // Shows the progress indicator until the first onLoadFinished.
        setListShown(false);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);

        // On pagination
        getListView().setOnScrollListener(this);
    }

    @Override
    public Loader<T[]> onCreateLoader(int id, final Bundle next) {

        Context context = getSherlockActivity();
        int last = 0;
        // A null bundle means the first page, with 'last' defaulting to 0.
        if (next != null)
            last = next.getInt("last", 0);
        return new AbstractLoader<T[]>(context, next, last) {
            @Override
            protected T[] queryServer(Bundle next, int last) {
                return AbstractListFragment.this.queryServer(next, last);
            }
        };
    }
    // abstraced method of queryServer
    protected abstract T[] queryServer(Bundle next, int last);

    @Override
    public void onLoadFinished(Loader<T[]> loader, T[] data) {
        // Captured before appending, so it decides below whether showing the list is animated.
        final boolean initiallyEmptyList = (mAdapter.getData() == null || mAdapter.getData().length == 0);

        // append fetched data to adapter
        if (!ArrayUtil.isEmpty(data)) {

            // remove nulls from fetched data
            T[] nullTolerantData = ArrayUtil.removeNulls(data);
            if (!ArrayUtil.isEmpty(nullTolerantData)) {
                mAdapter.addData(nullTolerantData);
                mAdapter.notifyDataSetChanged();
                swingBottomInAnimationAdapter.notifyDataSetChanged();

                // the data set has not end event
                if (data[data.length - 1] != null)
                    enableScroll = true;

            }
        }
        final T[] adapterData = mAdapter.getData();
        // The empty text appears only when a resource id was set. With no id, an empty result
        // falls through and shows an empty list.
        if (ArrayUtil.isEmpty(adapterData) && emptyTextResourceId != null) {
            setEmptyText(Html.fromHtml(getResources().getString(emptyTextResourceId)));
            setListShown(true);
        } else {
            // The list should now be shown.
            if (isResumed() && initiallyEmptyList) {
                // Animated only for the first fill of a resumed fragment; later pages appear
                // without animation.
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
            // This is a hack to force the static adapter update when the data has
            // been already loaded into memory by the loader before the activity has been resumed.
            getListView().scrollBy(0, 1);
        }
    }

    @Override
    public void onLoaderReset(Loader<T[]> loader) {
        // The loader's data is no longer valid, so the adapter is emptied.
        mAdapter.setData(null);
        mAdapter.notifyDataSetChanged();
        swingBottomInAnimationAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter should be created, by overriding this method
     *
     * @param context Context to be passed to adapter
     * @return newly created adapter
     */
    protected abstract AbstractAdapter<T> createAdapter(Context context);

    @Override
    public void onRefreshButtonClick() {
        now = new Date();
        mAdapter.setData(null);
        mAdapter.notifyDataSetChanged();
        swingBottomInAnimationAdapter.notifyDataSetChanged();
        setListShown(false);

        enableScroll = true;
        // A null bundle restarts from the first page ('last' = 0) after the adapter was cleared
        // above.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        OptionsMenuUtil.addRefreshButton(menu, this);
    }

    @Override
    public abstract void onBackPressed();

    /**
     * Fires when the last item becomes visible. For example, first 15 plus visible 5 >= total 20,
     * and 'last' becomes 20.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // call new task for pagination
        if (paginationEnabled && enableScroll && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Cleared here and set back only when a load returns at least one non-null item. An
            // empty page therefore stops pagination until a refresh.
            enableScroll = false;
            setListShown(false);
            final Bundle next = new Bundle();
            next.putInt("last", firstVisibleItem + visibleItemCount);
            // Reuses loader id 0, so the new page replaces the current load; its results are
            // appended in onLoadFinished.
            getLoaderManager().restartLoader(0, next, this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    /**
     * set empty text. This will auto will show if data set is empty
     *
     * @param resourceId pass null to disable auto empty text feature.
     */
    public void setEmptyTextResourceId(Integer resourceId) {
        emptyTextResourceId = resourceId;
    }

    /**
     * Enable pagination
     *
     * @param enabled enable or disable pagination
     */
    public void setPaginationEnabled(boolean enabled) {
        paginationEnabled = enabled;
    }


    protected AbstractAdapter<T> getAdapter() {
        return mAdapter;
    }

    protected Date getStartDate() {
        return now;
    }
}
