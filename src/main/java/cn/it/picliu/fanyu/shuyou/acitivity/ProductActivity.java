/*
 * Shows one points-exchange gift taken from the starting Intent and lets the user redeem it. On
 * every resume it asks HomeManager for the current user, whose reply goes through handler into
 * user, and refills the views from the gift. The exchange button checks points and stock, then
 * opens a confirmation dialog. Virtual gifts (type 2) call HomeManager.exchange1 at once. Other
 * gifts first open SettingAddressActivity for request 1000 and are exchanged in onActivityResult
 * when it returns 1000. Either success path shows a dialog that can open MyProductActivity and
 * close this screen.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.ui.CustomDialog;
import cn.it.picliu.fanyu.shuyou.ui.CustomDialogsec;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.PointGift;
import com.fy.sy.dataapi.appModel.Users;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;

public class ProductActivity extends SyActivity{

    private CustomDialog.Builder builder;
    /**
     * Gift read from the "goods" extra by getdata on each onResume; the exchange dialog and
     * onActivityResult both use its id, points, type and stock.
     */
    private PointGift.InfoBean info;
    /**
     * Current user as last delivered through the handler; it stays null until a getUserInfo reply
     * succeeds.
     */
    private Users user;
    /**
     * Always true here; it is sent to SettingAddressActivity under the "isexchange" key.
     */
    private Boolean isexchange=true;
    /**
     * Created with the activity on the main thread, so getUserInfo replies are handled there. Only
     * what == 1 does anything: it stores the reply as user. The 0 sent on failure matches no case,
     * so user keeps its old value.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    user = (Users) msg.obj;

                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        initheader();
        // Wires the exchange button once. Its listener reads info and user at tap time, so it
        // always works with what the latest onResume loaded.
        initchange();




    }

    private void initheader(){
        SmartImageView iv_product_sign = (SmartImageView) findViewById(R.id.iv_sign_product);
        iv_product_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Both run on every resume. User info is requested again and the views are refilled from
        // the intent, including after returning from the address or result screens.
        initData();
        getdata();

    }
    private void initData(){


        HomeManager.getUserInfo(new IHttpCallBack(){
            // Each initData call builds a new callback and so a new Message, so every request
            // sends its own message.
            private  Message message = new Message();
            @Override
            public void onFail(IOException e) {
                message.what=0;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object o) {
                message.what=1;
                message.obj = o;
                handler.sendMessage(message);
            }
        });

    }
    private void getdata(){
            // Precondition: the starting Intent carries a PointGift.InfoBean under "goods". This
            // method and the exchange handlers all dereference info.
            info = (PointGift.InfoBean) this.getIntent().getSerializableExtra("goods");
            SmartImageView pic= Utils.findViewById(this,R.id.img_pic);
            // The image URL is the platform host joined with the gift's relative image path.
            pic.setImageUrl(SyPlatform.getHost()+info.getImg_url());

            TextView tvname = Utils.findViewById(this,R.id.tv_name);
            tvname.setText(info.getName());
            TextView tvsku = Utils.findViewById(this,R.id.tv_sku);
            // Shown as sold over total; for example, 3 sold out of 10 gives "3/10".
            tvsku.setText( info.getSold_num()+"/" + info.getCount());
            TextView tvpoint = Utils.findViewById(this,R.id.tv_point);
            // Concatenating with "" turns the numeric point cost into text for setText.
            tvpoint.setText("" + info.getPoint());
            TextView tvtype = Utils.findViewById(this,R.id.tv_type);

            // Type 2 is labelled virtual and any other type physical; the confirm button branches
            // on the same test.
            tvtype.setText((info.getType()==2)?"虚拟":"实物");
            TextView tvcontent = Utils.findViewById(this,R.id.tv_content);
            tvcontent.setText(info.getRemark());
    }
    private void initchange(){
        Button bt_true_exchange = (Button) findViewById(R.id.bt_true_exchange);
        bt_true_exchange.setOnClickListener(new View.OnClickListener() {
            // Points are checked first, then stock. Until the handler has set user the points are
            // left to the server, which refuses the exchange when they fall short.
            @Override
            public void onClick(View view) {

                //兑换
                if(user!=null&&info.getPoint()>user.getInfo().getPoint())
                {
                    Toast.makeText(ProductActivity.this,"积分不足",Toast.LENGTH_SHORT).show();
                }else
                {
                    // The stock checks are two separate ifs. With remain 0 this toast shows, the
                    // next condition is then false, and the low-stock toast in its else shows as
                    // well. With remain 5 but count 0, only the low-stock toast appears.
                    if(info.getRemain()==0)
                    {
                        Toast.makeText(ProductActivity.this,"此商品已经被领完",Toast.LENGTH_SHORT).show();
                    }
                    if(info.getCount()>0&&info.getRemain()!=0) {
                        builder = new CustomDialog.Builder(ProductActivity.this);
                        builder.setMessage("温馨提示");
                        // The confirmation text embeds the gift's point cost so the user sees what
                        // will be spent.
                        builder.setScroe("此次兑换将使用"+info.getPoint()+"\n\n积分，确认兑换吗？");
                        builder.setClose(R.id.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The negative-button slot is labelled confirm and carries the exchange
                        // itself; the close id set above only dismisses.
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //info.getType()为2表示虚拟物品，请调用此方法
                                if (info.getType() == 2) {
                                    // Virtual gifts need no shipping address, so exchange1 is
                                    // called straight from the confirmation dialog.
                                    HomeManager.exchange1(info.getId(), new IHttpCallBack() {
                                        @Override
                                        public void onFail(IOException e) {
                                            Toast.makeText(ProductActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(Object o) {
                                            BaseRes res=(BaseRes)o;
                                            // Status 0 is treated as a refusal and its message is
                                            // shown. Every other status counts as success here,
                                            // while onActivityResult accepts only status 1.
                                            if(res.getStatus()==0)
                                            {
                                                Toast.makeText(ProductActivity.this,res.getStatus_msg(),Toast.LENGTH_SHORT).show();
                                            }else
                                            {
                                                // In the success dialog, close just dismisses it.
                                                // "去查看" opens MyProductActivity and finishes this
                                                // screen, so going back does not return to the gift.
                                                CustomDialogsec.Builder successBuilder = new CustomDialogsec.Builder(ProductActivity.this);
                                                successBuilder.setClose(0, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                successBuilder.setNegativeButton("去查看", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(ProductActivity.this, MyProductActivity.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                                successBuilder.create().show();
                                            }
                                        }
                                    });
                                } else {
                                    // Physical gifts go through the address screen first. The
                                    // actual exchange happens in onActivityResult once that screen
                                    // returns result 1000.
                                    dialog.dismiss();
                                    Intent intent = new Intent(ProductActivity.this, SettingAddressActivity.class);
                                    intent.putExtra("isexchange",isexchange);
                                    startActivityForResult(intent, 1000);
                                }
                            }
                        });
                        builder.create().show();
                    }else
                    {
                        Toast.makeText(ProductActivity.this, "该商品库存不足", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 1000: request 1000 is the address screen started from the confirm
        // button. Any other result, such as backing out, skips the exchange.
        if(resultCode==1000&&requestCode==1000)
        {
            // 收货地址设置完成后兑换实物
            HomeManager.exchange1(info.getId(), new IHttpCallBack<BaseRes>(){

                @Override
                public void onFail(IOException e) {
                    // A network failure shows the IOException message; no dialog is opened.
                    Toast.makeText(ProductActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(BaseRes resp) {
                    // Only status 1 opens the same success dialog as the virtual path; any other
                    // status shows the server message.
                    if(resp.getStatus()==1)
                    {
                        CustomDialogsec.Builder successBuilder = new CustomDialogsec.Builder(ProductActivity.this);
                        successBuilder.setClose(0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        successBuilder.setNegativeButton("去查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ProductActivity.this, MyProductActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        successBuilder.create().show();
                    }else
                    {
                        Toast.makeText(ProductActivity.this, resp.getStatus_msg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

}
