/*
 * Supplies the two payment choices shown in a spinner. Logo and name sit at the same index in two
 * parallel arrays, and `getItem` returns the logo's drawable resource id.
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

public class PaySpinnerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Index 0 is Alipay and index 1 is WeChat; `getCount` uses this array's length, so `name_pay`
     * must have at least as many entries.
     */
    private int[] logo_pay = {R.mipmap.logo_alipay, R.mipmap.wx_logo};
    private String[] name_pay = {"支付宝", "微信"};

    public PaySpinnerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return logo_pay == null ? 0 : logo_pay.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the drawable resource id, boxed, not a display name.
        return logo_pay[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView,
                context, R.layout.item_pay_select);
        ImageView iv_pay_pic = viewHolder.getView(R.id.iv_pay_pic, ImageView.class);
        TextView tv_pay_name = viewHolder.getView(R.id.tv_pay_name, TextView.class);
        iv_pay_pic.setImageResource(logo_pay[position]);
        tv_pay_name.setText(name_pay[position]);
        return viewHolder.convertView;
    }

}
