/*
 * Shows the daily sign-in screen: a calendar marked with past sign-in days, a sign button, and a
 * header with the user's avatar, name and points. onCreate wires the header and the exchange link,
 * requests the user's profile through userInfoHandler, then fetches the sign log to mark the
 * calendar and choose the button image. A tap on the button sends a sign request; on status 1 it
 * marks today, shows a points toast, disables the button and writes the new total to the header,
 * the application-wide user record and local storage. onResume fills the header from the
 * application-wide user record, so cached values show until the profile reply arrives.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.ui.SignCalendar;
import cn.it.picliu.fanyu.shuyou.utils.DateUtil;
import cn.it.picliu.fanyu.shuyou.utils.ToastCommom;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.IndexManager;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.SignLogRes;
import com.fy.sy.dataapi.appModel.SignRes;
import com.fy.sy.dataapi.appModel.Users;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 签到
 */
public class SignActivity extends SyActivity {
    //签到弹出框
    private SignCalendar calendar;
    /**
     * Header text above the calendar. It starts as today's year/month/day and is replaced by year
     * and month text whenever the calendar's shown month changes.
     */
    private TextView popupwindow_calendar_month;

    private ImageView btn_signIn;
    /**
     * Today's date taken from Calendar in onCreate, with month made 1-based; used only to build
     * the first header text.
     */
    private int years, month, day;


    private int size;
    private ToastCommom toastCommom;
    private String date = null;
    private List<String> list = new ArrayList<>();

