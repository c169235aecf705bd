/*
 * Stand-in for jdsjlzx's LRecyclerView library (not served by any registry): the list itself, the
 * real RecyclerView of the support library. Given an unbounded height (inside a ScrollView) it
 * lays out all its rows, so that the ScrollView scrolls them.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class LRecyclerView extends RecyclerView {

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
