package net.beldeto.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list adapters. It shows the list given to setData (the same list, so later changes
 * show after notifyDataSetChanged); with no data the count is the minimum size, and subclasses
 * hide those rows (getDataSize() == 0).
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    private ArrayList<T> mDatas = new ArrayList<T>();
    private int minSize = 0;

    public void setData(ArrayList<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mDatas.size();
    }

    @Override
    public int getCount() {
        int size = getDataSize();
        // With minSize 3 and no data, three rows show; with two items, two rows show, whatever
        // minSize is.
        return size == 0 ? minSize : size;
    }

    @Override
    public T getItem(int position) {
        // Outside the data, including the minimum-size rows, this gives null rather than throwing.
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
