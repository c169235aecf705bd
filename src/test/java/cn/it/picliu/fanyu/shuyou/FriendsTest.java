/*
 * Drives the friend screens, the message list and the chat relay end to end against the test
 * server, and reads that server's friends and friend_applies tables to check the results. Most
 * cases first run onlyCarolAsksAlice, which clears both tables and leaves one pending apply from
 * user 3 to user 1. They then log in, start a screen, wait for its list adapter and click rows
 * after populateItems has laid them out. Results are checked on screen (toasts, visibility,
 * started intents) and in the tables through friends, which matches a pair in either order. ask
 * turns a manager's callback request into a blocking call for the cases that use the data API
 * without a screen, and the chat case talks to the relay over a raw socket as user 2.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWStandInActivity;
import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.BbsPostRes;
import com.fy.sy.dataapi.appModel.FriendInfo;
import com.fy.sy.dataapi.appModel.FriendRes;
import com.fy.sy.dataapi.appModel.InterestUser;
import com.fy.sy.dataapi.appModel.NewFriendRes;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import cn.it.picliu.fanyu.shuyou.acitivity.AddfridentActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.ChatActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.FrendsActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.FrendsDataActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.InformationActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.LoginActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyCampActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyCardActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyGameActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.NewsFrendsActivity;
import cn.it.picliu.fanyu.shuyou.adapter.ChatEntity;
import cn.it.picliu.fanyu.shuyou.bean.User;
import server.Db;

/** Friends, messages and the socket chat: jobs 35 to 39 and 46, and the friend rules they rest on. */
public class FriendsTest extends AppTestCase {

