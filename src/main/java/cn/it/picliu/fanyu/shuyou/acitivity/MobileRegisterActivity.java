/*
 * Handles either mobile registration or binding a mobile number, chosen by the "isremind" extra.
 * sendSms requests an SMS code and drives a 60-second countdown on the send button through
 * handler. In register mode, the next button verifies the code, checkHandler then calls MobileReg,
 * and mobileregHandler saves login state and opens the finish screen. In bind mode, setMobile is
 * called and setmobileHandler moves on to LastResisterActivity. The mobile, code and validcode
 * fields carry the values read at click time into the later handlers.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.AliIM.InitHelper;
import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.utils.SPUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;

public class MobileRegisterActivity extends SyActivity {
    private Button bt_mobile_resgister_next;
    private CheckBox cb_mobile_resgister;
    /**
     * True means bind mode. initgetdata changes the layout and initnext changes the path taken on
     * this flag.
     */
    private boolean isremind;
    private LinearLayout ll_remind_next;
    /**
     * The tag on this view serves as the send lock: "1" while a send or countdown is running, and
     * "0" or null when a new send is allowed.
     */
    private TextView btnsend;
    private Activity activity;
    /**
     * Filled on the next-button click and read again by checkHandler and mobileregHandler. A later
     * click overwrites them before an earlier request has finished.
     */
    String mobile = "";
    String code = "";
    String validcode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_resgister);

        // Without the extra the screen stays in register mode.
        isremind = getIntent().getBooleanExtra("isremind", false);

        activity = this;
        btnsend = Utils.findViewById(this, R.id.btnsend);
        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(v);
            }
        });
        //初始化根据是否提醒更改布局
        initgetdata();
        //初始化下一步按钮以及协议勾选
        initnext();
        //返回键
        initheader();

    }


    private void initheader() {
        ImageView iv_sign_mobile_resgister = (ImageView) findViewById(R.id.iv_sign_mobile_resgister);
        iv_sign_mobile_resgister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobileRegisterActivity.this.finish();

            }
        });
    }

    //下一步
    private void initnext() {
        cb_mobile_resgister = (CheckBox) findViewById(R.id.cb_mobile_resgister);
        bt_mobile_resgister_next = (Button) findViewById(R.id.bt_mobile_resgister_next);
        bt_mobile_resgister_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Registering needs the box checked; bind mode hides its row and needs no agreement.
                if (isremind || cb_mobile_resgister.isChecked()) {
                    // Unlike the login screen, these inputs are not trimmed, so spaces are sent as
                    // typed.
                    mobile= Utils.getEditViewTextById(activity, R.id.et_mobile_num_resgister);
                    code= Utils.getEditViewTextById(activity, R.id.tv_code);
                    validcode= Utils.getEditViewTextById(activity, R.id.mobile_resgister_validcode);
                    if (isremind) {
                        //绑定手机
                        if (code.equals("")) {
                            Toast.makeText(activity, "请输入您收到的验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the code is checked locally. The mobile number goes to the
                            // server as entered, even if empty.
                            UserManager.setMobile(mobile, code, new IHttpCallBack() {
                                        Message message=new Message();
                                @Override
                                public void onFail(IOException e) {
                                    message.what=-1;
                                    message.obj=e.getMessage();
                                    setmobileHandler.sendMessage(message);
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    message.what=1;
                                    message.obj=o;
                                    setmobileHandler.sendMessage(message);
                                }
                            });

                        }

                    } else {

                        code= Utils.getEditViewTextById(activity, R.id.tv_code);
                        //校验验证码是否正确
                        UserManager.CheckVerifCode(mobile, code, new IHttpCallBack() {
                            // Verification comes first. MobileReg is only requested from
                            // checkHandler after this reply has status 1.
                            Message msg=new Message();
                            @Override
                            public void onFail(IOException e) {
                                msg.what=-1;
                                msg.obj=e.getMessage();
                                checkHandler.sendMessage(msg);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                msg.what=1;
                                msg.obj=o;
                                checkHandler.sendMessage(msg);

                            }
                        });

                    }
                }else{
                    // In register mode an unchecked agreement box stops the flow here, before any
                    // request is made.
                    Toast.makeText(MobileRegisterActivity.this, "请同意书游协议", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // ll_remind_next is assigned in initgetdata, so onCreate must call initgetdata before
        // initnext, or this line throws a NullPointerException.
        ll_remind_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This row is visible only in bind mode. It opens LastResisterActivity without
                // binding and without finishing this screen.
                Intent intent = new Intent(MobileRegisterActivity.this,
                        LastResisterActivity.class);
                startActivity(intent);
            }




        });
    }
    /**
     * Status 1 from verification starts registration. Any other status shows status_msg, and what
     * -1 shows the network error text.
     */
    public Handler checkHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                BaseRes res= (BaseRes) msg.obj;
                if (res.getStatus() == 1) {
                    // The mobile number is passed twice, as the phone number and as the fourth
                    // argument, along with the verified code and the invite-code field.
                    UserManager.MobileReg(mobile, code, validcode, mobile, new IHttpCallBack() {
                        Message regmsg=new Message();
                        @Override
                        public void onFail(IOException e) {
                            regmsg.what=-1;
                            regmsg.obj=e.getMessage();
                            mobileregHandler.sendMessage(regmsg);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            regmsg.what=1;
                            regmsg.obj=o;
                            mobileregHandler.sendMessage(regmsg);
                        }
                    });
                } else {
                    Toast.makeText(activity, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * A status-1 registration reply makes the user logged in on this device. Any other reply only
     * shows a message and leaves the form as it is.
     */
    Handler mobileregHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                BaseRes res = (BaseRes) msg.obj;
                if (res.getStatus() == 1) {
                    //保存用户信息
                    syApplication.userInfo = UserManager.GetUserInfo();
                    SPUtils.put(getApplicationContext(), "islogin", true);
                    //友盟
                    PushAgent mPushAgent = PushAgent.getInstance(activity);
                    mPushAgent.addAlias("" + syApplication.userInfo.getId(), "custom", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean b, String s) {

                        }
                    });

                    //登录IM
                    InitHelper.login(syApplication.userInfo.getUsername(), new IWxCallback() {
                        // The IM login result is ignored, so the finish screen opens at once,
                        // without waiting for IM as LoginActivity does.
                        @Override
                        public void onSuccess(Object... objects) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });

                    // This activity is not finished, so Back from the finish screen returns to
                    // this form.
                    Intent intent = new Intent(MobileRegisterActivity.this, FinshResgisterActivity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);



                } else {
                    Toast.makeText(activity, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    Handler setmobileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once binding succeeds this screen is finished, so Back from LastResisterActivity
            // skips it.
            if (msg.what==1) {
                BaseRes res = (BaseRes) msg.obj;
                if (res.getStatus() == 1) {
                    Intent intent = new Intent(MobileRegisterActivity.this,LastResisterActivity.class);
                    startActivity(intent);
                    MobileRegisterActivity.this.finish();
                } else {
                    Toast.makeText(activity, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };


    //根据是否从提醒绑定手机去跳转判断数据的展示
    private void initgetdata() {
        LinearLayout ll_remind= (LinearLayout) findViewById(R.id.ll_remind);
        ll_remind_next= (LinearLayout) findViewById(R.id.ll_remind_next);
        // Bind mode shows the reminder rows, hides the agreement and invite-code rows, and
        // retitles the screen. Register mode keeps the layout as inflated.
        if (isremind) {
            ll_remind.setVisibility(View.VISIBLE);
            ll_remind_next.setVisibility(View.VISIBLE);
            //隐藏协议勾选
            LinearLayout ll_checkbox_isagree= (LinearLayout) findViewById(R.id.ll_checkbox_isagree);
            ll_checkbox_isagree.setVisibility(View.GONE);
            //隐藏邀请码
            LinearLayout linearlayout_invitenum = (LinearLayout) findViewById(R.id.linearlayout_invitenum);
            linearlayout_invitenum.setVisibility(View.GONE);
            //标题改为绑定手机
            TextView tv_mobile_resister_title = (TextView) findViewById(R.id.tv_mobile_resister_title);
            tv_mobile_resister_title.setText("绑定手机");

        }
    }

    // 获取验证码的倒计时与结果提示
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 is a countdown tick. A positive what is a refused send carrying a BaseRes. A
            // negative what is a network failure. Both failure cases clear the lock so the user
            // can retry.
            if (msg.what == 0) {//倒计时
                // arg1 runs 59, 58 … 0. Only the final 0 tick restores the retry text and clears
                // the lock.
                if (msg.arg1 > 0) {
                    btnsend.setText(msg.arg1 + "S后重试…");
                } else {
                    btnsend.setText("重试");
                    btnsend.setTag("0");
                }
            } else if (msg.what > 0) {
                btnsend.setTag("0");
                BaseRes res = (BaseRes) msg.obj;

                Toast.makeText(activity, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
            } else {
                btnsend.setTag("0");
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void sendSms(View view) {
        // A second tap while the tag is "1" does nothing, which stops duplicate SMS requests
        // during a send or countdown.
        if (btnsend.getTag() == null || !btnsend.getTag().toString().equals("1")) {
            btnsend.setTag("1");

            // This also sets the mobile field that the next-button flow later overwrites with a
            // fresh read.
            mobile= Utils.getEditViewTextById(activity, R.id.et_mobile_num_resgister);
            if (mobile.equals("")) {
                btnsend.setTag("0");
                Toast.makeText(activity, "手机号码不为空", Toast.LENGTH_SHORT).show();
            } else {
                UserManager.SendCode(mobile, 2, 0, new IHttpCallBack<BaseRes>() {

                    Message message=new Message();
                    @Override
                    public void onFail(IOException e) {
                        message.what=-1;
                        message.obj=e.getMessage();
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(BaseRes o) {
                        // Only status 1 starts the countdown. The lock stays "1" until the last
                        // tick.
                        if (o.getStatus() == 1) {
                            //发送成功，开始60秒倒计时
                            new Runnable() {

                                // Starting at 60 yields 60 ticks, one per second of sleep, so the
                                // button stays locked for about 60 seconds.
                                int secondsLeft = 60;

                                @Override
                                public void run() {
                                    // run() is called directly rather than through a new Thread,
                                    // so this loop runs on the thread that delivered onSuccess and
                                    // blocks it until the countdown ends.
                                    while (secondsLeft > 0) {
                                        secondsLeft--;
                                        Message message = new Message();
                                        message.arg1 = secondsLeft;
                                        message.what = 0;
                                        handler.sendMessage(message);
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.run();
                        } else {
                            // A refused send uses what 1 so that handler shows the server's
                            // status_msg and clears the lock.
                            message.what=1;
                            message.obj=o;
                            handler.sendMessage(message);
                        }

                    }
                });

            }
        }
    }
}
