package cn.it.picliu.fanyu.shuyou.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.it.picliu.fanyu.shuyou.inter.Pullable;

/**
 * The pull-down / pull-up of PullToRefresh around a Pullable content view, which says itself
 * when a pull may start; one listener takes both the refresh and the load-more.
 */
public class PullToRefreshLayout extends PullToRefresh {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefresh view) {
                listener.onRefresh(PullToRefreshLayout.this);
            }
        });
        setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefresh view) {
                listener.onLoadMore(PullToRefreshLayout.this);
            }
        });
    }

    /** result 0 means the refresh succeeded; either way the header closes. */
    public void refreshFinish(int result) {
        onHeaderRefreshComplete();
    }

    public void loadmoreFinish(int result) {
        onFooterRefreshComplete();
    }

    @Override
    protected boolean atTop() {
        return ((Pullable) content).canPullDown();
    }

    @Override
    protected boolean atEnd() {
        return ((Pullable) content).canPullUp();
    }
}
