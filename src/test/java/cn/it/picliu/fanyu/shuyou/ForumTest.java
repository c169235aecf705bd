/*
 * Robolectric tests drive the forum, its compose and thread screens, a poster's topic list and the
 * notice board through real activities against the test server's database. They check toasts,
 * started intents, result codes and stored rows. Seeding helpers add topics or replies before a
 * screen opens, and forum() opens the forum past its intro dialog. pull() fakes drag gestures on
 * the PullToRefresh view to page or refresh. A lost network comes from networkDown(), and
 * re-running the application's onCreate brings it back. replies() and reply() turn BbsManager
 * callbacks into an AtomicReference that waitFor polls.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fy.sy.dataapi.BbsManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.ArticleRes;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.BbsPostRes;
import com.fy.sy.dataapi.appModel.Topics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.it.picliu.fanyu.shuyou.acitivity.BigimageActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.FatieActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.FrendsDataActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.GoHomeActivtiy;
import cn.it.picliu.fanyu.shuyou.acitivity.Gonggaolan;
import cn.it.picliu.fanyu.shuyou.acitivity.GonggaolanDetailsActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyCardActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.PubActivty;
import cn.it.picliu.fanyu.shuyou.acitivity.ThreadsActivity;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;
import server.Db;

/** Jobs 40 to 44 (the forum and the notice board); the rules of the forum's replies and deletes. */
public class ForumTest extends AppTestCase {

    @Test
    public void job44_noticesPagedThenOneReadInFullAndMarkedRead() {
        // Alice has uid 1, which is why the read recorded at the end carries uid 1.
        logIn("alice", "123456");
        MainActivity hub = start(MainActivity.class);
        click(hub, R.id.tv_main_gonggao);
        // started() returns the intent the hub fired, so the board opens exactly as the hub asked
        // for it.
        Gonggaolan board = start(Gonggaolan.class, started(hub, Gonggaolan.class));
        ListView list = (ListView) board.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The server holds twelve notices, and the first page shows ten of them.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("七夕活动", ((ArticleRes.ArticleInfo) list.getAdapter().getItem(0)).getTitle());

        // Selecting the last row and idling the main looper lays the list out at its bottom, so
        // the upward drag below triggers the pull-up rather than the refresh.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(board, -400);
        // The second page brings the last two notices and the end-of-data toast: 10 + 2 = 12 rows.
        assertEquals("没有更多数据了", toast());
        assertEquals(12, list.getAdapter().getCount());

        // a row of the earlier page opens its own notice after the next page came
        list.performItemClick(null, 1, 1);
        // Rows run newest first, so position p holds notice 12 - p. Row 1 opens id 11 and row 11
        // opens id 1, even though row 1 came with the earlier page.
        Intent open = started(board, GonggaolanDetailsActivity.class);
        assertEquals(11, open.getIntExtra("id1", 0));
        list.performItemClick(null, 11, 11);
        open = started(board, GonggaolanDetailsActivity.class);
        assertEquals(1, open.getIntExtra("id1", 0));
        GonggaolanDetailsActivity details = start(GonggaolanDetailsActivity.class, open);
        // The details view shows the title, a blank line, then the body; trim drops any padding
        // around them.
        assertEquals("书游正式上线\n\n书游正式上线的详细内容。", text(details, R.id.tv_gonggaolandetails).trim());
        // Opening the details records the read in notice_reads asynchronously, so the test waits
        // for the row before checking it.
        waitFor(() -> server.db().find("notice_reads", "noticeid", 1) != null);
        assertEquals(1, server.db().find("notice_reads", "noticeid", 1).get("uid").getAsInt());
    }

    @Test
    public void theNoticesOnALostNetworkSaySoAndPageOnAfterwards() {
        // With the network down from the start, the first load must fail with a toast and still
        // hide the loading overlay.
        networkDown();
        Gonggaolan board = start(Gonggaolan.class);
        assertTrue(toast().startsWith("Failed to connect"));
        assertEquals(View.GONE, board.findViewById(R.id.rel_activity_loading).getVisibility());
        // Re-running the application's onCreate brings the network back for the rest of the test.
        RuntimeEnvironment.getApplication().onCreate();
        // A pull-up after the failed first load only says there is no more data.
        pull(board, -400);
        assertEquals("没有更多数据了", toast());

        ListView list = (ListView) board.findViewById(R.id.list);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull-down refresh now brings the first page of ten; the shared helper then checks that
        // a failed pull-up comes back with 12 rows.
        pull(board, 400);
        waitFor(() -> list.getAdapter().getCount() == 10);
        failedPullUpComesBack(board, list, 12);
    }