    @Test
    public void acceptAFriendRequest() {
        // Alice (id 1) starts with no friends and with carol's one apply at status 1, so the
        // request list holds exactly one row.
        onlyCarolAsksAlice();
        logIn("alice", "123456");
        NewsFrendsActivity screen = start(NewsFrendsActivity.class);
        assertEquals("新的朋友", text(screen, R.id.NavigateTitle));
        ListView list = (ListView) screen.findViewById(R.id.ll_newsfrends_news);
        // The list loads after the screen has started, so its adapter is awaited before item 0 is
        // read.
        waitFor(() -> list.getAdapter() != null);
        NewFriendRes.InfoBean carol = (NewFriendRes.InfoBean) list.getAdapter().getItem(0);
        assertEquals("卡罗", carol.getNick_name());

        // populateItems lays out the row views so that getChildAt(0) exists; without it the
        // ListView has no children to click.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.bt_newsfriends_pass).performClick();
        // The accept goes to the server in the background, and the bean taken from the adapter is
        // what turns to status 2, so the wait watches the bean rather than the screen.
        waitFor(() -> carol.getStatus() == 2);
        // Laid out again so that the row reflects the bean's new status: the passed label is shown
        // and the button is hidden.
        shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_newsfriends_pass).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.bt_newsfriends_pass).getVisibility());
        // The friendship is checked in the server's table, in whichever order the pair was stored.
        assertTrue(friends(1, 3));
    }

    @Test
    public void theRequestListNeedsALoginAndAnApplyGoneMeanwhileIsRefused() {
        onlyCarolAsksAlice();
        // Without a login the screen refuses with a toast before it loads anything.
        start(NewsFrendsActivity.class);
        assertEquals("请先登录", toast());

        logIn("alice", "123456");
        NewsFrendsActivity screen = start(NewsFrendsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.ll_newsfrends_news);
        waitFor(() -> list.getAdapter() != null);
        // Carol's apply is removed on the server after the list has loaded, so the row on screen
        // is stale when its accept is tapped.
        server.db().delete("friend_applies", server.db().find("friend_applies", "from", 3));
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.bt_newsfriends_pass).performClick();
        // The refusal leaves the bean at status 1 and adds no friendship.
        assertEquals("该好友申请验证已过期", toast());
        assertEquals(1, ((NewFriendRes.InfoBean) list.getAdapter().getItem(0)).getStatus());
        assertFalse(friends(1, 3));
    }

    @Test
    public void seeMyFriendsInLetterSectionsAndOpenAChat() {
        // Pairs may be stored in either order: 3,1 and 2,1 both make friends of alice, while
        // carol's apply stays pending.
        onlyCarolAsksAlice();
        befriend(3, 1);
        befriend(2, 1);
        logIn("alice", "123456");
        FrendsActivity screen = start(FrendsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv);
        // Two friends are listed; the pending apply does not add a row.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // sorted by the first letter of the nickname's pinyin: 鲍 (B) before 卡 (K), each its own section
        assertEquals("鲍勃", ((User) list.getAdapter().getItem(0)).getNick_name());
        assertEquals("卡罗", ((User) list.getAdapter().getItem(1)).getNick_name());
        shadowOf(list).populateItems();
        assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.tv_frends_letter)).getText().toString());
        assertEquals("K", ((TextView) list.getChildAt(1).findViewById(R.id.tv_frends_letter)).getText().toString());
        // The unread badge shows because carol's apply is still pending.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_unread_news_background_frends).getVisibility());
        assertEquals("1", text(screen, R.id.tv_unread_news_frends));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = started(screen, YWStandInActivity.class);
        assertEquals("聊天", chat.getStringExtra("screen"));
        assertEquals("bob", chat.getStringExtra("user"));
        // The header area leads to the request list and the head icon leads to the add-friend
        // screen.
        click(screen, R.id.linearLayout);
        started(screen, NewsFrendsActivity.class);
        click(screen, R.id.iv_head_setting);
        started(screen, AddfridentActivity.class);
    }

    @Test
    public void aLongListWithManyNamesUnderHashIsSorted() {
        // Adds 32 friends: even i get a nickname starting with a digit and odd i one starting with
        // 阿, 16 of each.
        for (int i = 0; i < 32; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("username", "player" + i);
            user.addProperty("nickname", i % 2 == 0 ? i + "号" : "阿" + i);
            user.addProperty("avatar", "");
            befriend(server.db().insert("users", user).get("id").getAsInt(), 1);
        }
        logIn("alice", "123456");
        FrendsActivity screen = start(FrendsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv);
        // 33 is the 32 added plus bob, a seed friend that this case leaves in place.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 33);
        // Traced: the sixteen 阿 names fill positions 0 to 15 under A, bob sits at 16 under B, and
        // the sixteen digit-led names follow from 17 under #, so # sorts after every letter.
        assertEquals("A", ((User) list.getAdapter().getItem(0)).getFirstLetter());
        assertEquals("鲍勃", ((User) list.getAdapter().getItem(16)).getNick_name());
        assertEquals("#", ((User) list.getAdapter().getItem(17)).getFirstLetter());
    }

    @Test
    public void withNoFriendsNorAppliesTheListOffersToAddSome() {
        onlyCarolAsksAlice();
        // Clearing carol's apply as well leaves alice with neither friends nor applies.
        server.db().delete("friend_applies", server.db().find("friend_applies", "from", 3));
        logIn("alice", "123456");
        FrendsActivity screen = start(FrendsActivity.class);
        // The empty prompt appears once the empty answer arrives, so it is awaited.
        waitFor(() -> screen.findViewById(R.id.text5).getVisibility() == View.VISIBLE);
        // With no pending apply there is no unread badge.
        assertEquals(View.GONE, screen.findViewById(R.id.rel_unread_news_background_frends).getVisibility());
        click(screen, R.id.text5);
        started(screen, AddfridentActivity.class);
    }

    @Test
    public void findAUserByNameOrPhoneAndSendARequest() {
        onlyCarolAsksAlice();
        logIn("alice", "123456");
        AddfridentActivity screen = start(AddfridentActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_addfrends);
        waitFor(() -> list.getAdapter() != null);
        // Before any search the list suggests two users, bob and carol, since alice has no friends
        // here.
        assertEquals(2, list.getAdapter().getCount());
        EditText search = (EditText) screen.findViewById(R.id.et_searech);
        // Searching with an empty box is refused with a prompt toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入用户名/手机号", toast());
        // An unknown name is answered with a not-found toast.
        search.setText("dave");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("该用户不存在", toast());
        // Both the username and the phone number resolve to bob, id 2, and open his profile
        // instead of sending a request.
        for (String nameOrPhone : new String[]{"bob", "13800000002"}) {
            search.setText(nameOrPhone);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The search answers asynchronously, so the started profile is awaited before it is
            // taken.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(2, started(screen, FrendsDataActivity.class).getIntExtra("id", 0));
        }

        shadowOf(list).populateItems();
        assertEquals("鲍勃", ((TextView) list.getChildAt(0).findViewById(R.id.tv_addfridends_name)).getText().toString());
        // The add button opens a dialog prefilled with a greeting built from alice's nickname.
        list.getChildAt(0).findViewById(R.id.bt_addfridends).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("我是爱丽丝", ((EditText) dialog.findViewById(R.id.et_input_addfrends)).getText().toString());
        // This button sends the request; the dialog closes once the reply is in.
        dialog.findViewById(R.id.negativeButtonsec_addfrends).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("发送成功", iconToast());
        // The stored apply carries the sender, the target and the greeting exactly as sent.
        JsonObject apply = server.db().find("friend_applies", "from", 1);
        assertEquals(2, apply.get("to").getAsInt());
        assertEquals("我是爱丽丝", apply.get("msg").getAsString());
    }

    @Test
    public void aStrangersProfileOffersToAddHimAndShowsHisPostsCampAndGames() {
        onlyCarolAsksAlice();
        logIn("alice", "123456");
        // Id 2 is bob, a stranger to alice after onlyCarolAsksAlice.
        FrendsDataActivity screen = start(FrendsDataActivity.class, new Intent().putExtra("id", 2));
        waitFor(() -> text(screen, R.id.tv_player_name).equals("鲍勃"));
        // The level text keeps the spaces that pad it.
        assertEquals("  lv1  ", text(screen, R.id.tv_play_lv));
        // For a non-friend the message and remove buttons are hidden, and tv_play_myranking serves
        // as the add button, opening the same greeting dialog.
        assertEquals(View.GONE, screen.findViewById(R.id.bt_fdata_sen_message).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bt_fdata_remove).getVisibility());
        click(screen, R.id.tv_play_myranking);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("我是爱丽丝", ((EditText) dialog.findViewById(R.id.et_input_addfrends)).getText().toString());
        dialog.dismiss();

        // The profile rows are, by position, his cards, his camp and his games.
        ListView rows = (ListView) screen.findViewById(R.id.lv_addfrends_data);
        rows.performItemClick(null, 0, 0);
        assertEquals(2, started(screen, MyCardActivity.class).getIntExtra("Uid", 0));
        // Bob has no camp here, so the camp row only shows a toast.
        rows.performItemClick(null, 1, 1);
        assertEquals("该好友尚未加入阵营", toast());
        rows.performItemClick(null, 2, 2);
        // The hisgame extra tells the games screen to list his downloads, and Uid carries his id.
        Intent games = started(screen, MyGameActivity.class);
        assertEquals("hisgame", games.getStringExtra("hisgame"));
        assertEquals(2, games.getIntExtra("Uid", 0));
    }

    @Test
    public void aFriendsProfileOpensAChatAndHisCampAndRemovesHim() {
        onlyCarolAsksAlice();
        // Makes bob a friend; the author_id of 4 set below gives him a camp, so the camp row opens
        // it.
        befriend(1, 2);
        // The camp screen receives this value as FriendAuthor_Id.
        server.db().byId("users", 2).addProperty("author_id", 4);
        logIn("alice", "123456");
        FrendsDataActivity screen = start(FrendsDataActivity.class, new Intent().putExtra("id", 2));
        // The remove button appears once the profile has loaded and found him a friend.
        waitFor(() -> screen.findViewById(R.id.bt_fdata_remove).getVisibility() == View.VISIBLE);
        click(screen, R.id.bt_fdata_sen_message);
        assertEquals("bob", started(screen, YWStandInActivity.class).getStringExtra("user"));
        ((ListView) screen.findViewById(R.id.lv_addfrends_data)).performItemClick(null, 1, 1);
        Intent camp = started(screen, MyCampActivity.class);
        assertEquals(2, camp.getIntExtra("Uid", 0));
        assertEquals(4, camp.getIntExtra("FriendAuthor_Id", 0));

        click(screen, R.id.bt_fdata_remove);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除此好友？？", ((TextView) dialog.findViewById(R.id.tv_dialog_scroe)).getText().toString());
        // Here negativeButtonsec confirms the removal; the toast and the closed dialog follow from
        // it.
        dialog.findViewById(R.id.negativeButtonsec).performClick();
        assertEquals("已解除该好友关系", toast());
        assertFalse(dialog.isShowing());
        assertFalse(friends(1, 2));
        // After removal the screen switches to the stranger layout: message and remove are hidden
        // and add is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.bt_fdata_remove).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bt_fdata_sen_message).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_play_myranking).getVisibility());
    }

    @Test
    public void readMyMessages() {
        // Without a login the messages tab leads to the login screen.
        MainActivity hub = start(MainActivity.class);
        click(hub, R.id.tv_main_information);
        started(hub, LoginActivity.class);
        logIn("alice", "123456");
        click(hub, R.id.tv_main_information);
        // The intent the hub started is reused to start the message screen itself.
        InformationActivity screen = start(InformationActivity.class, started(hub, InformationActivity.class));
        // The list sits in a fragment, so both the view and its adapter are awaited.
        waitFor(() -> screen.findViewById(R.id.lv_news_fragment) != null
                && ((ListView) screen.findViewById(R.id.lv_news_fragment)).getAdapter() != null);
        ListView list = (ListView) screen.findViewById(R.id.lv_news_fragment);
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            contents.add(((BbsPostRes.InfoBean) list.getAdapter().getItem(i)).getContent());
        }
        // replies on my topic and to me, newest first; mine and others' to others are not mine to read
        assertTrue(contents.indexOf("回复爱丽丝:爱丽丝来吗") >= 0 && contents.indexOf("回复爱丽丝:爱丽丝来吗") < contents.indexOf("三体"));
        assertFalse(contents.contains("回复鲍勃:谢谢") || contents.contains("我来"));
        // A row built straight from the adapter shows the replier's nickname and the title of the
        // post being replied to.
        View row = list.getAdapter().getView(contents.indexOf("三体"), null, list);
        assertEquals("鲍勃", ((TextView) row.findViewById(R.id.tv_news_fragment_name)).getText().toString());
        assertEquals("原帖：今天读什么书", ((TextView) row.findViewById(R.id.tv_reback_card_title)).getText().toString());

        // the 会话 tab leaves for the IM conversation list, which shows the app's empty view, and
        // its title's 消息 comes back here
        click(screen, R.id.rb_information_talk);
        Intent talk = started(screen, YWStandInActivity.class);
        assertEquals("会话列表", talk.getStringExtra("screen"));
        // The message screen finishes as it leaves, so the two screens replace each other instead
        // of stacking.
        assertTrue(screen.isFinishing());
        YWStandInActivity sessions = start(YWStandInActivity.class, talk);
        ViewGroup page = (ViewGroup) ((ViewGroup) sessions.findViewById(android.R.id.content)).getChildAt(0);
        // The empty text is the last child of the page's root view.
        TextView empty = (TextView) page.getChildAt(page.getChildCount() - 1);
        assertEquals(sessions.getString(R.string.friends_no_session), empty.getText().toString());
        click(sessions, R.id.bt_news);
        started(sessions, InformationActivity.class);
        assertTrue(sessions.isFinishing());
    }

    @Test
    public void chatWithAFriendThroughTheSocket() throws Exception {
        logIn("alice", "123456");
        // The socket connects to the relay at the host and port kept in the app's string
        // resources.
        int port = Integer.parseInt(host().getString(R.string.chat_port));
        try (Socket bob = new Socket(host().getString(R.string.chat_host), port)) {
            // A ten second read timeout makes a missing reply fail the test instead of hanging it.
            bob.setSoTimeout(10000);
            // Bob logs in to the relay as user 2 before he sends anything.
            write(bob, "{\"OptionType\":\"login\",\"FromUser\":\"2\"}");
            // two lines before alice is on: the relay hands them over together once she is
            write(bob, "{\"OptionType\":\"p2p\",\"FromUser\":\"2\",\"ToUser\":\"1\",\"Body\":\"在吗\"}"
                    + "{\"OptionType\":\"p2p\",\"FromUser\":\"2\",\"ToUser\":\"1\",\"Body\":\"爱丽丝?\"}");
            // Objects arrive back to back with no separator, which a lenient reader accepts one at
            // a time.
            JsonReader fromRelay = new JsonReader(new InputStreamReader(bob.getInputStream(), StandardCharsets.UTF_8));
            fromRelay.setLenient(true);

            // holding bob's row in 我的好友 opens the chat with him
            FrendsActivity friends = start(FrendsActivity.class);
            ListView rows = (ListView) friends.findViewById(R.id.lv);
            // Bob, the seed friend, is the only row.
            waitFor(() -> rows.getAdapter().getCount() == 1);
            shadowOf(rows).populateItems();
            rows.getChildAt(0).performLongClick();
            ChatActivity chat = start(ChatActivity.class, started(friends, ChatActivity.class));
            // The private client field is read by reflection, and typing waits until it is set.
            waitFor(() -> field(chat, "client") != null);
            type(chat, R.id.input, "你好, 鲍勃");
            click(chat, R.id.bt_chat_send);
            // The next object bob reads is alice's line, relayed with her id as the sender.
            JsonObject got = JsonParser.parseReader(fromRelay).getAsJsonObject();
            assertEquals("p2p", got.get("OptionType").getAsString());
            assertEquals("1", got.get("FromUser").getAsString());
            assertEquals("2", got.get("ToUser").getAsString());
            assertEquals("你好, 鲍勃", got.get("Body").getAsString());

            write(bob, "{\"OptionType\":\"p2p\",\"FromUser\":\"2\",\"ToUser\":\"1\",\"Body\":\"收到, 爱丽丝\"}");
            ListView list = (ListView) chat.findViewById(R.id.listview_chat);
            // Four lines: bob's two held ones, alice's own, and bob's reply.
            waitFor(() -> list.getAdapter().getCount() == 4);
            List<String> lines = new ArrayList<>(); // isMe, then the text
            for (int i = 0; i < 4; i++) {
                ChatEntity line = (ChatEntity) list.getAdapter().getItem(i);
                // isMe is 1 for alice's line and 0 for bob's, so each joined string carries both
                // the sender and the text.
                lines.add(line.getIsMe() + line.getContent());
            }
            // her own line goes up at her send, and his kept ones come as that send reaches the relay
            assertTrue(lines.remove("1你好, 鲍勃"));
            // The remaining lines keep the order in which bob sent them.
            assertEquals(List.of("0在吗", "0爱丽丝?", "0收到, 爱丽丝"), lines);
            // Sending clears the input box.
            assertEquals("", text(chat, R.id.input));
        }
    }

    @Test
    public void anAcceptedApplyMakesFriendsBothWays() {
        onlyCarolAsksAlice();
        logIn("alice", "123456");
        // Before the accept there is one unread apply and no friend.
        FriendRes before = ask(c -> TeamManager.getFriendListByUid(c));
        assertEquals(1, before.getUnreadCount());
        assertEquals(0, before.getInfo().size());
        // Accepts carol's apply as alice.
        ask(c -> TeamManager.addFriend(3, c));
        FriendRes after = ask(c -> TeamManager.getFriendListByUid(c));
        // The accept uses up the apply, so the unread count drops to 0.
        assertEquals(0, after.getUnreadCount());
        assertEquals(3, after.getInfo().get(0).getFriendID());
        assertEquals("卡罗", after.getInfo().get(0).getNick_name());

        // Looks a user up by username with id 0; an unknown name gives status 0 and a not-found
        // message.
        FriendInfo carol = ask(c -> HomeManager.getFriendInfo(0, "carol", c));
        assertEquals(1, carol.getStatus());
        assertEquals(3, carol.getInfo().getId());
        assertEquals(1, carol.getInfo().getIsfriend());
        FriendInfo nobody = ask(c -> HomeManager.getFriendInfo(0, "nobody", c));
        assertEquals(0, nobody.getStatus());
        assertEquals("该用户不存在", nobody.getStatus_msg());

        // suggestions leave out me and my friends, and greet with my nickname
        InterestUser suggested = ask(c -> HomeManager.interestUser(c));
        // Bob is the only suggestion now that carol is a friend.
        assertEquals(1, suggested.getInfo().size());
        assertEquals(2, suggested.getInfo().get(0).getId());
        assertEquals("爱丽丝", suggested.getInfo().get(0).getMy_nick_name());

        // The same friendship seen from carol's side lists alice.
        logIn("carol", "111111");
        // Waits until the stored user info has switched to carol.
        waitFor(() -> UserManager.GetUserInfo().getId() == 3);
        FriendRes hers = ask(c -> TeamManager.getFriendListByUid(c));
        assertEquals(1, hers.getInfo().get(0).getFriendID());
    }

    /** Alice has no friends and one pending apply, from carol, whatever else the seed holds. */
    private void onlyCarolAsksAlice() {
        // Rows are deleted one by one from both tables, so no seed friendship or apply is left.
        for (String table : new String[]{"friends", "friend_applies"}) {
            for (JsonObject row : server.db().rows(table)) {
                server.db().delete(table, row);
            }
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("from", 3);
        apply.addProperty("to", 1);
        apply.addProperty("msg", "我是卡罗");
        apply.addProperty("status", 1);
        // The apply is stamped with the server's current time.
        apply.addProperty("time", Db.now());
        server.db().insert("friend_applies", apply);
    }

    /**
     * Stores one row per pair; friends() accepts either order of a and b.
     */
    private void befriend(int a, int b) {
        JsonObject pair = new JsonObject();
        pair.addProperty("a", a);
        pair.addProperty("b", b);
        server.db().insert("friends", pair);
    }

    /** The text of the icon toast (ToastCommom) shown last. */
    private static String iconToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_add_toast)).getText().toString();
    }

    /**
     * Scans every pair and matches a,b or b,a.
     */
    private boolean friends(int a, int b) {
        for (JsonObject pair : server.db().rows("friends")) {
            int x = pair.get("a").getAsInt();
            int y = pair.get("b").getAsInt();
            if (x == a && y == b || x == b && y == a) {
                return true;
            }
        }
        return false;
    }

    /** Sends one request through a manager and waits for its reply. */
    @SuppressWarnings("unchecked")
    private static <T> T ask(Consumer<IHttpCallBack> request) {
        // One slot holds either outcome: a failure stores the IOException there, so the wait ends
        // whichever callback runs.
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(new IHttpCallBack() {
            public void onFail(IOException e) {
                reply.set(e);
            }

            public void onSuccess(Object resp) {
                reply.set(resp);
            }
        });
        // Waits until one of the callbacks has filled the slot.
        waitFor(() -> reply.get() != null);
        return (T) reply.get();
    }

    /**
     * The running application, used here to read resources.
     */
    private static android.app.Application host() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Writes no newline or separator, so consecutive writes reach the relay as concatenated JSON.
     */
    private static void write(Socket socket, String json) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * Reads a private field by reflection; any reflection failure is rethrown as an AssertionError
     * and fails the test.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
