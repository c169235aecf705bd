/*
 * Lists gift packages in a dialog: each row shows a package title and content, and its button
 * calls GameManager.getGiftInfo with that package id. The callback toasts the exception message on
 * failure and the server's status_msg only when status is 1; any other status shows nothing.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.GameManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.GiftPackage;

import java.io.IOException;
import java.util.List;

public class GiftDialogAdapter extends BaseAdapter{
	private Context context;
	private List<GiftPackage.InfoBean> giftPackage;
	private int id;

	public GiftDialogAdapter(Context context, List<GiftPackage.InfoBean> giftPackage) {
		this.context = context;
		this.giftPackage = giftPackage;
	}

	@Override
	public int getCount() {
		return giftPackage.size();
	}

	@Override
	public GiftPackage.InfoBean getItem(int position) {
		return giftPackage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
			CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_dialog_gift);
		    TextView tv_dialog_gift_title = viewHolder.getView(R.id.tv_dialog_gift_title,TextView.class);
			TextView tv_dialog_gift_content = viewHolder.getView(R.id.tv_dialog_gift_content, TextView.class);
			Button bt_dialog_gift_get = viewHolder.getView(R.id.bt_dialog_gift_get, Button.class);
			GiftPackage.InfoBean info = getItem(position);
			tv_dialog_gift_title.setText(info.getTitle());
			tv_dialog_gift_content.setText(info.getContent());
			bt_dialog_gift_get.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the item again at click time from the position captured at bind, so it
					// gets whatever the shared list holds there when tapped.
					GiftPackage.InfoBean info = getItem(position);
					GameManager.getGiftInfo(info.getId(), new IHttpCallBack<BaseRes>() {
						@Override
						public void onFail(IOException e) {
							Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(BaseRes resp) {
							// Only status 1 shows a message; other statuses are dropped silently.
							if(resp.getStatus()==1){
								Toast.makeText(context,resp.getStatus_msg(),Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
		return viewHolder.convertView;
	}
}
