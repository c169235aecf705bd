/*
 * Shows the user's spending orders as a paged list, ten rows per request, with pull-down and
 * pull-up refresh. index holds the current page, and ispullup marks whether the pending result
 * should be appended. initlistview requests a page and posts the outcome to handler. The handler
 * either shows the empty-state layout, replaces the list for page 1, or appends rows for later
 * pulled-up pages, rebuilding the adapter each time. A failed pull-up rolls the page number back.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.ConsumptionAdapter;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.GameOrder;

import java.io.IOException;
import java.util.List;

public class ConsumptionActivity extends SyActivity {
    /**
     * Pages are 1-based, and page 1 is what onCreate loads first.
     */
    private int index = 1;
    private PullToRefresh PulltoRe;
    private Activity activity;
    private ConsumptionAdapter cAdapter;
    private boolean ispullup = false;
    /**
     * Stays null until page 1 returns at least one row, and is then the response's own list
     * object, which later pages are appended to.
     */
    List<GameOrder.InfoBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption);
        activity = this;
        initlistview(index);
        initheader();
    }
    private void initheader() {
        ImageView iv_sign_consumption = (ImageView) findViewById(R.id.iv_sign_consumption);
        iv_sign_consumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PulltoRe = (PullToRefresh) findViewById(R.id.PulltoRe);
        PulltoRe.setOnHeaderRefreshListener(new PullToRefresh.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefresh view) {
                // Header pull waits 1 s, then steps back one page, never below 1, and reloads it
                // without appending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (index > 1){
                            index = index -1;
                        }
                        ispullup = false;
                        initlistview(index);
                        PulltoRe.onHeaderRefreshComplete();
                    }
                }, 1000);
            }
        });
        PulltoRe.setOnFooterRefreshListener(new PullToRefresh.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefresh view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances before the request, for example from 2 to 3, and
                        // ispullup makes the handler append the result.
                        index = index+1;
                        ispullup = true;
                        initlistview(index);
                        PulltoRe.onFooterRefreshComplete();
                    }
                }, 1000);

            }
        });
    }
    private void initlistview(int index) {
        // Asks for 10 rows of the given page. The handler's "no more data" check relies on this
        // same size.
        HomeManager.getSpendList(10, index, new IHttpCallBack() {
            // A fresh message per request, filled on whichever thread runs the callback and then
            // handed to handler.
            Message msg = new Message();
            @Override
            public void onFail(IOException e) {
                msg.what = -1;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }
            @Override
            public void onSuccess(Object resp) {
                msg.what = 1;
                msg.obj = resp;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * Created during construction on the main thread, so handleMessage runs there and can touch
     * views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // A failed pull-up gives its page number back.
                    Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    if (ispullup) {
                        index = index - 1;
                        ispullup = false;
                    }
                    break;
                case 1: // 初始页面
                    // 无消费礼包
                    RelativeLayout ll_con_nodata = (RelativeLayout) findViewById(R.id.ll_con_nodata);
                    // Every successful response first hides the empty state. It is shown again
                    // only when both the response and the existing list are empty.
                    ll_con_nodata.setVisibility(View.GONE);
                    GameOrder game = (GameOrder) msg.obj;
                    List<GameOrder.InfoBean> res = game.getInfo();
                    // An empty page after rows are already loaded keeps the current list on screen
                    // instead of switching to the empty state.
                    if (res.size() == 0 && (list == null || list.size() == 0)) {
                        ll_con_nodata.setVisibility(View.VISIBLE);
                        ListView lv_consumption = (ListView) findViewById(R.id.lv_consumption);
                        lv_consumption.setVisibility(View.GONE);
                        PulltoRe.setVisibility(View.GONE);
                    }
                    ;
                    if (res.size() > 0) {
                        ListView lv_consumption = (ListView) findViewById(R.id.lv_consumption);
                        // 第一页的数据直接替换列表
                        if (index == 1) {
                            // When a header pull leaves index above 1, ispullup is false, so the
                            // page is neither stored nor appended and the old rows are shown
                            // again.
                            list = res;
                        }

                        // 上拉加载的数据追加到列表
                        for ( int i = 0; i < res.size(); i++) {
                            GameOrder.InfoBean _info = res.get(i );
                            // Rows are added only for a pull-up past page 1. From 10 rows, a full
                            // page 2 makes the list 20.
                            if (ispullup && index != 1) {
                                list.add(_info);
                            }
                        }

                        cAdapter = new ConsumptionAdapter(ConsumptionActivity.this, list);
                        lv_consumption.setAdapter(cAdapter);
                        // 还有更多数据,到list
                        if (index != 1) {
                            // Scrolls to where a full appended page starts, for example position
                            // 10 of 20 rows.
                            lv_consumption.setSelection(list.size() - 10);
                        }
                        cAdapter.notifyDataSetChanged();
                        PulltoRe.onFooterRefreshComplete();
                        // 没有更多的数据
                        if (ispullup && res.size() < 10) {
                            Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            ispullup = false;
                        }
                    }
                    ;
                    break;
            }
        }
    };
}
