/*
 * A vertical LinearLayout puts zero-height header and footer TextViews around its single inflated
 * child and stretches them as the finger pulls. onInterceptTouchEvent takes a move away from the
 * child only when the child is at its top (pull down) or at its end (pull up). onTouchEvent then
 * turns half the finger distance into bar height. On release past the threshold it keeps the bar
 * open at threshold height and calls the listener. The bar stays open until the matching *Complete
 * call shrinks it back to 0. Subclasses can override atTop and atEnd to decide when a pull may
 * start.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载: wraps one list. Pulling the list down from its top past the threshold
 * calls onHeaderRefresh, pulling it up from its end calls onFooterRefresh; the *Complete calls
 * close the header and the footer again.
 */
public class PullToRefresh extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefresh view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefresh view);
    }

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    /**
     * This flag only gates the pull down; the pull up checks only for its listener.
     */
    private boolean enablePullTorefresh = true;
    private TextView header;
    private TextView footer;
    protected View content;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures every later move from it.
     */
    private float downY;
    /**
     * Signed pull: positive opens the header, negative opens the footer.
     */
    private int pulled;
    private final int threshold;
    private final int touchSlop;

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A 60dp threshold, for example 180px at density 3.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child in the XML. Height 0 with weight 1 lets it take
        // whatever space the two bars leave.
        content = getChildAt(0);
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.height = 0;
        params.weight = 1;
        header = bar();
        footer = bar();
        // Index 0 puts the header above the content; the footer is appended after it.
        addView(header, 0);
        addView(footer);
    }

    private TextView bar() {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        // Height 0 keeps the bar hidden until show gives it a height.
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return bar;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setEnablePullTorefresh(boolean enable) {
        enablePullTorefresh = enable;
    }

    public void onHeaderRefreshComplete() {
        show(header, 0, null);
    }

    public void onFooterRefreshComplete() {
        show(footer, 0, null);
    }

    protected boolean atTop() {
        if (!(content instanceof AbsListView)) {
            return content.getScrollY() == 0;
        }
        AbsListView list = (AbsListView) content;
        // An empty list counts as at the top; otherwise the first row must start at or below the
        // top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    protected boolean atEnd() {
        if (!(content instanceof AbsListView)) {
            return !content.canScrollVertically(1);
        }
        AbsListView list = (AbsListView) content;
        int count = list.getChildCount();
        // The last row must be the adapter's last item, and its bottom must be inside the bottom
        // padding.
        return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Reset so that a tap never reuses the previous gesture's pull at ACTION_UP.
            pulled = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // The drag must pass the touch slop, so taps and small jitter stay with the list. For
            // example, with slop 24, a 30px drag down from the top steals the gesture.
            return (dy > touchSlop && enablePullTorefresh && headerListener != null && atTop())
                    || (dy < -touchSlop && footerListener != null && atEnd());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance: a 400px drag gives 200, which is past a 180px
                // threshold, so the bar reads "松开刷新".
                pulled = (int) ((ev.getY() - downY) / 2);
                if (pulled > 0) {
                    show(header, pulled, pulled > threshold ? "松开刷新" : "下拉刷新");
                } else {
                    // A pull of exactly 0 also lands here and gives the footer height 0.
                    show(footer, -pulled, -pulled > threshold ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Each release past the threshold calls the listener once, and the bar stays at
                // threshold height.
                if (pulled > threshold) {
                    show(header, threshold, "正在刷新...");
                    headerListener.onHeaderRefresh(this);
                } else if (-pulled > threshold) {
                    show(footer, threshold, "正在加载...");
                    footerListener.onFooterRefresh(this);
                } else {
                    // Under the threshold, both bars close.
                    onHeaderRefreshComplete();
                    onFooterRefreshComplete();
                }
                pulled = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void show(TextView bar, int height, String text) {
        bar.setText(text);
        bar.getLayoutParams().height = height;
        bar.requestLayout();
    }
}
