/*
 * Shows the user's point total and the list of gift exchanges. Each list uses its own request and
 * Handler. The exchange list is requested once in onCreate and is shown, or its error toasted, by
 * handler. The profile is requested on every resume, and mhandler writes its point count into
 * tv_myscor.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.MyProductExchangeAdapter;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.PointGiftOrder;
import com.fy.sy.dataapi.appModel.Users;

import java.io.IOException;
import java.util.List;

public class MyProductActivity extends SyActivity {
    ListView lv_myproduct_exchange;
    List<PointGiftOrder.InfoBean> list ;
    private MyProductExchangeAdapter adapter;
    private TextView tv_myscor;

    /**
     * Handles the profile answer: what 1 shows the point count, and failures (what 0) are ignored,
     * so the old text stays.
     */
    Handler mhandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    user = (Users) msg.obj;
                    // Adding an empty string turns the value into text, so setText receives a
                    // string rather than a number.
                    tv_myscor.setText(user.getInfo().getPoint()+"");
                    break;
            }

        }
    };

    private Users user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myproduct);
        initheader();
        initlistview();
        inithistory();
        // Found before onResume sends the profile request, so the view exists by the time mhandler
        // runs.
        tv_myscor = Utils.findViewById(this,R.id.tv_myscore);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the points on every resume, so returning from another screen shows the current
        // total; the exchange list is loaded only once, in onCreate.
        initData();
    }

    private void initData() {
        HomeManager.getUserInfo(new IHttpCallBack(){
            Message message =new Message();
            @Override
            public void onFail(IOException e) {
                message.what = 0;
                mhandler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object o) {
                message.what = 1;
                message.obj = o;
                mhandler.sendMessage(message);

            }
        });
    }

    private void inithistory() {
        TextView tv_score_history = (TextView) findViewById(R.id.tv_score_history);
        // setFlags replaces the paint's flags with just the underline flag.
        tv_score_history.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_score_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyProductActivity.this,PurchasehistoryActivtity.class);
                startActivity(intent);
            }
        });
    }

    private void initheader() {
        ImageView iv_sign_myproduct= (ImageView) findViewById(R.id.iv_sign_myproduct);
        iv_sign_myproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    private void initlistview(){
        lv_myproduct_exchange= (ListView) findViewById(R.id.lv_myproduct_exchange);
        // Fetches the exchange list once with the arguments 30 and 1; both outcomes go to handler.
        HomeManager.getExchangeList(30, 1, new IHttpCallBack(){

            Message message =new Message();
            @Override
            public void onFail(IOException e) {
                message.what = 0;
                // The error text is attached and shown by handler; the list keeps what it shows.
                message.obj = e.getMessage();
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

    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    PointGiftOrder giftOrder = (PointGiftOrder) msg.obj;
                    // Status 0 shows the server's message and keeps the current adapter; any other
                    // status replaces the list.
                    if (giftOrder.getStatus() == 0)
                    {
                        Toast.makeText(MyProductActivity.this,giftOrder.getStatus_msg(),Toast.LENGTH_SHORT).show();
                        return;
                    }
                        list = giftOrder.getInfo();
                    adapter=new MyProductExchangeAdapter(MyProductActivity.this, list);
                    lv_myproduct_exchange.setAdapter(adapter);
                    break;
                case 0:
                    // String.valueOf shows "null" when the exception had no message.
                    Toast.makeText(MyProductActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };



}