    boolean isinput = false;
    /**
     * Today as yyyy-MM-dd, set once in onCreate.
     */
    private String currentDate = null;// 当前日期
    /**
     * Header views written by userInfoHandler, by onResume and, for points, by a successful
     * sign-in.
     */
    SmartImageView useravatar;
    TextView tvusername;
    TextView tvpoint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // These three must be bound in onCreate because onResume writes to them unconditionally
        // right after.
        useravatar = Utils.findViewById(this, R.id.useravatar);
        tvusername = Utils.findViewById(this, R.id.tvusername);
        tvpoint = Utils.findViewById(this, R.id.tvpoint);
        initchange();
        initheader();
        initmydate();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());  // 获取当前时间
        currentDate = formatter.format(curDate);
        /**
         * 创建自定义签到成功Toast
         */
        toastCommom = ToastCommom.createToastConfig();
        // Bound before the sign-log request because its callback writes to calendar and
        // btn_signIn.
        popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
        btn_signIn = (ImageView) findViewById(R.id.btn_signIn);
        calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);

        // Fetches past sign-ins; each entry's t_date is parsed by DateUtil.parseDate and marked on
        // the calendar with type 0.
        IndexManager.getSignList(new IHttpCallBack<SignLogRes>() {
            @Override
            public void onFail(IOException e) {
                Toast.makeText(SignActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SignLogRes resp) {
                // Status 1 means the request worked; any other status shows the server's
                // status_msg instead.
                if (resp.getStatus() == 1) {
                    for (SignLogRes.InfoBean infoBean : resp.getInfo()) {
                        calendar.addMark(DateUtil.parseDate(infoBean.getT_date()), 0);
                    }

                    // isToday true means the user has already signed today, so the signed image
                    // icon_sign is used; otherwise icon_unsign. Only the background is set here;
                    // setEnabled is left as is.
                    if (resp.isToday()) {
                        //不能签到的背景
                        btn_signIn.setBackgroundResource(R.mipmap.icon_sign);
                    } else {
                        //可以签到的背景
                        btn_signIn.setBackgroundResource(R.mipmap.icon_unsign);
                    }

                } else {
                    Toast.makeText(SignActivity.this, resp.getStatus_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        //换算日期日期
        Calendar c = Calendar.getInstance();
        years = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March comes back as 2 and is stored as 3.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        // No zero padding, so month 3 prints as 3, not 03.
        popupwindow_calendar_month.setText(years + "/" + month + "/" + day);


        if (isinput) {
            //不能签到的背景
            btn_signIn.setBackgroundResource(R.mipmap.icon_sign);
            //设置按钮不能再点
            btn_signIn.setEnabled(false);
        }
        btn_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends one sign request; the button is disabled only after a status 1
                // reply.
                IndexManager.sign(new IHttpCallBack<SignRes>() {
                    @Override
                    public void onFail(IOException e) {
                        Toast.makeText(SignActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SignRes resp) {
                        if (resp.getStatus() == 1) {

                            // Today is taken from the calendar widget, not from currentDate.
                            Date today = calendar.getThisday();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            // Today gets the same type 0 mark as the logged days, and then its own
                            // background bg_sign_today.
                            calendar.addMark(today, 0);
                            HashMap<String, Integer> map = new HashMap<String,
                                    Integer>();
                            calendar.setCalendarDayBgColor(today,
                                    R.drawable.bg_sign_today);
                            //签到成功弹框Toast
                            toastCommom.ToastShow(SignActivity.this, (ViewGroup) findViewById(R.id.toast_layout_root), " 签到成功\n+" + resp.getPoint() + "积分", 1);
                            //不能签到的背景
                            btn_signIn.setBackgroundResource(R.mipmap.icon_sign);
                            //设置按钮不能再点
                            btn_signIn.setEnabled(false);

                            // lxday is the consecutive-day count; the label is looked up and made
                            // visible only after a successful sign-in.
                            TextView signedshow = Utils.findViewById(SignActivity.this, R.id.signedshow);
                            signedshow.setText("已连续签到" + resp.getLxday() + "天");
                            signedshow.setVisibility(View.VISIBLE);
                            //加分数据
                            tvpoint.setText(resp.getTotalpoint() + "");
                            syApplication.userInfo.setPoint(resp.getTotalpoint());
                            UserManager.updateLocalPoint(resp.getTotalpoint());
                        } else {
                            Toast.makeText(SignActivity.this, resp.getStatus_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {

            @Override
            public void onCalendarDateChanged(int year, int month) {
                // Replaces the first year/month/day text with year and month as the widget passes
                // them.
                SignActivity.this.popupwindow_calendar_month.setText(year + "年" + month + "月");
            }
        });


    }


    /**
     * One Message is made per callback object. A failure sends what 0, which userInfoHandler has no case
     * for, so the header keeps its current values.
     */
    private void initmydate() {
        // The callback is untyped; the success object is cast to Users in userInfoHandler.
        HomeManager.getUserInfo(new IHttpCallBack() {
            Message message = new Message();

            @Override
            public void onFail(IOException e) {
                message.what = 0;
                userInfoHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object resp) {
                message.what = 1;
                message.obj = resp;
                userInfoHandler.sendMessage(message);
            }
        });
    }

    /**
     * Only what 1 is handled: obj is cast to Users, and a null info leaves the header unchanged.
     */
    Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Users user = (Users) msg.obj;
                    Users.InfoBean info = user.getInfo();
                    if (info != null) {
                        // The avatar is a path, so it is appended to SyPlatform.getHost() to form
                        // the image URL.
                        useravatar.setImageUrl(SyPlatform.getHost() + info.getAvatar());
                        tvusername.setText(info.getUser_name());
                        tvpoint.setText(info.getPoint() + "");
                    }
                    break;
            }
        }
    };

    //头部导航
    private void initheader() {
        //设置标题
        ((TextView) findViewById(R.id.NavigateTitle)).setText("签到");
        ((ImageView) findViewById(R.id.backtitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //下划线以及事件
    private void initchange() {
        TextView tv_sign_exchange = (TextView) findViewById(R.id.tv_sign_exchange);
        // setFlags replaces the paint's whole flag set with the underline flag rather than adding
        // it.
        tv_sign_exchange.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //积分兑换事件
        tv_sign_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens IntegrationActivity, the points exchange screen.
                Intent intent = new Intent(SignActivity.this, IntegrationActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // The name comes from getNickname here, while the profile reply writes user_name, so the
        // shown name can change once that reply arrives.
        useravatar.setImageUrl(SyPlatform.getHost() + syApplication.userInfo.getAvatar());
        tvusername.setText(syApplication.userInfo.getNickname());
        tvpoint.setText(syApplication.userInfo.getPoint() + "");
        super.onResume();
    }
}
