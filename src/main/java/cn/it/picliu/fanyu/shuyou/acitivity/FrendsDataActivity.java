/*
 * Shows another user's profile and lets the signed-in user chat with, add or remove that user.
 * onCreate reads an id and/or username from the intent. initdata binds the views and requests the
 * profile from HomeManager.getFriendInfo. The callback posts the reply to handler, which fills the
 * views on the main thread and stores info, id, username and FriendAuthor_Id for later clicks.
 * removefriend confirms through a CustomDialog, calls TeamManager.cancelFriend and hands the reply
 * to removeHandler, which deletes the IM conversation and resets the buttons, while the list rows
 * open card, camp and game screens for the user in id.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.Addfrendsdata;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.ui.AddFrendsDialog;
import cn.it.picliu.fanyu.shuyou.ui.CustomDialog;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.FriendInfo;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;

public class FrendsDataActivity extends SyActivity implements AdapterView.OnItemClickListener {
    ImageView Im_fdadta_lv;
    Activity activity;
    SmartImageView avatar;
    Button btnaddfriend;

    Button btnsend;
    int id;
    TextView lv;
    TextView name;
    ImageView sex;
    private FriendInfo info;
    String username;
    private Button bt_fdata_remove;
    int FriendAuthor_Id =0;
    /**
     * Receives getFriendInfo results. Only what == 1 is handled, so a failed request (what 0 from
     * onFail) leaves the views as the layout inflated them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    info = (FriendInfo) msg.obj;
                    // username and id are overwritten from the response before the status check.
                    // Later chat, card, camp and game actions therefore use the server's values
                    // rather than the intent extras.
                    username = info.getInfo().getUser_name();
                    id = info.getInfo().getId();
                    // Status 0 shows the server's message and leaves the profile views unfilled;
                    // any other status fills them.
                    if (info.getStatus() == 0) {
                        Toast.makeText(FrendsDataActivity.this, info.getStatus_msg(), Toast.LENGTH_SHORT).show();
                    } else {
                        avatar.setImageUrl(SyPlatform.getHost() + info.getInfo().getAvatar());
                        name.setText(info.getInfo().getNick_name());
                        // The level is padded with two spaces on each side, so level 7 shows as "
                        // lv7  ".
                        lv.setText("  lv" + info.getInfo().getLevel() + "  ");
                        if ("女".equals(info.getInfo().getSex())) {
                            sex.setImageResource(R.mipmap.icon_girl);

                        } else {
                            sex.setImageResource(R.mipmap.icon_boy);
                        }
                        // Isfriend 0 hides the chat button and shows the add button. Any other
                        // value only reveals the remove button and leaves the other two as the
                        // layout set them.
                        if (info.getInfo().getIsfriend() == 0) {
                            btnsend.setVisibility(View.GONE);
                            btnaddfriend.setVisibility(View.VISIBLE);
                        } else {
                           bt_fdata_remove.setVisibility(View.VISIBLE);
                        }
                        // The camp author he joined, 0 for none; the camp row in onItemClick
                        // refuses to open while it is 0.
                        FriendAuthor_Id=info.getInfo().getAuthor_Id();
                        // The same int first holds the flourish level and is then replaced by the
                        // badge resource. Levels 1 to 5 map to icon_lv1..icon_lv5, and anything
                        // else, such as 0 or 6, maps to icon_lv0.
                        int level = info.getInfo().getFlourishLevel();
                        switch (level) {
                            case 1:
                                level = R.mipmap.icon_lv1;
                                break;
                            case 2:
                                level = R.mipmap.icon_lv2;
                                break;
                            case 3:
                                level = R.mipmap.icon_lv3;
                                break;
                            case 4:
                                level = R.mipmap.icon_lv4;
                                break;
                            case 5:
                                level = R.mipmap.icon_lv5;
                                break;
                            default:
                                level = R.mipmap.icon_lv0;
                        }
                        Im_fdadta_lv.setImageResource(level);

                    }


                    break;

            }

        }
    };
    /**
     * Receives cancelFriend results. Like handler it ignores what 0, so a network failure shows no
     * toast, while a server status other than 1 shows the failure toast.
     */
    Handler removeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BaseRes baseRes = (BaseRes) msg.obj;
                    if (baseRes.getStatus() == 1) {
                        // On success the local IM conversation with this user, keyed by username,
                        // is deleted. The buttons then flip back to the not-a-friend state, without
                        // the chat button, as the load shows a user who is no friend.
                        IYWConversationService conversationService =syApplication.mIMKit.getConversationService();
                        YWConversation conversation=syApplication.mIMKit.getConversationService().getConversation(username);
                        conversationService.deleteConversation(conversation);
                        Toast.makeText(FrendsDataActivity.this,"已解除该好友关系",Toast.LENGTH_SHORT).show();
                        bt_fdata_remove.setVisibility(View.GONE);
                        btnsend.setVisibility(View.GONE);
                        btnaddfriend.setVisibility(View.VISIBLE);
                    }else {
                        Toast.makeText(FrendsDataActivity.this,"解除失败",Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdada);
        activity = this;
        Intent data = getIntent();
        // A missing extra gives 0, which the check below treats as no id.
        id = data.getIntExtra("id", 0);
        username = data.getStringExtra("username");
        // The screen closes only when neither key is usable. For example, id 0 with a non-empty
        // username still loads, since getFriendInfo receives both.
        if (id <= 0&&(username == null || username.equals(""))) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // initdata binds the view fields before starting the request; the handler writes into
            // those fields once the reply arrives.
            initdata(id);
            initbutton();
            initheader();
        }
    }

    private void initheader() {
        TextView NavigateTitle = (TextView) findViewById(R.id.NavigateTitle);
        NavigateTitle.setText("详细资料");
        ImageView backtitle = (ImageView) findViewById(R.id.backtitle);
        backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The chat button opens the IM chat window addressed by username. That is the intent extra
     * until a loaded profile replaces it.
     */
    private void initbutton() {
        Button bt_fdata_sen_message = (Button) findViewById(R.id.bt_fdata_sen_message);
        bt_fdata_sen_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = syApplication.mIMKit.getChattingActivityIntent(username, "YOUR_IM_APP_KEY");
                startActivity(intent);

            }
        });

    }

    /**
     * The parameter id is the intent value. The request also passes the username field, so either
     * value can identify the user.
     */
    private void initdata(int id) {
        avatar = Utils.findViewById(this, R.id.iv_player_head);
        name = Utils.findViewById(this, R.id.tv_player_name);
        lv = Utils.findViewById(this, R.id.tv_play_lv);
        sex = Utils.findViewById(this, R.id.iv_play_sex);
        btnsend = Utils.findViewById(this, R.id.bt_fdata_sen_message);
        btnaddfriend = Utils.findViewById(this, R.id.tv_play_myranking);
        bt_fdata_remove = (Button) findViewById(R.id.bt_fdata_remove);
        Im_fdadta_lv = (ImageView) findViewById(R.id.Im_fdadta_lv);
        HomeManager.getFriendInfo(id,username, new IHttpCallBack() {
            // One Message is made per request and is filled and sent by whichever callback fires.
            Message message = new Message();

            @Override
            public void onFail(IOException error) {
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
        // Rows are handled in onItemClick: 0 opens the card, 1 the camp, 2 the games.
        ListView lv_addfrends_data = (ListView) findViewById(R.id.lv_addfrends_data);
        lv_addfrends_data.setAdapter(new Addfrendsdata(this));
        lv_addfrends_data.setOnItemClickListener(this);
    }

    /**
     * Opens the add-friend dialog with the signed-in user's nickname and the target id from info.
     * info is set only once handler has processed a response.
     */
    public void addfriend(View view) {
        AddFrendsDialog.Builder builder = new AddFrendsDialog.Builder(this, UserManager.GetUserInfo().getNickname(), info.getInfo().getId());
        builder.create().show();
    }

    /**
     * Asks for confirmation first. The close icon only dismisses the dialog, while the confirm
     * button sends the cancel request.
     */
    public void removefriend(View view) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("温馨提示");
        builder.setScroe("确定删除此好友？？");
        builder.setClose(R.id.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                // This local id shadows the field and is read from the loaded profile.
                int id = info.getInfo().getId();
                TeamManager.cancelFriend(id, new IHttpCallBack() {
                    Message msg = new Message();

                    @Override
                    public void onFail(IOException error) {
                        msg.what = 0;
                        msg.obj = error.getMessage();
                        removeHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object resp) {
                        msg.what = 1;
                        msg.obj = resp;
                        removeHandler.sendMessage(msg);
                        // The dialog is dismissed only on success; after onFail it stays open, so
                        // the user can confirm again.
                        dialogInterface.dismiss();
                    }
                });


            }
        });
        builder.create().show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameter id is the adapter row id, so the cases use this.id, the profile's user id.
        switch (position) {
            case 0:
                Intent intentCard = new Intent(FrendsDataActivity.this, MyCardActivity.class);
                intentCard.putExtra("Uid", this.id);
                startActivity(intentCard);
                break;
            case 1:
                // FriendAuthor_Id is still 0 before the profile loads, so the camp row shows the
                // same toast at that point.
                if (FriendAuthor_Id==0){
                    Toast.makeText(FrendsDataActivity.this, "该好友尚未加入阵营", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intentCamp = new Intent(FrendsDataActivity.this, MyCampActivity.class);
                    intentCamp.putExtra("Uid", this.id);
                    intentCamp.putExtra("FriendAuthor_Id",FriendAuthor_Id);
                    startActivity(intentCamp);
                }
                break;
            case 2:
                Intent intentGame = new Intent(FrendsDataActivity.this, MyGameActivity.class);
                // MyGameActivity gets the hisgame extra along with Uid; the other rows pass only
                // Uid.
                intentGame.putExtra("hisgame", "hisgame");
                intentGame.putExtra("Uid", this.id);
                startActivity(intentGame);

                break;
        }
    }
}
