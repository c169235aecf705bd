/*
 * Runs the login screen. A click on the login button checks that the id and password are not
 * empty, shows the loading overlay and calls UserManager.Login. The result comes back as a Message
 * to handler. On a positive status, handler stores the user info, sets the "islogin" preference
 * and adds a push alias. It then logs into IM and, once that succeeds, opens the screen named by
 * the "intent" extra and finishes. The register, forgot-password and back controls are set up in
 * onCreate, and the "settingsuccess" extra makes key presses open MainActivity.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.fy.sy.dataapi.appModel.LoginRes;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;

public class LoginActivity extends SyActivity {
    private Button bt_login;
    private RelativeLayout rel_activity_loading;
    private Button bt_loading_stop;
    private EditText txtid;
    private EditText txtpasswd;
    long lastClick;
    Activity activity;
    /**
     * Read once from the launching intent by initgetsetting and defaults to 0. Only the value 1
     * changes onKeyDown.
     */
    private int settingsuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Kept so the anonymous listeners and handlers can pass the activity where `this` would be
        // the listener itself.
        activity = this;
        //先设置bt_loading_stop
        bt_loading_stop = (Button) findViewById(R.id.bt_loading_stop);

        //注册
        initregister();

        initgetsetting();
        //忘记密码
        initforgetpwd();

        //登陆
        initlogin();

        //返回键
        initheader();

    }


    //主体登陆的事件
    private void initlogin() {
        rel_activity_loading = (RelativeLayout) findViewById(R.id.rel_activity_loading);
        // While the overlay is up, this button only shows a wait toast. It does not cancel the
        // request, which still completes and hides the overlay from handler.
        bt_loading_stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(LoginActivity.this, "正在登录，请您稍等", Toast.LENGTH_SHORT).show();
            }
        });

        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                lastClick = System.currentTimeMillis();

                // Both fields are trimmed, so input of only spaces, such as "   ", becomes "" and
                // is rejected before any request is made.
                String id = Utils.getEditViewTextById(activity, R.id.txtid).trim();
                String psw = Utils.getEditViewTextById(activity, R.id.txtpasswd).trim();
                if (id.equals("")) {
                    Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (psw.equals("")) {
                    Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                //正在登录加载中
                rel_activity_loading.setVisibility(View.VISIBLE);


                // Neither callback touches views. Each posts to handler, which was created with
                // the activity and so handles messages on the activity's main looper.
                UserManager.Login(id, psw, new IHttpCallBack<LoginRes>() {
                    // One Message serves this request. It holds what -1 with the exception text,
                    // or what 1 with the LoginRes.
                    Message msg = new Message();
                    @Override
                    public void onFail(IOException e) {
                        msg.what=-1;
                        msg.obj=e.getMessage();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(LoginRes o) {
                        msg.what=1;
                        msg.obj=o;
                        handler.sendMessage(msg);
                    }
                });

            }
        });
    }

    /**
     * what == 1 carries a LoginRes; -1 from onFail carries the failure message, which is shown
     * and the overlay hidden, as for a rejected login.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    LoginRes res = (LoginRes) msg.obj;
                    int status = res.getStatus();
                    // Only a positive status counts as logged in. For example, status 0 shows the
                    // server's status_msg and leaves the user on this screen.
                    if (status <= 0) {
                        Toast.makeText(LoginActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                        rel_activity_loading.setVisibility(View.GONE);
                        return;
                    }

                    //保存用户信息
                    syApplication.userInfo = UserManager.GetUserInfo();
                    // The saved user info and this flag stay set even if the IM login below fails.
                    SPUtils.put(getApplicationContext(), "islogin", true);//第一次登陆就会保存登陆信息
                    //友盟
                    PushAgent mPushAgent = PushAgent.getInstance(activity);
                    // The account id is turned into a String by concatenation and registered as a
                    // "custom" alias. The callback result is ignored.
                    mPushAgent.addAlias("" + res.getAccount().getId(), "custom", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean b, String s) {

                        }
                    });
                    //登录IM
                  InitHelper.login(res.getAccount().getUsername(), new IWxCallback() {
                      @Override
                      public void onSuccess(Object... result) {
                          // The destination comes from the "intent" extra of the Intent that
                          // started this activity.
                          String intentstr = getIntent().getStringExtra("intent");
                          //登录成功后的跳转目标
                             Intent  intent;
                          // With no extra or an empty one, MainActivity opens. A value containing
                          // "ali" maps only "ali.sessionlist" to the IM conversation screen and
                          // sends anything else to MainActivity. Any other value is used as an
                          // action.
                          if (intentstr != null && !intentstr.isEmpty() && !intentstr.equals("")) {
                              if (intentstr.contains("ali")) {
                                  switch (intentstr) {
                                      case "ali.sessionlist":
                                          intent= syApplication.mIMKit.getConversationActivityIntent();
                                          break;
                                      default:
                                           intent = new Intent(LoginActivity.this, MainActivity.class);
                                          break;
                                  }
                              } else {

                                   // Here the extra is an Intent action, so some activity must
                                   // declare a matching filter, or startActivity throws
                                   // ActivityNotFoundException.
                                   intent = new Intent(intentstr);
                              }
                          }else{

                              intent = new Intent(LoginActivity.this, MainActivity.class);
                          }

                          rel_activity_loading.setVisibility(View.GONE);
                          startActivity(intent);
                          //跳转结束当前activity
                          LoginActivity.this.finish();
                      }

                      @Override
                      public void onError(int i, String s) {
                          // An IM error only hides the overlay, so the user stays here and can
                          // press login again.
                          rel_activity_loading.setVisibility(View.GONE);
                      }

                      @Override
                      public void onProgress(int i) {

                      }
                  });

                    break;

                case -1:
                    // A network failure shows e.getMessage() through String.valueOf, so a null
                    // message is shown as "null".
                    Toast.makeText(LoginActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    rel_activity_loading.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    //最上方的返回按钮
    private void initheader() {
        // The back image only finishes this activity. Unlike onKeyDown, it never launches
        // MainActivity.
        ImageView iv_sign_login = (ImageView) findViewById(R.id.iv_sign_login);
        iv_sign_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    //忘记密码按钮
    private void initforgetpwd() {
        TextView tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转到忘记密码页面
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });
    }


    private void initregister() {
        TextView tv_mobile_register = (TextView) findViewById(R.id.tv_mobile_register);
        tv_mobile_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MobileRegisterActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });

        TextView tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });
    }

    private void initgetsetting() {
        settingsuccess = getIntent().getIntExtra("settingsuccess", 0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key-down event starts MainActivity when settingsuccess is 1, then still passes the
        // key to the default handling, so Back also leaves this screen.
        if (settingsuccess == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            LoginActivity.this.startActivity(intent);
        }

        return super.onKeyDown(keyCode, event);
    }
}
