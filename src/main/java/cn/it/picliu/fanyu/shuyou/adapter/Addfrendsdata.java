/*
 * Builds a fixed three-row menu in which each row pairs an icon from pic with the caption at the
 * same index in content, using the item_gohome_menu layout.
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

public class Addfrendsdata extends BaseAdapter{
	private Context context;
	/**
	 * pic and content are parallel arrays. getCount uses pic.length, so content needs at least as
	 * many entries, or getView indexes past its end.
	 */
	private int [] pic = {R.mipmap.icon_posts,R.mipmap.icon_px,R.mipmap.icon_game};
	private String[] content = {"他发布的帖子","他加入的阵营","他下载的游戏"};
	public Addfrendsdata(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return pic.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id as a boxed Integer, not the caption.
		return pic[position];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_gohome_menu);
		ImageView iv_icon = viewHolder.getView(R.id.iv_icon, ImageView.class);
		TextView tv_content = viewHolder.getView(R.id.tv_content, TextView.class);
		iv_icon.setImageResource(pic[position]);
		tv_content.setText(content[position]);
		return viewHolder.convertView;
	}
}
