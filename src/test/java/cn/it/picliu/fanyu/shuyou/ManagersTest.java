/*
 * Checks the data-layer manager calls directly against the test server, comparing each reply with
 * the rows that server.db() exposes. Each test logs a user in, or deliberately does not, and then
 * makes calls through the reply and base helpers. These helpers block until the asynchronous
 * callback has fired, so assertions run in call order. Many checks depend on that order, because
 * earlier calls change server state: an order is shipped, a notice is marked read, a message is
 * deleted.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fy.sy.dataapi.BbsManager;
import com.fy.sy.dataapi.GameManager;
import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.IndexManager;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.ArticleRes;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.BbsPostRes;
import com.fy.sy.dataapi.appModel.GameDownRes;
import com.fy.sy.dataapi.appModel.GiftKey;
import com.fy.sy.dataapi.appModel.PointGift;
import com.fy.sy.dataapi.appModel.TeamRes;
import com.fy.sy.dataapi.appModel.UploadRes;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Issue 10: the managers' calls that no screen makes, answered by the server replacement from its state. */
public class ManagersTest extends AppTestCase {

    @Test
    public void homeManager() {
        logIn("bob", "654321");
        JsonObject goods = server.db().byId("goods", 1);
        // The remaining stock is derived, not stored: a goods row with count 10 and sold_num 3
        // must report 7.
        PointGift balance = reply(cb -> HomeManager.getGoodsBalance(1, cb));
        assertEquals(goods.get("name").getAsString(), balance.getInfo().get(0).getName());
        assertEquals(goods.get("count").getAsInt() - goods.get("sold_num").getAsInt(), balance.getInfo().get(0).getRemain());
        // An unknown goods id does not fail the call. The reply arrives through onSuccess with the
        // not-found message and an empty info list, so reply returns it instead of throwing.
        PointGift unknown = reply(cb -> HomeManager.getGoodsBalance(99, cb));
        assertEquals("商品不存在", unknown.getStatus_msg());
        assertTrue(unknown.getInfo().isEmpty());

        // The row returned by byId is live, so giving bob (user 2) points here changes what the
        // server sees. exchange1 then succeeds and appends an order, which the next lines take as
        // the last row of exchange_orders.
        server.db().byId("users", 2).addProperty("point", 500);
        assertEquals(1, base(cb -> HomeManager.exchange1(2, cb)).getStatus());
        List<JsonObject> orders = server.db().rows("exchange_orders");
        JsonObject order = orders.get(orders.size() - 1);
        // The order row was fetched before this call and is read again afterwards, so the status
        // of 1 shows that the server updated that same row. A second exchange2 on it gets the
        // already-shipped message instead.
        assertEquals("已发货", base(cb -> HomeManager.exchange2(order.get("id").getAsInt(), cb)).getStatus_msg());
        assertEquals(1, order.get("status").getAsInt());
        assertEquals("订单已发货", base(cb -> HomeManager.exchange2(order.get("id").getAsInt(), cb)).getStatus_msg());
        // Order 1 belongs to another user, so bob is told it does not exist.
        assertEquals("订单不存在", base(cb -> HomeManager.exchange2(1, cb)).getStatus_msg()); // alice's

        // bob has a qq (task 2) and no ID card (task 1)
        assertEquals(1, base(cb -> HomeManager.getTaskStatus(2, cb)).getStatus());
        // Status reports whether the task is done: 1 for task 2 and 0 for task 1.
        assertEquals(0, base(cb -> HomeManager.getTaskStatus(1, cb)).getStatus());

        // bob downloaded games 3 and 1 (3 twice): the second page of one is game 1
        GameDownRes all = reply(cb -> HomeManager.getDownloadGameList(10, 1, cb));
        // Three download records over two games give two entries, so repeats count once per game.
        assertEquals(2, all.getInfo().size());
        // With a page size of 1, page 2 holds the second game in the list, game 1.
        GameDownRes second = reply(cb -> HomeManager.getDownloadGameList(1, 2, cb));
        assertEquals(server.db().byId("games", 1).get("title").getAsString(), second.getInfo().get(0).getTitle());
    }

