/*
 * Builds a vertical LinearLayout that is rebuilt from scratch on every change: rebuild() removes
 * all children and asks the adapter for visibleItems/2 items on each side of currentItem, filling
 * past the ends with empty items. setCurrentItem is the only path that changes the index, whether
 * from item taps, drag steps or callers. It clamps the index, rebuilds and notifies the listeners.
 * The adapter's DataSetObserver also triggers a rebuild.
 */
package cn.it.picliu.fanyu.shuyou.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.it.picliu.fanyu.shuyou.widget.adapters.WheelViewAdapter;

/**
 * A wheel of items: shows the current item in the middle between its neighbours (empty items past
 * the ends). Dragging up or down turns it by one item per item height, tapping an item makes it the
 * current one; every change is told to the changing listeners.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /**
     * An even count still gives an odd number of rows: 4 covers current-2 to current+2, which is 5
     * views.
     */
    private int visibleItems = 5;
    /**
     * Notified in the order they were added.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final int touchSlop;
    private float lastY;
    /**
     * Set by onInterceptTouchEvent once a move passes the touch slop; cleared on the next down or
     * when the gesture ends.
     */
    private boolean dragging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Unregisters the old adapter so its changes no longer rebuild this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        // Resets the index to 0 without notifying the listeners.
        currentItem = 0;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (kept inside the adapter's range) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps the index; for example, 12 with 10 items becomes 9.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Iterating over a copy lets a listener add listeners without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // With current 0 and 5 visible, i runs from -2 to 2: two empty items, then items 0, 1 and
        // 2.
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            View item;
            if (i >= 0 && i < viewAdapter.getItemsCount()) {
                // A null convertView means a fresh view on every rebuild.
                item = viewAdapter.getItem(i, null, this);
                final int index = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(index);
                    }
                });
                // Only the middle item is selected, so its state-based style can differ.
                item.setSelected(i == currentItem);
            } else {
                item = viewAdapter.getEmptyItem(null, this);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Row height comes from the first child; the floor of 1 avoids dividing by zero before
        // layout.
        int itemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up is positive: lastY 300, y 190, rows 50 gives 110 / 50 = 2 steps
                // forward.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    // Only the whole steps are used; in the example lastY moves to 200, so the
                    // leftover 10px carries over to the next move.
                    lastY -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragging = false;
                return true;
        }
    }
}
