/*
 * Shows the signed-in user's own home screen: nickname, avatar, coins, points, sex, flourish
 * badge, level and sword count, plus a six-row menu and tiles for recharge, exchange, profile and
 * settings. initData shows a loading overlay and calls HomeManager.getUserInfo, and the callback
 * posts the reply to handler. The handler fills the views, stores the response in user and its
 * camp author in Author_id, passes the point total to UserManager.updateLocalPoint and hides the
 * overlay. initData runs from onCreate and again from every onResume, so the screen reloads each
 * time it returns to the foreground. Click handlers read user and Author_id as they stand at the
 * moment of the click.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.GohomeAdpter;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.Users;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;

public class GoHomeActivtiy extends SyActivity implements AdapterView.OnItemClickListener {
    Activity activity;
    /**
     * Holds the last loaded profile, which is null until the first successful response. The
     * recharge, exchange and invite actions and the camp row all check it.
     */
    Users user;
    private RelativeLayout rel_activity_loading;
    int Author_id = 0;
    /**
     * Fills the header from getUserInfo. After a failure (what == 0) the error is shown and the
     * loading overlay hidden.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    user = (Users) msg.obj;
                    // 设置昵称
                    TextView name = Utils.findViewById(activity, R.id.tv_player_name);
                    name.setText(user.getInfo().getNick_name());
                    // 设置金币
                    TextView amount = Utils.findViewById(activity, R.id.tvamount);
                    amount.setText(user.getInfo().getAmount() + "");
                    // 设置头像
                    SmartImageView head = Utils.findViewById(GoHomeActivtiy.this, R.id.iv_player_head);
                    head.setImageUrl(SyPlatform.getHost() + user.getInfo().getAvatar());
                    // 设置积分
                    TextView point = Utils.findViewById(activity, R.id.tvpoint);
                    point.setText(user.getInfo().getPoint() + "");
                    // 设置性别
                    ImageView iv_sex = Utils.findViewById(activity, R.id.iv_sex);
                    // Switches on the sex string: the two values tied to icon_boy and icon_girl
                    // get those icons, and any other string gets icon_gender.
                    switch (user.getInfo().getSex()) {
                        case "男":
                            iv_sex.setImageResource(R.mipmap.icon_boy);
                            break;
                        case "女":
                            iv_sex.setImageResource(R.mipmap.icon_girl);
                            break;
                        default:
                            iv_sex.setImageResource(R.mipmap.icon_gender);
                    }
                    ImageView iv_home_myflourish = Utils.findViewById(activity, R.id.iv_home_myflourish);
                    int idres;
                    // Flourish levels 1 to 5 map to icon_lv1..icon_lv5; any other value, for
                    // example 0 or 6, shows icon_lv0.
                    switch (user.getInfo().getFlourishLevel()) {
                        case 1:
                            idres = R.mipmap.icon_lv1;
                            break;
                        case 2:
                            idres = R.mipmap.icon_lv2;
                            break;
                        case 3:
                            idres = R.mipmap.icon_lv3;
                            break;
                        case 4:
                            idres = R.mipmap.icon_lv4;
                            break;
                        case 5:
                            idres = R.mipmap.icon_lv5;
                            break;
                        default:
                            idres = R.mipmap.icon_lv0;
                    }
                    iv_home_myflourish.setImageResource(idres);
                    // Stays 0 until a response arrives; menu position 2 treats a loaded 0 as "no camp".
                    Author_id = user.getInfo().getAuthor_Id();
                    TextView tv_play_lv = Utils.findViewById(activity, R.id.tv_play_lv);
                    // Uses the same padding as the friend profile but with upper-case LV, so level
                    // 4 shows as "  LV4  ".
                    tv_play_lv.setText("  LV" + user.getInfo().getLevel() + "  ");
                    TextView tv_gohome_sword = Utils.findViewById(activity, R.id.tv_gohome_sword);
                    tv_gohome_sword.setText(user.getInfo().getSword() + "");
                    // Runs on every successful load, including each reload from onResume.
                    UserManager.updateLocalPoint(user.getInfo().getPoint());
                    // The overlay is hidden only after all fields are set. Case 0 hides it too, so
                    // it never stays up once a reply has come.
                    rel_activity_loading.setVisibility(View.GONE);

                    break;
                case 0:
                    // msg.obj is the IOException message, which may be null; String.valueOf then
                    // gives the text "null" rather than failing.
                    Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    rel_activity_loading.setVisibility(View.GONE);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gohome);
        activity = this;
        // The click listeners are wired before any data exists; the recharge, exchange and invite
        // actions read user, which stays null until the first response, and pass no value before.
        initlistview();
        initrecharge();
        initexchange();
        initsetting();
        inithead();
        initData();
    }

    private void initData() {
        // Each call, including the one from every onResume, shows the overlay again until the
        // handler hides it.
        rel_activity_loading = (RelativeLayout) findViewById(R.id.rel_activity_loading);
        rel_activity_loading.setVisibility(View.VISIBLE);

        HomeManager.getUserInfo(new IHttpCallBack() {
            // One Message is made per request and is filled by whichever callback fires.
            Message message = new Message();

            @Override
            public void onFail(IOException error) {
                Log.d("异常：", String.valueOf(error.getMessage()));
                message.what = 0;
                message.obj = error.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object resp) {
                message.what = 1;
                message.obj = resp;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Sets the title, makes the back arrow finish the activity and turns the top-right icon into a
     * button that opens SettingActivity.
     */
    private void inithead() {
        TextView NavigateTitle = (TextView) findViewById(R.id.NavigateTitle);
        NavigateTitle.setText("仙居");
        ImageView backtitle = (ImageView) findViewById(R.id.backtitle);
        backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView iv_head_setting = (ImageView) findViewById(R.id.iv_head_setting);
        iv_head_setting.setImageResource(R.mipmap.icon_set);
        iv_head_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoHomeActivtiy.this, SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initsetting() {
        // The profile row opens MyMessageActivity with no extras.
        LinearLayout ll_setting_myself = (LinearLayout) findViewById(R.id.ll_setting_myself);
        ll_setting_myself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoHomeActivtiy.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Passes the point total from the last loaded response, 0 before one has come.
     */
    private void initexchange() {
        LinearLayout ll_exchange = (LinearLayout) findViewById(R.id.ll_exchange);
        ll_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoHomeActivtiy.this, ExchangeActivity.class);
                intent.putExtra("point", user == null ? 0 : user.getInfo().getPoint());
                startActivity(intent);
            }
        });
    }

    /**
     * Passes the coin amount from the last loaded response, 0 before one has come.
     */
    private void initrecharge() {
        LinearLayout ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
        ll_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoHomeActivtiy.this, RechargeActivity.class);
                intent.putExtra("amount", user == null ? 0 : user.getInfo().getAmount());
                startActivity(intent);
            }
        });
    }

    /**
     * The adapter's rows map to positions 0 to 5 in onItemClick.
     */
    private void initlistview() {
        ListView lv_gohome_menu = (ListView) findViewById(R.id.lv_gohome_menu);
        lv_gohome_menu.setAdapter(new GohomeAdpter(this));
        lv_gohome_menu.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are 0 friends, 1 card, 2 camp, 3 MySrehouseActivity, 4 games and 5 invite. All but
        // the invite row, and the camp row's fallback, go through startActivityOrService with no
        // extras.
        switch (position) {
            case 0:
                cn.it.picliu.fanyu.shuyou.utils.Utils.startActivityOrService(this, FrendsActivity.class);
                break;
            case 1:
                cn.it.picliu.fanyu.shuyou.utils.Utils.startActivityOrService(this, MyCardActivity.class);
                break;
            case 2:
                // Without a camp (Author_id 0 in a loaded response) the user is told so and sent to
                // CollectionActivity instead; with none loaded, MyCampActivity finds out itself.
                if (Author_id > 0 || user == null) {
                    cn.it.picliu.fanyu.shuyou.utils.Utils.startActivityOrService(this, MyCampActivity.class);
                } else {
                    Toast.makeText(this, "您还未加入阵营,请先加入阵营", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, CollectionActivity.class);
                    startActivity(intent);
                }

                break;
            case 3:
                cn.it.picliu.fanyu.shuyou.utils.Utils.startActivityOrService(this, MySrehouseActivity.class);
                break;
            case 4:
                cn.it.picliu.fanyu.shuyou.utils.Utils.startActivityOrService(this, MyGameActivity.class);

                break;
            case 5:
                Intent invite = new Intent(this, InviteActivity.class);
                // Before the first load the invitecode extra is null.
                invite.putExtra("invitecode", user == null ? null : user.getInfo().getInvitecode());
                startActivity(invite);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
