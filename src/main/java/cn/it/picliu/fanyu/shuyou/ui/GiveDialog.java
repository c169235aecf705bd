/*
 * Lets the user contribute points to a team. create() builds a CustomDialog with a score field.
 * Its button parses the score together with the Builder's tid and aid and sends them through
 * TeamManager.teamContribution. The callback posts the result as a Message to the Builder's
 * Handler. The Handler shows a toast through ToastCommom, passes the returned sword totals to
 * refreshListen when one was given, and dismisses the dialog on both success and failure.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.inter.RefreshListen;
import cn.it.picliu.fanyu.shuyou.utils.ToastCommom;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.ContTeamRes;

import java.io.IOException;

public class GiveDialog extends Dialog {
	/**
	 * These fields are static, so they are shared by every GiveDialog and Builder. Each response
	 * overwrites res and the two sword totals.
	 */
	private static ContTeamRes res;
	private static int author_sword,team_sword;
	/**
	 * Each create() replaces this static dialog. The close icon and the Handler dismiss whichever
	 * dialog was created most recently.
	 */
	private static CustomDialog dialog;

	public GiveDialog(Context context) {
		super(context);
	}

	public GiveDialog(Context context, int theme) {
		super(context, theme);
	}	
	
	public static class Builder{
		private Context context;
		private EditText et_input_give_score;
		private ViewGroup toast_layout_root;
		private String nickName,score;
		private String tid,aid;
		private ToastCommom toastCommom;
		private int toastType=0,status;
		private RefreshListen refreshListen;
		public Builder(Context context,String tid,String aid){
			this.context=context;
			this.tid=tid;
			this.aid=aid;
		}
		public Builder(Context context,String tid,String aid,RefreshListen refreshListen) {
			this.context=context;
			this.tid=tid;
			this.aid=aid;
			this.refreshListen=refreshListen;
		}
		public CustomDialog create(){
			LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog=new CustomDialog(context,R.style.Dialog);
			View layout=inflater.inflate(R.layout.dialog_give_layout,null);
			dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
			ActionBar.LayoutParams.WRAP_CONTENT));
			toast_layout_root=(ViewGroup)layout.findViewById(R.id.toast_layout_root);
			
			ImageView close_give=(ImageView) layout.findViewById(R.id.close_give);
			et_input_give_score=(EditText) layout.findViewById(R.id.et_input_give_score);
			close_give.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button negativeButton_give=(Button) layout.findViewById(R.id.negativeButton_give);
			negativeButton_give.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// toastCommom is set on every tap, before the request is sent, so the Handler
					// finds it ready when the response arrives.
					toastCommom=ToastCommom.createToastConfig();
					score=et_input_give_score.getText().toString();
					// Only empty input is caught here. Non-digit text, or a tid or aid that is not
					// a decimal integer, makes parseInt throw NumberFormatException.
					if(score.equals("")){
						Toast.makeText(context, "请输入贡献积分", Toast.LENGTH_SHORT).show();
					}else{
						TeamManager.teamContribution(Integer.parseInt(score), Integer.parseInt(tid), Integer.parseInt(aid), new IHttpCallBack() {
							// Each callback object owns one Message. onSuccess and onFail both
							// fill that same Message: what is 1 for success and -1 for failure.
							Message msg=new Message();
							@Override
							public void onSuccess(Object o) {
								msg.what=1;
								msg.obj=o;
								handler.sendMessage(msg);
							}
							@Override
							public void onFail(IOException e) {
								msg.what=-1;
								msg.obj=e.getMessage();
								handler.sendMessage(msg);
							}
						});
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}	
		/**
		 * The no-argument Handler constructor binds to the Looper of the thread that builds the
		 * Builder, because field initializers run during construction. The Builder must be made on
		 * a thread with a Looper, and handleMessage runs on that thread.
		 */
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String toastText;
				switch (msg.what) {
				case 1:
					// The success object must be a ContTeamRes, or this cast throws.
					res=(ContTeamRes) msg.obj;	
					status=res.getStatus();
					author_sword=res.getAuthor_sword();
					team_sword=res.getTeam_sword();
					// Status 0 shows the server's status_msg as a failure toast; any other status
					// counts as success. refreshdata runs in both cases when a refreshListen was
					// given (the four-argument constructor).
					if(status==0){
						toastType=0;
						toastText=res.getStatus_msg();
					}else{
						toastType=1;
						toastText="贡献成功";
					}
					toastCommom.ToastShow(context, toast_layout_root, toastText, toastType);
					if (refreshListen != null) {
						refreshListen.refreshdata(author_sword, team_sword);
					}
					dialog.dismiss();					
					break;
				case -1:
					// The failure toast shows "贡献失败" plus the IOException's message on a new line,
					// using toast type 0, the same type as a status-0 reply. refreshListen is not
					// called on this path.
					toastCommom.ToastShow(context, toast_layout_root, "贡献失败\n"+msg.obj, 0);
					dialog.dismiss();
					break;
				}
			}
			
		};
	}

}
