/*
 * Receives WeChat SDK results for each launching intent. A successful response polls the backend
 * for the cached order's recharge status, retrying through queryOrderStatus. The final answer goes
 * to the handler, which dismisses the progress dialog, shows a toast and returns home. The retry
 * counter and the dialog are fields shared by these steps.
 */
package cn.it.picliu.fanyu.shuyou.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.GoHomeActivtiy;

import com.fy.sy.dataapi.ACache;
import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	Context context;
	/**
	 * Counts status queries across all recursive retries and is never reset, so one activity
	 * instance makes at most four queries.
	 */
	int count=0;
	ProgressDialog dialog;
	/**
	 * Built during field initialisation on the main thread, so its messages run on the UI thread;
	 * what 1 means paid and 0 means unconfirmed.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
				case 1:
					Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(context,GoHomeActivtiy.class));
					finish();
					break;
				case 0:
					Toast.makeText(WXPayEntryActivity.this, "订单状态查询失败，请查看平台币金额变化，如未到账，请与我们联系", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(context,GoHomeActivtiy.class));
					finish();
					break;
				default:
					break;
			}
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxpayresult);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        context=this;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent later returns this one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp baseResp) {
		// Only type 5 is handled. Other types, and error codes outside the three cases, leave the
		// activity open.
		if (baseResp.getType()==5) {
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// The order number is read from ACache under the key orderno.
					String orderno=ACache.get(this).getAsString("orderno");
					dialog= ProgressDialog.show(this,"订单查询","正在查询支付状态");
					queryOrderStatus(orderno);
					break;
				case BaseResp.ErrCode.ERR_COMM:
					Toast.makeText(this, baseResp.errStr, Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this,GoHomeActivtiy.class));
					finish();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Toast.makeText(this, "您取消了支付", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this,GoHomeActivtiy.class));
					finish();
					break;
			}
		}
	}

	public void queryOrderStatus(final String orderno){
		HomeManager.queryRechargeStatus(orderno,new IHttpCallBack() {
			Message message=new Message();
			@Override
			public void onSuccess(Object response) {
				BaseRes res=((BaseRes)response);
				// count++ runs before the status check. At count 0, 1 and 2 an unpaid reply sleeps
				// 2 s and queries again; the fourth reply, seen at count 3, posts 0 unless it is
				// paid.
				if (count++<3&&res.getStatus()!=1) {
					try {
						Thread.sleep(2000);
						queryOrderStatus(orderno);
					} catch (InterruptedException e) {
					}
				}else if(res.getStatus()==1){
					message.what=1;
					handler.sendMessage(message);
				}else {
					message.what=0;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onFail(IOException e) {
				// Failures use the same count as successes, so any mix of replies still stops
				// after four queries.
				message.what=0;
				if (count++<3) {
					try {
						Thread.sleep(2000);
						queryOrderStatus(orderno);
					} catch (InterruptedException e1) {
					}
				}else {
					handler.sendMessage(message);
				}
			}
		});
	}
}
