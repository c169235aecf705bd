/*
 * Shows talk entries with a head image, name, minutes-ago time and content, and lets the user
 * delete a row with its delete icon. Each bind stores the row's position as the icon's tag. One
 * shared click listener reads that tag, removes the entry from the constructor's list and
 * refreshes the view.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.bean.ListTalkitem;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import java.util.List;

public class TalkfragmentAdapter extends BaseAdapter {

    private Context context;
    private List<ListTalkitem> listTalkitems;
    /**
     * Scratch field that each getView call overwrites with the item being bound; nothing reads it
     * between binds.
     */
    private ListTalkitem listTalkitem;


    public TalkfragmentAdapter(Context context, List<ListTalkitem> listTalkitems) {
        this.context = context;
        this.listTalkitems = listTalkitems;
    }


    @Override
    public int getCount() {
        return listTalkitems == null ? 0 : listTalkitems.size();
    }

    @Override
    public Object getItem(int position) {
        return listTalkitems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_talks_fragment);
        ImageView head = viewHolder.getView(R.id.iv_talks_fragment_head, ImageView.class);
        TextView tv_name = viewHolder.getView(R.id.tv_talks_fragment_name, TextView.class);
        TextView tv_time = viewHolder.getView(R.id.tv_talks_fragment_time, TextView.class);
        TextView tv_content = viewHolder.getView(R.id.tv_talks_fragment_content, TextView.class);
        ImageView delet = viewHolder.getView(R.id.tv_delete_talk, ImageView.class);
        // The tag is reset on every bind because a recycled row would otherwise keep the position
        // of an earlier item.
        delet.setTag(position);
        delet.setOnClickListener(talkDeleteClickListener);
        listTalkitem = listTalkitems.get(position);
        head.setImageResource(listTalkitem.itemhead);
        tv_name.setText(listTalkitem.itemname);
        // Example: an itemtime of 5 gives "5分钟前".
        tv_time.setText(listTalkitem.itemtime + "分钟前");
        tv_content.setText(listTalkitem.itemcontent);
        return viewHolder.convertView;
    }

    private View.OnClickListener talkDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Integer position = (Integer) view.getTag();
            // remove(Object) drops the first element equal to the one at this position. The
            // caller's list shrinks too, since it is the same object.
            listTalkitems.remove(listTalkitems.get(position));
            // Rebinding every row reassigns the tags, so positions after the removed one move down
            // by one.
            TalkfragmentAdapter.this.notifyDataSetChanged();
        }
    };
}
