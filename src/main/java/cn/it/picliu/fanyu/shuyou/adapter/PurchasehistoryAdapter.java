/*
 * Shows a list of point records, one row per entry of the list given to the constructor. Each bind
 * fetches its entry through getItem. It writes the entry's remark, value and add time into three
 * text views that the shared view holder helper looks up in the row layout.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.appModel.PointLogRes;

import java.util.List;

public class PurchasehistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, so entries the caller adds later show up after
     * notifyDataSetChanged.
     */
    List<PointLogRes.InfoBean> info;

    public PurchasehistoryAdapter(Context context, List<PointLogRes.InfoBean> info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public PointLogRes.InfoBean getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_purchasehistory);
        TextView tv_record_event = viewHolder.getView(R.id.tv_record_event, TextView.class);
        TextView tv_record_money = viewHolder.getView(R.id.tv_record_money, TextView.class);
        TextView tv_record_times = viewHolder.getView(R.id.tv_record_times, TextView.class);
        PointLogRes.InfoBean info = getItem(position);
        tv_record_event.setText(info.getRemark());
        // Concatenating with an empty string turns the value into a String, so the text overload
        // of setText is used.
        tv_record_money.setText("" + info.getValue());
        tv_record_times.setText(info.getAdd_time());
        return viewHolder.convertView;
    }
}
