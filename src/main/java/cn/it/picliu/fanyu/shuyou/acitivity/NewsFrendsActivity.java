/*
 * Lists pending friend requests for the current user. onCreate sets the header and calls initdata,
 * which asks TeamManager for the apply list. The callback posts a Message to handler, which fills
 * the ListView when the response status is 1 and otherwise toasts the status message. onNewIntent
 * stores each new Intent, so onPostResume toasts the string extras of the latest launch rather
 * than the first.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.NewsFrendsAdapter;
import cn.it.picliu.fanyu.shuyou.utils.ToastCommom;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.NewFriendRes;

import java.io.IOException;
import java.util.Set;

public class NewsFrendsActivity extends SyActivity {
	private ToastCommom toastCommom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsfrends);
		initheader();
		initdata();
		
	}
	@Override
	protected void onPostResume() {
		super.onPostResume();
		Bundle bun=this.getIntent().getExtras();
		if(bun!=null){
			Set<String> keySet = bun.keySet();
			//遍历所有传过来的key值
			for(String key : keySet){
				 // Each extra is read as a string and shown in its own short toast, one per key.
				 String value = bun.getString(key);
				Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep returning the Intent that first created the
		// activity, and onPostResume would toast stale extras.
		setIntent(intent);
	}
	
	private void initdata() {
		TeamManager.getFriendApplyListByUid(new IHttpCallBack() {
			Message message=new Message();
			public void onSuccess(Object t) {
				message.what=1;
				message.obj=t;
				handler.sendMessage(message);
			}
			public void onFail(IOException exception) {
				message.what=0;
				message.obj=exception.getMessage();
				handler.sendMessage(message);
			}
		});
	}
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				NewFriendRes info=(NewFriendRes) msg.obj;
				// Status 1 marks success; any other value is reported through the response's
				// status_msg.
				if(info.getStatus()==1){
					ListView ll_newsfrends_news=(ListView) findViewById(R.id.ll_newsfrends_news);
					ll_newsfrends_news.setAdapter(new NewsFrendsAdapter(NewsFrendsActivity.this, info.getInfo()));
				}else{
					Toast.makeText(NewsFrendsActivity.this, info.getStatus_msg(), Toast.LENGTH_SHORT).show();
					toastCommom=ToastCommom.createToastConfig();
				}
				break;

			default:
				break;
			}
		};
	};
	
	
	//初始化头
	private void initheader(){
		TextView tv=(TextView) findViewById(R.id.NavigateTitle);
		tv.setText("新的朋友");
		ImageView back=(ImageView) findViewById(R.id.backtitle);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				NewsFrendsActivity.this.finish();
			}
		});
		
	}
}
