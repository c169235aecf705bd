/*
 * Shows a paged list of forum topics, ten per request, with pull-down refresh, pull-up paging,
 * posting and opening a topic. initdada sends a page request through BbsManager. Its callback
 * posts a Message to handler, which on the main thread merges the page into infolist and rebuilds
 * the PubAdapter. The fields index, ispullup, isrefresh and res carry paging state between the
 * pull listeners and the handler. onActivityResult updates infolist when a topic screen returns
 * 10000 or the posting screen returns 2000. An intro dialog is shown in onCreate unless the
 * "checkpub" preference is true.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.it.picliu.fanyu.shuyou.adapter.PubAdapter;
import cn.it.picliu.fanyu.shuyou.ui.DialogPub;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;

import com.fy.sy.dataapi.ACache;
import com.fy.sy.dataapi.BbsManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.Topics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PubActivty extends SyActivity {


    private ListView lv_pubtalk;
    private PubAdapter pubAdapter;
    private boolean Tag;
    private PubAdapter topicAdapter;
    private ArrayList<Topics.InfoBean> arrayList;
    private Context context;
    private RelativeLayout rel_pub_loading;
    private SimpleDateFormat dateFormat;
    private DialogPub.Builder builder;
    /**
     * Handle to the "configpub" preferences file. Its "checkpub" flag, false by default, decides
     * whether the intro dialog opens in onCreate.
     */
    private SharedPreferences sppub1;
    private  Boolean ismetake;
    /**
     * Page number last requested, starting at 1. A pull-up increments it before loading, and a
     * failed pull-up decrements it again in the handler.
     */
    private int index=1;
    /**
     * Holds only the most recent page; the handler creates it anew for each non-empty reply.
     */
    public ArrayList<Topics.InfoBean> infoBeen=null;
    /**
     * True while a pull-up load is in flight; it tells the handler to append the page. The handler
     * clears it on an error or on a non-empty page.
     */
    private boolean ispullup = false;
    private ArrayList<Integer> tmpArr=null;
    private boolean isrefresh=false;
    /**
     * Last non-error Topics reply. The footer listener reads its size to decide whether another
     * page may exist.
     */
    private  Topics res;
    /**
     * Backing list of the adapter. ListView positions in the item click listener index straight
     * into it.
     */
    private  ArrayList<Topics.InfoBean> infolist = new ArrayList<>();
    /**
     * Always 1; it is sent to ThreadsActivity under "tag".
     */
    private int tagg=1;
    private String hehe;
    private HashMap<String,Boolean>flag;
    private ArrayList<Integer>list6;
    /**
     * On failure the error is shown and the list is left as it was; a failed pull-up gives its page
     * back.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    rel_pub_loading.setVisibility(View.GONE);
                    Toast.makeText(PubActivty.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    if (ispullup == true) {
                        index = index - 1;
                        ispullup = false;
                    }
                    break;
                // A page counts only with status 1 and at least one topic. Otherwise only the
                // loading view is hidden and the list stays as it was.
                case 1:
                    rel_pub_loading.setVisibility(View.GONE);
                    res=(Topics)msg.obj;
                    if(res.getStatus()==1&&res.getInfo()!=null&&res.getInfo().size()>0) {
                        Topics.InfoBean info;
                        infoBeen = new ArrayList();
                        // On page 1 the fresh list becomes infolist, so a refresh replaces all
                        // earlier pages instead of appending to them.
                        if(index==1) {
                            infolist=infoBeen;
                        }
                        Gson gson=new Gson();
                        infoBeen.addAll(res.getInfo());
                        // infoBeen was just filled from res, so the loop walks the same items, and
                        // they are appended to infolist only on a pull-up. Example: with 20 topics
                        // shown, a pull-up bringing 10 more grows infolist to 30.
                        for (int k = 0; k < infoBeen.size(); k++) {
                            info = res.getInfo().get(k);
                            if (ispullup == true) {
                                infolist.add(info);
                            }
                        }


                        // A new adapter is built and set on every reply, which returns the list to
                        // the top; the selection below restores the position for later pages.
                        topicAdapter = new PubAdapter(PubActivty.this, infolist);
                        if(infolist.size()>10) {

                        }

                        lv_pubtalk.setAdapter(topicAdapter);
                        if (index != 1) {
                            if(!isrefresh) {
                                // Jumps to the first item of the new page: 30 items after a full
                                // pull-up gives position 20. If the last page held 5, giving 25
                                // items, it lands on 15.
                                lv_pubtalk.setSelection(infolist.size() - 10);

                            }
                        }
                        if (ispullup == true) {
                            // A pull-up page shorter than 10 means no further page exists.
                            if (infoBeen.size() < 10) {
                                Toast.makeText(PubActivty.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                        ispullup = false;

                        topicAdapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub);
        initlistview();
        initheader();
        // The first load is page 1 with ispullup false, so the handler's index == 1 branch sets
        // infolist.
        initdada(index);
        sppub1 = getSharedPreferences("configpub",
                Context.MODE_PRIVATE);
        Boolean ischeck = sppub1.getBoolean("checkpub", false);
        // The intro dialog appears only while "checkpub" is false or absent.
        if(!ischeck) {
            initdialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
    private void initdialog(){
        final SharedPreferences sppub = getSharedPreferences("configpub", Context.MODE_PRIVATE);
        // sppub and sppub1 both refer to the same "configpub" file, and the builder receives both
        // handles.
        builder = new DialogPub.Builder(PubActivty.this,sppub,sppub1);
        builder.setStory("        日出酒馆有着全大陆最美味的大麦酒，这里是无数佣兵和城主们聚集的地方。你可以在这里获取到任何想要的情报和消息。当然，如果你也可以在这里和无数的朋友一起，一醉方休！");
        builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }
    private void initheader(){
        ImageView iv_info_sign = (ImageView) findViewById(R.id.iv_sign_pub);
        iv_info_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initlistview(){
        infoBeen=new ArrayList<Topics.InfoBean>();
        flag=new HashMap<>();
        lv_pubtalk=(ListView) findViewById(R.id.lv_pubtalk);
        ImageView iv_pub_send_message=(ImageView)findViewById(R.id.iv_pub_send_message);
        final PullToRefresh PulltoRe = (PullToRefresh) findViewById(R.id.PulltoRe);
        PulltoRe.setOnHeaderRefreshListener(new PullToRefresh.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefresh view) {
                // After a 1 s delay page 1 is reloaded, replacing the list. isrefresh = true keeps the
                // handler from moving the selection.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        index = 1;
                        ispullup = false;
                        initdada(1);
                        isrefresh=true;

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
                        // res is the last page received. If there is none yet, or it had fewer
                        // than 10 topics, the page number is not advanced.
                        if(res==null||res.getInfo()==null||res.getInfo().size()<10) {
                            Toast.makeText(PubActivty.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }else {

                            index = index + 1;
                            ispullup = true;
                            isrefresh=false;
                            initdada(index);
                        }
                        // The footer animation is ended whether or not a page was requested.
                        PulltoRe.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });
        iv_pub_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs a logged-in user. The new post comes back through onActivityResult
                // with request and result code 2000.
                if((UserManager.GetUserInfo()!=null)) {

                    Intent intent = new Intent(PubActivty.this, FatieActivity.class);

                    startActivityForResult(intent,2000);
                }else {
                    Toast.makeText(PubActivty.this, "您当前没有登录，不能发帖\n请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        lv_pubtalk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // A null entry, or one whose id is 0, gets a please-wait toast instead of opening
                // the thread screen.
                if(infolist.get(position)!=null) {
                    int topicId = infolist.get(position).getId();

                    if(topicId==0){
                        Toast.makeText(PubActivty.this, "帖子正在发送中，请稍等", Toast.LENGTH_SHORT).show();;
                    }else {

                        Intent intent = new Intent(PubActivty.this, ThreadsActivity.class);
                        // The position is read back from the result of request 10000 to remove
                        // that entry from infolist.
                        intent.putExtra("position", position);
                        intent.putExtra("topicid", topicId);
                        intent.putExtra("tag", tagg);
                        startActivityForResult(intent, 10000);
                    }
                }else {

                    Toast.makeText(PubActivty.this, "帖子正在发送中，请稍等", Toast.LENGTH_SHORT).show();;
                }



            }

        });

    }



    private void initdada(int index){
        // The loading view is looked up here, and the handler uses it, so this must run before the
        // first reply. Each call requests the given page with a page size of 10.
        rel_pub_loading=(RelativeLayout)findViewById(R.id.rel_pub_loading);
       //获取帖子列表
        BbsManager.getTopicList(index, 10, new IHttpCallBack<Topics>(){
            // Each request gets its own callback and so its own Message. onFail passes the
            // exception text for the handler's toast.
            private Message msg = new Message();

            @Override
            public void onFail(IOException e) {
                msg.what=-1;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Topics o) {
                msg.what=1;
                msg.obj=o;
                handler.sendMessage(msg);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10000 from a topic opened in the list removes the entry at the returned position,
        // 0 if absent, then fetches the current page again. With index 1 that reply replaces
        // infolist; with a higher index it is not appended, because ispullup is false.
        if(requestCode==10000&&resultCode==10000)
        {
            int position =  data.getIntExtra("position",0);

            infolist.remove(infolist.get(position));
            topicAdapter.notifyDataSetChanged();
            initdada(index);
        }
        Gson gson=new Gson();
        if(requestCode==2000&&resultCode==2000){

            // New topics are read as JSON from the ACache key "cache_newtopic" and parsed into
            // arrayList.
            ACache mcache=ACache.get(this);
            String cache_newtopic=mcache.getAsString("cache_newtopic");
            arrayList=gson.fromJson(cache_newtopic,new TypeToken<ArrayList<Topics.InfoBean>>(){}.getType());
            // If the first topic's first picture URL is empty, page 1 is requested again.
            // Otherwise the cached topics are put at the top of infolist without any request.
            if(arrayList.get(0).getListPicUrlinfo().get(0).getUrl().equals(""))
            {
                initdada(1);
            }else {
                infolist.addAll(0,arrayList);
                // No adapter yet while no page has come.
                if (topicAdapter != null) {
                    topicAdapter.notifyDataSetChanged();
                }
            }

        }
    }
}
