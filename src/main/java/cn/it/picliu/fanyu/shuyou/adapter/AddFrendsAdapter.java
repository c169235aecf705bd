/*
 * Shows suggested users in a list: each row has the user's avatar, nick name and an add button
 * that opens an AddFrendsDialog for that user. Rows are built through
 * CommonViewHolder.getCommonViewHolder from the recycled convertView and the item_addfriends
 * layout. Each bind sets every widget and replaces the button's listener.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.ui.AddFrendsDialog;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.InterestUser;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class AddFrendsAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference from the constructor, and getCount and getItem read it on every call.
	 * Changes the caller makes to this list show once the list is told to refresh.
	 */
	private List<InterestUser.InfoBean> addfridentsItems;

	public AddFrendsAdapter(Context context, List<InterestUser.InfoBean> addfridentsItems) {
		this.context = context;
		this.addfridentsItems = addfridentsItems;
	}

	@Override
	public int getCount() {
		return addfridentsItems.size();
	}

	@Override
	public InterestUser.InfoBean getItem(int position) {
		return addfridentsItems.get(position);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so ids change whenever items are inserted or removed.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_addfriends);
		SmartImageView iv_addfriends_head = viewHolder.getView(R.id.iv_addfriends_head, SmartImageView.class);
		TextView tv_addfridends_name = viewHolder.getView(R.id.tv_addfridends_name, TextView.class);
		Button bt_addfridends = viewHolder.getView(R.id.bt_addfridends, Button.class);
		// Declared final so the click listener captures the item of this bind; because the
		// listener is set again on every bind, a recycled row opens the dialog for its current
		// user.
		final InterestUser.InfoBean addfridentsItem = getItem(position);
		// The avatar path is appended directly to SyPlatform.getHost(), so it must carry any
		// separator it needs.
		iv_addfriends_head.setImageUrl(SyPlatform.getHost() + addfridentsItem.getAvatar());
		tv_addfridends_name.setText(addfridentsItem.getNick_name());
		bt_addfridends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets getMy_nick_name() and the user id, not the getNick_name() value
				// shown in the row.
				AddFrendsDialog.Builder builder = new AddFrendsDialog.Builder(context,addfridentsItem.getMy_nick_name(),addfridentsItem.getId());
				builder.create().show();
			}
		});
		return viewHolder.convertView;
	}

}
