package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;


import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.listener.IAccelerateListener;
import cn.it.picliu.fanyu.shuyou.ui.CompleteDialog;
import cn.it.picliu.fanyu.shuyou.utils.CountDown;
import cn.it.picliu.fanyu.shuyou.utils.ICountDownListener;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.IndexManager;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.FlourishInfo;

import java.io.IOException;

/**
 * 首页: each row of the menu opens one area of the app; above it, the logged-in user's 兴盛 panel.
 */
public class MainActivity extends SyActivity implements View.OnClickListener {
    private CountDown countDown;
    /** Seconds of cooling left before the next 兴盛 upgrade. */
    private int cooling;
    /** From onPause to onResume: a 兴盛 answer that comes then starts no countdown. */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewGroup menu = (ViewGroup) findViewById(R.id.ll_main_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).setOnClickListener(this);
        }
        findViewById(R.id.bt_flourish_upgrade).setOnClickListener(this);
        findViewById(R.id.bt_flourish_accelerate).setOnClickListener(this);
    }

    /** The 登录 row shows only while nobody is logged in; the 兴盛 panel only for the logged-in user. */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        findViewById(R.id.tv_main_login).setVisibility(UserManager.GetUserInfo() == null ? View.VISIBLE : View.GONE);
        loadFlourish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (countDown != null) {
            countDown.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // account
            case R.id.tv_main_login:
                open(LoginActivity.class, false);
                break;

            // personal center
            case R.id.tv_main_gohome:
                open(GoHomeActivtiy.class, true);
                break;

            // coins and points
            case R.id.tv_main_sign:
                open(SignActivity.class, true);
                break;

            // games
            case R.id.tv_main_arena:
                open(ArenaActivity.class, false);
                break;
            case R.id.tv_main_playgame:
                open(PlayGameActivity.class, false);
                break;

            // camps
            case R.id.tv_main_collection:
                open(CollectionActivity.class, false);
                break;

            // friends and messages
            case R.id.tv_main_information:
                open(InformationActivity.class, true);
                break;

            // forum and notices
            case R.id.tv_main_pub:
                open(PubActivty.class, false);
                break;
            case R.id.tv_main_gonggao:
                open(Gonggaolan.class, false);
                break;

            // the rest
            case R.id.bt_flourish_upgrade:
                IndexManager.upgradeFlourish(new IHttpCallBack<BaseRes>() {
                    @Override
                    public void onFail(IOException e) {
                        Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BaseRes res) {
                        Toast.makeText(MainActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                        loadFlourish();
                    }
                });
                break;
            case R.id.bt_flourish_accelerate:
                // One platform coin for each hour of cooling left, a started hour counting whole.
                new CompleteDialog.Builder(this, (cooling + 3599) / 3600, new IAccelerateListener() {
                    @Override
                    public void onSuccess() {
                        loadFlourish();
                    }
                }).create().show();
                break;
        }
    }

    /**
     * 兴盛: shown for the logged-in user, with the cooling time counting down while the hub is shown
     * (onResume loads it again).
     */
    private void loadFlourish() {
        final View panel = findViewById(R.id.ll_flourish);
        panel.setVisibility(View.GONE);
        if (UserManager.GetUserInfo() == null) {
            return;
        }
        IndexManager.getFlourishInfo(new IHttpCallBack<FlourishInfo>() {
            @Override
            public void onFail(IOException e) {
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(FlourishInfo res) {
                if (res.getStatus() != 1) {
                    Toast.makeText(MainActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                panel.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_flourish_lv)).setText("兴盛 LV" + res.getInfo().getLv());
                showCooling(res.getInfo().getCoolingtime() / 1000);
            }
        });
    }

    private void showCooling(int seconds) {
        if (countDown != null) {
            countDown.stop();
        }
        cooling = seconds;
        findViewById(R.id.bt_flourish_upgrade).setEnabled(seconds <= 0);
        findViewById(R.id.bt_flourish_accelerate).setEnabled(seconds > 0);
        final TextView tv = (TextView) findViewById(R.id.tv_flourish_cooling);
        if (seconds <= 0) {
            tv.setText("可以升级");
            return;
        }
        tv.setText(coolingText(seconds));
        if (paused) {
            return;
        }
        countDown = new CountDown(seconds, new ICountDownListener() {
            @Override
            public void onProgress(int progress) {
                cooling = progress;
                tv.setText(coolingText(progress));
            }

            @Override
            public void onSuccess() {
                showCooling(0);
            }
        });
        countDown.start();
    }

    private static String coolingText(int seconds) {
        return String.format("冷却中 %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Opens one area; an area that needs a login opens LoginActivity first when nobody is logged in,
     * handing it the area's action (its class name, declared in the manifest) to open after the login.
     */
    private void open(Class<?> screen, boolean needLogin) {
        if (needLogin && UserManager.GetUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("intent", screen.getName()));
        } else {
            startActivity(new Intent(this, screen));
        }
    }
}
