package ir.elritix.activities;

import android.widget.BaseAdapter;

/**
 * Adapter whose backing array can be replaced, read back, or extended with further pages.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
    /**
     * fetches fetched data so far and then appends new data to it
     *
     * @param data new data
     */
    public abstract void addData(T[] data);

    /**
     * fetch fetched data so far
     *
     * @return fetched data so far
     */
    public abstract T[] getData();

    /**
     * set the data of adapter
     */
    public abstract void setData(T[] data);
}
