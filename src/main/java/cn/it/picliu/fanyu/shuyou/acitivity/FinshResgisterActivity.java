/*
 * Final sign-up step: takes the mobile number from the launching Intent, checks the nickname and
 * the two password fields when the button is tapped, then sends mobile, password and nickname
 * through UserManager.setPwd. The callback turns the reply or the IO error into a Message for the
 * Handler. On the main thread, the Handler either opens LastResisterActivity for status 1 or shows
 * a toast.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.BaseRes;

import java.io.IOException;

public class FinshResgisterActivity extends SyActivity {
    /**
     * These three hold the trimmed field values read on the latest tap of the finish button.
     */
    private String nickname;
    private String psw;
    private String truepwd;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_finshresister);

        initfinsh();
        inithreader();
    }

    private void inithreader() {
        ImageView iv_sign_finshresgister = (ImageView) findViewById(R.id.iv_sign_finshresgister);
        iv_sign_finshresgister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initfinsh() {
        Log.d("init","qqqqqq");
        Intent intent = getIntent();
        // Read once when the screen starts and captured by the listener; getStringExtra gives null
        // if the Intent carries no "mobile" extra.
        final String mobile = intent.getStringExtra("mobile");
        intent.getStringExtra("code");
        Button bt_finsh_resister = (Button) findViewById(R.id.bt_finsh_resister);
        bt_finsh_resister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickname = Utils.getEditViewTextById(activity, R.id.et_finsh_resister_nickname).trim();
                psw = Utils.getEditViewTextById(activity, R.id.et_finsh_resister_settingpwd).trim();
                truepwd = Utils.getEditViewTextById(activity, R.id.et_finsh_resister_truepwd).trim();
                // Checks run in this order and stop at the first miss: with both password and
                // nickname empty, only the password toast shows. Values are trimmed first, so a
                // password of only spaces counts as empty and "ab " matches "ab".
                if (psw.equals("")) {
                    Toast.makeText(activity, "密码不可为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (nickname.isEmpty()) {
                    Toast.makeText(activity, "昵称不可为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!psw.equals(truepwd)) {
                    Toast.makeText(activity, "两次输入的密码不一致",Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    UserManager.setPwd(mobile, psw, nickname, new IHttpCallBack() {
                        // what 1 marks a server reply held in obj, and what -1 an IO failure with
                        // the exception message in obj; a new Message is made for each tap.
                        Message msg = new Message();

                        @Override
                        public void onFail(IOException e) {
                            msg.what = -1;
                            msg.obj = e.getMessage();
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(Object resp) {
                            msg.what = 1;
                            msg.obj = resp;
                            handler.sendMessage(msg);
                        }
                    });
                }

            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                BaseRes res = (BaseRes) msg.obj;
                Log.i("state",res.getStatus()+"");
                if(res.getStatus()==1){
                    // The next screen is started without finishing this one, so Back returns to
                    // the filled form.
                    Intent intent = new Intent(FinshResgisterActivity.this,LastResisterActivity.class);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }

        }
    };


}
