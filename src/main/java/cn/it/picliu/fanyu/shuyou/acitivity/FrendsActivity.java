/*
 * Shows the user's friends as a list grouped by the first pinyin letter of each nickname, with a
 * side letter index that jumps to a section. Each onResume asks TeamManager for the friend list,
 * and the callback posts the reply to the main-thread handler. The handler updates the unread
 * badge, turns each FriendInfo into a User, sorts them by section and binds them through
 * initlistview. A tap on a row opens the IM kit's chat with that friend's user name, a long press
 * opens ChatActivity with the friend's id, and the header buttons lead to adding friends.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.MyAdapter;
import cn.it.picliu.fanyu.shuyou.bean.User;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.ui.LetterIndexView;
import cn.it.picliu.fanyu.shuyou.utils.ChineseToPinyinHelper;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.FriendRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @describetion: 好友
 * 好友
 */
public class FrendsActivity extends SyActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the rows shown by the current adapter. It is replaced on each fetch, and initlistview
     * runs after each replacement so the click handlers and the adapter read the same list.
     */
    private List<User> list;
    private TextView textdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfrends);
        textdata = (TextView) findViewById(R.id.text5);
        initheader();
        initnewfriend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initwave();
        // This first bind uses the empty list that initwave just made, so the view shows nothing
        // until the reply arrives and handler binds again.
        initlistview();


    }

    private void initnewfriend() {
        TextView Title = (TextView) findViewById(R.id.NavigateTitle);
        //设置 主标题
        Title.setText("我的好友");
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FrendsActivity.this,NewsFrendsActivity.class);
                startActivity(intent);
            }
        });


    }

    private void initheader() {
        ImageView iv_head_back = (ImageView) findViewById(R.id.backtitle);
        iv_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView iv_head_setting = (ImageView) findViewById(R.id.iv_head_setting);
        iv_head_setting.setImageResource(R.mipmap.icon_addfri);
        iv_head_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FrendsActivity.this,AddfridentActivity.class);
                startActivity(intent);
            }
        });

    }

    private void initlistview() {
        final ListView listView = (ListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Holding a friend's row opens the socket chat with that friend.
                startActivity(new Intent(FrendsActivity.this, ChatActivity.class).putExtra("fid", list.get(position).getId()));
                return true;
            }
        });
        // Each call makes a new adapter over the list object current at this moment; a later
        // reassignment of list does not reach it, which is why handler calls initlistview again.
        final MyAdapter adapter = new MyAdapter(this, list);
        listView.setAdapter(adapter);

        TextView alpha = (TextView) findViewById(R.id.show_letter_in_center);
        final LetterIndexView letterindexview = (LetterIndexView) findViewById(R.id.letter_index_view);
        letterindexview.setTextViewDialog(alpha);
        letterindexview.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String currentchar) {
                // The adapter turns the touched letter's char into a row, and the list jumps
                // there.
                int position = adapter.getPositionForSection(currentchar.charAt(0));
                listView.setSelection(position);
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Keeps the side index marking the section of the topmost visible row while
                // scrolling.
                int section = adapter.getSectionForPosition(firstVisibleItem);
                letterindexview.updateLetterIndexView(section);

            }
        });
    }

    private void initwave() {
        list = new ArrayList<User>();
        TeamManager.getFriendListByUid(new IHttpCallBack() {
            // what 1 carries the FriendRes reply and what 0 the IO error message; one Message is
            // made per request.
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
                handler.sendMessage(message);

            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    textdata.setVisibility(View.GONE);
                    FriendRes res = (FriendRes) msg.obj;
                    List<FriendRes.FriendInfo> infos = res.getInfo();
                    RelativeLayout rel_unread_news_background= (RelativeLayout) findViewById(R.id.rel_unread_news_background_frends);
                    TextView tv_unread_news_frends= (TextView) findViewById(R.id.tv_unread_news_frends);
                    // The badge shows only for a count above 0: 3 shows "3", and 0 hides it.
                    int unread = res.getUnreadCount();//未读消息
                    if(unread>0){
                        rel_unread_news_background.setVisibility(View.VISIBLE);
                        tv_unread_news_frends.setText(unread+"");
                    }else{
                        rel_unread_news_background.setVisibility(View.GONE);
                    }
                    list = new ArrayList<>();
                    // An empty info list skips the sort and the rebind, so the view keeps the
                    // earlier empty bind.
                    if (infos.size() != 0) {
                        textdata.setVisibility(View.GONE);
                        for (FriendRes.FriendInfo info : infos) {
                            User user = new User();
                            user.setUsername(info.getUser_name());
                            user.setId(info.getFriendID());
                            // Avatar paths in the reply are joined to the platform host to form
                            // the image address.
                            user.setImg(SyPlatform.getHost() +info.getAvatar());
                            user.setNick_name(info.getNick_name());
                            // The pinyin is upper-cased so its first character can be checked
                            // against A to Z: a nickname whose pinyin starts with "zh" gets
                            // section "Z", and any other first character gets "#".
                            String pinyin = ChineseToPinyinHelper.getInstance().getPinyin(info.getNick_name()).toUpperCase();
                            user.setPinyin(pinyin);
                            String firstLetter = pinyin.substring(0, 1);
                            if (firstLetter.matches("[A-Z]")) {
                                user.setFirstLetter(firstLetter);
                            } else {
                                user.setFirstLetter("#");
                            }
                            list.add(user);
                        }

                        // Letters sort in ascending order and any "#" entry goes after all
                        // letters, so the sections B, #, A come out as A, B, #. Two entries of
                        // one section compare equal.
                        Collections.sort(list, new Comparator<User>() {
                            @Override
                            public int compare(User lhs, User rhs) {

                                // Collections.sort is stable, so friends within one section keep
                                // the order in which the server sent them.
                                return lhs.getFirstLetter().equals(rhs.getFirstLetter()) ? 0 : lhs.getFirstLetter().contains("#") ? 1 : rhs.getFirstLetter().contains("#") ? -1 : lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
                            }
                        });

                        // Rebinding here gives the sorted list a new adapter and fresh letter
                        // index wiring.
                        initlistview();
                    } else {
                        // With no friends, the hint text shows, and a tap on it opens the
                        // add-friend screen.
                        textdata.setVisibility(View.VISIBLE);
                        textdata.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(FrendsActivity.this, AddfridentActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    break;

            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes list directly, which matches the rows because the bound adapter was
        // built over this same list.
        User user = list.get(position);
        String target = user.getUsername();
        String appKey = "YOUR_APP_KEY";//获取appkey
        // The IM chat is keyed by the friend's user name, not by the id that the long press uses.
        Intent intent = syApplication.mIMKit.getChattingActivityIntent(target, appKey);
        startActivity(intent);

    }
}
