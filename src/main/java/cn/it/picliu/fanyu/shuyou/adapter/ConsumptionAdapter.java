/*
 * Lists game orders, one item_consumption row per GameOrder.InfoBean, showing its game name,
 * creation time and amount. The list is held by reference, so later changes by the caller show
 * after a refresh.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.appModel.GameOrder;

import java.util.List;

public class ConsumptionAdapter extends BaseAdapter{
	private Context context;
	private List<GameOrder.InfoBean> gameList;

	public ConsumptionAdapter(Context context, List<GameOrder.InfoBean> gameList) {
		this.context = context;
		this.gameList = gameList;
	}

	@Override
	public int getCount() {
		return gameList.size();
	}

	@Override
	public GameOrder.InfoBean getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_consumption);
		TextView tv_event = viewHolder.getView(R.id.tv_event, TextView.class);
		TextView tv_times = viewHolder.getView(R.id.tv_times, TextView.class);
		TextView tv_money = viewHolder.getView(R.id.tv_money, TextView.class);
		GameOrder.InfoBean info = getItem(position);
		tv_event.setText(info.getGamename());
		// The creation time is shown exactly as returned, with no formatting here.
		tv_times.setText(info.getCreatetime());
		// Concatenating with an empty string makes the amount text, so setText takes the
		// CharSequence overload instead of one that reads an int as a string resource id.
		tv_money.setText(info.getMoney()+"");
		return viewHolder.convertView;
	}
}
