/*
 * Stand-in for jdsjlzx's LRecyclerView library (not served by any registry): puts a header view
 * on the LRecyclerViewAdapter of a list.
 */
package com.github.jdsjlzx.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class RecyclerViewUtils {

    public static void setHeaderView(RecyclerView recyclerView, View view) {
        ((LRecyclerViewAdapter) recyclerView.getAdapter()).addHeaderView(view);
    }
}
