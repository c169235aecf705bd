/*
 * Supplies the two payment choices for a spinner, pairing each position's icon from logo_pay with
 * its label from name_pay. getView reuses convertView through CommonViewHolder and returns the
 * holder's view.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

/**
 * 支付方式adapter
 */
public class PaySpinnerAdapter extends BaseAdapter {
	private int[] logo_pay = { R.mipmap.logo_alipay, R.mipmap.logo_alipay };
	private String[] name_pay = { "支付宝", "微信" };
	private Context context;

	public PaySpinnerAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		// The count comes from logo_pay alone, so name_pay must hold at least as many entries, or
		// getView would index past its end.
		return logo_pay == null ? 0 : logo_pay.length;
	}

	public Object getItem(int position) {
		// The item is the drawable resource id for that position, not the label.
		return logo_pay[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(
				convertView, context, R.layout.item_pay_select);
		ImageView tv_play_lv = viewHolder.getView(R.id.iv_pay_pic,
				ImageView.class);
		TextView tv_pay_name = viewHolder.getView(R.id.tv_pay_name,
				TextView.class);
		tv_play_lv.setImageResource(logo_pay[position]);
		tv_pay_name.setText(name_pay[position]);
		return viewHolder.convertView;
	}

}
