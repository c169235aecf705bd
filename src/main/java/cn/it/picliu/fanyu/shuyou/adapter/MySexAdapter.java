/*
 * Binds a list of gender choices, where each row pairs an image resource from sexpic with the
 * label at the same position in sex. getCount follows sex alone, so sexpic needs at least as many
 * entries as sex.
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

public class MySexAdapter extends BaseAdapter {
    private Context context;
    private int[] sexpic;
    private String[] sex;

    /**
     * This constructor leaves sex null, so getCount returns 0 and no rows are drawn.
     */
    public MySexAdapter(Context context) {
        this.context = context;
    }

    public MySexAdapter(Context context, int[] sexpic, String[] sex) {
        this.context = context;
        this.sexpic = sexpic;
        this.sex = sex;
    }

    @Override
    public int getCount() {
        return sex == null ? 0 : sex.length;
    }

    @Override
    public Object getItem(int position) {
        return sex[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        CommonViewHolder commonViewHolder = CommonViewHolder.getCommonViewHolder(convertview, context, R.layout.item_mysex);
        ImageView iv_mysex_pic = commonViewHolder.getView(R.id.iv_mysex_pic, ImageView.class);
        TextView tv_mysex_name = commonViewHolder.getView(R.id.tv_mysex_name, TextView.class);
        // setImageResource takes a drawable id, looked up by the same position as the label.
        iv_mysex_pic.setImageResource(sexpic[position]);
        tv_mysex_name.setText(sex[position]);
        return commonViewHolder.convertView;
    }
}
