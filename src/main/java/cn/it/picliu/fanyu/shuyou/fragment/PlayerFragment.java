/*
 * Shows the player ranking. onCreateView inflates the list and calls refresh, which asks
 * TeamManager for page 1 with 50 entries. The network callback only posts a message to the
 * fragment's Handler. The Handler builds a PlayerAdapter from the reply, passing the logged-in
 * nickname and this fragment so the adapter can call refresh again. refreshdata is required by
 * RefreshListen but does nothing here.
 */
package cn.it.picliu.fanyu.shuyou.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.PlayerAdapter;
import cn.it.picliu.fanyu.shuyou.inter.RefreshListen;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.UserInfo;
import com.fy.sy.dataapi.appModel.UserRes;

import java.io.IOException;

/**
 * 玩家排行, the second page of CollectionActivity: the ranking from TeamManager.getPlayerList shown
 * through PlayerAdapter, which calls refresh() to reload it after an unfollow.
 */
public class PlayerFragment extends Fragment implements RefreshListen {
    private ListView lv_player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player, container, false);
        lv_player = (ListView) root.findViewById(R.id.lv_player);
        refresh();
        return root;
    }

    @Override
    public void refresh() {
        TeamManager.getPlayerList(1, 50, new IHttpCallBack() {
            @Override
            public void onSuccess(Object resp) {
                // obtainMessage takes a pooled Message with what 1 for success and the response as
                // obj, and sendToTarget queues it for the Handler's thread.
                handler.obtainMessage(1, resp).sendToTarget();
            }

            @Override
            public void onFail(IOException e) {
                handler.obtainMessage(0, e.getMessage()).sendToTarget();
            }
        });
    }

    @Override
    public void refreshdata(int author_sword, int team_sword) {
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment detaches are dropped, because both the
            // adapter and the toast need the activity.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                UserInfo me = UserManager.GetUserInfo();
                // An empty string is passed as the nickname when nobody is logged in.
                lv_player.setAdapter(new PlayerAdapter(getActivity(), ((UserRes) msg.obj).getInfo(),
                        me == null ? "" : me.getNickname(), PlayerFragment.this));
            } else {
                // On failure obj holds the exception message, which String.valueOf turns into the
                // text "null" when the message is missing.
                Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
