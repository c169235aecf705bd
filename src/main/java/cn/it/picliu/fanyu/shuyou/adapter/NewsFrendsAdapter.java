/*
 * Lists incoming friend requests with avatar and nickname, showing either an accept button or an
 * accepted label. A tap sends `TeamManager.addFriend` with the requester's id. The callback packs
 * its result into a `Message` for `handler`. The handler shows a toast on network failure. On a
 * server status of 1 it marks the entry as status 2 and rebinds the list, which swaps the button
 * for the label.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.NewFriendRes;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.util.List;

public class NewsFrendsAdapter extends BaseAdapter {
    private Context context;

    private List<NewFriendRes.InfoBean> newsNriendsInfos;

    public NewsFrendsAdapter(Context context, List<NewFriendRes.InfoBean> newsNriendsInfos) {
        this.context = context;
        this.newsNriendsInfos = newsNriendsInfos;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return newsNriendsInfos == null ? 0 : newsNriendsInfos.size();
    }

    @Override
    public NewFriendRes.InfoBean getItem(int i) {
        return newsNriendsInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * These hold the views of the row bound most recently; each `getView` call reassigns them
     * before use.
     */
    private Button bt_newsfriends_pass;
    private TextView tv_newsfriends_pass;

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView,
                context, R.layout.item_newsfriend);
        SmartImageView iv_addfriends_headerpic = viewHolder.getView(R.id.iv_addfriends_headerpic, SmartImageView.class);
        TextView tv_addfridends_names = viewHolder.getView(R.id.tv_addfridends_names, TextView.class);
        bt_newsfriends_pass = viewHolder.getView(R.id.bt_newsfriends_pass, Button.class);
        tv_newsfriends_pass = viewHolder.getView(R.id.tv_newsfriends_pass, TextView.class);
        final NewFriendRes.InfoBean newsNriendsInfo = getItem(position);
        iv_addfriends_headerpic.setImageUrl(SyPlatform.getHost() + newsNriendsInfo.getAvatar());
        tv_addfridends_names.setText(newsNriendsInfo.getNick_name());
        // Status 2 marks an accepted request; `handler` sets this value after a successful accept.
        if (newsNriendsInfo.getStatus() == 2) {
            tv_newsfriends_pass.setVisibility(View.VISIBLE);
            bt_newsfriends_pass.setVisibility(View.GONE);
        }else {
            bt_newsfriends_pass.setVisibility(View.VISIBLE);
            tv_newsfriends_pass.setVisibility(View.GONE);
        }
        bt_newsfriends_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewFriendRes.InfoBean item = getItem(position);
                TeamManager.addFriend(item.getId(), new IHttpCallBack() {
                    // One `Message` per callback object; whichever callback runs fills and sends
                    // it.
                    Message message = new Message();
                    @Override
                    public void onFail(IOException e) {
                        message.what = 0;
                        message.obj = e.getMessage();
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        message.what = 1;
                        message.obj = o;
                        // The position travels in `arg1` so `handler` knows which entry to update.
                        message.arg1 = position;
                        handler.sendMessage(message);
                    }
                });
            }
        });
        return viewHolder.convertView;
    }

    /**
     * Created when the adapter is constructed, so messages are handled on that thread's `Looper`,
     * where the toasts and list refresh run.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    BaseRes info = (BaseRes) msg.obj;
                    if (info.getStatus() == 1) {
                        // Changing the status and notifying rebinds the rows, so this one now
                        // shows the label instead of the button.
                        newsNriendsInfos.get(msg.arg1).setStatus(2);
                        notifyDataSetChanged();
                    } else {
                        // The server's message is followed by text saying the verification has
                        // expired.
                        Toast.makeText(context, info.getStatus_msg() + "验证已过期", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
