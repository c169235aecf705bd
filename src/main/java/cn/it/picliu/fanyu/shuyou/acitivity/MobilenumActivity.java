/*
 * Screen where a user enters a mobile number, asks for an SMS code and, once
 * UserManager.CheckVerifCode accepts the code, moves on to SettingPwdActivity with the number and
 * code. The send button's tag works as a lock: "1" while a request or countdown is running and "0"
 * once it may be pressed again. The SMS callbacks never touch views themselves. They post Messages
 * to the shared handler, which updates the button text, resets the tag or shows a toast. The send
 * and next actions both read the same number field.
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

public class MobilenumActivity extends SyActivity {

    private TextView btnsend;
    private Button bt_mobilenum_next;
    /**
     * Set to this instance in onCreate so that anonymous listeners, callbacks and the handler can
     * pass it as a Context to Utils and Toast.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobilenum);
        activity = this;
        btnsend = Utils.findViewById(this, R.id.btnsend);
        btnsend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSms(v);
            }
        });
        // Both setup methods look views up with findViewById, so they must run after
        // setContentView above.
        initheader();
        initnext();
    }

    private void initnext() {
        bt_mobilenum_next= (Button) findViewById(R.id.bt_mobilenum_next);

        bt_mobilenum_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed before the check, and they are final because the
                // callback below puts them into the Intent.
                final String mobil=Utils.getEditViewTextById(activity, R.id.et_mobil_number_updatepwd).trim();
                final String code=Utils.getEditViewTextById(activity, R.id.bt_mobil_code_updatepwd).trim();
                // Unlike sendSms, these callbacks show toasts and start the next screen directly
                // instead of posting to the handler.
                UserManager.CheckVerifCode(mobil, code, new IHttpCallBack() {
                    @Override
                    public void onFail(IOException e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object resp) {
                        BaseRes res = (BaseRes) resp;
                        // Only status 1 counts as a valid code. Any other status shows the
                        // server's status_msg and stays on this screen.
                        if (res.getStatus()==1){
                            Intent intent=new Intent(MobilenumActivity.this,SettingPwdActivity.class);
                            // The next screen receives the mobilesetting flag as true, plus the
                            // number and the code that were just checked.
                            intent.putExtra("mobilesetting",true);
                            intent.putExtra("mobile",mobil);
                            intent.putExtra("code",code);
                            startActivity(intent);
                        }
                        else{
                            Toast.makeText(activity, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void initheader() {
        TextView NavigateTitle = (TextView) findViewById(R.id.NavigateTitle);
        NavigateTitle.setText("修改密码");
        ImageView backtitle = (ImageView) findViewById(R.id.backtitle);
        backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void sendSms(View view) {
        // A null tag counts as not pressed, so the first tap gets through. Only the string "1"
        // blocks a new request.
        boolean isclick = btnsend.getTag() != null && btnsend.getTag().toString().equals("1");
        if (!isclick) {
            // The lock is set before the request so repeated taps during the call are ignored. It
            // is reset to "0" on an empty number, through onFail (what -1) and when the countdown
            // reaches 0.
            btnsend.setTag("1");
            String mobile = Utils.getEditViewTextById(activity, R.id.et_mobil_number_updatepwd);
            if (mobile.equals("")) {
                btnsend.setTag("0");                Toast.makeText(activity, "手机号码不为空", Toast.LENGTH_SHORT).show();

            } else {
                UserManager.SendCode(mobile, 3, 0, new IHttpCallBack<BaseRes>() {
                    // One Message is created per callback instance and filled by whichever of
                    // onFail or onSuccess runs.
                    Message message = new Message();
                    @Override
                    public void onFail(IOException e) {
                        // A negative what sends the handler to its last branch, which clears the
                        // lock and toasts the error text.
                        message.what = -1;
                        message.obj = e.getMessage();
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(BaseRes resp) {

                        // Status 1 starts the countdown. Any other status is posted as what 1 with
                        // the response, so the handler toasts its status_msg.
                        if (resp.getStatus() == 1) {
                            Runnable countdown = new Runnable() {
                                int secondsLeft = 60;

                                @Override
                                public void run() {
                                    // secondsLeft is decremented before sending, so the ticks carry 59, 58
                                    // … 0. The final 0 tells the handler to show the retry text
                                    // and clear the tag.
                                    while (secondsLeft > 0) {
                                        secondsLeft--;
                                        // A new Message is needed for each tick because a Message
                                        // handed to sendMessage belongs to the queue and can't be
                                        // refilled and sent again.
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
                            };
                            // run() is called directly, not through a new Thread, so the loop and
                            // its one-second sleeps run on the thread that delivered onSuccess.
                            countdown.run();

                        } else {
                            // what 1 carries the BaseRes itself so the handler can read its
                            // status_msg.
                            message.what = 1;
                            message.obj = resp;
                            handler.sendMessage(message);

                        }
                    }
                });
            }
        }

    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, and
     * handleMessage can update views. what 0 is a countdown tick, a positive what is a server
     * refusal, and a negative what is a network failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A positive arg1 shows the seconds left, e.g. arg1 30 shows "30S后重试…".
                if (msg.arg1 > 0) {
                    btnsend.setText(msg.arg1 + "S后重试…");

                } else {
                    btnsend.setText("重试");
                    btnsend.setTag("0");
                }
            } else if (msg.what>0) {
                BaseRes res= (BaseRes) msg.obj;
                Toast.makeText(activity, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
            } else {
                btnsend.setTag("0");                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();

            }
        }
    };


}
