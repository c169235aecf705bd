/*
 * Stand-in for jdsjlzx's LRecyclerView library (not served by any registry): the row click
 * listener of LRecyclerViewAdapter; positions are those of the wrapped adapter.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
