/*
 * Binds forum reply rows, showing the author's avatar, name, time and content. It also shows the
 * title of the original topic with a "原帖：" (original post) prefix. A null list gives zero rows.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.BbsPostRes;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class NewsfragmentAdapter extends BaseAdapter {
    public NewsfragmentAdapter(Context context,List<BbsPostRes.InfoBean> infoBeens) {
        this.context = context;
        this.infoBeens =infoBeens;
    }

    private Context context;
    /**
     * Overwritten on every `getView` call, so it holds the id of the row bound most recently, not
     * a chosen one.
     */
    private int cardid;
    private List<BbsPostRes.InfoBean> infoBeens;


    @Override
    public int getCount() {
        return infoBeens == null ? 0 : infoBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return infoBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView,
                context, R.layout.item_news_fragment);
        // The row's front layout is looked up but not bound in this method.
        RelativeLayout rl_swip_front = viewHolder.getView(R.id.rl_swip_front, RelativeLayout.class);

        SmartImageView head = viewHolder.getView(R.id.iv_news_fragment_head, SmartImageView.class);
        TextView tv_name = viewHolder.getView(R.id.tv_news_fragment_name, TextView.class);
        TextView tv_time = viewHolder.getView(R.id.tv_news_fragment_time, TextView.class);
        TextView tv_content = viewHolder.getView(R.id.tv_news_fragment_content, TextView.class);
        TextView tv_reback_card_title = viewHolder.getView(R.id.tv_reback_card_title, TextView.class);
        BbsPostRes.InfoBean infoBean = infoBeens.get(position);
        cardid = infoBean.getId();
        // The avatar path is relative, so the host is prefixed to form the full image URL.
        head.setImageUrl(SyPlatform.getHost()+infoBean.getAvatar());
        tv_name.setText(infoBean.getUserName());
        tv_time.setText(infoBean.getCreateTime());
        tv_content.setText(infoBean.getContent());
        tv_reback_card_title.setText("原帖："+infoBean.getTopicTitle());

        return viewHolder.convertView;
    }
}
