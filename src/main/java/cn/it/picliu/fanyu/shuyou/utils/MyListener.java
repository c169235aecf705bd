/*
 * Pull-to-refresh listener that performs no loading and only ends each gesture on a timer. Both
 * callbacks create a Handler on the calling thread, which therefore needs a Looper, and post one
 * empty message that fires about 1000 ms later and tells the layout to finish with result 0.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import android.os.Handler;
import android.os.Message;

import cn.it.picliu.fanyu.shuyou.ui.PullToRefreshLayout;

/**
 * 下拉刷新监听器
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    /**
     * A new Handler is built per call, so two quick refreshes schedule two separate finish calls.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Same one-second delay as onRefresh, but it ends the load-more state instead.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

}
