/*
 * Feeds a ranking ListView from a list of UserRes.UserInfo, drawing positions 0-2 with a
 * medal-icon layout and the rest with a numbered-text layout. It lets a signed-in user open a
 * player's profile, follow a player through AddFrendsDialog, or unfollow after a confirmation
 * dialog. getView binds each row and wires its click listeners. The unfollow path calls
 * TeamManager.cancelFriend, whose callback posts a Message to the hander field; handleMessage then
 * shows the outcome, deletes the IM conversation and asks the RefreshListen to reload. The
 * username field carries the unfollowed user's name from the click to handleMessage.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.FrendsDataActivity;
import cn.it.picliu.fanyu.shuyou.inter.RefreshListen;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.ui.AddFrendsDialog;
import cn.it.picliu.fanyu.shuyou.ui.CustomDialog;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.UserRes;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.util.List;

/**
 * 排行榜列表适配器
 */

public class PlayerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch value for the row being bound; getView overwrites it on every call, as it does img.
     */
    private int level;

    private String user_name;//用户昵称
    private List<UserRes.UserInfo> userInfos;//用户数据
    private int[] iv_head;
    private String[] tv_name;
    private String[] tv_power;
    /**
     * Medal icons for ranks 1 to 3, indexed directly by list position. getItemViewType must keep
     * TYPE_TOP_THREE to positions 0-2, or this lookup runs past the end of the array.
     */
    private int[] ranking = {R.mipmap.icon_rank1, R.mipmap.icon_rank2, R.mipmap.icon_rank3};
    final int TYPE_TOP_THREE = 0;
    final int TYPE_REST = 1;
    /**
     * Called after a successful unfollow so the owner of the list can reload it.
     */
    private RefreshListen refreshListen;
    private Boolean[] isadd = {true, false, true, false, false, false, true};
    /**
     * Set by the unfollow click and read later in handleMessage to find the IM conversation to
     * delete, so it holds whichever player's unfollow was clicked last.
     */
    String username = "";
    private int img;

    /**
     * Keeps the list reference as given; getCount treats a null list as empty, while getItem and
     * getView index into it directly.
     */
    public PlayerAdapter(Context context, List<UserRes.UserInfo> userInfos, String user_name, RefreshListen refreshListen) {
        this.context = context;
        this.userInfos = userInfos;
        this.user_name = user_name;
        this.refreshListen = refreshListen;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so ListView never calls getView for it.
        return userInfos == null ? 0 : userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not the user's id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        viewHolder viewHolder = null;
        // The type picks both the layout a new row inflates and the ranking widget bound further
        // down; because getViewTypeCount is 2, ListView only hands back a convertView of the same
        // type, so the holder read from its tag has the matching fields.
        int type = getItemViewType(position);
        if (convertView == null) {
            viewHolder = new viewHolder();
            switch (type) {
                case TYPE_TOP_THREE://前三名样式
                    // The top-three layout has an ImageView medal and no rank text, so tv_ranking
                    // stays unset in these holders.
                    convertView = View.inflate(context, R.layout.player_item_first, null);
                    viewHolder.ranking = (ImageView) convertView.findViewById(R.id.iv_item1_ranking);
                    viewHolder.head = (SmartImageView) convertView.findViewById(R.id.iv_player_item1_head);
                    viewHolder.playitem = (RelativeLayout) convertView.findViewById(R.id.rel_player_item1);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.tv_player_item1_name);
                    viewHolder.power = (TextView) convertView.findViewById(R.id.tv_paler_item1_power);
                    viewHolder.addfirend = (Button) convertView.findViewById(R.id.bt_player_add_item1);
                    viewHolder.cancelfirend = (Button) convertView.findViewById(R.id.bt_player_cancel_item1);
                    viewHolder.Im_player_lv = (ImageView) convertView.findViewById(R.id.Im_player_lv1);


                    break;
                case TYPE_REST://第四名到结束
                    // The numbered layout fills tv_ranking instead of the ranking ImageView.
                    convertView = View.inflate(context, R.layout.player_item_second, null);
                    viewHolder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_item2_ranking);
                    viewHolder.playitem = (RelativeLayout) convertView.findViewById(R.id.rel_player_item2);
                    viewHolder.head = (SmartImageView) convertView.findViewById(R.id.iv_player_item2_head);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.tv_player_item2_name);
                    viewHolder.power = (TextView) convertView.findViewById(R.id.tv_paler_item2_power);
                    viewHolder.addfirend = (Button) convertView.findViewById(R.id.bt_player_add_item2);
                    viewHolder.cancelfirend = (Button) convertView.findViewById(R.id.bt_player_cancel_item2);
                    viewHolder.Im_player_lv = (ImageView) convertView.findViewById(R.id.Im_player_lv2);
                    break;
                default:
                    break;
            }

            viewHolder.head.setTag(0);
            // The holder rides on the row's tag so the findViewById lookups above run once per
            // inflated view.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (viewHolder) convertView.getTag();
        }


        //填充数据
        UserRes.UserInfo userInfo = userInfos.get(position);
        level = userInfo.getFlourishLevel();
        // Flourish level 1 to 5 maps to its own icon; any other value, such as 0 or 6, falls back
        // to icon_lv0.
        switch (level) {
            case 1:
                img = R.mipmap.icon_lv1;
                break;
            case 2:
                img = R.mipmap.icon_lv2;
                break;
            case 3:
                img = R.mipmap.icon_lv3;
                break;
            case 4:
                img = R.mipmap.icon_lv4;
                break;
            case 5:
                img = R.mipmap.icon_lv5;
                break;
            default:
                img = R.mipmap.icon_lv0;
                break;
        }
        viewHolder.Im_player_lv.setImageResource(img);
        viewHolder.name.setText(userInfo.getNick_name());
        // Concatenating with an empty string turns the sword value into text before it reaches
        // setText.
        viewHolder.power.setText(userInfo.getSword() + "");


        switch (type) {
            case TYPE_TOP_THREE:
                viewHolder.ranking.setImageResource(ranking[position]);
                break;
            case TYPE_REST:
                // Single-digit ranks get a leading zero: position 3 shows 04, position 8 shows 09,
                // and position 9 shows 10.
                if (position <= 8) {
                    viewHolder.tv_ranking.setText("0" + (position + 1));
                } else {
                    viewHolder.tv_ranking.setText((position + 1) + "");
                }
                break;
            default:
                break;
        }
        if (userInfo.getAvatar() != null) {

            // The avatar is a path relative to the platform host, joined here into a full URL.
            viewHolder.head.setImageUrl(SyPlatform.getHost() + userInfo.getAvatar());

        } else {
            // Clearing the picture stops a recycled row from keeping the previous player's avatar.
            viewHolder.head.setImageDrawable(null);
        }


        // A new listener is set on every bind, replacing the one left from the row's earlier
        // position.
        viewHolder.playitem.setOnClickListener(new View.OnClickListener() {//点击用户某一项后，显示该用户详细信息

            @Override
            public void onClick(View view) {
                // The profile opens only for a signed-in user; FrendsDataActivity receives the
                // player's id and user name as extras.
                if (UserManager.GetUserInfo() != null) {
                    String user_name = userInfos.get(position).getUser_name();
                    int id = userInfos.get(position).getId();
                    Intent intent = new Intent(context, FrendsDataActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("username", user_name);
                    Log.i("fdsfdsf","id="+id+" username="+user_name);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "您当前没有登录，请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // An isfriend of 0 shows the follow button and any other value shows the unfollow button;
        // both visibilities are set on each bind because rows are recycled.
        if (userInfo.getIsfriend() == 0) {
            viewHolder.addfirend.setVisibility(View.VISIBLE);
            viewHolder.cancelfirend.setVisibility(View.GONE);
            viewHolder.addfirend.setOnClickListener(new View.OnClickListener() {//关注按钮监听

                @Override
                public void onClick(View view) {
                    if (UserManager.GetUserInfo() != null) {
                        UserRes.UserInfo userInfo = userInfos.get(position);
                        int id = userInfo.getId();//要关注用户的唯一id
                        // Builds the caller's display name for the dialog and stores it in the
                        // user_name field: the nickname, or the username when the nickname is
                        // empty or only spaces.
                        user_name = UserManager.GetUserInfo().getNickname();
                        if (user_name.trim().equals("")) {//昵称为空时，使用用户名
                            user_name = UserManager.GetUserInfo().getUsername();
                        }
                        AddFrendsDialog.Builder builder = new AddFrendsDialog.Builder(context, user_name, id);

                        builder.create().show();
                    } else {
                        Toast.makeText(context, "您当前没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    }

                }

            });
        } else {
            viewHolder.addfirend.setVisibility(View.GONE);
            viewHolder.cancelfirend.setVisibility(View.VISIBLE);
            viewHolder.cancelfirend.setOnClickListener(new View.OnClickListener() {//取消关注按钮监听
                @Override
                public void onClick(View view) {

                    UserRes.UserInfo userInfo = userInfos.get(position);
                    // Saved into the field because handleMessage, which deletes the conversation,
                    // runs after the request returns and has no other way to know this row.
                    username = userInfo.getUser_name();//要删除会话的好友用户名
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage("温馨提示");
                    builder.setScroe("确定删除此好友？？");
                    // The close control only dismisses; the confirm button below is what sends the
                    // request.
                    builder.setClose(R.id.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int i) {


                            UserRes.UserInfo userInfo = userInfos.get(position);

                            int id = userInfo.getId();

                            // The result comes back through IHttpCallBack, and each branch posts a
                            // Message to hander so the UI work runs on the Looper that the Handler
                            // was built with.
                            TeamManager.cancelFriend(id, new IHttpCallBack() {
                                // One Message per request, filled by whichever callback fires.
                                Message msg = new Message();

                                @Override
                                public void onSuccess(Object resp) {
                                    msg.what = 1;
                                    msg.obj = resp;
                                    hander.sendMessage(msg);
                                    // The dialog closes only on success; on failure it stays open
                                    // while the error toast shows.
                                    dialogInterface.dismiss();
                                }

                                @Override
                                public void onFail(IOException e) {
                                    msg.what = 0;
                                    msg.obj = e.getMessage();
                                    hander.sendMessage(msg);
                                }
                            });
                        }
                    });
                    builder.create().show();

                }
            });

        }


        return convertView;
    }

    /**
     * Built without a Looper argument, so it uses the Looper of the thread that constructs the
     * adapter. A what of 1 carries a BaseRes response and a what of 0 carries an error message
     * string.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    BaseRes baseRes = (BaseRes) msg.obj;
                    // Status 1 means the server accepted the unfollow: the conversation with the
                    // saved username is deleted, a toast confirms it, and the owner refreshes the
                    // list. Any other status shows a failure toast.
                    if (baseRes.getStatus() == 1) {
                        IYWConversationService conversationService = syApplication.mIMKit.getConversationService();
                        YWConversation conversation = syApplication.mIMKit.getConversationService().getConversation(username);
                        conversationService.deleteConversation(conversation);//解除好友关系的同时删除和该好友的会话
                        Toast.makeText(context, "已解除该好友关系", Toast.LENGTH_SHORT).show();
                        refreshListen.refresh();

                    } else {
                        Toast.makeText(context, "解除失败", Toast.LENGTH_SHORT).show();
                    }

                    break;

            }
        }
    };

    @Override
    public int getViewTypeCount() {
        // Two types, TYPE_TOP_THREE and TYPE_REST; ListView requires every value from
        // getItemViewType to be below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 get the medal layout, and every position from 3 on gets the
        // numbered layout.
        return position <= 2 ? TYPE_TOP_THREE : TYPE_REST;
    }

}
