/*
 * Shows the user's point balance and links to the exchange, purchase history and score task
 * screens. onCreate only wires the click handlers. The balance is fetched in onResume, so it is
 * read again every time the screen comes back to the front, including after returning from the
 * linked screens. The fetch posts its result to handler, which updates the balance text.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.Utils;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.Users;

import java.io.IOException;

public class ExchangeActivity extends SyActivity {
    /**
     * Holds the most recent user info, and is set only when a fetch succeeds.
     */
    Users user;


    /**
     * Runs on the main thread, because the activity is constructed there. Only what == 1 has a
     * case.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://成功
                    TextView tv_integration = (TextView) findViewById(R.id.tv_integration);
                    user = (Users) msg.obj;
                    // Concatenating with "" turns the number into text, so 120 is shown as "120".
                    tv_integration.setText(user.getInfo().getPoint() + "");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initexchange();
        initpurchasehistory();
        inittask();
        initheader();
    }

    private void initData() {
        HomeManager.getUserInfo(new IHttpCallBack() {
            Message message = new Message();

            @Override
            public void onFail(IOException e) {
                // what 0 has no case in handler, so a failed fetch leaves the balance text
                // unchanged.
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object o) {
                message.what = 1;
                message.obj = o;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume picks up point changes made on the screens this one opens.
        initData();
    }

    private void initheader() {
        ImageView iv_sign_exchange = (ImageView) findViewById(R.id.iv_sign_exchange);
        iv_sign_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void inittask() {
        TextView tv_task = (TextView) findViewById(R.id.tv_task);
        tv_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeActivity.this,ScoreTaskActivity.class);
                ExchangeActivity.this.startActivity(intent);
            }
        });
    }

    private void initpurchasehistory() {
        LinearLayout tv_purchasehistory = (LinearLayout) findViewById(R.id.tv_purchasehistory);
        tv_purchasehistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeActivity.this,PurchasehistoryActivtity.class);
                ExchangeActivity.this.startActivity(intent);
            }
        });
    }

    private void initexchange() {
        RelativeLayout rel_exchange = (RelativeLayout) findViewById(R.id.rel_exchange);
        rel_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens IntegrationActivity through the shared Utils helper instead of a direct
                // Intent.
                Utils.startActivityOrService(ExchangeActivity.this,IntegrationActivity.class);
            }
        });
    }
}
