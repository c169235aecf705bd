/*
 * Shows the signed-in user's point log as a paged list with pull-down refresh and pull-up loading.
 * Both gestures wait one second, set the page counter and the pull-up flag, then call
 * initlistview. initlistview fetches one page for the user and rebinds a new adapter over
 * infolist. Page 1 replaces infolist, and later pages are appended to it. The flag must therefore
 * be set before the request, and it is cleared once a page has been shown.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.PurchasehistoryAdapter;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.PointLogRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PurchasehistoryActivtity extends SyActivity {
    private ListView lv_purchasehistory;
    /**
     * Holds only the items of the latest page; on page 1 this same list object becomes infolist.
     */
    private ArrayList<PointLogRes.InfoBean> infoBeen;
    /**
     * The 1-based number of the last requested page; it is reset to 1 on refresh and increased
     * before each pull-up load.
     */
    private int index = 1;
    /**
     * The list the adapter shows, accumulating every page loaded since the last page-1 load.
     */
    private List<PointLogRes.InfoBean> infolist;
    private PointLogRes.InfoBean info;
/**
 * Read and cleared inside onSuccess, so it has to be set before initlistview is called.
 */
private boolean  ispullup=false;//是否上拉。刷新与上拉处理数据不同
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchasehistory);
        initheader();
        // The first load asks for page 1 with ispullup false, so the list starts fresh.
        initlistview(index);

    }


    private void initheader() {
        lv_purchasehistory = (ListView) findViewById(R.id.lv_purchasehistory);
        final  PullToRefresh PulltoRe = (PullToRefresh) findViewById(R.id.PulltoRe);
        PulltoRe.setOnHeaderRefreshListener(new PullToRefresh.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefresh view) {
                // Waits 1000 ms before reloading page 1, then closes the header indicator right
                // after the request is started rather than when the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        index=1;
                        ispullup=false;
                        initlistview(index);

                        PulltoRe.onHeaderRefreshComplete();
                    }
                }, 1000);
            }
        });
        //为上拉控件设置上拉监听
        PulltoRe.setOnFooterRefreshListener(new PullToRefresh.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefresh view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves to the next page; with pages 1 and 2 loaded, index becomes 3 and
                        // ispullup tells onSuccess to append rather than replace.
                        index++;
                        ispullup=true;
                        initlistview(index);
                        PulltoRe.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });

        ImageView iv_sign_purchasehistory = (ImageView) findViewById(R.id.iv_sign_purchasehistory);
        iv_sign_purchasehistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, and the callback uses this captured value
     * to choose between replacing and appending.
     */
    private void initlistview(final int index) {

        // Passes the user id, the page number and a page size of 10; the size checks below assume
        // that 10.
        HomeManager.getPointLogs(UserManager.GetUserInfo().getId(), index, 10, new IHttpCallBack<PointLogRes>() {
            @Override
            public void onSuccess(PointLogRes resp) {
                // An empty page only reports that there is no more data and leaves the list on
                // screen unchanged.
                if (resp.getInfo().size()==0){
                    Toast.makeText(PurchasehistoryActivtity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                if (resp.getInfo()!=null&resp.getInfo().size()>0){
                    infoBeen = new ArrayList<>();
                    // On page 1 the new list becomes infolist, so all earlier pages are dropped.
                    if (index==1){
                        infolist = infoBeen;
                    }
                    infoBeen.addAll(resp.getInfo());
                    // On a pull-up each returned item is appended to infolist; on page 1 the loop
                    // adds nothing, because addAll has already filled the shared list.
                    for (int k=0;k<infoBeen.size();k++){
                        info=resp.getInfo().get(k);
                        //当为上拉时动态向list加入数据
                        if (ispullup){
                            infolist.add(info);
                        }

                    }
                    // 为 ListView 设置要显示的 bean 集合
                    PurchasehistoryAdapter adpter = new PurchasehistoryAdapter(PurchasehistoryActivtity.this,infolist);
                    lv_purchasehistory.setAdapter(adpter);
                    if (index!=1){
                        // Scrolls back 10 rows from the end; with pages 1 and 2 of 10 each,
                        // infolist has 20 items and the selection is 10, the first row of the new
                        // page. A short page of 4 gives 14-10=4.
                        lv_purchasehistory.setSelection(infolist.size()-10);
                    }
                    // A pull-up page with fewer than 10 items is treated as the last one; for
                    // example, 4 items shows the no-more-data message.
                    if (ispullup&&infoBeen.size()<10){
                        Toast.makeText(PurchasehistoryActivtity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                   // Reset here so the next load replaces the list unless a pull-up sets the flag
                   // again.
                   ispullup=false;
                    // 告诉 adpter 数据更新了
                    adpter.notifyDataSetChanged();



                }


            }

            @Override
            public void onFail(IOException e) {

            }
        });

    }
}
