/*
 * Changes the user's password by one of two routes, chosen by the "style" extra. Style "1" asks
 * for the old password, calls updatePSW, and handles the response in handler. Any other style
 * sends the mobile number and code received in the intent to updatePSWByMobile and handles the
 * response inside its callback. Both routes end a successful change by removing the push alias,
 * clearing the stored user and login flag, and opening LoginActivity. The mobile route also kills
 * the process.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.utils.SPUtils;
import cn.it.picliu.fanyu.shuyou.utils.ToastCommom;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.Users;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;

/**
 * 用户修改密码
 */
public class SettingPwdActivity extends SyActivity {
    Activity activity;
    /**
     * Defaults to "", so a missing extra takes the mobile route.
     */
    private String style = "";
    String mobile;
    String code;
    private ToastCommom toastCommom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtity_settingpwd);
        activity = this;
        // The extra is read twice; the null check keeps style non-null for the equals calls below.
        if (getIntent().getStringExtra("style") != null) {
            style = getIntent().getStringExtra("style");
        }
        Intent intent = getIntent();
        // For a reset coming from mobile verification, the links to that flow and the old-password
        // row are hidden. mobile and code stay null unless this extra is true.
        if (intent.getBooleanExtra("mobilesetting", false)) {
            mobile = intent.getStringExtra("mobile");
            code = intent.getStringExtra("code");
            LinearLayout ll_changebytel = (LinearLayout) findViewById(R.id.ll_changebytel);
            ll_changebytel.setVisibility(View.GONE);
            LinearLayout ll_oldpwd = (LinearLayout) findViewById(R.id.ll_oldpwd);
            ll_oldpwd.setVisibility(View.GONE);
        }
        // All three setup calls only attach listeners, so their order does not matter.
        initheader();
        inittel();
        initconfirm();

    }


    private void initheader() {
        ImageView ivSignSetting = (ImageView) findViewById(R.id.iv_sign_settingpwd);
        ivSignSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    private void inittel() {
        LinearLayout ll_changebytel = (LinearLayout) findViewById(R.id.ll_changebytel);
        ll_changebytel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPwdActivity.this, MobilenumActivity.class);
                // Starts MobilenumActivity with startActivity, so this screen stays on the back
                // stack.
                startActivity(intent);
            }
        });

    }

    private void initconfirm() {

        Button bt_updater_confirm = (Button) findViewById(R.id.bt_update_confirm);
        bt_updater_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String pwd = Utils.getEditViewTextById(activity, R.id.tv_pwd).trim();
                String newpwd = Utils.getEditViewTextById(activity, R.id.tv_newpwd).trim();
                String confirmPwd = Utils.getEditViewTextById(activity, R.id.tv_confirm_newpwd).trim();

                // Empty new and empty confirmation give the same message. The old password is only
                // checked after these, and only in style "1".
                if (newpwd.equals("")) {
                    Toast.makeText(SettingPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (confirmPwd.equals("")) {
                    Toast.makeText(SettingPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!newpwd.equals(confirmPwd)) {
                    Toast.makeText(SettingPwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    if (style.equals("1")) {
                        if (pwd.equals("")) {
                            Toast.makeText(SettingPwdActivity.this, "原密码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // Both callbacks pass the outcome to handler as a Message, so the
                            // result is shown from handleMessage.
                            HomeManager.updatePSW(pwd, newpwd, confirmPwd, new IHttpCallBack() {
                                @Override
                                public void onFail(IOException e) {
                                    msg.what = -1;
                                    msg.obj = e.getMessage();
                                    handler.sendMessage(msg);
                                }

                                Message msg = new Message();

                                @Override
                                public void onSuccess(Object resp) {
                                    msg.what = 1;
                                    msg.obj = resp;
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    } else {
                        // Unlike the other route, a failure here shows nothing, and success is
                        // handled directly in this callback rather than through handler.
                        HomeManager.updatePSWByMobile(mobile, code, newpwd, new IHttpCallBack() {
                            @Override
                            public void onFail(IOException e) {

                            }

                            @Override
                            public void onSuccess(Object resp) {
                                BaseRes res = (BaseRes) resp;
                                // A status other than 1 shows the server's message and stops
                                // before any session data is cleared.
                                if (res.getStatus() != 1) {
                                    Toast.makeText(SettingPwdActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                toastCommom = ToastCommom.createToastConfig();
                                toastCommom.ToastShow(SettingPwdActivity.this, (ViewGroup) findViewById(R.id.
                                        toast_layout_root), "修改成功", 1);
                                PushAgent mPushAgent = PushAgent.getInstance(SettingPwdActivity.this);
                                // The alias is the user id as text with type "custom"; it is read
                                // before UserManager.Quit() runs below.
                                mPushAgent.removeAlias(UserManager.GetUserInfo().getId() + "", "custom", new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean isSuccess, String message) {
                                    }
                                });
                                Toast.makeText(SettingPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                UserManager.Quit();
                                syApplication.userInfo = null;
                                // Cleared here, as the process ends before the alias removal reports back.
                                SPUtils.put(getApplicationContext(), "islogin", false);
                                finish();
                                Intent intent = new Intent(SettingPwdActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // The process ends right after LoginActivity is started, so
                                // nothing after this point in the app runs.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    }
                }
            }
        });

    }

    //修改密码
    Handler handler = new Handler() {
        // -1 carries the IOException message; 1 carries the response, read as a Users object.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Toast.makeText(SettingPwdActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case 1:

                    Users res = (Users) msg.obj;
                    if (res.getStatus() == 1) {
                        toastCommom = ToastCommom.createToastConfig();
                        toastCommom.ToastShow(SettingPwdActivity.this, (ViewGroup) findViewById(R.id.toast_layout_root), "修改成功", 1);
                        PushAgent mPushAgent = PushAgent.getInstance(SettingPwdActivity.this);
                        mPushAgent.removeAlias(UserManager.GetUserInfo().getId() + "", "custom", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                                // On this route the login flag is cleared only when the alias
                                // removal reports back, whatever its outcome.
                                SPUtils.put(getApplicationContext(), "islogin", false);
                            }
                        });
                        // Runs after the user id has been read for the alias call above.
                        UserManager.Quit();
                        syApplication.userInfo = null;
                        finish();
                        Intent intent = new Intent(SettingPwdActivity.this, LoginActivity.class);
                        // Tells LoginActivity that it was opened after a successful password
                        // change.
                        intent.putExtra("settingsuccess", 1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(SettingPwdActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