    @Test
    public void indexManager() {
        logIn("alice", "123456");
        // A method reference is enough here because getTeamList takes only the callback.
        TeamRes teams = reply(IndexManager::getTeamList);
        assertEquals(server.db().rows("teams").size(), teams.getInfo().size());
        assertEquals(server.db().byId("teams", 1).get("title").getAsString(), teams.getInfo().get(0).getTitle());
        // The first team carries its own nested list of two entries.
        assertEquals(2, teams.getInfo().get(0).getInfo().size());
        assertEquals(1, base(IndexManager::getMenuList).getStatus());
        assertEquals(1, base(cb -> IndexManager.getMenuInfo(3, cb)).getStatus());
        assertEquals("栏目不存在", base(cb -> IndexManager.getMenuInfo(99, cb)).getStatus_msg());
        assertEquals(1, base(cb -> IndexManager.getAdviseList(5, cb)).getStatus());

        ArticleRes.ArticleInfo notice = reply(cb -> IndexManager.getNoticeInfo(3, cb));
        assertEquals(server.db().byId("notices", 3).get("title").getAsString(), notice.getTitle());
        // Before anything is read, every notice counts as unread, so the unread list matches the
        // notice table's size.
        int notices = server.db().rows("notices").size();
        ArticleRes unread = reply(IndexManager::getNoReadNoticeCount);
        assertEquals(notices, unread.getInfo().size());
        base(cb -> IndexManager.upReadNotice(3, cb));
        unread = reply(IndexManager::getNoReadNoticeCount);
        // After notice 3 is marked read, status_msg carries the new unread count as text, one
        // lower, and notice 3 is gone from the list.
        assertEquals(String.valueOf(notices - 1), unread.getStatus_msg());
        for (ArticleRes.ArticleInfo left : unread.getInfo()) {
            assertTrue(left.getId() != 3);
        }

        // unread: carol's greeting (apply 1) and the replies of getMessageList
        BbsPostRes messages = reply(cb -> IndexManager.getMessageList(1, 20, cb));
        // The expected count is the replies on page 1 (page size 20) plus the one unread dialogue
        // greeting. This assumes page 1 holds every reply.
        int count = messages.getInfo().size() + 1;
        assertEquals(String.valueOf(count), base(IndexManager::getNewNoReadCount).getStatus_msg());
        assertEquals(1, base(cb -> IndexManager.getDialogueList(1, 10, cb)).getStatus());
        // Reading dialogue 1 as user 3 lowers the unread count by exactly one.
        assertEquals(1, base(cb -> IndexManager.updateReadStatus(1, "dialogue", 3, cb)).getStatus());
        assertEquals(String.valueOf(count - 1), base(IndexManager::getNewNoReadCount).getStatus_msg());
        BbsPostRes.InfoBean first = messages.getInfo().get(0);
        // delMsg needs the message's own user id: with 99 it finds nothing. With the real id it
        // deletes the message, which lowers the count again and removes it from the next page.
        assertEquals("消息不存在", base(cb -> IndexManager.delMsg(first.getId(), "message", 99, cb)).getStatus_msg());
        assertEquals(1, base(cb -> IndexManager.delMsg(first.getId(), "message", first.getUserId(), cb)).getStatus());
        assertEquals(String.valueOf(count - 2), base(IndexManager::getNewNoReadCount).getStatus_msg());
        messages = reply(cb -> IndexManager.getMessageList(1, 20, cb));
        for (BbsPostRes.InfoBean left : messages.getInfo()) {
            assertTrue(left.getId() != first.getId());
        }
        // After dialogue 1 is deleted, marking it read reports not found.
        assertEquals(1, base(cb -> IndexManager.delMsg(1, "dialogue", 3, cb)).getStatus());
        assertEquals("消息不存在", base(cb -> IndexManager.updateReadStatus(1, "dialogue", 3, cb)).getStatus_msg());
        // An unknown type string and a null type both get the type error, from delMsg and from
        // updateReadStatus.
        assertEquals("消息类型错误", base(cb -> IndexManager.delMsg(1, "x", 3, cb)).getStatus_msg());
        assertEquals("消息类型错误", base(cb -> IndexManager.updateReadStatus(1, null, 3, cb)).getStatus_msg());
    }

