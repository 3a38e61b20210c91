/*
 * Adapter base that keeps its rows in one array. setData replaces the array and addData extends it
 * through ArrayUtil.concat. Subclasses get the context and an inflater made from it once.
 */
package ir.elritix.activities;

import android.content.Context;
import android.view.LayoutInflater;

import ir.elritix.util.ArrayUtil;

/**
 * AbstractAdapter that holds its rows in an array. A row's id is its position, so click handlers
 * can index getData() with it.
 */
public abstract class AbstractListAdapter<T> extends AbstractAdapter<T> {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private T[] data;

    public AbstractListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void addData(T[] data) {
        this.data = ArrayUtil.concat(this.data, data);
    }

    @Override
    public T[] getData() {
        return data;
    }

    @Override
    public void setData(T[] data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Before any data is set the array is null, which counts as zero rows.
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so a row's id changes when setData shifts rows.
        return position;
    }

    protected Context getContext() {
        return context;
    }

    protected LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }
}
