/*
 * Adapter for reply rows that keeps arrays for head images, names, times and reply text. It
 * reports zero rows, so a list bound to it draws none. getView only looks up the four row views
 * through the holder and returns the row without filling them.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

public class RepalyAdapter extends BaseAdapter {

    private Context context;
    private int[] iamge_host_head;
    private String[] host_name;
    private String[] timeago;
    private String[] repaly_tohost_content;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the int stored at this position of the head image array, not a row object.
        return iamge_host_head[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.threads_listview_items);
        ImageView head = viewHolder.getView(R.id.iv_replay_host_head, ImageView.class);
        TextView hostName = viewHolder.getView(R.id.tv_replay_host_name, TextView.class);
        TextView timeAgo = viewHolder.getView(R.id.tv_timeago, TextView.class);
        TextView content = viewHolder.getView(R.id.tv_repaly_content, TextView.class);
        return viewHolder.convertView;
    }
}
