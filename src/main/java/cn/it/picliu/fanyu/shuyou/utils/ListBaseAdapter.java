/*
 * Holds the row data in mDataList, whose size gives the count; addAll appends to it.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView 列表适配器的基类: keeps the rows' data; subclasses make and bind the rows.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addAll(Collection<T> list) {
        // Appends after the existing rows; a null collection throws.
        mDataList.addAll(list);
        // Redraws every row, not just the new ones.
        notifyDataSetChanged();
    }
}
