/*
 * Shows a game's gift packages in a dialog. create() fills the header from the Builder's title,
 * type and image URL, then calls GameManager.getGiftList for the game id. On a status-1 response
 * it fills the list through GiftDialogAdapter. The same response sets islog, which decides whether
 * the warehouse button opens MySrehouseActivity or shows a toast asking the user to log in.
 * create() returns before the request completes, so the list stays empty until the callback fills
 * it.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.MySrehouseActivity;
import cn.it.picliu.fanyu.shuyou.adapter.GiftDialogAdapter;

import com.fy.sy.dataapi.GameManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.GiftPackage;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class GiftDialog extends Dialog {

	public GiftDialog(Context context) {
		super(context);

	}

	public static class Builder {
		private Context context;
		private View contentView;
		private ListView lv_dialog_gift;
		private String title,gametype,imageurl;
		/**
		 * islog starts at 0 and becomes 1 only when a status-1 response has islog 1. A tap before
		 * the response arrives, or after a failed request, shows the log-in toast.
		 */
		private int islog=0;
		
		private int id;

		public Builder(Context context,String title,String gametype,String imageurl,int id) {
			this.context = context;
			this.title=title;
			this.gametype=gametype;
			this.imageurl=imageurl;
			this.id=id;
			
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public DialogArena create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DialogArena dialog = new DialogArena(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_gift_layout, null);
			ImageView close_gift=(ImageView) layout.findViewById(R.id.close_gift);
			// The close icon only dismisses the dialog. An open request still runs, and its
			// callback can set the adapter on the dismissed list.
			close_gift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			SmartImageView iv_gift_dialog=(SmartImageView) layout.findViewById(R.id.iv_gift_dialog);
			iv_gift_dialog.setImageUrl(imageurl);			
			TextView tv_dialog_game_name=(TextView) layout.findViewById(R.id.tv_dialog_game_name);
			tv_dialog_game_name.setText(title);			
			TextView tv_dialog_game_style=(TextView) layout.findViewById(R.id.tv_dialog_game_style);
			tv_dialog_game_style.setText(gametype);			
			Button bt_dialog_gift_rehouse=(Button) layout.findViewById(R.id.bt_dialog_gift_rehouse);
			lv_dialog_gift=(ListView) layout.findViewById(R.id.lv_dialog_gift);	
			
			GameManager.getGiftList(id, new IHttpCallBack<GiftPackage>() {
				
				@Override
				public void onSuccess(GiftPackage resp) {
					// For any status other than 1, neither the list nor islog changes.
					if(resp.getStatus()==1){
						if(resp.getIslog()==1){
							islog=1;
						}
						lv_dialog_gift.setAdapter(new GiftDialogAdapter(context,resp.getInfo()));
					}					
				}
				@Override
				public void onFail(IOException e) {
				}
			});
			
			bt_dialog_gift_rehouse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(islog==1){
						Intent intent=new Intent(context,MySrehouseActivity.class);
						context.startActivity(intent);
						// The dialog is dismissed only on the logged-in path, after the activity
						// has been started. On the toast path it stays open.
						dialog.dismiss();
					}else{
						Toast.makeText(context,"你还未登录，登录后才可以查看哦",Toast.LENGTH_SHORT).show();
					}				
				}
			});
			dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