    @Test
    public void job41_postTopicWithPhotoItShowsInTheListAndItsPictureOpensFull() throws IOException {
        PubActivty pub = start(PubActivty.class);
        // A guest tapping send gets the login toast and no compose screen.
        click(pub, R.id.iv_pub_send_message);
        assertEquals("您当前没有登录，不能发帖\n请先登录", toast());
        logIn("alice", "123456");
        click(pub, R.id.iv_pub_send_message);
        // The compose screen is started for result with request code 2000; its own result code is
        // 2000 as well, and the forum receives it below.
        ShadowActivity.IntentForResult post = shadowOf(pub).getNextStartedActivityForResult();
        assertEquals(2000, post.requestCode);
        FatieActivity compose = start(FatieActivity.class, post.intent);
        // A title of only spaces counts as empty, so the post is refused and the compose screen
        // stays open.
        type(compose, R.id.editor, "  ");
        type(compose, R.id.editor2, "今晚酒馆见");
        click(compose, R.id.fatie);
        assertEquals("标题、内容不能为空", toast());
        assertFalse(compose.isFinishing());

        type(compose, R.id.editor, "新人报到");
        ViewGroup picker = (ViewGroup) compose.findViewById(R.id.recycler_view);
        // The picker's last tile starts the pick. It must be a GET_CONTENT intent, and returning
        // one file grows the picker to two tiles.
        picker.getChildAt(picker.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // photo() writes a 2000x1500 JPEG to the cache, and Uri.fromFile hands it back as a picker
        // would.
        shadowOf(compose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertEquals(2, picker.getChildCount());
        click(compose, R.id.fatie);
        // A valid post finishes compose at once; sending goes on without it.
        assertTrue(compose.isFinishing());
        assertEquals(2000, shadowOf(compose).getResultCode());

        // the list shows it at once, as still being sent
        ListView list = (ListView) pub.findViewById(R.id.lv_pubtalk);
        waitFor(() -> list.getAdapter() != null);
        // Delivering result 2000 to the forum puts the pending topic at the top before the server
        // has stored it. Tapping that row only toasts that it is still sending.
        shadowOf(pub).receiveResult(post.intent, 2000, null);
        assertEquals("新人报到", ((Topics.InfoBean) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(null, 0, 0);
        assertEquals("帖子正在发送中，请稍等", toast());

        // The stored topic must belong to alice (userid 1) and keep its content. Its uploaded
        // picture is saved under /upload/topic/.
        waitFor(() -> server.db().find("topics", "title", "新人报到") != null);
        JsonObject topic = server.db().find("topics", "title", "新人报到");
        assertEquals("今晚酒馆见", topic.get("content").getAsString());
        assertEquals(1, topic.get("userid").getAsInt());
        String path = topic.getAsJsonArray("pics").get(0).getAsString();
        assertTrue(path, path.startsWith("/upload/topic/"));

        // once sent, a refresh lists it from the server and its picture opens from the host
        pull(pub, 400);
        // The refresh is done once row 0 carries the server's id for the topic instead of the
        // pending entry.
        waitFor(() -> ((Topics.InfoBean) list.getAdapter().getItem(0)).getId() == topic.get("id").getAsInt());
        // populateItems lays the rows out as views so getChildAt can reach the picture inside row
        // 0.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.iv_content_iamge1).performClick();
        BigimageActivity viewer = start(BigimageActivity.class, started(pub, BigimageActivity.class));
        ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.pager);
        // The viewer loads the picture from the host; the test waits until the pager's one image
        // has a drawable.
        waitFor(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void aTopicPostedOnALostNetworkSaysItFailed() {
        logIn("alice", "123456");
        FatieActivity compose = start(FatieActivity.class);
        type(compose, R.id.editor, "新人报到");
        type(compose, R.id.editor2, "今晚酒馆见");
        // The network drops only after both fields are filled, so the failure comes from sending,
        // not from loading.
        networkDown();
        click(compose, R.id.fatie);
        // Compose still finishes right away, and the failure shows afterwards as the 发帖失败 toast.
        assertTrue(compose.isFinishing());
        assertEquals("发帖失败", toast());
    }

    @Test
    public void job40_browseForumPagedRefreshAndOpenPictureOrTopic() {
        // Ten topics added after the four seeded ones make 14. The last inserted, 帖子9, heads the
        // list.
        topics(10);
        PubActivty pub = forum();
        ListView list = (ListView) pub.findViewById(R.id.lv_pubtalk);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("帖子9", ((Topics.InfoBean) list.getAdapter().getItem(0)).getTitle());

        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // The pull-up brings the remaining four: 10 + 4 = 14.
        pull(pub, -400);
        assertEquals("没有更多数据了", toast());
        assertEquals(14, list.getAdapter().getCount());
        // pulling down starts again from page 1 (the page index went back too)
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A refresh goes back to page 1, so the count drops to 10 instead of adding to 14.
        pull(pub, 400);
        waitFor(() -> list.getAdapter().getCount() == 10);

        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.iv_content_iamge1).performClick();
        Intent show = started(pub, BigimageActivity.class);
        // The picture tap passes the row's picture list as the pics extra; 帖子9's first url is
        // /upload/topic/9.jpg.
        assertEquals("/upload/topic/9.jpg", ((List<Topics.InfoBean.ListPicUrlinfoBean>) show.getSerializableExtra("pics")).get(0).getUrl());
        // Seeds take ids 1 to 4, so 帖子0 to 帖子9 get ids 5 to 14. Row 1 is 帖子8, which is id 13.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = started(pub, ThreadsActivity.class);
        assertEquals(13, open.getIntExtra("topicid", 0));
        assertEquals(1, open.getIntExtra("tag", 0));
    }

    @Test
    public void job42_aDeletedTopicsRowShowsTheNextTopicsAgeNotItsOwn() {
        // A topic stamped now becomes row 0, ahead of the seeded ones.
        JsonObject t = new JsonObject();
        t.addProperty("userid", 1);
        t.addProperty("title", "新帖");
        t.addProperty("content", "内容");
        t.addProperty("time", Db.now());
        t.addProperty("lastreplytime", Db.now());
        t.addProperty("readcount", 0);
        t.add("pics", new JsonArray());
        server.db().insert("topics", t);
        logIn("alice", "123456");
        PubActivty pub = forum();
        ListView list = (ListView) pub.findViewById(R.id.lv_pubtalk);
        list.performItemClick(null, 0, 0);
        Intent open = started(pub, ThreadsActivity.class);
        // The topic is removed on the server while its thread screen is open.
        server.db().delete("topics", t);
        // Result 10000 with position 0 is what the thread screen returns after a delete (see the
        // end of the reply test). It makes the forum drop row 0.
        shadowOf(pub).receiveResult(open, 10000, new Intent().putExtra("position", 0));
        shadowOf(list).populateItems();
        // Row 0 now shows 周末一起玩, and its age text must be that topic's own (empty here), not the
        // removed topic's.
        assertEquals("周末一起玩", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pub_item_title)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time_ago)).getText().toString());
    }

    @Test
    public void theForumOnALostNetworkSaysSoAndPagesOnAfterwards() {
        topics(10);
        networkDown();
        PubActivty pub = start(PubActivty.class);
        // The intro dialog must be passed before the forum starts loading.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_pass_pub).performClick();
        assertTrue(toast().startsWith("Failed to connect"));
        // Even when loading fails, the loading overlay must not stay on screen.
        assertEquals(View.GONE, pub.findViewById(R.id.rel_pub_loading).getVisibility());
        pull(pub, -400);
        assertEquals("没有更多数据了", toast());

        // Back online, a refresh fills the first page, and the helper expects all 14 topics after
        // its pull-up.
        RuntimeEnvironment.getApplication().onCreate();
        pull(pub, 400);
        ListView list = (ListView) pub.findViewById(R.id.lv_pubtalk);
        waitFor(() -> list.getAdapter() != null);
        failedPullUpComesBack(pub, list, 14);
    }

    @Test
    public void aTopicWithAPhotoPostedFromAnOfflineForumComesBackToIt() throws IOException {
        logIn("alice", "123456");
        // The forum opens offline, yet a topic with a photo can still be composed from it.
        networkDown();
        PubActivty pub = start(PubActivty.class);
        assertTrue(toast().startsWith("Failed to connect"));
        click(pub, R.id.iv_pub_send_message);
        ShadowActivity.IntentForResult post = shadowOf(pub).getNextStartedActivityForResult();
        FatieActivity compose = start(FatieActivity.class, post.intent);
        type(compose, R.id.editor, "新人报到");
        type(compose, R.id.editor2, "今晚酒馆见");
        ViewGroup picker = (ViewGroup) compose.findViewById(R.id.recycler_view);
        picker.getChildAt(picker.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        shadowOf(compose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        click(compose, R.id.fatie);
        // The result reaches the forum after the send has failed, and the forum reports 发帖失败.
        shadowOf(pub).receiveResult(post.intent, 2000, null);
        assertEquals("发帖失败", toast());
    }

    @Test
    public void aForumOfOneFullPagePullsUpToNothingThenDownToThatPageOnce() {
        // Six topics plus the four seeded make exactly ten, one full page.
        topics(6);
        PubActivty pub = forum();
        ListView list = (ListView) pub.findViewById(R.id.lv_pubtalk);
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // The pull-up asks for page 2, which has no rows.
        pull(pub, -400);
        // the pull-up asks for page 2, which is empty
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is captured so the wait below ends only once the refresh has replaced it.
        ListAdapter before = list.getAdapter();
        pull(pub, 400);
        waitFor(() -> list.getAdapter() != before);
        // After the empty page 2, the refresh must list page 1 exactly once: ten rows.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void job42_readTopicReplyToItAndToAUserDeleteReplyAndTopic() {
        JsonArray pics = new JsonArray();
        pics.add("/upload/game/1.png");
        // Topic 2 is given a picture directly in the database so its thread shows one.
        server.db().byId("topics", 2).add("pics", pics);
        logIn("alice", "123456");
        PubActivty pub = forum();
        ListView topics = (ListView) pub.findViewById(R.id.lv_pubtalk);
        shadowOf(topics).populateItems();
        // The four seeded topics are listed newest first, ids 4, 3, 2, 1, so position 2 is topic
        // 2. The same position comes back after its delete.
        topics.performItemClick(topics.getChildAt(2), 2, 2);
        ThreadsActivity threads = start(ThreadsActivity.class, started(pub, ThreadsActivity.class));
        RecyclerView list = (RecyclerView) threads.findViewById(R.id.list);
        // Child 0 is not a reply; replies start at child 1. Two children means the header plus
        // bob's one reply.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("酒馆开张啦", text(threads, R.id.tv_threads_title));
        // Alice owns topic 2, so the delete button shows for her.
        assertEquals(View.VISIBLE, threads.findViewById(R.id.bt_threads_delete).getVisibility());
        // its picture shows, and a tap opens it in the viewer
        ListView grid = (ListView) threads.findViewById(R.id.grid);
        shadowOf(grid).populateItems();
        ImageView picture = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_player_head2);
        waitFor(() -> picture.getDrawable() != null);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The grid tap opens the viewer at the tapped picture, index 0.
        assertEquals(0, started(threads, BigimageActivity.class).getIntExtra("picindex", -1));

        type(threads, R.id.neirong3, "干杯");
        click(threads, R.id.image7);
        assertEquals("回复成功", toast());
        waitFor(() -> list.getChildCount() == 3);
        // Tapping bob's reply (child 1) turns the next reply into one addressed to him, shown as
        // the input's hint.
        list.getChildAt(1).performClick();
        assertEquals("回复鲍勃:", ((TextView) threads.findViewById(R.id.neirong3)).getHint().toString());
        type(threads, R.id.neirong3, "周六晚上8:30集合");
        click(threads, R.id.image7);
        assertEquals("回复成功", toast());
        waitFor(() -> list.getChildCount() == 4);
        // The row splits the hint prefix and the typed text into two views.
        assertEquals("回复鲍勃:", ((TextView) list.getChildAt(3).findViewById(R.id.tv_repaly_content2)).getText().toString());
        assertEquals("周六晚上8:30集合", ((TextView) list.getChildAt(3).findViewById(R.id.tv_repaly_content)).getText().toString());
        // The server stores the reply as hint plus text, with touserid 2 for bob.
        JsonObject toBob = server.db().find("replies", "content", "回复鲍勃:周六晚上8:30集合");
        assertEquals(2, toBob.get("touserid").getAsInt());

        JsonObject mine = server.db().find("replies", "content", "干杯");
        // Child 2 is alice's own 干杯 reply. Its delete icon opens a confirm dialog, and the
        // dialog's negative button confirms.
        list.getChildAt(2).findViewById(R.id.iv_replay_host_head2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButtonsec).performClick();
        assertEquals("删除成功", toast());
        assertNull(server.db().byId("replies", mine.get("id").getAsInt()));
        waitFor(() -> list.getChildCount() == 3);

        click(threads, R.id.bt_threads_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButtonsec).performClick();
        assertEquals("删除成功", toast());
        assertTrue(threads.isFinishing());
        assertEquals(10000, shadowOf(threads).getResultCode());
        // The result carries the topic's list position, 2, so the forum can drop that row.
        assertEquals(2, shadowOf(threads).getResultIntent().getIntExtra("position", 0));
        assertNull(server.db().byId("topics", 2));
    }

    @Test
    public void job42_aGuestMayNotReplyAndBobAddsThePosterAsFriend() {
        // The thread is opened with no one logged in, so the reply is refused with a login toast.
        ThreadsActivity threads = start(ThreadsActivity.class, new Intent().putExtra("topicid", 2));
        waitFor(() -> "酒馆开张啦".equals(text(threads, R.id.tv_threads_title)));
        type(threads, R.id.neirong3, "干杯");
        click(threads, R.id.image7);
        assertEquals("抱歉，您当前没有登录，无法发表评论,请先登录", toast());

        // The friends row with b 2 is removed so bob's friend application can be made and
        // recorded.
        server.db().delete("friends", server.db().find("friends", "b", 2));
        logIn("bob", "654321");
        ThreadsActivity bobs = start(ThreadsActivity.class, new Intent().putExtra("topicid", 2));
        waitFor(() -> "酒馆开张啦".equals(text(bobs, R.id.tv_threads_title)));
        // Bob does not own topic 2, so its delete button stays hidden for him.
        assertEquals(View.GONE, bobs.findViewById(R.id.bt_threads_delete).getVisibility());
        click(bobs, R.id.bt_threads_addfriend);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButtonsec_addfrends).performClick();
        waitFor(() -> server.db().find("friend_applies", "from", 2) != null);
        // The application goes from bob (2) to the poster alice (1).
        assertEquals(1, server.db().find("friend_applies", "from", 2).get("to").getAsInt());
    }

    @Test
    public void job42_aLongTopicPagesAndPullingDownStartsAgain() {
        // Topic 2 has bob's reply plus ten more: 11 replies. Page 1 gives the header plus ten
        // replies, 11 children, and page 2 adds one more.
        longTopic();
        ThreadsActivity threads = start(ThreadsActivity.class, new Intent().putExtra("topicid", 2));
        RecyclerView list = (RecyclerView) threads.findViewById(R.id.list);
        ScrollView scroll = (ScrollView) threads.findViewById(R.id.my_scrollview);
        waitFor(() -> list.getChildCount() == 11);
        // Scrolling to the list's bottom lets the upward drag reach the pull-up.
        scroll.scrollTo(0, list.getHeight());
        pull(threads, -400);
        assertEquals("没有更多数据了", toast());
        assertEquals(12, list.getChildCount());

        // bob's reply goes; pulling down shows page 1 again, which now starts at the first 杯
        server.db().delete("replies", server.db().byId("replies", 1));
        scroll.scrollTo(0, 0);
        pull(threads, 400);
        waitFor(() -> list.getChildCount() == 11);
        assertEquals("第0杯", ((TextView) list.getChildAt(1).findViewById(R.id.tv_repaly_content)).getText().toString());
    }

    @Test
    public void aTopicOnALostNetworkSaysSoKeepsTheReplyAndPagesOnAfterwards() {
        longTopic();
        logIn("alice", "123456");
        networkDown();
        ThreadsActivity threads = start(ThreadsActivity.class, new Intent().putExtra("topicid", 2));
        // Offline from the start, the thread toasts the failure and hides its loading overlay.
        assertTrue(toast().startsWith("Failed to connect"));
        assertEquals(View.GONE, threads.findViewById(R.id.rel_threads_loading).getVisibility());
        pull(threads, -400);
        assertEquals("没有更多数据了", toast());

        RuntimeEnvironment.getApplication().onCreate();
        pull(threads, 400);
        RecyclerView list = (RecyclerView) threads.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 11);
        // The network drops again with page 1 shown, so both the pull-up and the replies below
        // fail.
        networkDown();
        ((ScrollView) threads.findViewById(R.id.my_scrollview)).scrollTo(0, list.getHeight());
        pull(threads, -400);
        assertTrue(toast().startsWith("Failed to connect"));
        type(threads, R.id.neirong3, "干杯");
        click(threads, R.id.image7);
        assertTrue(toast().startsWith("Failed to connect"));
        // A failed reply keeps the typed text in the input.
        assertEquals("干杯", text(threads, R.id.neirong3));
        list.getChildAt(1).performClick();
        click(threads, R.id.image7);
        assertTrue(toast().startsWith("Failed to connect"));
        assertEquals("干杯", text(threads, R.id.neirong3));
        // A failed reply to bob keeps both the text and the 回复鲍勃 hint.
        assertEquals("回复鲍勃:", ((TextView) threads.findViewById(R.id.neirong3)).getHint().toString());
        // back online, the pull-up brings the page that failed
        RuntimeEnvironment.getApplication().onCreate();
        // The pull-up that failed now brings page 2: 11 + 1 = 12 children.
        pull(threads, -400);
        assertEquals("没有更多数据了", toast());
        waitFor(() -> list.getChildCount() == 12);
    }

