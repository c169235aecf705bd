/*
 * Shows a list of Topics.InfoBean posts in item_card rows, each with a title, content, creation
 * time, read count and reply count. The list arrives through setListitem after construction, not
 * through the constructor. setListitem therefore has to run before the adapter is attached to a
 * view.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.appModel.Topics;

import java.util.ArrayList;

/**
 * MyCardAdapter
 */
public class MyCardAdapter extends BaseAdapter {
    /**
     * Null until setListitem runs. It is read by every getCount, getItem and getView call.
     */
    private ArrayList<Topics.InfoBean> listTopics;
    private Context context;
    private ArrayList<Topics.InfoBean>topics;
    /**
     * Takes only the Context used to build rows; the data list is supplied later.
     */
    public  MyCardAdapter( Context context){
        this.context=context;
        this.topics=topics;
    }

    /**
     * The caller's list is kept by reference. Call this before the list is shown, because getCount
     * reads listTopics with no null check. Call notifyDataSetChanged after replacing the list.
     */
    public void setListitem(ArrayList<Topics.InfoBean> listTopics) {
        this.listTopics = listTopics;
    }

    @Override
    public int getCount() {
        // The list size sets the row count; an empty list gives zero rows, and then getView is not
        // called.
        return listTopics.size();
    }

    @Override
    public Topics.InfoBean getItem(int position) {
        return listTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder=CommonViewHolder. getCommonViewHolder(convertView,context,R.layout.item_card);
        //返回控件
        TextView tv_mycard_item_title=holder.getView(R.id.tv_mycard_item_title,TextView.class);
        TextView tv_mycard_content=holder.getView(R.id.tv_mycard_content,TextView.class);
        TextView tv_mycard_time_ago=holder.getView(R.id.tv_mycard_time_ago,TextView.class);
        TextView tv_mycard_history_count=holder.getView(R.id.tv_mycard_history_count,TextView.class);
        TextView tv_mycard_replay_count=holder.getView(R.id.tv_mycard_replay_count,TextView.class);


        //填充数据
        tv_mycard_item_title.setText(listTopics.get(position).getTitle());
        tv_mycard_content.setText(listTopics.get(position).getContent());
        tv_mycard_time_ago.setText(listTopics.get(position).getCreateTime());
        // Appending "" makes the counts text, so setText does not treat them as string resource
        // ids through setText(int).
        tv_mycard_history_count.setText(listTopics.get(position).getReadCount()+"");
        tv_mycard_replay_count.setText(listTopics.get(position).getReplyCount()+"");
        // The row returned is the view held by the holder, which also serves as the next
        // convertView.
        return holder.convertView;
    }
}
