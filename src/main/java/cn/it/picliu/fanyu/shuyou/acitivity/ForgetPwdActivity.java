/*
 * Password recovery in two steps: the send button asks UserManager.SendCode for an SMS code and
 * turns into a 60 second countdown, then the next button checks mobile and code with
 * UserManager.CheckVerifCode. When the reply status is 1, it opens TurePwdActivity with both
 * values as extras. Network callbacks never touch views; instead they post Messages, to handler
 * for the send and countdown path and to checkHandler for the check path, and both handlers are
 * built on the main thread. The send button's tag is the busy flag shared by sendSms, handler and
 * initnext.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.BaseRes;

import java.io.IOException;

/**
 * 功能描述： 忘记密码
 */
public class ForgetPwdActivity extends SyActivity {

    private TextView btsend_forgetpwd;
    private Activity activity;
    /**
     * mobile and code are overwritten on each tap and read again by checkHandler, so the extras
     * carry the values from the latest next tap.
     */
    private String mobile;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        activity = this;
        //获取短信验证码（验证码按钮）
        btsend_forgetpwd = Utils.findViewById(this, R.id.btsend_forgetpwd);
        btsend_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(v);
            }
        });
        initheader();

        initnext();

    }

    /**
     * The button tag holds the send state: "1" means a request or countdown is running; null or
     * any other value means idle. The tag goes back to "0" when the mobile is empty, when the
     * reply status is not 1, when the request fails, or when the countdown reaches 0.
     */
    public void sendSms(View view) {

        // isclick is true only when the tag is the string "1"; null, "0" or anything else means
        // idle and lets a new request start.
        boolean isclick = btsend_forgetpwd.getTag() == null || !btsend_forgetpwd.getTag().toString().equals("1") ? false : true;
        if (!isclick) {
            // The tag is set to "1" before the request goes out, so a second tap while waiting
            // does nothing.
            btsend_forgetpwd.setTag("1");
            // The number is not trimmed here, so a value of only spaces passes the empty check.
            mobile = Utils.getEditViewTextById(activity, R.id.et_mobile_num_forgetpwd);
            if (mobile.equals("")) {
                btsend_forgetpwd.setTag("0");
                Toast.makeText(activity, "手机号码不为空", Toast.LENGTH_SHORT).show();
                return;
            } else {
                UserManager.SendCode(mobile, 1, 0, new IHttpCallBack<BaseRes>() {
                    Message message = new Message();

                    @Override
                    public void onFail(IOException e) {
                        message.what = -1;
                        message.obj = e.getMessage();
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(BaseRes resp) {
                        if (resp.getStatus() == 1) {
                            // run() is called directly, so the countdown loop runs on whatever
                            // thread delivered onSuccess and sleeps one second between Messages;
                            // the views change only when handler processes them on the main
                            // thread.
                            new Runnable() {
                                int secondsLeft = 60;

                                @Override
                                public void run() {

                                    // Starting at 60, the first Message carries 59 and the last
                                    // carries 0, so sixty Messages go out about a second apart;
                                    // the one carrying 0 makes handler reset the button.
                                    while (secondsLeft > 0) {
                                        secondsLeft--;
                                        // A fresh Message is made each round, since one already
                                        // sent is held by the queue and must not be changed.
                                        message = new Message();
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
                            // A reply with a status other than 1 goes to handler as what 1, which
                            // resets the tag and shows the status message.
                            message.what = 1;
                            message.obj = resp;
                            handler.sendMessage(message);
                        }
                    }
                });
            }
        }
    }

    private void initnext() {
        Button bt_forgetpwd_next = (Button) findViewById(R.id.bt_forgetpwd_next);
        bt_forgetpwd_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobile = Utils.getEditViewTextById(activity, R.id.et_mobile_num_forgetpwd);
                code = Utils.getEditViewTextById(activity, R.id.tv_code_forgetpwd);
                if (mobile.equals("")) {
                    btsend_forgetpwd.setTag("0");
                    Toast.makeText(activity, "手机号码不为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (code.equals("")) {
                    btsend_forgetpwd.setTag("0");
                    Toast.makeText(activity, "验证码不为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    //校验验证码
                    UserManager.CheckVerifCode(mobile, code, new IHttpCallBack() {
                        Message msg = new Message();

                        @Override
                        public void onFail(IOException e) {
                            msg.what = -1;
                            msg.obj = e.getMessage();
                            checkHandler.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(Object resp) {
                            msg.what = 1;
                            msg.obj = resp;
                            checkHandler.sendMessage(msg);
                        }
                    });
                }

            }
        });

    }

    /**
     * what 1 carries the check reply: status 1 moves on with mobile and code, and any other status
     * shows its message. Other what values carry the IO error text.
     */
    public Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                BaseRes res = (BaseRes) msg.obj;
                if (res.getStatus() == 1) {
                    Intent intent = new Intent(ForgetPwdActivity.this, TurePwdActivity.class);
                    intent.putExtra("mobile",mobile);
                    intent.putExtra("code",code);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity,res.getStatus_msg(),Toast.LENGTH_SHORT).show();
                }
            } else {
                // String.valueOf prints "null" for a failure with no message instead of throwing.
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * what 0 is a countdown tick with the seconds left in arg1, a positive what is a rejected send
     * reply, and a negative one is an IO failure. Every case except a tick above 0 sets the tag
     * back to "0".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.arg1 > 0) {
                    // arg1 59 shows "59S后重试…"; the tag stays "1" through these ticks.
                    btsend_forgetpwd.setText(msg.arg1 + "S后重试…");
                } else {
                    btsend_forgetpwd.setText("重试");
                    btsend_forgetpwd.setTag("0");
                }
            } else if (msg.what > 0) {
                btsend_forgetpwd.setTag("0");
                BaseRes res = (BaseRes) msg.obj;
                Toast.makeText(activity, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
            } else {
                btsend_forgetpwd.setTag("0");
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initheader() {
        TextView Title = (TextView) findViewById(R.id.NavigateTitle);
        //设置 主标题
        Title.setText("忘记密码");
        ImageView iv_head_back = (ImageView) findViewById(R.id.backtitle);
        iv_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


}
