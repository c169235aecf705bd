/*
 * Shows the account balance and links to the pay, consumption and instructions screens. Each
 * onResume asks for the user info, and the callback posts the result to handler, which writes the
 * amount into tv_amount. The balance is therefore refreshed whenever the screen comes back to the
 * front, for example when the pay screen closes. The click targets are wired once in onCreate.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.Utils;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.Users;

import java.io.IOException;

public class RechargeActivity extends SyActivity {
   float    amount;
    /**
     * The last user info received; it is set only when a what=1 message arrives.
     */
    private Users user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initrecharge();
        initinstructions();
        initconsumption();
        initheader();


    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and can touch views whatever thread the network callback used.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what=1 is handled; a failure message with what=0 leaves the previous amount on
            // screen.
            switch (msg.what){
                case 1:
                    TextView  tv_amount = (TextView) findViewById(R.id.tv_amount);
                     user = (Users) msg.obj;
                    // Concatenating with "" turns the amount into text for setText.
                    tv_amount.setText(user.getInfo().getAmount()+"");
                    break;
            }
        }
    };
    private void initData(){
        HomeManager.getUserInfo(new IHttpCallBack() {
            // A single Message per callback object, filled in by whichever of onSuccess or onFail
            // runs.
            Message message=new Message();
            @Override
            public void onSuccess(Object res) {
                message.what=1;
                message.obj=res;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(IOException e) {
                message.what=0;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the balance every time the activity comes to the front, including right after
        // onCreate.
        initData();
    }

    private void initheader() {
        ImageView iv_sign_recharge = (ImageView) findViewById(R.id.iv_sign_recharge);
        iv_sign_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initconsumption() {
        TextView tv_consumption = (TextView) findViewById(R.id.tv_consumption);
        tv_consumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.startActivityOrService(RechargeActivity.this, ConsumptionActivity.class);
            }
        });
    }

    private void initinstructions() {
        TextView tv_instructions = (TextView) findViewById(R.id.tv_instructions);
        tv_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.startActivityOrService(RechargeActivity.this, InstructionsActivity.class);
            }
        });
    }

    private void initrecharge() {
        RelativeLayout rel_recharge = (RelativeLayout) findViewById(R.id.rel_recharge);
        rel_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pay screen; the balance here is refreshed by onResume when the user
                // returns.
                Utils.startActivityOrService(RechargeActivity.this, PayActivity.class);
            }
        });
    }
}
