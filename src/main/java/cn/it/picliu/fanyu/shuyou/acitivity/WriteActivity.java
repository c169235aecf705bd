/*
 * Shows an author's detail page for the id passed in the "aid" Intent extra. initgetdata shows a
 * loading overlay and requests the author from TeamManager, and the callback posts a Message to
 * handler. handler copies the first info entry into fields and calls initsetdata, which fills the
 * views and hides the overlay. When the author has joined a team, a give area opens GiveDialog,
 * and its refreshdata callback reloads the page through the same path.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.inter.RefreshListen;
import cn.it.picliu.fanyu.shuyou.ui.GiveDialog;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.AuthorRes;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;

public class WriteActivity extends SyActivity {
	private int aid;

	private RelativeLayout rel_activity_loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write);
		// Defaults to 0 when the extra is absent; that 0 is then used in the request.
		aid= getIntent().getIntExtra("aid",0);
		initgetdata();
		initheader();
	}


	private void initheader() {
		((TextView)findViewById(R.id.NavigateTitle)).setText("作家详情");
		((ImageView)findViewById(R.id.backtitle)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	/**
	 * The last fetched author. handler writes these just before calling initsetdata, which reads
	 * them, so that order must be kept.
	 */
	private String avatar;
	private String nickName;
	private int sword;
	private String content;
	private int isjoin;
	private int team_id;
	private void initsetdata() {
		SmartImageView iv_write_head=(SmartImageView) findViewById(R.id.iv_write_head);
		TextView tv_write_name=(TextView) findViewById(R.id.tv_write_name);
		TextView tv__write_intruduction=(TextView) findViewById(R.id.tv__write_intruduction);
		RelativeLayout rel__write_give=(RelativeLayout) findViewById(R.id.rel__write_give);
		TextView tv_write_content=(TextView) findViewById(R.id.tv_write_content);
		// The avatar is a path, so it is appended to SyPlatform.getHost() to form the image URL.
		iv_write_head.setImageUrl(SyPlatform.getHost()+avatar);
		tv_write_name.setText(nickName);
		tv__write_intruduction.setText("战力值"+sword);
		tv_write_content.setText(content);
		// isjoin 0 hides the give area; any other value shows it and sets its click listener.
		if(isjoin==0){
			rel__write_give.setVisibility(View.GONE);
		}else{
			rel__write_give.setVisibility(View.VISIBLE);
		rel__write_give.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// team_id and aid are sent as strings and read at click time, so they reflect the
				// latest fetch.
				final GiveDialog.Builder builder = new GiveDialog.Builder(WriteActivity.this,team_id+"",aid+"",new RefreshListen(){

					@Override
					public void refresh() {

					}

					@Override
					public void refreshdata(int author_sword, int team_sword) {
						// The two sword values are ignored; the whole author record is fetched
						// again, which shows the overlay until the reply is handled. refresh()
						// above does nothing.
						initgetdata();
					}
				});
				builder.create().show();
			}
		});}

		// The overlay is hidden last, after every view has been filled.
		rel_activity_loading.setVisibility(View.GONE);
	}
	private void initgetdata() {
		// The overlay is bound here because initgetdata runs first in onCreate, and both handler's
		// failure case and initsetdata use this field. Every reload shows it again.
		rel_activity_loading=(RelativeLayout)findViewById(R.id.rel_activity_loading);
		rel_activity_loading.setVisibility(View.VISIBLE);
		TeamManager.getAuthorInfo(aid, new IHttpCallBack() {
			// One Message per request, filled by whichever callback runs.
			Message msg=new Message();
			@Override
			public void onFail(IOException e) {
					msg.what=0;
					msg.obj=e.getMessage();
					handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(Object resp) {
				msg.what=1;
				msg.obj=resp;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * A failure hides the loading overlay and shows the error. An empty info list leaves the
	 * overlay showing.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
				rel_activity_loading.setVisibility(View.GONE);
				Toast.makeText(WriteActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;

				case 1:
				AuthorRes res=(AuthorRes) msg.obj;
				// Only the first info entry is used; any further entries are ignored.
				if(res.getInfo()!=null && !res.getInfo().isEmpty()) {
					AuthorRes.AuthorInfo authorinfo = res.getInfo().get(0);
                	avatar=authorinfo.getAvatar();
                	nickName=authorinfo.getRealName();
                	sword=authorinfo.getSword();
                	content=authorinfo.getContent();
                    isjoin=authorinfo.getIsjoin();
					team_id=authorinfo.getTeam_id();
					initsetdata();
				}
				break;
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
	}

}
