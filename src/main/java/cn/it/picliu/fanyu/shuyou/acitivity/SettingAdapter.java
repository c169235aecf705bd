/*
 * Supplies five fixed text rows to a ListView: personal profile, change password, change shipping
 * address, about, and feedback. Each row gets its view through CommonViewHolder.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

public class SettingAdapter extends BaseAdapter {
    private String[] content = {"个人资料", "修改密码", "修改收货地址", "关于书游","意见反馈"};
    private Context context;

    public SettingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // content is initialised with five entries, so the count is 5.
        return content == null ? 0 : content.length;
    }

    @Override
    public Object getItem(int position) {
        return content[position];
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions 0 to 4.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // CommonViewHolder receives convertView and the item_setting layout and exposes the row
        // view in its convertView field, which is returned below.
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_setting);
        TextView tv_setting_content = viewHolder.getView(R.id.tv_setting_content, TextView.class);
        tv_setting_content.setText(content[position]);
        return viewHolder.convertView;
    }
}
