/*
 * Supplies a fixed six-row menu to a list view. Each row pairs the icon resource in pic with the
 * label at the same index in content. getCount takes its size from pic, so both arrays must stay
 * the same length, or getView would read past the end of content.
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

/**
 * 菜单适配器
 */
//1)定义变量
public class GohomeAdpter extends BaseAdapter{

    /**
     * Icon resource ids in row order; index i here belongs with content[i].
     */
    private int[] pic={R.mipmap.icon_friends,R.mipmap.icon_posts,R.mipmap.icon_px,
            R.mipmap.icon_warehouse,R.mipmap.icon_game,R.mipmap.icon_invite};
    private String[] content={"我的好友","我的帖子","我的阵营","我的仓库","已下载的游戏","邀请好友"};
    private Context context;

    //构造方法
    public GohomeAdpter(Context context) {
        this.context = context;
    }

    //2)返回数据的个数
    @Override
    public int getCount() {
        return pic == null?0:pic.length;
    }

    //3)返回指定位置的item
    @Override
    public Object getItem(int position) {
        // Returns the boxed icon resource id for the row, not its label.
        return pic[position];
    }

    //4)返回指定位置item的ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    //5)返回指定位置处的view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //1)获取paweView
        CommonViewHolder holder=CommonViewHolder.getCommonViewHolder(convertView,context,R.layout.item_gohome_menu);
        //2)返回控件
        ImageView iv_icon=holder.getView(R.id.iv_icon,ImageView.class);
        TextView tv_content=holder.getView(R.id.tv_content,TextView.class);
        //3)填充数据
        iv_icon.setImageResource(pic[position]);
        tv_content.setText(content[position]);
        //4)返回view
        return holder.convertView;
    }
}
