/*
 * Registers a new account from five text fields. The confirm button first requires the agreement
 * checkbox. It then checks that username, nickname and password are filled and that both password
 * entries match, and only then calls UserManager.Reg. The network callback stores the user info
 * and sets a push alias, then hands the result to handler. On success, handler calls
 * InitHelper.login, opens MobileRegisterActivity and closes this screen; otherwise it shows the
 * server's status message.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.AliIM.InitHelper;
import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.syApplication;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.LoginRes;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;

public class RegisterActivity extends SyActivity {
    private Button bt_resgister_confirm;
    private CheckBox cb_resgister;
    private boolean checked;
    /**
     * The context passed to the text-field helper and the push agent.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resgister);
        activity = RegisterActivity.this;
        initconfirm();

        initheader();
    }

    private void initcheckbox() {
        CheckBox cb_resgister = (CheckBox) findViewById(R.id.cb_resgister);
        checked = cb_resgister.isChecked();
    }

    private void initheader() {
        ImageView iv_sign_resgister = (ImageView) findViewById(R.id.iv_sign_resgister);
        iv_sign_resgister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
 /**
  * Only what=1 is handled, so a failed request, posted as what=-1, shows nothing to the user.
  */
 Handler handler=new Handler(){
     @Override
     public void handleMessage(Message msg) {
         switch (msg.what){
             case 1:
                 LoginRes res= (LoginRes) msg.obj;
                 // Status 1 is the same success test the network callback used before storing the
                 // user info.
                 if (res.getStatus()==1) {
                     // The login runs asynchronously and only logs its outcome; the next screen
                     // opens without waiting for it.
                     InitHelper.login(res.getAccount().getUsername(), new IWxCallback() {
                         @Override
                         public void onSuccess(Object... objects) {
                             Log.d("alilogin", "登录成功");
                         }

                         @Override
                         public void onError(int code, String info) {
                             Log.d("alilogin", info);
                         }

                         @Override
                         public void onProgress(int progress) {

                         }
                     });
                     Intent intent = new Intent(RegisterActivity.this, MobileRegisterActivity.class);
                     // This activity is finished after starting the next one, so Back does not
                     // return to the filled-in form.
                     intent.putExtra("isremind", true);
                     startActivity(intent);
                     finish();
                 }else {
                     Toast.makeText(RegisterActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                 }
                 break;
         }
     }
 };

    private void initconfirm() {
        cb_resgister = (CheckBox) findViewById(R.id.cb_resgister);
        bt_resgister_confirm = (Button) findViewById(R.id.bt_resgister_confirm);
        bt_resgister_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The agreement must be accepted before any field is read or validated.
                if (!cb_resgister.isChecked()){
                    Toast.makeText(RegisterActivity.this, "请同意书游用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                    String nickname = Utils.getEditViewTextById(activity, R.id.regnickname);
                    String username =Utils.getEditViewTextById(activity, R.id.regusername);
                    String pwd =Utils.getEditViewTextById(activity, R.id.regpwd);
                    String pwd1 = Utils.getEditViewTextById(activity, R.id.regpwd1);
                    String code =Utils.getEditViewTextById(activity, R.id.reginvate);

                    // Checks stop at the first failure, in the order username, nickname, password.
                    // The invitation code may be empty, and an empty second password fails only as
                    // a mismatch.
                    if (username.equals("")) {
                        Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    }
                    else if (nickname.isEmpty()){
                        Toast.makeText(RegisterActivity.this, "昵称不可为空", Toast.LENGTH_SHORT).show();
                    }
                    else if (pwd.equals("")) {

                        Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // With passwords "abc" and "abd", no request is sent and the mismatch
                        // message is shown.
                        if (pwd.equals(pwd1)) {
                            UserManager.Reg(username, nickname,pwd,code, new IHttpCallBack<LoginRes>() {
                                Message msg=new Message();
                                @Override
                                public void onSuccess(LoginRes res) {

                                    if (res.getStatus() == 1) {
                                        // Only on status 1 are the user info and push alias set,
                                        // and this happens before handler sees the result.
                                        syApplication.userInfo = UserManager.GetUserInfo();
                                        PushAgent mPushAgent = PushAgent.getInstance(activity);
                                 // The alias is the account id as a string with the alias type
                                 // "custom"; SettingActivity.quit removes the same pair at logout.
                                 mPushAgent.addAlias(""+res.getAccount().getId(),"custom",new UTrack.ICallBack() {
                                     @Override
                                     public void onMessage(boolean isSuccess, String message) {

                                     }
                                 });


                                    }
                                    msg.what=1;
                                    msg.obj=res;
                                    handler.sendMessage(msg);

                                }

                                @Override
                                public void onFail(IOException e) {
                                    msg.what=-1;
                                    msg.obj=e.getMessage();

                                    handler.sendMessage(msg);
                                }
                            });
                        } else {
                            Toast.makeText(RegisterActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                        }

                    }

            }
        });
    }
}