    @Test
    public void myRepliesOnALongTopicKeepTheirDeleteAndShowOnce() {
        longTopic();
        // Reply 6, the first of the added ones (第0杯), is made alice's.
        server.db().byId("replies", 6).addProperty("userid", 1);
        logIn("alice", "123456");
        ThreadsActivity threads = start(ThreadsActivity.class, new Intent().putExtra("topicid", 2));
        RecyclerView list = (RecyclerView) threads.findViewById(R.id.list);
        ScrollView scroll = (ScrollView) threads.findViewById(R.id.my_scrollview);
        waitFor(() -> list.getChildCount() == 11);
        scroll.scrollTo(0, list.getHeight());
        pull(threads, -400);
        assertEquals("没有更多数据了", toast());
        waitFor(() -> list.getChildCount() == 12);
        scroll.scrollTo(0, list.getHeight());
        // A second pull-up finds nothing more and must not disturb the rows already shown.
        pull(threads, -400);
        assertEquals("没有更多数据了", toast());
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 is reply 6, now alice's, so its delete icon must still show after the pages
        // load.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_replay_host_head2).getVisibility());

        // a reply on page 2, deleted again: page 2 is listed once
        type(threads, R.id.neirong3, "干杯");
        click(threads, R.id.image7);
        assertEquals("回复成功", toast());
        // Alice's new reply lands at the end, making 13 children.
        waitFor(() -> list.getChildCount() == 13);
        RecyclerView.Adapter before = list.getAdapter();
        list.getChildAt(12).findViewById(R.id.iv_replay_host_head2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButtonsec).performClick();
        assertEquals("删除成功", toast());
        // After the delete the list is rebuilt with a new adapter; idling lets it lay out.
        waitFor(() -> list.getAdapter() != before);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 2 must appear once, so the count goes back to 12.
        assertEquals(12, list.getChildCount());
    }

