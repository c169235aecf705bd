/*
 * Drives the camp screens and the camp and friend manager calls against the server replacement,
 * then checks both what the screens show and the server's stored rows. A started screen is never
 * launched by Robolectric. Each test reads the intent the previous screen sent and builds the next
 * screen from it. `join` writes a user's author straight into the server data, and every test that
 * uses it does so before `logIn`. The helpers `open` and `menu` wait for the loading cover to be
 * gone before anything is read. `give` fills and confirms the give dialog. `coinToast` reads
 * toasts that carry their own view, and `call` turns a manager's callback into a blocking reply.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.acitivity.CollectionActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.FrendsDataActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.GoHomeActivtiy;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyCampActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.WriteActivity;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.TeamRes;
import com.fy.sy.dataapi.appModel.UserRes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Camps: browsing and joining, an author's details, contributing points, my camp, and the player ranking. */
public class CampsTest extends AppTestCase {

    /** Job 30 from the hub (login asked for on joining), then 31 and 32 from the camp list. */
    @Test
    public void browseCampsJoinOneAndContribute() {
        MainActivity hub = start(MainActivity.class);
        click(hub, R.id.tv_main_collection);
        // The hub only records the intent, so the test builds the camp screen from it.
        CollectionActivity screen = start(CollectionActivity.class, started(hub, CollectionActivity.class));
        ExpandableListView list = screen.findViewById(R.id.expendlist);
        // Row 0 is the camp's group row and rows 1 and 2 are its authors, so more than two
        // children means the group and at least two authors are laid out.
        waitFor(() -> list.getChildCount() > 2);
        assertEquals("青云阵营", shown(list, 0, R.id.txt_name));
        assertEquals("480", shown(list, 0, R.id.tv_power_num));
        // The first join, made before any login, is refused with a toast and leaves the server
        // untouched.
        confirmJoin(list);
        assertEquals("抱歉，您当前没有登录，请登录后选择阵营", toast());
        logIn("alice", "123456");
        confirmJoin(list);
        assertEquals("加入成功", toast());
        // User 1 now points at author 1, the author in list row 1.
        assertEquals(1, server.db().byId("users", 1).get("author_id").getAsInt());
        // The give button on the author row appears only once the list reflects the join.
        waitFor(() -> list.getChildAt(1).findViewById(R.id.rel_bt_add).getVisibility() == View.VISIBLE);
        list.getChildAt(1).findViewById(R.id.rel_bt_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input_give_score)).setText("50");
        dialog.findViewById(R.id.negativeButton_give).performClick();
        // The camp total goes from 480 to 530 after giving 50, and author 1's 300 becomes 350.
        waitFor(() -> shown(list, 0, R.id.tv_power_num).equals("530"));
        assertEquals("战力值350", shown(list, 1, R.id.write_effective));
        // Tapping row 2 opens that author's details, with its id passed as "aid".
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(2, started(screen, WriteActivity.class).getIntExtra("aid", 0));
    }

    /**
     * Job 33: my camp from the personal center's menu, with a contribution (none yet: sent to the
     * camps), and a friend's.
     */
    @Test
    public void myCampAndAFriendsCamp() {
        // User 2 is put into author 3's camp before logging in as that account.
        join(2, 3);
        logIn("bob", "654321");
        // Row 2 of the personal center menu leads to my camp.
        MyCampActivity mine = start(MyCampActivity.class, started(menu(2), MyCampActivity.class));
        waitFor(() -> text(mine, R.id.tv_mycamp_name).equals("烈火"));
        assertEquals("战力值250", text(mine, R.id.tv_write_aw));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rel_mycamp_give).getVisibility());
        give(mine, R.id.rel_mycamp_give, "50");
        assertEquals("贡献成功", coinToast());
        // 250 plus the 50 just given makes 300 once the screen reloads.
        waitFor(() -> text(mine, R.id.tv_write_aw).equals("战力值300"));
        // User 1 has joined no camp in this test, so the same menu row toasts and sends to the
        // camp list instead.
        logIn("alice", "123456");
        GoHomeActivtiy home = menu(2);
        assertEquals("您还未加入阵营,请先加入阵营", toast());
        started(home, CollectionActivity.class);
        FrendsDataActivity friend = start(FrendsDataActivity.class, new Intent().putExtra("id", 2).putExtra("username", "bob"));
        waitFor(() -> text(friend, R.id.tv_player_name).equals("鲍勃"));
        ((ListView) friend.findViewById(R.id.lv_addfrends_data)).performItemClick(null, 1, 1);
        MyCampActivity his = start(MyCampActivity.class, started(friend, MyCampActivity.class));
        waitFor(() -> text(his, R.id.tv_mycamp_name).equals("烈火"));
        assertEquals("他加入的阵营", text(his, R.id.NavigateTitle));
        // The give area is hidden on someone else's camp, while my own showed it above.
        assertEquals(View.GONE, his.findViewById(R.id.rel_mycamp_give).getVisibility());
    }

    /** Job 34: the ranking; unfollow a friend, follow another player. */
    @Test
    public void rankingWithFollowAndUnfollow() {
        logIn("alice", "123456");
        CollectionActivity screen = start(CollectionActivity.class);
        click(screen, R.id.bt_player);
        ListView list = screen.findViewById(R.id.lv_player);
        waitFor(() -> list.getAdapter() != null);
        // `ListView` makes no row views without layout, so `populateItems` lays them out before
        // `getChildAt` is used.
        shadowOf(list).populateItems();
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 holds a player who is already a friend, so the unfollow button shows.
        View bob = list.getChildAt(1);
        assertEquals("鲍勃", ((TextView) bob.findViewById(R.id.tv_player_item1_name)).getText().toString());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.bt_player_cancel_item1).getVisibility());
        bob.findViewById(R.id.bt_player_cancel_item1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButtonsec).performClick();
        assertEquals("已解除该好友关系", toast());
        // Rows are laid out again on each poll, because the list's refresh replaces the row views.
        waitFor(() -> {
            shadowOf(list).populateItems();
            return list.getChildAt(1).findViewById(R.id.bt_player_add_item1).getVisibility() == View.VISIBLE;
        });
        // Row 2 is not a friend; the request's message is checked on the stored apply addressed to
        // user 3.
        list.getChildAt(2).findViewById(R.id.bt_player_add_item1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButtonsec_addfrends).performClick();
        waitFor(() -> server.db().find("friend_applies", "to", 3) != null);
        assertEquals("我是爱丽丝", server.db().find("friend_applies", "to", 3).get("msg").getAsString());
    }

    @Test
    public void campsAndAnAuthorOnALostNetworkSaySo() {
        // Requests go to a port where nothing listens, so each request fails and the screen toasts
        // the failure's message.
        networkDown();
        CollectionActivity camps = start(CollectionActivity.class);
        // The loading cover is hidden after the failure too, which tells the test the reply has
        // been handled.
        waitFor(() -> camps.findViewById(R.id.rel_activity_loading).getVisibility() == View.GONE);
        assertTrue(toast().startsWith("Failed to connect"));
        // The author screen's own load fails the same way.
        open(3);
        assertTrue(toast().startsWith("Failed to connect"));
    }

    /** Job 32: an author's details; the give area only for the author I joined. */
    @Test
    public void authorDetailsShowTheAuthor() {
        // User 1 joins author 1, while the details shown are for author 3, so the give area must
        // stay hidden.
        join(1, 1);
        logIn("alice", "123456");
        WriteActivity screen = open(3);
        assertEquals("作家详情", text(screen, R.id.NavigateTitle));
        assertEquals("赵炎", text(screen, R.id.tv_write_name));
        assertEquals("战力值250", text(screen, R.id.tv__write_intruduction));
        assertEquals("玄幻作者, 一剑一世界。", text(screen, R.id.tv_write_content));
        assertEquals(View.GONE, screen.findViewById(R.id.rel__write_give).getVisibility());
    }

    /** Job 31: contributing to my author moves my points to it; the screen shows the new total. */
    @Test
    public void contributeThroughTheAuthorScreenRaisesItsTotal() {
        join(1, 1);
        logIn("alice", "123456");
        // Author 1 is user 1's own author, so its screen offers the give area.
        WriteActivity screen = open(1);
        assertEquals("战力值300", text(screen, R.id.tv__write_intruduction));
        Dialog dialog = give(screen, R.id.rel__write_give, "100");
        assertEquals("贡献成功", coinToast());
        // Author 1's 300 plus 100 makes 400.
        waitFor(() -> text(screen, R.id.tv__write_intruduction).equals("战力值400"));
        assertEquals(false, dialog.isShowing());
        // User 1's points go from 500 to 400, and the point log records the 100 as -100.
        assertEquals(400, server.db().byId("users", 1).get("point").getAsInt());
        assertEquals(-100, server.db().find("point_logs", "remark", "阵营贡献").get("value").getAsInt());
    }

    /** An empty amount is refused on the spot; more points than I have by the server, and nothing moves. */
    @Test
    public void contributionRefusesAnEmptyAmountAndTooManyPoints() {
        join(1, 1);
        logIn("alice", "123456");
        WriteActivity screen = open(1);
        give(screen, R.id.rel__write_give, "");
        // The empty amount is answered by a plain toast before any request is sent.
        assertEquals("请输入贡献积分", toast());
        // The toast is cleared so that `coinToast` waits for the server's answer rather than
        // reading this one.
        ShadowToast.reset();
        // 501 is one more than user 1's 500 points.
        give(screen, R.id.rel__write_give, "501");
        assertEquals("积分不足", coinToast());
        assertEquals(500, server.db().byId("users", 1).get("point").getAsInt());
        // Neither the user's points nor the author's 300 change on a refusal.
        assertEquals(300, server.db().byId("authors", 1).get("sword").getAsInt());
    }

    /** Job 30's rule: a camp is joined once and can't be changed; the list then marks my author. */
    @Test
    public void joiningACampIsOnceAndForAll() {
        logIn("bob", "654321");
        // Status 1 marks the first join as accepted.
        assertEquals(1, this.<BaseRes>call(cb -> HomeManager.joinCamp(3, cb)).getStatus());
        // The second join, to another author, is refused with a message.
        BaseRes again = call(cb -> HomeManager.joinCamp(1, cb));
        assertEquals("您已加入阵营,不能更改", again.getStatus_msg());
        TeamRes teams = call(TeamManager::getAuthorList);
        assertEquals(3, teams.getCurrentAuthorID());
        // Flag 1 marks my author (author 3, first in group 1) and 0 an author of another group.
        assertEquals(1, teams.getInfo().get(1).getInfo().get(0).getFlag());
        assertEquals(0, teams.getInfo().get(0).getInfo().get(0).getFlag());
        assertEquals(340, teams.getInfo().get(1).getSumsword());
    }

    /** Job 34's rules: the ranking by power marks my friends; unfollowing ends it, then a request can go out. */
    @Test
    public void rankingFollowsFriendships() {
        logIn("alice", "123456");
        UserRes ranking = call(cb -> TeamManager.getPlayerList(1, 50, cb));
        assertEquals("alice", ranking.getInfo().get(0).getUser_name());
        assertEquals(1, ranking.getInfo().get(1).getIsfriend());
        assertEquals(0, ranking.getInfo().get(2).getIsfriend());
        // A request to someone who is already a friend gets status 0; after unfollowing, the same
        // request gets status 1.
        assertEquals(0, this.<BaseRes>call(cb -> TeamManager.applyFriend(2, "hi", cb)).getStatus());
        assertEquals(1, this.<BaseRes>call(cb -> TeamManager.cancelFriend(2, cb)).getStatus());
        ranking = call(cb -> TeamManager.getPlayerList(1, 50, cb));
        assertEquals(0, ranking.getInfo().get(1).getIsfriend());
        assertEquals(1, this.<BaseRes>call(cb -> TeamManager.applyFriend(2, "hi", cb)).getStatus());
        assertNotNull(server.db().find("friend_applies", "to", 2));
    }

    /** The user joins the author in the server's state, as joinCamp leaves it. */
    private void join(int user, int author) {
        // Written directly, so no request, dialog or toast is involved.
        server.db().byId("users", user).addProperty("author_id", author);
    }

    private static String shown(ExpandableListView list, int row, int id) {
        // `getChildAt` only reaches laid-out rows, so callers wait for the rows first.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps 加入 on the first author and confirms. */
    private static void confirmJoin(ExpandableListView list) {
        // Child 1 is the first author's row.
        list.getChildAt(1).findViewById(R.id.rel_tv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButtonsec).performClick();
    }

    /** Opens the personal center from the hub, waits for its data and taps the given menu row. */
    private static GoHomeActivtiy menu(int row) {
        MainActivity hub = start(MainActivity.class);
        click(hub, R.id.tv_main_gohome);
        GoHomeActivtiy home = start(GoHomeActivtiy.class, started(hub, GoHomeActivtiy.class));
        // The menu's rows are tapped only after the personal data has loaded and the loading cover
        // is gone.
        waitFor(() -> home.findViewById(R.id.rel_activity_loading).getVisibility() == View.GONE);
        ((ListView) home.findViewById(R.id.lv_gohome_menu)).performItemClick(null, row, row);
        return home;
    }

    private static WriteActivity open(int aid) {
        // "aid" is the author id the details screen loads.
        WriteActivity screen = start(WriteActivity.class, new Intent().putExtra("aid", aid));
        waitFor(() -> screen.findViewById(R.id.rel_activity_loading).getVisibility() == View.GONE);
        return screen;
    }

    /** Taps the give area, types the amount into GiveDialog and confirms. */
    private static Dialog give(Activity screen, int panel, String amount) {
        click(screen, panel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input_give_score)).setText(amount);
        // The dialog is returned so that callers can check whether it closed.
        dialog.findViewById(R.id.negativeButton_give).performClick();
        return dialog;
    }

    /** Waits for ToastCommom's icon toast, and answers its text. */
    private static String coinToast() {
        // The text sits in `R.id.tv_add_toast` inside the toast's own view, so the wait needs a
        // toast that has a view.
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        String text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_add_toast)).getText().toString();
        // Clearing the toast lets a later wait see only newer toasts.
        ShadowToast.reset();
        return text;
    }

    /** Calls a manager and waits for its reply. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<IHttpCallBack> request) {
        // Null means no reply yet; either callback ends the wait.
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(new IHttpCallBack() {
            public void onSuccess(Object resp) {
                reply.set(resp);
            }

            public void onFail(IOException e) {
                // A failure is also stored, so the cast to `T` then fails at the caller with a
                // `ClassCastException` instead of the test timing out.
                reply.set(e);
            }
        });
        waitFor(() -> reply.get() != null);
        return (T) reply.get();
    }
}
