package cn.it.picliu.fanyu.shuyou.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.it.picliu.fanyu.shuyou.inter.Pullable;

/**
 * A ScrollView that may be pulled down at its top and up at its end.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