    @Test
    public void gameManager() {
        logIn("alice", "123456");
        // game 3 has gifts 1 (alice's code JYJH-NEW-0001) and 2: she gets a code of 2, and keeps hers of 1
        GiftKey batch = reply(cb -> GameManager.batchGetGiftInfo(3, cb));
        // The reply groups gifts under their game, so the single entry has id 3 and lists the
        // game's two gifts.
        assertEquals(3, batch.getInfo().get(0).getId());
        assertEquals(2, batch.getInfo().get(0).getListGift().size());
        assertEquals("JYJH-NEW-0001", batch.getInfo().get(0).getListGift().get(0).getContent());
        // These rows of gift_codes show which code was handed out: row 4 now has uid 1, and row 2
        // is still free with uid 0.
        assertEquals(1, server.db().byId("gift_codes", 4).get("uid").getAsInt());
        assertEquals(0, server.db().byId("gift_codes", 2).get("uid").getAsInt());
        GiftKey unknown = reply(cb -> GameManager.batchGetGiftInfo(99, cb));
        assertEquals("游戏不存在", unknown.getStatus_msg());
        assertTrue(unknown.getInfo().isEmpty());

        // Claiming game 1's gifts first gives alice codes under two games. Page 2 at size 1 then
        // holds game 1 alone, and a page of 10 holds both.
        reply(cb -> GameManager.batchGetGiftInfo(1, cb));
        GiftKey page = reply(cb -> GameManager.getMyGiftList(1, 2, cb));
        assertEquals(1, page.getInfo().size());
        assertEquals(1, page.getInfo().get(0).getId());
        assertEquals("XJYZ-CAP-0001", page.getInfo().get(0).getListGift().get(0).getContent());
        assertEquals(2, ((GiftKey) reply(cb -> GameManager.getMyGiftList(10, 1, cb))).getInfo().size());
    }

    @Test
    public void teamManager() {
        // With no login, a third argument of 0 is refused with the login message, while 2 succeeds
        // with status 1.
        BaseRes refused = reply(cb -> TeamManager.getGameDowListByUid(1, 10, 0, cb));
        assertEquals("请先登录", refused.getStatus_msg());
        assertEquals(1, base(cb -> TeamManager.getGameDowListByUid(1, 10, 2, cb)).getStatus());
    }

    @Test
    public void bbsManager() throws IOException {
        ArrayList<File> files = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.png"}) {
            File file = File.createTempFile("pic", name);
            // Each file's content is its own name, so the two uploads have different bytes that
            // can be compared after download.
            Files.write(file.toPath(), name.getBytes());
            files.add(file);
        }
        // Before login, the upload is refused and no paths come back.
        UploadRes refused = reply(cb -> BbsManager.uploadPic(files, cb));
        assertEquals("请先登录", refused.getStatus_msg());
        assertTrue(refused.getPaths().isEmpty());

        logIn("alice", "123456");
        UploadRes uploaded = reply(cb -> BbsManager.uploadPic(files, cb));
        // Paths come back in file order, each under /upload/topic/. Fetching host plus path must
        // return exactly the bytes that were uploaded.
        assertEquals(2, uploaded.getPaths().size());
        for (int i = 0; i < 2; i++) {
            assertTrue(uploaded.getPaths().get(i).contains("/upload/topic/"));
            try (InputStream in = new URL(SyPlatform.getHost() + uploaded.getPaths().get(i)).openStream()) {
                assertArrayEquals(Files.readAllBytes(files.get(i).toPath()), in.readAllBytes());
            }
        }
    }

    /** Makes the call and answers its reply once it has come. */
    @SuppressWarnings("unchecked")
    private static <T> T reply(Consumer<IHttpCallBack<T>> call) {
        // A one-element array is a holder that the anonymous callback can write to, since captured
        // locals must stay effectively final. waitFor polls it until something is stored.
        Object[] box = new Object[1];
        call.accept(new IHttpCallBack<T>() {
            public void onFail(IOException e) {
                // A failure is stored as an AssertionError so it can be told apart from a reply
                // and rethrown on the test thread below.
                box[0] = new AssertionError(e);
            }

            public void onSuccess(T resp) {
                box[0] = resp;
            }
        });
        waitFor(() -> box[0] != null);
        if (box[0] instanceof AssertionError) {
            throw (AssertionError) box[0];
        }
        // This cast is unchecked, but only onSuccess stores a T, and the error case has already
        // been thrown above.
        return (T) box[0];
    }

    /**
     * base fixes T to BaseRes, so callers get a BaseRes without a cast at each call site.
     */
    private static BaseRes base(Consumer<IHttpCallBack<BaseRes>> call) {
        return reply(call);
    }
}
