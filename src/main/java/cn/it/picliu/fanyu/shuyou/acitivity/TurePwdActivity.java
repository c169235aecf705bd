/*
 * Final step of password recovery: it takes the mobile number and code from the launching Intent,
 * reads the new password twice and sends it to UserManager.FindPwd. The input checks run before
 * any request, and an empty password or a mismatch shows a toast and stops. The callback puts the
 * outcome in a Message for handler, which opens LoginActivity on what 1 and otherwise toasts the
 * text in obj.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;

import java.io.IOException;

public class TurePwdActivity extends SyActivity {

    private EditText et_finsh_truepwd_;
    private EditText et_finsh_truepwd_tr;
    /**
     * Hold the texts read on the latest tap; both are reread on every click.
     */
    private String psw;
    private String truepwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truepwd);

        initheader();
    }

    private void initheader() {
        Intent intent = getIntent();
        // Read from the "mobile" and "code" extras and made final so the click listener can
        // capture them; they are passed to FindPwd unchanged.
        final String mobile = intent.getStringExtra("mobile");
        final String code = intent.getStringExtra("code");
        Button bt_edit_truepwd = (Button) findViewById(R.id.bt_edit_truepwd);
        et_finsh_truepwd_ = (EditText) findViewById(R.id.et_finsh_truepwd_pwd);
        et_finsh_truepwd_tr = (EditText) findViewById(R.id.et_finsh_truepwd_truepwd);

        bt_edit_truepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                psw = et_finsh_truepwd_.getText().toString();
                truepwd = et_finsh_truepwd_tr.getText().toString();

                // Only the first field is checked for emptiness; a blank second field then fails
                // the equality test. Nothing is trimmed, so a single space passes as a password.
                if (psw.equals("")) {
                    Toast.makeText(TurePwdActivity.this, "密码不可为空", Toast.LENGTH_SHORT).show();
                } else if (!psw.equals(truepwd)) {
                    Toast.makeText(TurePwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    //找回密码请求
                    UserManager.FindPwd(mobile, code,
                            psw, new IHttpCallBack() {
                                // Created with the callback, so each submitted request has its own
                                // Message.
                                Message msg = new Message();
                                @Override
                                public void onFail(IOException e) {
                                    // Failure uses what -1 with the exception message as obj.
                                    msg.what = -1;
                                    msg.obj = e.getMessage();
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onSuccess(Object resp) {
                                    // Any reply counts as success here; its content is not
                                    // inspected before what is set to 1.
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
            // Opens the login screen without finishing this activity, so it stays on the back
            // stack. Every other what value goes to the toast branch, which shows obj.toString().
            if (msg.what == 1) {
                Intent intent = new Intent(TurePwdActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(TurePwdActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
