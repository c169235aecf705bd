package cn.it.picliu.fanyu.shuyou.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for a wheel adapter.
 * <p>
 * Wheel adapter provides data for the wheel view.</p>
 * 
 */
public interface WheelViewAdapter {

    /**
     * Gets count of items for wheel.
     * 
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item for specified index
     * 
     * @param index item index
     * @param convertView old item view to reuse it. May be null.
     * @param parent parent view
     * @return item view or null
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets an empty item.
     * 
     * @param convertView old item view to reuse it. May be null.
     * @param parent parent view
     * @return empty item view or null
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * 
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * 
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
