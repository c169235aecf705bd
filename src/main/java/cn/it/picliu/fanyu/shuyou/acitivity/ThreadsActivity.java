/*
 * Shows one forum topic with its paged replies, and lets the user reply to the topic or to one
 * reply's author, delete the topic, or delete their own replies. Every server call goes through
 * BbsManager with an IHttpCallBack that packs the result into a Message (what 1 for success, -1 or
 * 0 for failure) and sends it to a Handler, so the UI changes run on the main thread. initada
 * fetches one page of replies, and handler merges it into replies, then rebuilds DataAdapter, its
 * LRecyclerViewAdapter wrapper and the SampleHeader on every response. The fields index, ispullup,
 * flag and isreback carry state between the refresh, load-more, reply and delete flows, and each
 * decides whether a response replaces or extends the list.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.ui.AddFrendsDialog;
import cn.it.picliu.fanyu.shuyou.ui.CustomDialog;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;
import cn.it.picliu.fanyu.shuyou.ui.PullableScrollView;
import cn.it.picliu.fanyu.shuyou.utils.ListBaseAdapter;
import cn.it.picliu.fanyu.shuyou.utils.LruCacheUtils;
import cn.it.picliu.fanyu.shuyou.utils.SPUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fy.sy.dataapi.BbsManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.BbsPostRes;
import com.fy.sy.dataapi.appModel.Topics;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewUtils;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThreadsActivity extends SyActivity {


    private PullableScrollView my_scrollview;
    /**
     * Rows shown in the reply list, read by position in DataAdapter's bindings and in the row
     * click listener. A page-1 response replaces it, a pull-up appends to it, and a row delete
     * removes from it locally.
     */
    private List<BbsPostRes.InfoBean> replies;
    /**
     * Last successful reply-list response. The footer refresh reads its size to decide whether
     * another page exists, and the header is built from it.
     */
    private BbsPostRes res;
    private Button bt_threads_delete;
    private LRecyclerView mRecyclerView = null;
    private DataAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * isMyTopic comes from each response and starts at 0, which the send button and the header
     * treat as not logged in; values 1 to 3 choose the header buttons. postid and userid are the
     * target of replyToUser and are set by tapping a reply row; position comes from the launching
     * intent and is returned when the topic is deleted.
     */
    private int id, userid, isMyTopic, pagecount, ID, position, topicId, postid, ismypost, ismypost1;
    private RelativeLayout rel_threads_loading;
    private CustomDialog.Builder builder;
    private boolean isRefresh = false;
    /**
     * 1 while the next send should go to replyToUser for the tapped row, 0 while it posts to the
     * topic.
     */
    private int isreback = 0;
    private String my_nick_name;
    private Button edit6;
    private LinearLayout lin;
    private EditText neirong, neirong3;
    private ImageView photoView;
    private Bitmap bitmap;
    private String replyText;
    private String neirong4;
    private ArrayList<Integer> list3, list4;
    private ArrayList<BbsPostRes.InfoBean> list7;
    private Integer position4;
    private int tagg;
    /**
     * Page size sent with each reply-list request; a page shorter than this is taken as the last
     * page.
     */
    private static final int REQUEST_COUNT = 10;
    private static final int TOTAL_COUNTER = 100;
    private ImageView iv_sign_threads, image7;
    private static int mCurrentCounter = 0;
    /**
     * Current 1-based page number. A pull-up advances it before its request, a failed pull-up
     * steps it back, and a header refresh resets it to 1.
     */
    private int index = 1;
    private List<BbsPostRes.InfoBean> dataList = null;
    /**
     * 2 only while a footer load is in flight, so that its response is appended; 1 at all other
     * times.
     */
    private int ispullup = 1;
    private String userName;
    private List<BbsPostRes.InfoBean> tmpArr = null;



    /**
     * Reads topicid, position and tag from the launching intent, defaulting each to 0 when the
     * extra is absent, finds the views, starts loading page 1, and wires the back, send and
     * pull-to-refresh listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_ll_activity);
        SPUtils.put(this.getApplicationContext(),"tag",false);
        photoView = new ImageView(getApplicationContext());
        // A bitmap cached under the host string; when present, MyAdapter shows it instead of
        // starting a picture load.
        bitmap = LruCacheUtils.getInstance().getBitmapFromMemCache(SyPlatform.getHost());
        topicId = getIntent().getIntExtra("topicid", 0);
        position =getIntent().getIntExtra("position",0);
        tagg =getIntent().getIntExtra("tag",0);
        final PullToRefresh PulltoRe = (PullToRefresh) findViewById(R.id.PulltoRe);
        iv_sign_threads = (ImageView) findViewById(R.id.iv_sign_threads);
        image7 = (ImageView) findViewById(R.id.image7);
        neirong3 = (EditText) findViewById(R.id.neirong3);
        lin = (LinearLayout) findViewById(R.id.lin);
        my_scrollview = (PullableScrollView) findViewById(R.id.my_scrollview);
        list7 = new ArrayList<>();
        //返回
        iv_sign_threads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //recyclerview加载
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        replies = new ArrayList<>();
        // index starts at 1, so the first response replaces replies.
        initada(topicId, index);

        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        // The layout manager can be set after initada because the response reaches handler through
        // the main-thread message queue, and so runs only after onCreate returns; the adapter is
        // attached there.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //回复
        image7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and focus moved to the container before the text is read.
                // The text is also kept in replyText, which the failure handlers write back into
                // the input.
                closeInputMethod();
                lin.requestFocus();
                replyText = neirong3.getText().toString();
                // isMyTopic is still 0 until the first reply-list response arrives, so a send
                // before that also gets the not-logged-in message.
                if (isMyTopic == 0) {
                    Toast.makeText(ThreadsActivity.this, "抱歉，您当前没有登录，无法发表评论,请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    // isreback is set to 1 only by tapping a reply row. It routes the text to
                    // replyToUser, which replies to that row's user, instead of posting to the topic,
                    // and is cleared once sent.
                    if (isreback == 1) {
                        // Only non-empty text is sent to the tapped row's user; empty text shows a
                        // toast and leaves isreback at 1, so the next send still goes to that
                        // user.
                        if (neirong3.getText().toString() != null && !neirong3.getText().toString().equals("")) {
                            replyToUser();
                            isreback = 0;
                            neirong3.setText("");
                        }else {
                            Toast.makeText(ThreadsActivity.this,"输入的内容不能为空",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (replyText != null && !replyText.equals("")) {
                            // Posts the text as a reply to the topic itself. The result goes to
                            // addPostHandler, which on success reloads the current page with flag
                            // set to 1.
                            BbsManager.addPost(topicId, replyText, new IHttpCallBack<BaseRes>() {
                                // Each request builds its own Message, which the callback fills in
                                // and sends to the handler.
                                Message msg = new Message();

                                @Override
                                public void onFail(IOException e) {
                                    msg.what = -1;
                                    msg.obj = e.getMessage();
                                    // addPostHandler shows the error and puts the text back.
                                    addPostHandler.sendMessage(msg);
                                }

                                @Override
                                public void onSuccess(BaseRes o) {
                                    msg.what = 1;
                                    msg.obj = o;
                                    addPostHandler.sendMessage(msg);
                                }
                            });
                            // The input is cleared as soon as the request starts, before the
                            // server answers; replyText still holds the text so a failure can
                            // restore it.
                            neirong3.setText("");
                        }
                        else {
                            Toast.makeText(ThreadsActivity.this,"输入的内容不能为空",Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });
        //下拉刷新
        PulltoRe.setOnHeaderRefreshListener(new PullToRefresh.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(final PullToRefresh view) {
                // Waits one second before reloading page 1, then closes the header at once; the
                // response arrives later through handler.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Setting index back to 1 is what makes handler replace replies with the
                        // new page rather than keep older pages.
                        index = 1;
                        initada(topicId, 1);
                        PulltoRe.onHeaderRefreshComplete();
                    }
                }, 1000);

            }
        });
        //上拉加载更多
        PulltoRe.setOnFooterRefreshListener(new PullToRefresh.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(final PullToRefresh view) {
                // Waits one second, then either requests the next page or reports that there is
                // none, and closes the footer in both cases.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        // Decides from the last response whether to page further. No response
                        // yet, or fewer than REQUEST_COUNT items, means there is no page to add.
                        if (res == null || res.getInfo() == null || res.getInfo().size() < REQUEST_COUNT) {
                            Toast.makeText(ThreadsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        } else {
                            // For example, after a first page of 10 items index becomes 2 and page
                            // 2 is requested; ispullup 2 tells handler to append it.
                            index = index + 1;
                            ispullup = 2;
                            initada(topicId, index);

                        }
                        // This refreshes the adapter that is already shown; the page requested
                        // above arrives later and handler builds a new adapter for it.
                        if (mDataAdapter != null) {
                            mDataAdapter.notifyDataSetChanged();
                        }
                        PulltoRe.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Hides the soft keyboard using the reply input's window token, but only when the input method
     * manager reports that a view is active for input.
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(neirong3.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    //获取帖子评论列表
    private void initada(int topicId, int index) {
        // The loading view is looked up here so that handler can hide it on either outcome.
        rel_threads_loading = (RelativeLayout) findViewById(R.id.rel_threads_loading);
        // The page number parameter shadows the field; the request uses the value passed in, while
        // handler decides replace-or-append from the field.
        BbsManager.getReplyList(topicId, index, REQUEST_COUNT, new IHttpCallBack<BbsPostRes>() {
            Message msg = new Message();

            @Override
            public void onFail(IOException e) {
                msg.what = -1;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(BbsPostRes o) {
                msg.what = 1;
                msg.obj = o;
                handler.sendMessage(msg);

            }
        });
    }


    /**
     * Receives reply-list results from initada: what -1 carries the failure message, what 1
     * carries a BbsPostRes. On success it merges the page into replies and rebuilds the list and
     * the header around it.
     */
    Handler handler = new Handler() {
        public BbsPostRes.InfoBean info5;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // A failed pull-up gives its page back, so the next pull-up asks for it again.
                    rel_threads_loading.setVisibility(View.GONE);
                    Toast.makeText(ThreadsActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    if (ispullup == 2) {
                        index = index - 1;
                        ispullup = 1;
                    }
                    break;
                case 1:
                    rel_threads_loading.setVisibility(View.GONE);
                    res = (BbsPostRes) msg.obj;
                    // isMyTopic and my_nick_name are taken before the status check, so they update
                    // even when the status is not 1.
                    isMyTopic = res.getIsMyTopic();
                    my_nick_name = res.getMy_nick_name();
                    // Only a status of 1 updates the list. Any other status leaves replies, the
                    // adapter, flag and ispullup as they were.
                    if (res.getStatus() == 1) {
                        // Copies the page into a new list, so that on page 1 replies becomes a
                        // separate list rather than the response's own list.
                        dataList = new ArrayList<>();
                        for (int j = 0; j < res.getInfo().size(); j++) {
                            dataList.add(res.getInfo().get(j));
                        }
                        // Replace-versus-append is decided by the field index, not by the page
                        // number passed to initada; a header refresh sets it back to 1.
                        if (index == 1) {
                            replies = dataList;
                        }
                        for (int g = 0; g < res.getInfo().size(); g++) {
                            BbsPostRes.InfoBean reply = res.getInfo().get(g);
                            // ispullup == 2 is set only just before a footer load, so only that
                            // load appends. Any other response for index 1 replaces replies
                            // through the branch above.
                            if (ispullup == 2) {
                                replies.add(reply);
                            }
                        }
                        // flag is 1 only for the reload that follows a successful reply. If that
                        // reload is of a page other than 1 and not a pull-up, it appends only the
                        // last item of that page. For example, with index 3 and a page of 4 items,
                        // only the 4th is added to replies.
                        if ((index != 1 && ispullup == 1 && flag == 1)) {
                            if (res.getInfo().size() > 0) {
                                replies.add(res.getInfo().get(res.getInfo().size() - 1));
                            }
                        }
                        // Resets flag so that later loads no longer take the single-item append
                        // above.
                        flag = 2;
                        // A new DataAdapter filled from replies, wrapped in a new
                        // LRecyclerViewAdapter, replaces the previous pair on every response
                        // instead of updating it.
                        mDataAdapter = new DataAdapter(ThreadsActivity.this.getApplicationContext());
                        mDataAdapter.addAll(replies);
                        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
                        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                        //点击回复给ta
                        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The position from the click listener indexes replies directly,
                                // and the tapped row's post id, user name and user id become the
                                // target of the next send.
                                postid = replies.get(position).getId();
                                userName = replies.get(position).getUserName();
                                userid = replies.get(position).getUserId();
                                neirong3.setHint("回复" + userName + ":");
                                isreback = 1;
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });

                        // The header is rebuilt from this response and reads replies.size() for
                        // its reply count. It must therefore come after replies has been
                        // replaced or appended above.
                        RecyclerViewUtils.setHeaderView(mRecyclerView, new SampleHeader(getApplicationContext(), res));
                        if (index != 1) {
                            mRecyclerView.setSelected(true);
                        }
                        // A pull-up that returns fewer than REQUEST_COUNT items also reports that
                        // no more data exists, in addition to the check made before the request.
                        if(ispullup == 2) {
                            if (res.getInfo().size() < REQUEST_COUNT) {
                                Toast.makeText(ThreadsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Back to 1 so that a reload after this, such as one after a reply, does
                        // not append.
                        ispullup = 1;
                        mDataAdapter.notifyDataSetChanged();

                    }
                    break;

            }
        }
    };

    /**
     * Header view at the top of the reply list, built from one BbsPostRes and showing the topic,
     * its author, pictures and action buttons. The two-argument constructor, which is the one this
     * activity uses, stores the response and then calls init. The constructor taking a response
     * and an attribute set stores the response but does not call init, so that header inflates
     * nothing.
     */
    public class SampleHeader extends RelativeLayout {
        private int img = 1;
        private BbsPostRes res;


        public SampleHeader(Context context) {
            super(context);
            init(context);
        }

        public SampleHeader(Context context, BbsPostRes res) {
            super(context);
            this.res = res;
            init(context);
        }

        public SampleHeader(Context context, AttributeSet attrs, Context context1, BbsPostRes res) {
            super(context, attrs);
            this.res = res;
        }

        public SampleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        /**
         * Inflates sample_header into this layout and fills it from res and from the activity's
         * fields replies and isMyTopic, so those must already be set when the header is built.
         */
        public void init(Context context) {
            View view = View.inflate(context, R.layout.sample_header, this);
            TextView shijian = (TextView) view.findViewById(R.id.text4);
            TextView replyCount = (TextView) view.findViewById(R.id.text3);
            ImageView imagehead = (ImageView) view.findViewById(R.id.imagehead);
            TextView zhanli = (TextView) view.findViewById(R.id.zhanli);
            TextView lv3 = (TextView) view.findViewById(R.id.lv3);
            ImageView image = (ImageView) view.findViewById(R.id.image11);
            lv3.setText(res.getLevel());
            ImageView iv_threads_score = (ImageView) view.findViewById(R.id.iv_threads_score);
            zhanli.setText(res.getSword());
            // Counts the rows currently held in replies, so after several pull-ups the header
            // shows the total of all loaded pages rather than one page.
            replyCount.setText("" + replies.size());
            // The delete button is kept in the activity field and is replaced each time a header
            // is built.
            bt_threads_delete = (Button) view.findViewById(R.id.bt_threads_delete);
            Button bt_threads_addfriend = (Button) view.findViewById(R.id.bt_threads_addfriend);
            TextView tv_threads_title = (TextView) view.findViewById(R.id.tv_threads_title);
            TextView tv_threads_content = (TextView) view.findViewById(R.id.tv_threads_content);
            TextView name = (TextView) view.findViewById(R.id.name);
            ListView grid = (ListView) view.findViewById(R.id.grid);
            LinearLayout linearLayout_post_information = (LinearLayout) view.findViewById(R.id.linearLayout_post_information);
            // Flourish is parsed as an integer: 1 to 5 pick the matching level icon, and any other
            // number picks icon_lv0. For example, "3" shows icon_lv3.
            switch (Integer.parseInt(res.getFlourish())) {
                case 1:
                    img = R.mipmap.icon_lv1;
                    break;
                case 2:
                    img = R.mipmap.icon_lv2;
                    break;
                case 3:
                    img = R.mipmap.icon_lv3;
                    break;
                case 4:
                    img = R.mipmap.icon_lv4;
                    break;
                case 5:
                    img = R.mipmap.icon_lv5;
                    break;
                default:
                    img = R.mipmap.icon_lv0;
                    break;
            }
            iv_threads_score.setImageResource(img);
            // isMyTopic 0 shows add-friend with a login message, 1 shows add-friend that opens the
            // dialog, 2 hides both buttons, and 3 shows only delete. Any other value leaves both
            // buttons as the layout inflates them.
            switch (isMyTopic) {
                case 0:
                    bt_threads_delete.setVisibility(View.GONE);
                    bt_threads_addfriend.setVisibility(View.VISIBLE);
                    bt_threads_addfriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(ThreadsActivity.this, "抱歉，您当前没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case 1:
                    bt_threads_delete.setVisibility(View.GONE);
                    bt_threads_addfriend.setVisibility(View.VISIBLE);
                    bt_threads_addfriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the poster's id in the activity's id field before passing it to
                            // the dialog.
                            ThreadsActivity.this.id = res.getDttopic().getUserId();
                            AddFrendsDialog.Builder builder = new AddFrendsDialog.Builder(ThreadsActivity.this, my_nick_name, id);
                            builder.create().show();

                        }
                    });
                    break;
                case 2:
                    bt_threads_delete.setVisibility(View.GONE);
                    bt_threads_addfriend.setVisibility(View.GONE);
                    break;
                case 3:
                    bt_threads_delete.setVisibility(View.VISIBLE);
                    bt_threads_addfriend.setVisibility(View.GONE);
                    bt_threads_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog builder is stored in the activity field, which the
                            // reply-delete dialogs in DataAdapter also overwrite.
                            builder = new CustomDialog.Builder(ThreadsActivity.this);
                            builder.setMessage("温馨提示");
                            builder.setScroe("确定要删除吗？");
                            builder.setClose(R.id.close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // The confirm action is attached with setNegativeButton and starts
                            // deleteTopic; the dialog is not dismissed here.
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteTopic();
                                }
                            });
                            builder.create().show();
                        }
                    });
                    break;
            }
            // The picture list has one row per picture URL in res, so a topic with no pictures
            // shows an empty list.
            MyAdapter adapter = new MyAdapter(context);
            grid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            name.setText(res.getDttopic().getUserName());
            String sex = res.getSex();
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // The tapped index and the whole picture list go to BigimageActivity, so it
                    // can open at the picture the user tapped.
                    bundle.putSerializable("pics", (Serializable) res.getPicUrl());
                    Topics.InfoBean.ListPicUrlinfoBean picbean = res.getPicUrl().get(position);
                    Intent intent = new Intent(ThreadsActivity.this, BigimageActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("picindex", position);
                    startActivity(intent);
                }
            });
            // Only the exact strings 男 and 女 pick the boy and girl icons; any other value shows
            // the neutral gender icon.
            if (sex.equals("男")) {
                image.setImageResource(R.mipmap.icon_boy);


            } else if (sex.equals("女")) {
                image.setImageResource(R.mipmap.icon_girl);


            } else {
                image.setImageResource(R.mipmap.icon_gender);


            }
            // Tapping the author area opens FrendsDataActivity with the topic author's user id and
            // name.
            linearLayout_post_information.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ThreadsActivity.this, FrendsDataActivity.class);
                    int id_post = res.getDttopic().getUserId();
                    String userName_post = res.getDttopic().getUserName();
                    intent.putExtra("id", id_post);
                    intent.putExtra("username", userName_post);
                    startActivity(intent);
                }
            });
            // The avatar field holds a path that is appended to the host to form the full URL.
            Glide.with(context).load(SyPlatform.getHost() + res.getAvatar()).into(imagehead);
            //楼主的时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date created = null;
            try {
                created = dateFormat.parse(res.getDttopic().getCreateTime().toString());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            long l = System.currentTimeMillis() - created.getTime();
            int ct = (int) ((System.currentTimeMillis() - created.getTime()) / 1000);
            if (ct == 0) {
                shijian.setText("刚刚");
            }
            if (ct > 0 && ct < 60) {
                shijian.setText(ct + "秒前");
            }
            if (ct >= 60 && ct < 60 * 60) {
                shijian.setText(Math.max(ct / 60, 1) + "分钟前");

            }
            if (ct >= 60 * 60 && ct < 3600 * 24) {
                shijian.setText(ct / 3600 + "小时前");

            }
            if (ct >= 3600 * 24 && ct < 3600 * 24 * 30) {
                shijian.setText(ct / (3600 * 24) + "天前");

            }
            // A month is counted as 30 days here. A negative age, or an age of 360 days or more,
            // matches none of the ranges, so the label keeps whatever text the layout gave it.
            if (ct >= 3600 * 24 * 30 && ct < 3600 * 24 * 30 * 12) {
                shijian.setText(ct / (3600 * 24 * 30) + "月前");

            }
            tv_threads_title.setText(res.getDttopic().getTitle());
            tv_threads_content.setText(res.getDttopic().getContent());
        }

        /**
         * Receives deleteTopic's result. On status 1 it shows the server message, sets a result
         * for the caller and finishes the activity: code 10000 with the list position when the tag
         * extra was 1, and code 2500 otherwise.
         */
        Handler deleteTopicHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 0 and 1 are handled here. deleteTopic reports failure as what -1, which
                // falls through without a message.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        BaseRes res = (BaseRes) msg.obj;
                        if (res.getStatus() == 1) {
                            Toast.makeText(getContext(), res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                            if (tagg == 1) {
                                Intent intent = new Intent(getContext(), PubActivty.class);
                                intent.putExtra("position",position);
                                setResult(10000,intent);
                            } else {
                                Intent intent = new Intent(getContext(), MyCardActivity.class);
                                setResult(2500,intent);
                            }
                            finish();
                        }
                        break;
                }
            }
        };

        /**
         * Asks the server to delete this topic and routes the outcome to deleteTopicHandler.
         */
        private void deleteTopic() {
            // Same extra that onCreate read into topicId.
            int topicid = getIntent().getIntExtra("topicid", 0);
            BbsManager.delTopic(topicid, new IHttpCallBack<BaseRes>() {
                Message msg = new Message();

                @Override
                public void onFail(IOException e) {
                    msg.what = -1;
                    msg.obj = e.getMessage();
                    deleteTopicHandler.sendMessage(msg);
                }

                @Override
                public void onSuccess(BaseRes o) {
                    msg.what = 1;
                    msg.obj = o;
                    deleteTopicHandler.sendMessage(msg);
                }
            });
        }

        //加载图片并存入内存缓存
        private BitmapImageViewTarget getTarget(final ImageView imageView, final String url, ImageView targetView) {
            return new BitmapImageViewTarget(targetView) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    LruCacheUtils.getInstance().addBitmapToMemoryCache(url, resource);
                }
            };
        }

        //图片适配器
        private class MyAdapter extends BaseAdapter {
            private Context context;

            public MyAdapter(Context activity) {
                context = activity;
            }


            @Override
            public int getCount() {
                return res.getPicUrl().size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convrterview, ViewGroup parent) {
                ViewHolder holder;
                // Row views are reused. A new one is inflated only when convrterview is null, and
                // its ImageView is kept in a ViewHolder tag for later reuse.
                if (convrterview == null) {
                    holder = new ViewHolder();
                    convrterview = View.inflate(context, R.layout.picurl, null);
                    holder.iv_player_head2 = (ImageView) convrterview.findViewById(R.id.iv_player_head2);
                    convrterview.setTag(holder);

                } else {
                    holder = (ViewHolder) convrterview.getTag();
                }
                Topics.InfoBean.ListPicUrlinfoBean pilbean = res.getPicUrl().get(position);
                // When the host-keyed cached bitmap exists it is set on photoView, the ImageView
                // made in onCreate. Otherwise PhotoLoader starts a load through a target that
                // draws into this row's image and caches the result.
                if (bitmap != null) {
                    photoView.setImageBitmap(bitmap);
                } else {
                    PhotoLoader.displayImageTarget(photoView, SyPlatform.getHost() + pilbean.getUrl(), getTarget(photoView, SyPlatform.getHost() + pilbean.getUrl() + pilbean.getUrl(), holder.iv_player_head2));
                }
                return convrterview;
            }

            public class ViewHolder {
                private ImageView iv_player_head2;
            }
        }
    }

    //获取全部回复
    private class DataAdapter extends ListBaseAdapter<BbsPostRes.InfoBean> {
        /**
         * Receives a reply delete's result. On status 1 it toasts and reloads the current page;
         * failures arrive as what -1 and are not handled here.
         */
        Handler deleteReplyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        BaseRes res = (BaseRes) msg.obj;
                        if (res.getStatus() == 1) {
                            Toast.makeText(ThreadsActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                            mDataAdapter.notifyDataSetChanged();
                            // With index 1 the reload replaces replies with a fresh page 1. With a
                            // later page, and ispullup 1 and flag 2, handler neither replaces nor
                            // appends, so the list is rebuilt from replies as they stand after the
                            // local removal.
                            initada(topicId, index);
                        }
                        break;
                }
            }
        };
        private LayoutInflater mLayoutInflater;

        public DataAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.threads_listview_items, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // Uses the same elapsed-seconds labels as the header, applied to this reply's create
            // time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date created = null;
            try {
                created = dateFormat.parse(replies.get(position).getCreateTime());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            int ct = (int) ((System.currentTimeMillis() - created.getTime()) / 1000);
            if (ct == 0) {
                viewHolder.textView.setText("刚刚");
            }
            if (ct > 0 && ct < 60) {
                viewHolder.textView.setText(ct + "秒前");
            }
            if (ct >= 60 && ct < 60 * 60) {
                viewHolder.textView.setText(Math.max(ct / 60, 1) + "分钟前");

            }
            if (ct >= 60 * 60 && ct < 3600 * 24) {
                viewHolder.textView.setText(ct / 3600 + "小时前");

            }
            if (ct >= 3600 * 24 && ct < 3600 * 24 * 30) {
                viewHolder.textView.setText(ct / (3600 * 24) + "天前");

            }
            if (ct >= 3600 * 24 * 30 && ct < 3600 * 24 * 30 * 12) {
                viewHolder.textView.setText(ct / (3600 * 24 * 30) + "月前");

            }
            // The reply author's avatar is loaded from host plus the relative path, through the
            // application context.
            Glide.with(getApplicationContext()).load(SyPlatform.getHost() + replies.get(position).getAvatar()).into(viewHolder.iv_replay_host_head);
            // A non-zero toUserId marks a reply to another user, whose content replyToUser builds as
            // "回复" + name + ":" + text. Splitting at the first ':' gives prefix and body, so a
            // colon in the text itself stays in the body.
            if (replies.get(position).getToUserId() != 0) {
                String[] str = replies.get(position).getContent().split(":", 2);
                // When the content has no ':', the split yields one part and neither text view is
                // set by this branch.
                if (str.length == 2) {
                    viewHolder.tv_repaly_content2.setTextColor(getResources().getColor(R.color.color_cc));
                    viewHolder.tv_repaly_content2.setText(str[0] + ":");
                    viewHolder.tv_repaly_content.setText(str[1]);
                }
            } else {
                viewHolder.tv_repaly_content.setText(replies.get(position).getContent());
            }
            // ismypost is an activity field that is overwritten on every bind; 1 means the reply
            // is the user's own, which shows the delete icon.
            ismypost = replies.get(position).getIsmypost();
            if (ismypost == 1) {
                viewHolder.iv_replay_host_head2.setVisibility(View.VISIBLE);
                viewHolder.iv_replay_host_head2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder = new CustomDialog.Builder(ThreadsActivity.this);
                        builder.setMessage("温馨提示");
                        builder.setScroe("确定要删除吗？");
                        builder.setClose(R.id.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The confirm action is attached with setNegativeButton, as in the topic
                        // delete dialog.
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {

                                // position is the one captured when this row was bound. The row
                                // leaves replies and the adapter's rows before the server answers,
                                // and deleteReplyHandler reloads the current page on success.
                                ID = replies.get(position).getId();
                                // remove(position) returns the bean taken out of replies, and that
                                // same bean is then removed from the adapter's mDataList, so both
                                // lists drop the row.
                                mDataList.remove(replies.remove(position));
                                BbsManager.delPost(ID, new IHttpCallBack<BaseRes>() {
                                    Message msg = new Message();

                                    @Override
                                    public void onFail(IOException e) {
                                        msg.what = -1;
                                        msg.obj = e.getMessage();
                                        deleteReplyHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onSuccess(BaseRes o) {
                                        msg.what = 1;
                                        msg.obj = o;
                                        deleteReplyHandler.sendMessage(msg);
                                        // The dialog is dismissed only from the success callback,
                                        // so on a failure it stays open.
                                        dialog.dismiss();

                                    }
                                });


                            }
                        });
                        builder.create().show();
                    }
                });
            } else {
                viewHolder.iv_replay_host_head2.setVisibility(View.GONE);
            }
            // Tapping the author area also stores that row's user name and id in the activity
            // fields that replyToUser reads, while postid keeps the value from the last row tap.
            viewHolder.linearLayout_flooer_information.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userName = replies.get(position).getUserName();
                    userid = replies.get(position).getUserId();
                    Intent intent = new Intent(ThreadsActivity.this, FrendsDataActivity.class);
                    intent.putExtra("id", userid);
                    intent.putExtra("username", userName);
                    startActivity(intent);

                }
            });
            // The author name is set on every bind because row views are recycled.
            viewHolder.tv_replay_host_name.setText(replies.get(position).getUserName());
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private ListView list_item;
            private TextView textView, tv_repaly_content2, tv_repaly_content, tv_replay_host_name;
            private ImageView iv_replay_host_head, iv_replay_host_head2, iv_tocallback;
            private LinearLayout linearLayout_flooer_information;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_timeago);
                tv_repaly_content2 = (TextView) itemView.findViewById(R.id.tv_repaly_content2);
                tv_repaly_content = (TextView) itemView.findViewById(R.id.tv_repaly_content);
                tv_replay_host_name = (TextView) itemView.findViewById(R.id.tv_replay_host_name);
                iv_replay_host_head = (ImageView) itemView.findViewById(R.id.iv_replay_host_head);
                iv_replay_host_head2 = (ImageView) itemView.findViewById(R.id.iv_replay_host_head2);
                linearLayout_flooer_information = (LinearLayout) itemView.findViewById(R.id.linearLayout_flooer_information);

            }
        }
    }



    //回复给ta
    private void replyToUser() {
        // The text is sent as "回复" + userName + ":" + input, which is the format DataAdapter
        // splits at the first ':'. The user id and post id come from the last tapped row, and the
        // hint goes back to the topic-reply text straight away.
        BbsManager.addPostFloorUser(topicId, "回复" + userName + ":" + neirong3.getText().toString(), userid, postid, new IHttpCallBack<BaseRes>() {
            Message msg = new Message();

            @Override
            public void onFail(IOException e) {
                msg.what = 0;
                msg.obj = e.getMessage();
                replyToUserHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(BaseRes o) {
                msg.what = 1;
                msg.obj = o;
                replyToUserHandler.sendMessage(msg);
            }
        });
        neirong3.setHint("回复楼主");
    }

    /**
     * Receives replyToUser's result: what 0 for failure and what 1 for a server response.
     */
    Handler replyToUserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The text and its addressee come back, so the reply can be sent again.
                    Toast.makeText(ThreadsActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    neirong3.setText(replyText);
                    neirong3.setHint("回复" + userName + ":");
                    isreback = 1;
                    break;
                case 1:
                    BaseRes res = (BaseRes) msg.obj;
                    // On status 1, flag 1 makes the following reload append the last item of the
                    // current page when that page is not 1; on page 1 the reload replaces replies
                    // entirely.
                    if (res.getStatus() == 1) {
                        flag = 1;
                        // Both notifications act on the adapter that is shown now, since the
                        // reload answers later and then builds a new adapter.
                        mDataAdapter.notifyDataSetChanged();
                        initada(topicId, index);
                        mDataAdapter.notifyDataSetChanged();
                        Toast.makeText(ThreadsActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(ThreadsActivity.this,res.getStatus_msg()+"11", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Receives addPost's result. what -1 restores the text that was sent into the input; a status
     * of 1 toasts, sets flag to 1 and reloads the current page.
     */
    Handler addPostHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Toast.makeText(ThreadsActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    neirong3.setText(replyText);
                    break;
                case 1:
                    BaseRes res = (BaseRes) msg.obj;
                    if (res.getStatus() == 1) {
                        Toast.makeText(ThreadsActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                        flag = 1;
                        initada(topicId, index);
                    }
                    break;
            }
        }
    };

    /**
     * Set to 1 by a successful post or reply, and reset to 2 by the next successful reply-list
     * response.
     */
    private int flag =2;




    /**
     * ArrayList去除重复
     *
     * @param arr 存在重复数据的ArrayList
     * @return 去除重复后的ArrayList
     */
    public List<BbsPostRes.InfoBean> RemoveRepeated(List<BbsPostRes.InfoBean> arr) {
        tmpArr = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            if (!tmpArr.contains(arr.get(i))) {
                tmpArr.add(arr.get(i));
            }
        }
        return tmpArr;
    }
}
