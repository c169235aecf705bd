/*
 * Collects a recharge amount and a payment type from a spinner, calls HomeManager.recharge, and
 * reports the outcome in a toast. pay is the click handler: it checks the amount, shows a loading
 * overlay and starts the request. The request's callback forwards the result to handler as a
 * Message. The field type is shared: pay sets it from the spinner position, and handleMessage
 * reads it both to hide the overlay and to choose the message text.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.BaseRes;

import java.io.IOException;

public class PayActivity extends SyActivity {
	private RelativeLayout rel_activity_loading;
	private TextView tv_activtity_loading_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initspinner();
		initheader();
	}
	/**
	 * 初始化头
	 */
	private void initheader(){
		ImageView iv_sign_pay=(ImageView) findViewById(R.id.iv_sign_pay);
		iv_sign_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				PayActivity.this.finish();
			}
		});
	}

	private void initspinner() {
		Spinner spinner_pay = (Spinner) findViewById(R.id.spinner_pay);
		spinner_pay.setAdapter(new cn.it.picliu.fanyu.shuyou.adapter.PaySpinnerAdapter(this));
	}

	int type=1;

	/**
	 * 跳转到支付平台
	 * 
	 * @param view
	 */
	public void pay(View view) {
		// These views are looked up here rather than in onCreate, so rel_activity_loading is set
		// only after pay has run, and handler uses it when a response arrives.
		rel_activity_loading=(RelativeLayout) findViewById(R.id.rel_activity_loading);
		tv_activtity_loading_txt=(TextView) findViewById(R.id.tv_activtity_loading_txt);
		EditText tv_money = (EditText) Utils.findViewById(PayActivity.this,
				R.id.ev_money);
		Spinner paytype = (Spinner) Utils.findViewById(PayActivity.this,
				R.id.spinner_pay);
		// Spinner positions start at zero, so the first entry gives type 1 and the second type 2.
		type = paytype.getSelectedItemPosition() + 1;
		
		// An empty field is rejected before parsing.
		if (tv_money.getText().toString().equals("")) {
			Toast.makeText(PayActivity.this, "请输入正确的充值金额", Toast.LENGTH_SHORT)
					.show();
		}else{
		// For example, "50" is sent as 50, while "0" or a negative value is rejected just below.
		int money = Integer.parseInt(tv_money.getText().toString());
			if(money<=0){
				Toast.makeText(PayActivity.this, "请输入正确的充值金额", Toast.LENGTH_SHORT)
				.show();
			}else{
				// The loading overlay shows while the order is made. Only a response (what 1)
				// hides it again.
				rel_activity_loading.setVisibility(View.VISIBLE);
				tv_activtity_loading_txt.setText("正在跳转到支付平台.....");
				HomeManager.recharge(money, type, this, new IHttpCallBack() {
					Message message = new Message();

					public void onSuccess(Object t) {
						message.what = 1;
						message.obj = t;
						handler.sendMessage(message);
					}

					public void onFail(IOException exception) {
						message.what = 0;
						message.obj = exception.getMessage();
						handler.sendMessage(message);
					}
				});
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Both types the spinner can produce hide the overlay; any other value would leave
				// it showing.
				switch (type) {
				case 1:
					rel_activity_loading.setVisibility(View.GONE);	
					break;
				case 2:
					rel_activity_loading.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				// The pay result: paid (Alipay's 9000), or the platform's answer why not.
				BaseRes res = (BaseRes) msg.obj;
				// The success text appears only when status is 1 and type is 1; for type 2, or any
				// other status, the response's status_msg is shown.
				Toast.makeText(PayActivity.this, res.getStatus() == 1 && type == 1 ? "支付成功" : res.getStatus_msg(),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
}
