/*
 * Fills grid cells from a list of PointGift.InfoBean items. Each cell shows an image loaded from
 * the platform host plus the item's image path, the sold count over the total count, the name and
 * the point value. Items whose remain is zero or less get an overlay background, and the others
 * have it cleared. Only the two-argument constructor sets the list, and getCount reads it without
 * a null check.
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

import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.PointGift;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * GridviewAdapter
 */
//1)定义变量
public class GridviewAdapter extends BaseAdapter {

   private Context context;
    List<PointGift.InfoBean>info;
    //构造方法
    public GridviewAdapter(Context context) {
        this.context = context;

    }

    /**
     * Overlay background drawn behind the picture of an item with nothing remaining.
     */
    private int background = R.mipmap.bg_rel_over;

    /**
     * Keeps the caller's list by reference, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public GridviewAdapter(Context context, List<PointGift.InfoBean>infos) {
        this.context = context;
        this.info = infos;
    }

    //2)返回数据的个数
    @Override
    public int getCount() {
        return info.size();
    }

    //3)返回指定位置的item
    @Override
    public PointGift.InfoBean getItem(int position) {
        return info.get(position);
    }

    //4)返回指定位置item的ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    //5)返回指定位置处的view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //1)填充view
        CommonViewHolder holder=CommonViewHolder.getCommonViewHolder(convertView
                ,context,R.layout.item_gridview_integration);
        //2)获取控件
        SmartImageView iv_product_pic=holder.getView(R.id.iv_product_pic,SmartImageView.class);
        TextView tv_remain=holder.getView(R.id.tv_remain,TextView.class);
        TextView tv_product_count=holder.getView(R.id.tv_product_count,TextView.class);
        TextView tv_product_name=holder.getView(R.id.tv_product_name,TextView.class);
        TextView tv_integration_score=holder.getView(R.id.tv_integration_score,TextView.class);

        ImageView iv_product_pic_background= holder.getView(R.id.iv_product_pic_background, ImageView.class);
        PointGift.InfoBean infoBean = getItem(position);
        // With remain 0 or -1 the overlay is set, and with remain 3 the background is set to 0,
        // which removes it. The clear is needed because a reused cell may still carry the overlay
        // from an earlier item.
        if (infoBean.getRemain() <= 0) {
            iv_product_pic_background.setBackgroundResource(background);
        } else {
            iv_product_pic_background.setBackgroundResource(0);
        }
        //填充数据
        tv_remain.setTag(""+infoBean.getId());
        // The URL is the host string joined directly to img_url with no separator added.
        iv_product_pic.setImageUrl(SyPlatform.getHost()+infoBean.getImg_url());
        // With sold_num 12 and count 50 the two views show "12" and "/50", which read together as
        // 12/50.
        tv_remain.setText(infoBean.getSold_num()+"");
        tv_product_count.setText("/"+infoBean.getCount());
        tv_product_name.setText(infoBean.getName());
        // Appending "" makes the value text, so setText(CharSequence) is used and it is not taken
        // as a string resource id by setText(int).
        tv_integration_score.setText(infoBean.getPoint()+"");
        //返回
        return holder.convertView;
    }
}
