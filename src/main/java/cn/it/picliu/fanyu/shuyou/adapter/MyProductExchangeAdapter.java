/*
 * Shows the user's point-exchange orders as list rows with an image, name, point cost, a section
 * for the order's type and its shipping state. Each row gets its views through CommonViewHolder
 * and binds them from the caller's list at that position. Tapping the logistics text opens
 * LogisticsActivity.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.LogisticsActivity;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;
import cn.it.picliu.fanyu.shuyou.utils.Utils;

import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.PointGiftOrder;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class MyProductExchangeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept as given, so rows show whatever it holds at the time getView runs.
     */
    List<PointGiftOrder.InfoBean> infos;

    public MyProductExchangeAdapter( Context context,List<PointGiftOrder.InfoBean> info) {
        this.context = context;
        this.infos = info;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public PointGiftOrder.InfoBean getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // CommonViewHolder supplies the row layout's views; the view returned at the end is the
        // holder's convertView.
        CommonViewHolder commonViewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_myproductexchange);
        SmartImageView iv_myproductexchange = commonViewHolder.getView(R.id.iv_myproductexchange, SmartImageView.class);
        LinearLayout ll_issended = commonViewHolder.getView(R.id.ll_issended, LinearLayout.class);
        LinearLayout ll_ispay = commonViewHolder.getView(R.id.ll_ispay, LinearLayout.class);
        TextView tv_myproduct_name = commonViewHolder.getView(R.id.tv_myproduct_name, TextView.class);
        LinearLayout ll_practicality = commonViewHolder.getView(R.id.ll_practicality, LinearLayout.class);
        LinearLayout ll_fictitious = commonViewHolder.getView(R.id.ll_fictitious, LinearLayout.class);
        TextView tv_myproduct_score = commonViewHolder.getView(R.id.tv_myproduct_score, TextView.class);
        TextView tv_check_information = commonViewHolder.getView(R.id.tv_check_information, TextView.class);
        TextView tv_deal_done = commonViewHolder.getView(R.id.tv_deal_done, TextView.class);
        TextView tv_accept_case = commonViewHolder.getView(R.id.tv_accept_case, TextView.class);
        TextView tv_issended = commonViewHolder.getView(R.id.tv_issended, TextView.class);

       final PointGiftOrder.InfoBean info= getItem(position);
        iv_myproductexchange.setImageUrl(SyPlatform.getHost()+info.getImg_url());
        tv_myproduct_name.setText(info.getName());
        // The points are joined with an empty string so setText shows them as text and does not
        // read the number as a resource id.
        tv_myproduct_score.setText(info.getPoint()+"");
        // Both type sections are hidden first, and then at most one is shown, so a reused row
        // keeps nothing from an earlier order. Type 1 shows ll_practicality, type 2 shows
        // ll_fictitious, and any other type shows neither.
        ll_practicality.setVisibility(View.GONE);
        ll_fictitious.setVisibility(View.GONE);
        if (info.getType() == 1) {
            ll_practicality.setVisibility(View.VISIBLE);

        }else if (info.getType()==2){
            ll_fictitious.setVisibility(View.VISIBLE);
        }
        // Only a status of 1 counts as shipped; every other value shows the not-shipped text.
        tv_issended.setText(info.getStatus()==1?"已发货":"未发货");
       // The listener is set again on every bind, replacing the one from any earlier row.
       tv_check_information.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               Utils.startActivityOrService(context, LogisticsActivity.class);
           }
       });
        return commonViewHolder.convertView;
    }
}
