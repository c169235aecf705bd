/*
 * A plain ViewPager subclass with only the two standard constructors; it adds no behaviour of its
 * own.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the big pictures (BigimageActivity).
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
