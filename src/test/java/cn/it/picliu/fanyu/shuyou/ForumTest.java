package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.fy.sy.dataapi.BbsManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.ArticleRes;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.BbsPostRes;
import com.fy.sy.dataapi.appModel.Topics;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import cn.it.picliu.fanyu.shuyou.acitivity.BigimageActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.FatieActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.Gonggaolan;
import cn.it.picliu.fanyu.shuyou.acitivity.GonggaolanDetailsActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;

/** Jobs 44, 41 and the picture viewer of 40; the rules of the forum's replies and deletes. */
public class ForumTest extends AppTestCase {

    @Test
    public void job44_noticesPagedThenOneReadInFullAndMarkedRead() {
        logIn("alice", "123456");
        MainActivity hub = start(MainActivity.class);
        click(hub, R.id.tv_main_gonggao);
        Gonggaolan board = start(Gonggaolan.class, started(hub, Gonggaolan.class));
        ListView list = (ListView) board.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("七夕活动", ((ArticleRes.ArticleInfo) list.getAdapter().getItem(0)).getTitle());

        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(board, -400);
        assertEquals("没有更多数据了", toast());
        assertEquals(12, list.getAdapter().getCount());

        // a row of the earlier page opens its own notice after the next page came
        list.performItemClick(null, 1, 1);
        Intent open = started(board, GonggaolanDetailsActivity.class);
        assertEquals(11, open.getIntExtra("id1", 0));
        list.performItemClick(null, 11, 11);
        open = started(board, GonggaolanDetailsActivity.class);
        assertEquals(1, open.getIntExtra("id1", 0));
        GonggaolanDetailsActivity details = start(GonggaolanDetailsActivity.class, open);
        assertEquals("书游正式上线\n\n书游正式上线的详细内容。", text(details, R.id.tv_gonggaolandetails).trim());
        waitFor(() -> server.db().find("notice_reads", "noticeid", 1) != null);
        assertEquals(1, server.db().find("notice_reads", "noticeid", 1).get("uid").getAsInt());
    }

    @Test
    public void job41_postTopicWithPhotoThenItsPictureOpensFull() throws IOException {
        logIn("alice", "123456");
        FatieActivity compose = start(FatieActivity.class);
        type(compose, R.id.editor, "  ");
        type(compose, R.id.editor2, "今晚酒馆见");
        click(compose, R.id.fatie);
        assertEquals("标题、内容不能为空", toast());
        assertFalse(compose.isFinishing());

        type(compose, R.id.editor, "新人报到");
        ViewGroup picker = (ViewGroup) compose.findViewById(R.id.recycler_view);
        picker.getChildAt(picker.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(compose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertEquals(2, picker.getChildCount());
        click(compose, R.id.fatie);
        assertTrue(compose.isFinishing());
        assertEquals(2000, shadowOf(compose).getResultCode());

        waitFor(() -> server.db().byId("topics", 3) != null);
        JsonObject topic = server.db().byId("topics", 3);
        assertEquals("新人报到", topic.get("title").getAsString());
        assertEquals("今晚酒馆见", topic.get("content").getAsString());
        assertEquals(1, topic.get("userid").getAsInt());
        String path = topic.getAsJsonArray("pics").get(0).getAsString();
        assertTrue(path, path.startsWith("/upload/topic/"));

        Topics.InfoBean.ListPicUrlinfoBean pic = new Topics.InfoBean.ListPicUrlinfoBean();
        pic.setUrl(path);
        ArrayList<Topics.InfoBean.ListPicUrlinfoBean> pics = new ArrayList<>();
        pics.add(pic);
        BigimageActivity viewer = start(BigimageActivity.class, new Intent().putExtra("pics", pics).putExtra("picindex", 0));
        ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void replyListTellsWhoseTopicItIsAndOnlyOwnersDelete() {
        assertEquals(0, replies(2).getIsMyTopic());
        logIn("alice", "123456");
        BbsPostRes res = replies(2);
        assertEquals(3, res.getIsMyTopic());
        assertEquals("爱丽丝", res.getMy_nick_name());
        assertEquals("来一杯大麦酒！", res.getInfo().get(0).getContent());
        assertEquals("鲍勃", res.getInfo().get(0).getUserName());
        assertEquals(0, res.getInfo().get(0).getIsmypost());
        assertEquals(1, replies(1).getIsMyTopic());
        JsonObject friends = new JsonObject();
        friends.addProperty("a", 2);
        friends.addProperty("b", 1);
        server.db().insert("friends", friends);
        assertEquals(2, replies(1).getIsMyTopic());

        AtomicReference<BaseRes> del = new AtomicReference<>();
        BbsManager.delTopic(1, reply(del));
        waitFor(() -> del.get() != null);
        assertEquals(0, del.get().getStatus());
        assertEquals("只能删除自己的帖子", del.get().getStatus_msg());
        BbsManager.delPost(1, reply(del));
        waitFor(() -> del.get() != null);
        assertEquals("只能删除自己的回复", del.get().getStatus_msg());
        BbsManager.delTopic(2, reply(del));
        waitFor(() -> del.get() != null);
        assertEquals(1, del.get().getStatus());
        assertTrue(server.db().rows("replies").isEmpty());
    }

    private static BbsPostRes replies(int topic) {
        AtomicReference<BbsPostRes> res = new AtomicReference<>();
        BbsManager.getReplyList(topic, 1, 10, reply(res));
        waitFor(() -> res.get() != null);
        return res.get();
    }

    private static <T> IHttpCallBack<T> reply(AtomicReference<T> into) {
        into.set(null);
        return new IHttpCallBack<T>() {
            public void onFail(IOException e) {
            }

            public void onSuccess(T o) {
                into.set(o);
            }
        };
    }

    /** A camera-sized picture in the app's cache, as the picker would hand it. */
    private static File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        Bitmap bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Drags the screen's PullToRefresh by dy pixels (up when negative) and lets go. */
    private static void pull(Activity screen, int dy) {
        PullToRefresh view = (PullToRefresh) screen.findViewById(R.id.PulltoRe);
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
