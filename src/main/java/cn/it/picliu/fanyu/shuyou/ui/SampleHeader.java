/*
 * Shows one forum topic as a header view: the author name, a relative posting time, the title, the
 * content and a grid of its pictures, all read from the BbsPostRes given at construction. The
 * delete button calls BbsManager.delTopic with an id read from preferences. The callback packs the
 * outcome into a Message for the handler, which shows a toast with the error text or with the
 * server's status message. The picture adapter reads the same res as init, so res must be set
 * before init runs.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.FatieActivity;
import cn.it.picliu.fanyu.shuyou.utils.SPUtils;

import com.bumptech.glide.Glide;
import com.fy.sy.dataapi.BbsManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.BbsPostRes;
import com.fy.sy.dataapi.appModel.Topics;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleHeader extends RelativeLayout {
    /**
     * Topic response read by init and by the picture adapter; it is null when built by the plain
     * or style constructors, and init then leaves the layout's own texts.
     */
    private BbsPostRes res;
    /**
     * Only stores res: this constructor never calls init, so nothing is inflated, and the
     * appContext argument is not kept.
     */
    public  SampleHeader(Context context, AttributeSet attrs, Context appContext, BbsPostRes res) {
        super(context, attrs);
        this.res=res;
    }

    /**
     * res is stored before init so that init fills the views from it; assigning it later would
     * leave init on its early return.
     */
    public SampleHeader(Context context, BbsPostRes res) {
        super(context);
        this.res = res;
        init(context);
    }

    public SampleHeader(Context context) {
        super(context);
        init(context);
    }

    public SampleHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }



    /**
     * Inflates sample_header with this view as its parent, so the layout's children join the
     * header. The delete button is wired before the null check, so it works even without a topic.
     */
    public void init(final Context context){
        View root = View.inflate(context, R.layout.sample_header,this);

        TextView shijian = root.findViewById(R.id.text4);
        TextView tv_threads_title = root.findViewById(R.id.tv_threads_title);
        TextView tv_threads_content = root.findViewById(R.id.tv_threads_content);
        TextView name = root.findViewById(R.id.name);
        GridView grid = root.findViewById(R.id.grid);
        Button bt_threads_delete = root.findViewById(R.id.bt_threads_delete);

            bt_threads_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTopic();
            }
        });
        // Built without a topic (a plain or layout constructor), the header keeps its layout texts.
        if (res == null) {
            return;
        }
        // The adapter takes its count and picture paths from res when the grid lays out, so the
        // grid shows res.getPicUrl() as it is then.
        MyAdapter adapter = new MyAdapter(context);
       Log.i("CCCCCC", "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC" + res);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        name.setText(res.getDttopic().getUserName());
        // A SimpleDateFormat built from a pattern alone uses the device's default locale and time
        // zone, so the creation time is read as local time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(res.getDttopic().getCreateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // elapsed seconds since the topic was created, shown as a relative time
        int ct = (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
        // At most one branch matches a given ct. A ct below 0, or of 12 thirty-day months
        // (31,104,000 s) and above, matches none, and the layout's text stays. Example: ct = 7500
        // falls in the hour range and shows 7500 / 3600 = 2 with the hours suffix.
        if (ct == 0) {
            shijian.setText("刚刚");
        }
        if (ct > 0 && ct < 60) {
            shijian.setText(ct + "秒前");
        }
        if (ct >= 60 && ct < 60 * 60) {
            // ct is at least 60 here, so ct / 60 is already at least 1; for example, 150 s shows 2
            // minutes.
            shijian.setText(Math.max(ct / 60, 1) + "分钟前");
        }
        if (ct >= 60 * 60 && ct < 60 * 60 * 24) {
            shijian.setText((ct / 3600) + "小时前");
        }
        if (ct >= 60 * 60 * 24 && ct < 60 * 60 * 24 * 30) {
            shijian.setText((ct / (3600 * 24)) + "天前");
        }
        // A month counts as 30 days: ct = 5,184,000 s gives 5,184,000 / 2,592,000 = 2.
        if (ct >= 60 * 60 * 24 * 30 && ct < 60 * 60 * 24 * 30 * 12) {
            shijian.setText((ct / (3600 * 24 * 30)) + "月前");
        }


        tv_threads_title.setText(res.getDttopic().getTitle());
        tv_threads_content.setText(res.getDttopic().getContent());
    }

    /**
     * Deletes the topic whose id was saved under the key topicid, passing 0 as the default, which
     * need not be the topic res shows. The result reaches the screen only through handler.
     */
    private void deleteTopic() {
        Log.i("XXX", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        int topicid = (int) SPUtils.get(getContext(), "topicid", 0);
        BbsManager.delTopic(topicid, new IHttpCallBack<BaseRes>() {
            // One Message per request, filled by whichever callback runs: what is -1 with the I/O
            // error text, or 1 with the BaseRes answer.
            Message msg = new Message();

            @Override
            public void onFail(IOException e) {
                msg.what = -1;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(BaseRes data) {
                msg.what = 1;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this view, and messages from the network callbacks are handled on that thread.
     */
    Handler handler = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    BaseRes res = (BaseRes) msg.obj;
                    Log.i("SSS", "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS" + res.getStatus());
                    // A status of 1 shows the server's status message; any other status shows
                    // nothing.
                    if (res.getStatus() == 1) {
                        Toast.makeText(getContext(), res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                        Intent intent =new Intent(getContext(),FatieActivity.class);

                    }
                    break;
            }

        }
    };







    /**
     * Feeds the grid one image cell per entry of res.getPicUrl(); it relies on res being non-null,
     * which init checks before creating it.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return res.getPicUrl().size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convrterview, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycles cells: a new cell is inflated and its ImageView is cached in a tagged
            // ViewHolder, and a reused cell gets that holder back from its tag without another
            // lookup.
            if (convrterview == null) {
                holder = new ViewHolder();
                convrterview = View.inflate(context, R.layout.picurl, null);
                holder.iv_player_head2 = (ImageView) convrterview.findViewById(R.id.iv_player_head2);
                convrterview.setTag(holder);
            } else {
                holder = (ViewHolder) convrterview.getTag();
            }
            // Each entry holds a path relative to the platform host, so the image address is the
            // host string followed by that path. Glide loads it into the cell and replaces what a
            // recycled cell showed before.
            Glide.with(context).load(SyPlatform.getHost()+((Topics.InfoBean.ListPicUrlinfoBean) res.getPicUrl().get(i)).getUrl()).into(holder.iv_player_head2);
            Log.i("RRR", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + ((Topics.InfoBean.ListPicUrlinfoBean) res.getPicUrl().get(i)).getUrl());
            return convrterview;
        }

        public class ViewHolder {
            private ImageView iv_player_head2;
        }
    }
}
