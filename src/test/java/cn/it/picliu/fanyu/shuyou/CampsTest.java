package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/** Camps: an author's details, contributing points, joining a camp, and the player ranking's friendships. */
public class CampsTest extends AppTestCase {

    /** Job 32: an author's details; the give area only for the author I joined. */
    @Test
    public void authorDetailsShowTheAuthor() {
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
        WriteActivity screen = open(1);
        assertEquals("战力值300", text(screen, R.id.tv__write_intruduction));
        Dialog dialog = give(screen, "100");
        assertEquals("贡献成功", coinToast());
        waitFor(() -> text(screen, R.id.tv__write_intruduction).equals("战力值400"));
        assertEquals(false, dialog.isShowing());
        assertEquals(400, server.db().byId("users", 1).get("point").getAsInt());
        assertEquals(-100, server.db().find("point_logs", "remark", "阵营贡献").get("value").getAsInt());
    }

    /** An empty amount is refused on the spot; more points than I have by the server, and nothing moves. */
    @Test
    public void contributionRefusesAnEmptyAmountAndTooManyPoints() {
        join(1, 1);
        logIn("alice", "123456");
        WriteActivity screen = open(1);
        give(screen, "");
        assertEquals("请输入贡献积分", toast());
        ShadowToast.reset();
        give(screen, "501");
        assertEquals("积分不足", coinToast());
        assertEquals(500, server.db().byId("users", 1).get("point").getAsInt());
        assertEquals(300, server.db().byId("authors", 1).get("sword").getAsInt());
    }

    /** Job 30's rule: a camp is joined once and can't be changed; the list then marks my author. */
    @Test
    public void joiningACampIsOnceAndForAll() {
        logIn("bob", "654321");
        assertEquals(1, this.<BaseRes>call(cb -> HomeManager.joinCamp(3, cb)).getStatus());
        BaseRes again = call(cb -> HomeManager.joinCamp(1, cb));
        assertEquals("您已加入阵营,不能更改", again.getStatus_msg());
        TeamRes teams = call(TeamManager::getAuthorList);
        assertEquals(3, teams.getCurrentAuthorID());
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
        assertEquals(0, this.<BaseRes>call(cb -> TeamManager.applyFriend(2, "hi", cb)).getStatus());
        assertEquals(1, this.<BaseRes>call(cb -> TeamManager.cancelFriend(2, cb)).getStatus());
        ranking = call(cb -> TeamManager.getPlayerList(1, 50, cb));
        assertEquals(0, ranking.getInfo().get(1).getIsfriend());
        assertEquals(1, this.<BaseRes>call(cb -> TeamManager.applyFriend(2, "hi", cb)).getStatus());
        assertNotNull(server.db().find("friend_applies", "to", 2));
    }

    /** The user joins the author in the server's state, as joinCamp leaves it. */
    private void join(int user, int author) {
        server.db().byId("users", user).addProperty("author_id", author);
    }

    private static WriteActivity open(int aid) {
        WriteActivity screen = start(WriteActivity.class, new Intent().putExtra("aid", aid));
        waitFor(() -> screen.findViewById(R.id.rel_activity_loading).getVisibility() == View.GONE);
        return screen;
    }

    /** Taps the give area, types the amount into GiveDialog and confirms. */
    private static Dialog give(WriteActivity screen, String amount) {
        click(screen, R.id.rel__write_give);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input_give_score)).setText(amount);
        dialog.findViewById(R.id.negativeButton_give).performClick();
        return dialog;
    }

    /** Waits for ToastCommom's icon toast, and answers its text. */
    private static String coinToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        String text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_add_toast)).getText().toString();
        ShadowToast.reset();
        return text;
    }

    /** Calls a manager and waits for its reply. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<IHttpCallBack> request) {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(new IHttpCallBack() {
            public void onSuccess(Object resp) {
                reply.set(resp);
            }

            public void onFail(IOException e) {
                reply.set(e);
            }
        });
        waitFor(() -> reply.get() != null);
        return (T) reply.get();
    }
}
