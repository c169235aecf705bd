/*
 * Shows a fixed settings menu of five text labels, one per row, each written into the row layout's
 * single text view.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

public class SettingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Row position is the index into this array, and getItem returns the label string itself.
     */
    private String[] content = {"个人资料", "修改密码", "修改收货地址", "关于书游", "意见反馈"};

    public SettingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The array is set at declaration and is not reassigned here, so this yields 5.
        return content == null ? 0 : content.length;
    }

    @Override
    public Object getItem(int position) {
        return content[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_setting);
        TextView tv_setting_content = viewHolder.getView(R.id.tv_setting_content, TextView.class);
        tv_setting_content.setText(content[position]);
        return viewHolder.convertView;
    }
}