    @Test
    public void job43_myTopicsFromTheMenuAPostersFromTheirProfileOrNone() {
        logIn("alice", "123456");
        GoHomeActivtiy home = start(GoHomeActivtiy.class);
        ((ListView) home.findViewById(R.id.lv_gohome_menu)).performItemClick(null, 1, 1);
        MyCardActivity mine = start(MyCardActivity.class, started(home, MyCardActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.lv_mycard);
        waitFor(() -> list.getAdapter() != null);
        // Alice has two topics, 今天读什么书 first; row 1 opens topic 2.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("今天读什么书", ((Topics.InfoBean) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(null, 1, 1);
        assertEquals(2, started(mine, ThreadsActivity.class).getIntExtra("topicid", 0));

        // bob's topic → his profile → his topics
        ThreadsActivity topic = start(ThreadsActivity.class, new Intent().putExtra("topicid", 1));
        waitFor(() -> "求组队打副本".equals(text(topic, R.id.tv_threads_title)));
        // Tapping the poster's block on bob's topic 1 opens his profile.
        click(topic, R.id.linearLayout_post_information);
        FrendsDataActivity profile = start(FrendsDataActivity.class, started(topic, FrendsDataActivity.class));
        waitFor(() -> "鲍勃".equals(text(profile, R.id.tv_player_name)));
        ((ListView) profile.findViewById(R.id.lv_addfrends_data)).performItemClick(null, 0, 0);
        MyCardActivity his = start(MyCardActivity.class, started(profile, MyCardActivity.class));
        waitFor(() -> "他发布的帖子".equals(text(his, R.id.tv_my_mycard)));
        assertEquals("周末一起玩", ((Topics.InfoBean) ((ListView) his.findViewById(R.id.lv_mycard)).getAdapter().getItem(0)).getTitle());
        // User 3 has no topics, so the empty notice shows.
        MyCardActivity none = start(MyCardActivity.class, new Intent().putExtra("Uid", 3));
        waitFor(() -> "此用户暂无发帖".equals(text(none, R.id.tv_mycard_nodata)));
    }

    @Test
    public void aPostersTopicsOnALostNetworkSaySoAndPageOnAfterwards() {
        // All ten added topics are bob's. With his two seeded ones that makes 12: a page of ten,
        // then two.
        topics(10);
        networkDown();
        MyCardActivity his = start(MyCardActivity.class, new Intent().putExtra("Uid", 2));
        assertTrue(toast().startsWith("Failed to connect"));
        // A refresh on the lost network fails as well.
        pull(his, 400);
        assertTrue(toast().startsWith("Failed to connect"));
        pull(his, -400);
        assertEquals("没有更多数据了", toast());

        RuntimeEnvironment.getApplication().onCreate();
        pull(his, 400);
        ListView list = (ListView) his.findViewById(R.id.lv_mycard);
        waitFor(() -> list.getAdapter() != null);
        failedPullUpComesBack(his, list, 12);
    }

    @Test
    public void replyListTellsWhoseTopicItIsAndOnlyOwnersDelete() {
        // For a guest the reply list reports 0 for isMyTopic.
        assertEquals(0, replies(2).getIsMyTopic());
        logIn("alice", "123456");
        BbsPostRes res = replies(2);
        // Alice on her own topic 2 gets 3, along with her nick name and the first reply's author
        // and ownership.
        assertEquals(3, res.getIsMyTopic());
        assertEquals("爱丽丝", res.getMy_nick_name());
        assertEquals("来一杯大麦酒！", res.getInfo().get(0).getContent());
        assertEquals("鲍勃", res.getInfo().get(0).getUserName());
        assertEquals(0, res.getInfo().get(0).getIsmypost());
        // On bob's topic 1, alice gets 2 while they are friends and 1 once the friends row is
        // gone.
        assertEquals(2, replies(1).getIsMyTopic());
        server.db().delete("friends", server.db().find("friends", "b", 2));
        assertEquals(1, replies(1).getIsMyTopic());

        AtomicReference<BaseRes> del = new AtomicReference<>();
        // Deleting someone else's topic or reply is refused with status 0 and a message.
        BbsManager.delTopic(1, reply(del));
        waitFor(() -> del.get() != null);
        assertEquals(0, del.get().getStatus());
        assertEquals("只能删除自己的帖子", del.get().getStatus_msg());
        BbsManager.delPost(1, reply(del));
        waitFor(() -> del.get() != null);
        assertEquals("只能删除自己的回复", del.get().getStatus_msg());
        // Deleting her own topic 2 succeeds, takes its replies with it, and leaves four replies in
        // the table.
        BbsManager.delTopic(2, reply(del));
        waitFor(() -> del.get() != null);
        assertEquals(1, del.get().getStatus());
        assertNull(server.db().find("replies", "topicid", 2));
        assertEquals(4, server.db().rows("replies").size());
    }

    /** More topics besides the four seeded ones (ten give a full first page and more). */
    private void topics(int count) {
        // Each topic is bob's (userid 2), shares one fixed time, and has one picture named after
        // its index.
        for (int i = 0; i < count; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("userid", 2);
            t.addProperty("title", "帖子" + i);
            t.addProperty("content", "内容" + i);
            t.addProperty("time", "2025-07-01 10:00:00");
            t.addProperty("lastreplytime", "2025-07-01 10:00:00");
            t.addProperty("readcount", 0);
            JsonArray pics = new JsonArray();
            pics.add("/upload/topic/" + i + ".jpg");
            t.add("pics", pics);
            server.db().insert("topics", t);
        }
    }

    /** Ten more replies to topic 2 (ids 6 to 15), so that it has a full first page and one more. */
    private void longTopic() {
        for (int i = 0; i < 10; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("topicid", 2);
            // The added replies are user 3's, neither alice's nor bob's, unless a test reassigns
            // one.
            post.addProperty("userid", 3);
            post.addProperty("touserid", 0);
            post.addProperty("parentid", 0);
            post.addProperty("content", "第" + i + "杯");
            post.addProperty("time", "2025-06-05 10:00:00");
            server.db().insert("replies", post);
        }
    }

    /**
     * Asks for page 1 with ten per page and blocks until the answer arrives.
     */
    private static BbsPostRes replies(int topic) {
        AtomicReference<BbsPostRes> res = new AtomicReference<>();
        BbsManager.getReplyList(topic, 1, 10, reply(res));
        waitFor(() -> res.get() != null);
        return res.get();
    }

    private static <T> IHttpCallBack<T> reply(AtomicReference<T> into) {
        // Clearing the reference first makes sure waitFor sees this call's answer, not an earlier
        // one.
        into.set(null);
        return new IHttpCallBack<T>() {
            // A failure leaves the reference null.
            public void onFail(IOException e) {
            }

            public void onSuccess(T o) {
                into.set(o);
            }
        };
    }

    /** 酒馆 from the hub, past its intro dialog, once its first page of topics is listed. */
    private static PubActivty forum() {
        MainActivity hub = start(MainActivity.class);
        click(hub, R.id.tv_main_pub);
        PubActivty pub = start(PubActivty.class, started(hub, PubActivty.class));
        // The forum only loads its topics after the intro dialog is passed.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_pass_pub).performClick();
        waitFor(() -> ((ListView) pub.findViewById(R.id.lv_pubtalk)).getAdapter() != null);
        return pub;
    }

    /** A camera-sized picture in the app's cache, as the picker would hand it. */
    private static File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        // A 2000x1500 ARGB bitmap is saved as a quality-90 JPEG.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * With the list's first page shown: a pull-up on a lost network says so, and back online the
     * next pull-up brings that page, the list then holding count rows.
     */
    private static void failedPullUpComesBack(Activity screen, ListView list, int count) {
        networkDown();
        // Row 9 is the last row of a full first page; selecting it and idling puts the list at its
        // bottom.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(screen, -400);
        assertTrue(toast().startsWith("Failed to connect"));
        // Back online, the next pull-up must fetch the same page that failed, not skip it.
        RuntimeEnvironment.getApplication().onCreate();
        pull(screen, -400);
        assertEquals("没有更多数据了", toast());
        assertEquals(count, list.getAdapter().getCount());
    }

    /** Drags the screen's PullToRefresh by dy pixels (up when negative) and lets go. */
    private static void pull(Activity screen, int dy) {
        PullToRefresh view = (PullToRefresh) screen.findViewById(R.id.PulltoRe);
        // Every event carries the same timestamp.
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        // Down at the centre, the same move by dy sent twice, then up at the moved point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
