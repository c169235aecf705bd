package cn.it.picliu.fanyu.shuyou.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.it.picliu.fanyu.shuyou.inter.Pullable;

/**
 * A ListView that may be pulled down when its first row shows in full (or it is empty), and
 * pulled up when its last row does.
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return getCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        int last = getChildCount() - 1;
        return getCount() == 0
                || (getLastVisiblePosition() == getCount() - 1 && last >= 0
                && getChildAt(last).getBottom() <= getMeasuredHeight());
    }
}
