/*
 * Shows chat messages in two layouts chosen by ChatEntity.isMe: 1 inflates the sent layout, any
 * other value the received one. Because getItemViewType returns isMe, ListView only hands back a
 * convertView inflated for the same side, so getView reuses its ViewHolder from the tag and only
 * sets the text.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {

	LayoutInflater inflater;

	private Context context;

	/**
	 * Public and shared with the caller; appended messages appear after notifyDataSetChanged.
	 */
	public ArrayList<ChatEntity> chatEntities;

	/**
	 * Sets neither chatEntities nor inflater, and getCount and getView both use them.
	 */
	public ChatAdapter(Context context) {
		this.context = context;
	}

	public ChatAdapter(Context context, ArrayList<ChatEntity> data) {
		this.context = context;
		chatEntities = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chatEntities.size();
	}

	@Override
	public ChatEntity getItem(int position) {
		return chatEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getViewTypeCount() {
		return 2; // 设置getItemViewType类型
	}

	/**
	 * 根据数据来源以及新消息的类型判断加载哪个Holder
	 */
	@Override
	public int getItemViewType(int position) {
		// Returns isMe as the type, so values must be 0 or 1 to stay below getViewTypeCount of 2.
		return getItem(position).getIsMe();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ChatEntity msg = getItem(position); // 当前消息
		ViewHolder holder = null; // 声明ViewHolder
		if (convertView == null) { // 如果缓存为空

			// The layout is chosen only on inflation; a recycled view already matches because
			// types are kept apart.
			if (msg.getIsMe() == 1)
			{
				convertView = inflater.inflate(R.layout.item_chat_send, viewGroup, false); // 发自己界面
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_msg_content);
			}
			else
			{
				convertView = inflater.inflate(R.layout.item_chat_receive, viewGroup, false); // 收到消息界面
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_msg_content);
			}
			// The tag keeps the holder, so findViewById runs once per inflated view.
			convertView.setTag(holder);// 设置Tag标签

		} else { // 有缓存利用缓存数据
			holder = (ViewHolder) convertView.getTag();
		}
			holder.textView.setText(msg.getContent()); // 设置数据
			return convertView;
   	}

	class ViewHolder {
		TextView textView;
	}

}
