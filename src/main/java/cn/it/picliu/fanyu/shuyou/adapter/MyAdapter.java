package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.bean.User;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 好友列表, 按首字母分组: a section is the char of a user's first letter ('A'-'Z' or '#'), and the
 * first row of each section shows that letter above it. The list comes sorted.
 */
public class MyAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<User> list;

    public MyAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public User getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_frends);
        TextView tv_letter = holder.getView(R.id.tv_frends_letter, TextView.class);
        SmartImageView head = holder.getView(R.id.iv_frends_head, SmartImageView.class);
        TextView tv_name = holder.getView(R.id.tv_frends_name, TextView.class);
        User user = getItem(position);
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            tv_letter.setVisibility(View.VISIBLE);
            tv_letter.setText(user.getFirstLetter());
        } else {
            tv_letter.setVisibility(View.GONE);
        }
        head.setImageUrl(user.getImg());
        tv_name.setText(user.getNick_name());
        return holder.convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** The first row of the section, or -1 when no friend's name starts with it. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getFirstLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /** The section of the row, or -1 past the end of the list. */
    @Override
    public int getSectionForPosition(int position) {
        return position < getCount() ? getItem(position).getFirstLetter().charAt(0) : -1;
    }
}
