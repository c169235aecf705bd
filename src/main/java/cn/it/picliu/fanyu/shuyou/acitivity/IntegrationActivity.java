/*
 * Points-shop screen that shows the user's point balance and a grid of gifts bought with points.
 * onCreate only wires the buttons. onResume reloads both the gift list and the user info, so the
 * data is fresh after returning from a gift or task screen. Two handlers receive the replies:
 * mhandler takes the user info and handler takes the gift list. The gift list stored by handler is
 * what a grid tap reads.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.GridviewAdapter;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.PointGift;
import com.fy.sy.dataapi.appModel.Users;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

public class IntegrationActivity extends SyActivity {
    GridView gv_intergration;
    private GridviewAdapter adapter;
    /**
     * Filled by handler when the gift list arrives and read by the grid click listener; it is null
     * until the first successful load.
     */
    List<PointGift.InfoBean> list;
    private  Users  user;
    /**
     * Handles only what == 1; a failed user-info request sends what == 0, which falls through with
     * no message to the user.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { // 显示我的积分
                    TextView tv_myscore=(TextView)findViewById(R.id.tv_myscore);
                    user  = (Users) msg.obj;
                    // Concatenating with "" turns the number into text; TextView.setText with an
                    // int would treat it as a resource id.
                    tv_myscore.setText(""+user.getInfo().getPoint());
                    break;
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intergration);
        inittoreceive();
        initmyproduct();
        initheader();

    }
    private void initData() {
        HomeManager.getUserInfo(new IHttpCallBack() {

            Message message = new Message();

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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a gift taken in ProductActivity shows its new
        // remaining count when the user comes back.
        initgridview();
        initData();
    }

    private void initheader() {
        ImageView iv_sign_interation=(ImageView)findViewById(R.id.iv_sign_interation);
        iv_sign_interation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initmyproduct() {
        TextView tv_myproduct=(TextView)findViewById(R.id.tv_myproduct);
        tv_myproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(IntegrationActivity.this,MyProductActivity.class);
                startActivity(intent);
            }
        });
    }

    private void inittoreceive() {
        TextView tv_toreceive=(TextView)findViewById(R.id.tv_toreceive);
        tv_toreceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(IntegrationActivity.this,ScoreTaskActivity.class);
                startActivity(intent);
            }
        });

    }
    private void initgridview()
    {
        gv_intergration = (GridView)findViewById(R.id.gv_intergration);
        // Results go to the handler field below, not mhandler, because the two replies are told
        // apart by handler rather than by what.
        HomeManager.getGoodsList(30,1, new IHttpCallBack() {
                    Message message = new Message();
                    @Override
                    public void onFail(IOException e) {
                        message.what=0;
                        message.obj=e.getMessage();
                        handler.sendMessage(message);
                    }
                    @Override
                    public void onSuccess(Object o) {
                        message.what=1;
                        message.obj=o;
                        handler.sendMessage(message);
                    }
                }
        );
        gv_intergration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                PointGift.InfoBean  bean = list.get(position);
                // Only gifts with stock left open the detail screen; a remain of 0 or less shows a
                // sold-out toast instead.
                if(bean.getRemain() >0)
                {
                    Intent intent = new Intent(getApplicationContext(), ProductActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goods",bean);
                    intent.putExtras(bundle);
                    // Request code 2000 has no handling in onActivityResult; the refresh comes
                    // from onResume.
                    startActivityForResult(intent,2000);
                }else{

                    Toast.makeText(IntegrationActivity.this,"此商品已领完，下次早点来吧",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Handler 处理其他异步回调
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(IntegrationActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case 1: { // 积分商品列表
                    PointGift point = (PointGift) msg.obj;
                    Gson gson=new Gson();

                    // Status 0 means the server refused, and its status_msg is shown; any other
                    // status replaces the list and builds a new adapter.
                    if (point.getStatus() == 0) {
                        Toast.makeText(IntegrationActivity.this, point.getStatus_msg(), Toast.LENGTH_SHORT).show();
                    } else {
                        list=point.getInfo();
                        adapter=new GridviewAdapter(IntegrationActivity.this,list);
                        gv_intergration.setAdapter(adapter);
                        // A transparent selector removes the default highlight drawn on tapped
                        // grid cells.
                        gv_intergration.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    }
                    break;
                }
            }
        }
    };


}
