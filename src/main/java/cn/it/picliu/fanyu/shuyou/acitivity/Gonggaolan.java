/*
 * Shows a paged list of notices that the user can pull to reload or to extend. onCreate builds the
 * views and asks IndexManager for page 1 with 10 items per page. The request callback posts its
 * outcome to the handler field, which fills or extends the adapter's list on the main thread. The
 * fields index and ispullup carry state between the pull listeners and the handler. A pull-up sets
 * them before a request, and the handler reads them when the reply arrives. Tapping a row opens
 * GonggaolanDetailsActivity with that notice's content and id.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.gonggaoAdapter;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.IndexManager;
import com.fy.sy.dataapi.appModel.ArticleRes;

import java.io.IOException;
import java.util.ArrayList;

public class Gonggaolan extends SyActivity {
    private ListView list;
    private gonggaoAdapter adapter;
    private RelativeLayout rel_activity_loading;
    private ArticleRes res;
    private ImageView back;
    /**
     * Page number of the request in flight or last requested; it starts at 1, a header pull resets
     * it to 1 and a footer pull adds 1.
     */
    private int index=1;
    /**
     * True while a footer (load more) request is pending, so the handler appends instead of
     * replacing and a failure can undo the page step.
     */
    private boolean ispullup=false;
    private  PullToRefresh PulltoRe=null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gonggaolan);
        initview();
        initdata(index);

    }

    /**
     * Handler 处理其他异步回调
     */
    Handler handler = new Handler() {
        public ArrayList<ArticleRes.ArticleInfo> infoBeen;
        public ArticleRes.ArticleInfo notice;
        // The list bound to the adapter. It is replaced only when page 1 arrives; pages from a
        // pull-up are appended to it (an empty one until page 1 comes).
        public  ArrayList<ArticleRes.ArticleInfo> infolist = new ArrayList<>();


        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A failed pull-up gives its page number back.
                    rel_activity_loading.setVisibility(View.GONE);
                    Toast.makeText(Gonggaolan.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    if (ispullup) {
                        index--;
                        ispullup = false;
                    }
                    break;
                case 1: {

                    rel_activity_loading.setVisibility(View.GONE);
                    res = (ArticleRes) msg.obj;
                    // Only status 1 with a non-empty info list changes the list; in any other case
                    // the spinner is hidden and index and ispullup stay as they are.
                    if (res.getStatus() == 1) {

                        if(res.getInfo()!=null&&res.getInfo().size()>0)
                    {
                        infoBeen =new ArrayList<>();
                        // For page 1 the bound list becomes this same object, so the addAll below
                        // fills it and the old rows are dropped.
                        if(index==1)
                        {
                            infolist=infoBeen;
                        }
                        infoBeen.addAll(res.getInfo());

                        // Rows are copied one by one only on a pull-up; on page 1 ispullup is
                        // false and nothing is added twice.
                        for (int i=0;i<infoBeen.size();i++)
                        {
                            notice = res.getInfo().get(i);
                            if(ispullup)
                            {
                                infolist.add(notice);
                            }

                        }
                        adapter=new gonggaoAdapter(infolist,Gonggaolan.this);
                        list.setAdapter(adapter);
                        if(index!=1)
                        {
                            // Scrolls to the first row of the page just appended: after page 2
                            // arrives with 10 rows the list holds 20, so the selection is row 10.
                            list.setSelection(infolist.size()-10);
                        }

                        // A page shorter than the page size of 10 means the server has nothing
                        // after it.
                        if(ispullup&&infoBeen.size()<10)
                        {
                            Toast.makeText(Gonggaolan.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                        }
                        ispullup=false;
                        adapter.notifyDataSetChanged();

                    }
                    }

                    break;
                }
            }
        }
    };

    private void initdata(int index) {
        // 等待转圈
        rel_activity_loading = (RelativeLayout) findViewById(R.id.rel_activity_loading);
        // Page size 10 is assumed elsewhere in this class: the scroll offset and the "no more
        // data" check both use it.
        IndexManager.getNoticeList(index, 10, new IHttpCallBack() {
            // One Message per request, because a Message must not be sent twice; each callback
            // object sends at most one.
            Message msg = new Message();

            @Override
            public void onFail(IOException e) {
                msg.what = 0;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object o) {
                msg.what = 1;
                msg.obj = o;
                handler.sendMessage(msg);
            }
        });
    }

    private void initview() {
        list = (ListView) findViewById(R.id.list);
        back=(ImageView)findViewById(R.id.back);
        PulltoRe=(PullToRefresh)findViewById(R.id.PulltoRe);
        PulltoRe.setOnHeaderRefreshListener(new PullToRefresh.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefresh view) {
                // The request is sent after a 1 second delay, and the refresh header is closed
                // right after sending, not when the reply comes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        index=1;
                        ispullup=false;
                        initdata(index);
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
                        index++;
                        ispullup=true;
                        initdata(index);
                        PulltoRe.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter is created only when a page arrives, so it exists whenever rows are
                // on screen to be tapped.
                ArticleRes.ArticleInfo item = (ArticleRes.ArticleInfo) adapter.getItem(position);
                int noticeId = item.getId();
                String content = item.getContent();
                Intent intent=new Intent(Gonggaolan.this,GonggaolanDetailsActivity.class);
                intent.putExtra("content",content);
                // The keys "content" and "id1" must match what GonggaolanDetailsActivity reads.
                intent.putExtra("id1",noticeId);
                startActivity(intent);
            }
        });

    }
}
