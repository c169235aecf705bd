/*
 * Lists a user's posts in pages of 10 from TeamManager.getTopicListByUid. Pulling down reloads
 * page 1 and pulling up fetches the next page. A Uid extra of 0 means the current user, whose
 * empty state links to FatieActivity. A non-zero Uid relabels the headings for another user. The
 * page number, pull-up flag, last reply and accumulated infolist are fields shared by the refresh
 * listeners and the handler, which merges each page and rebuilds the adapter. Opening a post
 * starts ThreadsActivity for a result, and returning from it reloads the current page.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.Topics;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCardActivity extends SyActivity {
    private PullToRefresh PulltoRe;
    private ImageView iv_sign_mycard;
    private ListView lv_mycard;
    private MyCardAdapter adapter;
    /**
     * 1-based page number. A pull-up increments it before the request, and a failed pull-up
     * decrements it again.
     */
    private int index = 1;
    /**
     * True while a pull-up request is pending. It tells the handler to append rather than replace,
     * and to give the page number back on failure.
     */
    private boolean ispullup = false;
    private int userID = 0;
    /**
     * All posts shown so far, in list order, read by the adapter and by item clicks.
     */
    private List<Topics.InfoBean> infolist;
    /**
     * The last reply, which pull-up also checks to decide whether a next page can exist.
     */
    private Topics res;
    private Topics.InfoBean topic;
    private int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);
        initheader();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the layout again replaces the views created in onCreate, so initheader has to
        // run again to rebind listeners to the new views.
        setContentView(R.layout.activity_mycard);
        initheader();

        // 0 when Uid is absent, meaning the current user.
        userID = getIntent().getIntExtra("Uid", 0);
        initListView(index, userID);
    }

    private void initheader() {
        PulltoRe = (PullToRefresh) findViewById(R.id.PulltoRe);
        lv_mycard = (ListView) findViewById(R.id.lv_mycard);
        iv_sign_mycard = (ImageView) findViewById(R.id.iv_sign_mycard);

        PulltoRe.setOnHeaderRefreshListener(new PullToRefresh.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefresh view) {
                //获取一个Handler对象，并使用该对象调用postDelayed()方法，可以在延迟规定ms后执行run方法
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before the reload so the handler treats the reply as page 1 and
                        // replaces infolist.
                        ispullup = false;
                        index = 1;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        initListView(1, userID);
                        // Called right after the request is sent, not when the reply arrives.
                        PulltoRe.onHeaderRefreshComplete();
                    }
                }, 1000);

            }
        });

        PulltoRe.setOnFooterRefreshListener(new PullToRefresh.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(final PullToRefresh view) {
                //获取一个Handler对象，并使用该对象调用postDelayed()方法，可以在延迟规定ms后执行run方法
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //还没有数据或上一页数据不足10条时没有下一页，页码不加1
                        if (res == null || res.getInfo() == null || res.getInfo().size() < 10) {
                            Toast.makeText(MyCardActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        } else {
                            index++;
                            ispullup = true;
                            initListView(index, userID);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        PulltoRe.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });


        iv_sign_mycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        lv_mycard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // infolist holds every loaded page in list order, so the position maps straight to
                // a post, whose id goes to ThreadsActivity as topicid.
                int id = infolist.get(position).getId();
                Intent intent = new Intent(MyCardActivity.this, ThreadsActivity.class);
                intent.putExtra("topicid", id);

                // Request code 2500 is matched in onActivityResult, which reloads the list.
                startActivityForResult(intent, 2500);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2500) {
            // Reloads the page in the index field whatever the result code is.
            initListView(index, userID);
        }
    }

    /**
     * The index parameter shadows the field. Only the request uses it, while the handler reads the
     * field.
     */
    private void initListView(final int index, int mUid) {

        // Page size 10 here matches the "< 10" checks that decide whether another page can exist.
        TeamManager.getTopicListByUid(index, 10, mUid, new IHttpCallBack() {
            // One Message per request, sent by whichever callback runs.
            Message message = new Message();

            @Override
            public void onFail(IOException e) {
                message.what = 0;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object o) {
                message.what = 1;
                message.obj = o;
                handler.sendMessage(message);
            }

        });
    }


    Handler handler = new Handler() {
        // Holds only the current reply's posts and is created anew for each successful reply.
        public ArrayList<Topics.InfoBean> infoBeen;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // A failed pull-up gives its page number back.
                    Toast.makeText(MyCardActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    if (ispullup) {
                        index--;
                        ispullup = false;
                    }
                    break;
                case 1:
                    res = (Topics) msg.obj;

                    final TextView tv_my_mycard = (TextView) findViewById(R.id.tv_my_mycard);
                    final RelativeLayout ll_mycard_nodata = (RelativeLayout) findViewById(R.id.ll_mycard_nodata);
                    final TextView tv_mycard_nodata = (TextView) findViewById(R.id.tv_mycard_nodata);

                    // The empty-state views are hidden first and shown again only when page 1
                    // comes back empty.
                    ll_mycard_nodata.setVisibility(View.GONE);
                    tv_mycard_nodata.setVisibility(View.GONE);
                    // Only an empty page 1 counts as no posts. An empty later page leaves the list
                    // as it is.
                    if (res.getInfo().size() == 0 && index == 1) {
                        ll_mycard_nodata.setVisibility(View.VISIBLE);
                        tv_mycard_nodata.setVisibility(View.VISIBLE);

                        lv_mycard.setVisibility(View.GONE);
                        PulltoRe.setVisibility(View.GONE);
                        // For the user's own posts, tapping the empty message opens FatieActivity.
                        // For another user, only the headings change.
                        if (userID == 0) {
                            tv_mycard_nodata.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MyCardActivity.this, FatieActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            tv_my_mycard.setText("他发布的帖子");
                            tv_mycard_nodata.setText("此用户暂无发帖");

                        }

                    }
                    // Only a status 1 reply that contains posts updates the list.
                    if (res.getStatus() == 1 && res.getInfo().size() > 0 && res.getInfo() != null) {

                        if (userID > 0) {
                            tv_my_mycard.setText("他发布的帖子");
                        }
                        infoBeen = new ArrayList<>();
                        // On page 1, infolist becomes this page's list itself. On later pages
                        // infolist is kept and the loop below appends to it.
                        if (index == 1) {
                            infolist = infoBeen;
                        }
                        infoBeen.addAll(res.getInfo());
                        // Each topic of this reply is appended to infolist only during a pull-up.
                        // For example, 10 posts already held plus a second page of 7 gives 17.
                        for (int i = 0; i < infoBeen.size(); i++) {
                            topic = res.getInfo().get(i);
                            if (ispullup) {
                                infolist.add(topic);
                            }


                        }

                        Gson gson = new Gson();
                        // A new adapter is built over infolist for every reply rather than
                        // updating the previous one.
                        adapter = new MyCardAdapter(infolist,MyCardActivity.this);
                        lv_mycard.setAdapter(adapter);
                        if (index != 1) {//下拉则否
                            // Selects position infolist.size() - 10. For example, after a full
                            // second page, 20 posts select item 10, the first of that page.
                            lv_mycard.setSelection(infolist.size() - 10);
                        }
                        adapter.notifyDataSetChanged();

                        if (ispullup) {
                            // Fewer than 10 posts on a pulled page means it was the last one.
                            if (infoBeen.size() < 10) {
                                Toast.makeText(MyCardActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }

                        }
                        // Cleared after a successful page so that the next reload isn't treated as
                        // an append.
                        ispullup = false;
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Renders the list reference passed to its constructor, so posts added to that list appear on
     * the next notifyDataSetChanged.
     */
    private class MyCardAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Topics.InfoBean> topics;
        private int i = 0;
        private List<Topics.InfoBean> items;

        public MyCardAdapter(List<Topics.InfoBean> infolist, Context context) {
            this.context = context;
            this.items = infolist;

        }

        public void setListitem(ArrayList<Topics.InfoBean> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Topics.InfoBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Row views come through CommonViewHolder, and its convertView is returned as the row.
            CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_card);
            adapter.notifyDataSetChanged();
            TextView tv_mycard_item_title = holder.getView(R.id.tv_mycard_item_title, TextView.class);
            TextView tv_mycard_content = holder.getView(R.id.tv_mycard_content, TextView.class);
            TextView tv_mycard_time_ago = holder.getView(R.id.tv_mycard_time_ago, TextView.class);
            TextView tv_mycard_history_count = holder.getView(R.id.tv_mycard_history_count, TextView.class);
            TextView tv_mycard_replay_count = holder.getView(R.id.tv_mycard_replay_count, TextView.class);

            tv_mycard_item_title.setText(items.get(position).getTitle());
            tv_mycard_content.setText(items.get(position).getContent());
            tv_mycard_time_ago.setText(items.get(position).getCreateTime());
            // The counts are concatenated with "" to make text, because setText with an int would
            // be taken as a string resource id.
            tv_mycard_history_count.setText(items.get(position).getReadCount() + "");
            tv_mycard_replay_count.setText(items.get(position).getReplyCount() + "");


            return holder.convertView;
        }
    }
}
