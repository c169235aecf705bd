/*
 * Exercises the arena game list, its downloads and installs, the gift codes, the warehouse of
 * claimed codes, the my-games screen and the web-view mini games against the test server. install
 * registers a launchable package in Robolectric's package manager whose label is a game title, and
 * the cases expect rows for that title to open that package. arenaList, tab, row and text wait for
 * a list or tab, lay out its rows and read them. Holding the server's monitor keeps a download
 * from advancing while the test clicks, and claim sends a gift request without the dialog.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fy.sy.dataapi.GameManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.Game;
import com.google.gson.JsonObject;
import com.lzy.okhttpserver.download.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import cn.it.picliu.fanyu.shuyou.acitivity.ArenaActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyGameActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MySrehouseActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.PlayGameActivity;
import cn.it.picliu.fanyu.shuyou.inter.JsInterface;
import cn.it.picliu.fanyu.shuyou.utils.NumberProgressBar;

/** Jobs 25 to 29: the arena, downloads, gift codes, the warehouse and the mini games. */
public class GamesTest extends AppTestCase {
    /**
     * The MIME type of the install intent that a finished download starts.
     */
    private static final String APK = "application/vnd.android.package-archive";

    @Test
    public void job25BrowseByTypeDownloadInstallAndOpen() {
        // Only this title counts as installed.
        String installed = install("剑与江湖");
        logIn("alice", "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_main_arena);
        ArenaActivity arena = start(ArenaActivity.class, started(main, ArenaActivity.class));
        // The all tab lists six games.
        ListView list = arenaList(arena, 6);
        View row = row(list, 0);
        assertEquals("星际远征", text(row, R.id.tv_game_name));
        ImageView icon = (ImageView) row.findViewById(R.id.iv_game_image);
        waitFor(() -> icon.getDrawable() != null);
        assertEquals("射击", text(row, R.id.tv_game_style));
        // Starting a download turns the label to pause at once.
        row.findViewById(R.id.rl_download).performClick();
        assertEquals("暂停", text(row, R.id.tv_download));

        // The download completes in the background and ends in an install intent for the saved
        // file.
        waitFor(() -> shadowOf(arena).peekNextStartedActivity() != null);
        Intent setup = shadowOf(arena).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, setup.getAction());
        assertEquals(APK, setup.getType());
        // The saved file holds 256 × 1024 bytes.
        assertEquals(256 * 1024, new File(setup.getData().getPath()).length());
        // The row may be bound again (as an installable one) once the task ends: its game holds the progress.
        assertEquals(100, ((Game.InfoBean) list.getAdapter().getItem(0)).getProgress());
        assertEquals("所有下载任务完成", toast());
        // The download is recorded on the server after the fact, so its row is awaited; the game's
        // downcount then reads 1.
        waitFor(() -> server.db().find("downloads", "uid", 1) != null);
        assertEquals(1, server.db().find("downloads", "uid", 1).get("game_id").getAsInt());
        assertEquals(1, server.db().byId("games", 1).get("downcount").getAsInt());

        // The role tab lists two games; the installed one shows the open label, and its button
        // launches the installed package instead of downloading.
        tab(arena, "角色").performClick();
        waitFor(() -> list.getCount() == 2);
        row = row(list, 0);
        assertEquals("剑与江湖", text(row, R.id.tv_game_name));
        assertEquals("仙侠奇缘", text(row(list, 1), R.id.tv_game_name));
        assertEquals("打开", text(row, R.id.tv_download));
        row.findViewById(R.id.rl_download).performClick();
        assertEquals(installed, shadowOf(arena).getNextStartedActivity().getComponent().getPackageName());
    }

    /** A tab tapped before the last one's answer came shows the last one's games only. */
    @Test
    public void job25QuickTabSwitchShowsTheLastTab() {
        ArenaActivity arena = start(ArenaActivity.class);
        ListView list = arenaList(arena, 6);
        tab(arena, "射击").performClick();
        tab(arena, "角色").performClick();
        // Both answers are processed here, and only the last tab's list may remain.
        endBackgroundWork(); // both answers handled
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("剑与江湖", ((Game.InfoBean) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void job26GiftCodeOnlyForAnInstalledGameAndShown() {
        install("剑与江湖");
        logIn("alice", "123456");
        ArenaActivity arena = start(ArenaActivity.class);
        ListView list = arenaList(arena, 6);
        // Row 0 is not installed, so its gift is refused with a toast.
        row(list, 0).findViewById(R.id.rl_gift).performClick();
        assertEquals("当前游戏没有安装次游戏不能领取礼包\n请先下载游戏", toast());

        // Row 2 is the installed title, so its gift dialog opens.
        row(list, 2).findViewById(R.id.rl_gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("剑与江湖", ((TextView) dialog.findViewById(R.id.tv_dialog_game_name)).getText().toString());
        ListView gifts = (ListView) dialog.findViewById(R.id.lv_dialog_gift);
        waitFor(() -> gifts.getAdapter() != null);
        assertEquals(2, gifts.getCount());
        // The second gift gives a fresh code; the first one is already claimed by alice, so its
        // toast repeats her code.
        row(gifts, 1).findViewById(R.id.bt_dialog_gift_get).performClick();
        assertEquals("领取成功，激活码：JYJH-VIP-0001", toast());
        row(gifts, 0).findViewById(R.id.bt_dialog_gift_get).performClick();
        assertEquals("你已领取过，激活码：JYJH-NEW-0001", toast());
        // The warehouse button leads to MySrehouseActivity.
        dialog.findViewById(R.id.bt_dialog_gift_rehouse).performClick();
        started(arena, MySrehouseActivity.class);
    }

    @Test
    public void giftCodesNeedALoginAndRunOut() {
        install("剑与江湖");
        ArenaActivity arena = start(ArenaActivity.class);
        row(arenaList(arena, 6), 2).findViewById(R.id.rl_gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView gifts = (ListView) dialog.findViewById(R.id.lv_dialog_gift);
        waitFor(() -> gifts.getAdapter() != null);
        // Logged out, the warehouse button only shows a toast.
        dialog.findViewById(R.id.bt_dialog_gift_rehouse).performClick();
        assertEquals("你还未登录，登录后才可以查看哦", toast());
        // Gift 3 claimed through the manager without a login is refused.
        assertEquals("请先登录", claim(3).getStatus_msg());

        logIn("bob", "654321");
        // Bob takes the last code of gift 3, so carol later finds it used up, with status 0.
        assertEquals("领取成功，激活码：XJYZ-CAP-0001", claim(3).getStatus_msg());
        // Logs bob out before carol logs in.
        UserManager.Quit();
        logIn("carol", "111111");
        BaseRes late = claim(3);
        assertEquals(0, late.getStatus());
        assertEquals("礼包已领完", late.getStatus_msg());
    }

    @Test
    public void job27UseACodeFromMyWarehouse() {
        String installed = install("剑与江湖");
        logIn("alice", "123456");
        // Claiming gift 3 adds its code to alice's warehouse, which then lists 4 rows.
        claim(3);
        MySrehouseActivity house = start(MySrehouseActivity.class);
        assertEquals("我的仓库", text(house, R.id.NavigateTitle));
        ListView list = (ListView) house.findViewById(R.id.expendlist_mysrehouse);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getCount());
        // Row 1 is a code for the installed game; using it copies the bare code to the clipboard
        // and launches the game.
        View code = row(list, 1);
        assertEquals("激活码JYJH-NEW-0001", text(code, R.id.tv_tostartnumber));
        code.findViewById(R.id.bt_touse).performClick();
        assertEquals("已复制 激活码JYJH-NEW-0001", toast());
        ClipboardManager clip = (ClipboardManager) house.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JYJH-NEW-0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(installed, shadowOf(house).getNextStartedActivity().getComponent().getPackageName());

        // Row 3 belongs to a game that is not installed, so using it only shows a toast.
        assertEquals("星际远征", text(row(list, 2), R.id.tv_game_name));
        row(list, 3).findViewById(R.id.bt_touse).performClick();
        assertEquals("还没有下载该游戏，请先下载后去使用", toast());
    }

    @Test
    public void emptyWarehouseLeadsToTheArena() {
        // Carol has no codes, so the empty text shows, the list hides, and tapping the text opens
        // the arena.
        logIn("carol", "111111");
        MySrehouseActivity house = start(MySrehouseActivity.class);
        View empty = house.findViewById(R.id.tv_mysrehouse_nodate);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, house.findViewById(R.id.expendlist_mysrehouse).getVisibility());
        empty.performClick();
        started(house, ArenaActivity.class);
    }

    @Test
    public void job28ManageMyDownloadedGames() {
        String installed = install("剑与江湖");
        logIn("alice", "123456");
        ArenaActivity arena = start(ArenaActivity.class);
        View row = row(arenaList(arena, 6), 0);
        // The server answers nothing while the test holds it: the download stays running until paused.
        synchronized (server) {
            row.findViewById(R.id.rl_download).performClick();
            assertEquals("暂停", text(row, R.id.tv_download));
            // The task's state is awaited to reach 2 before the second click, which pauses it and
            // shows the continue label.
            waitFor(() -> DownloadService.getDownloadManager().getAllTask().get(0).getState() == 2);
            row.findViewById(R.id.rl_download).performClick();
            assertEquals("继续", text(row, R.id.tv_download));
        }

        // left and come back to (the list loads on every resume)
        ActivityController<MyGameActivity> screen = Robolectric.buildActivity(MyGameActivity.class).setup().pause().resume();
        MyGameActivity mine = screen.get();
        assertEquals("我的游戏", text(mine, R.id.NavigateTitle));
        ListView list = (ListView) mine.findViewById(R.id.lv_listview_mygame);
        waitFor(() -> list.getAdapter() != null);
        // Two games: the paused download and the installed one.
        assertEquals(2, list.getCount());
        View paused = row(list, 0);
        assertEquals("星际远征", text(paused, R.id.tv_mygame_name));
        assertEquals("12万人在挑战", text(paused, R.id.tv_count_channge_mygame));
        assertEquals("继续", text(paused, R.id.tv_open));
        // Toasts are reset so that the count below holds only the ones from this resumed download.
        ShadowToast.reset();
        paused.findViewById(R.id.tv_open).performClick();
        assertEquals("暂停", text(paused, R.id.tv_open));
        // Resuming runs the download to its end and starts the install intent.
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(APK, shadowOf(mine).getNextStartedActivity().getType());
        // told once by the arena and once by my games
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        // Idling the main looper flushes any toast still queued, so a third one would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        // Tapped again after completion, the row starts the install intent again.
        paused.findViewById(R.id.tv_open).performClick();
        assertEquals(APK, shadowOf(mine).getNextStartedActivity().getType());

        View open = row(list, 1);
        assertEquals("打开", text(open, R.id.tv_open));
        open.findViewById(R.id.tv_open).performClick();
        assertEquals(installed, shadowOf(mine).getNextStartedActivity().getComponent().getPackageName());
        // The controller is taken through its whole shutdown so the screen does not outlive the
        // case.
        screen.pause().stop().destroy();
    }

    @Test
    public void job25ADownloadsProgressStaysWithItsGameWhenAnotherTypeIsShown() {
        logIn("alice", "123456");
        ArenaActivity arena = start(ArenaActivity.class);
        ListView list = arenaList(arena, 6);
        View roles = tab(arena, "角色");
        // With the server held, the download on row 1 cannot advance while the tab switches.
        synchronized (server) {
            row(list, 1).findViewById(R.id.rl_download).performClick();
            roles.performClick();
        }
        // Waits for the role tab's two games and for the finished download's install intent.
        waitFor(() -> list.getCount() == 2 && shadowOf(arena).peekNextStartedActivity() != null);
        // Row 1 on the role tab is a different game, and both its bar and its bean stay at 0,
        // because progress follows the downloaded game and not the row position.
        assertEquals("仙侠奇缘", text(row(list, 1), R.id.tv_game_name));
        assertEquals(0, ((NumberProgressBar) row(list, 1).findViewById(R.id.pbProgress)).getProgress());
        assertEquals(0, ((Game.InfoBean) list.getAdapter().getItem(1)).getProgress());
    }

    @Test
    public void job28AFailedDownloadIsOfferedAgainInMyGames() {
        // The inserted game is the only one of type 4, which is why that tab lists a single game;
        // its download ends in state 5.
        JsonObject game = new JsonObject();
        game.addProperty("title", "无包之游");
        game.addProperty("type_id", 4);
        game.addProperty("img_url", "");
        game.addProperty("ACU", 1);
        game.addProperty("downcount", 0);
        server.db().insert("games", game);
        logIn("alice", "123456");
        ArenaActivity arena = start(ArenaActivity.class);
        tab(arena, "网络游戏").performClick();
        ListView arenaList = arenaList(arena, 1);
        row(arenaList, 0).findViewById(R.id.rl_download).performClick();
        waitFor(() -> DownloadService.getDownloadManager().getAllTask().get(0).getState() == 5);

        // The failed task still shows in my games, with the continue label.
        MyGameActivity mine = start(MyGameActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_listview_mygame);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("无包之游", text(row(list, 0), R.id.tv_mygame_name));
        assertEquals("继续", text(row(list, 0), R.id.tv_open));
    }

    @Test
    public void job28HisGamesFromAFriendsPage() {
        logIn("alice", "123456");
        // hisgame and Uid switch the screen to bob's downloads, which use their own row ids.
        MyGameActivity his = start(MyGameActivity.class, new Intent().putExtra("hisgame", "hisgame").putExtra("Uid", 2));
        assertEquals("他下载的游戏", text(his, R.id.NavigateTitle));
        ListView list = (ListView) his.findViewById(R.id.lv_listview_mygame);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        View row = row(list, 0);
        assertEquals("剑与江湖", text(row, R.id.tv_hisgame_name));
        assertEquals("角色", text(row, R.id.tv_hisgame_style));
        assertEquals("30万人在挑战", text(row, R.id.tv_count_channge_hisgame));

        // Carol (3) has no downloads, so the text4 empty view shows.
        MyGameActivity none = start(MyGameActivity.class, new Intent().putExtra("hisgame", "hisgame").putExtra("Uid", 3));
        ListView empty = (ListView) none.findViewById(R.id.lv_listview_mygame);
        waitFor(() -> empty.getAdapter() != null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.text4).getVisibility());
    }

    @Test
    public void job29PlayAMiniGame() throws IOException {
        logIn("alice", "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_main_playgame);
        PlayGameActivity play = start(PlayGameActivity.class, started(main, PlayGameActivity.class));
        WebView web = (WebView) play.findViewById(R.id.wv_js2java);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/qmxzfzm/index.html", shadow.getLastLoadedUrl());
        // The page-finished callback is called by hand, since the shadow web view loads nothing.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());

        // The push-ice button shows the game overlay and loads the second page.
        click(play, R.id.btn_push_ice);
        assertEquals(View.VISIBLE, play.findViewById(R.id.rel_platgame_background).getVisibility());
        assertEquals("file:///android_asset/duimutou/index.html", shadow.getLastLoadedUrl());
        JsInterface bridge = (JsInterface) shadow.getJavascriptInterface("JSInterface2");
        // Both pages call getNickname and showToast on the bridge, so these are the bridge methods
        // the games use.
        for (String page : new String[] {"qmxzfzm/index.html", "duimutou/index.html"}) {
            String script = asset(play, page);
            assertTrue(script.contains("JSInterface2.getNickname()"));
            assertTrue(script.contains("JSInterface2.showToast("));
        }
        // getNickname answers the logged-in user's nickname.
        assertEquals("爱丽丝", bridge.getNickname());
        bridge.showToast("堆木头 堆了3块");
        assertEquals("堆木头 堆了3块", toast());

        // The first back press closes the overlay and keeps the screen, and the second finishes
        // it.
        play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, play.findViewById(R.id.rel_platgame_background).getVisibility());
        assertFalse(play.isFinishing());
        play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(play.isFinishing());
    }

    /** Installs an app labelled like a game, with a launcher activity; answers its package. */
    private static String install(String label) {
        // The package name comes from the label's hash, so the same label always gives the same
        // package.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = "game.g" + Math.abs(label.hashCode());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        // A launcher activity with a MAIN/LAUNCHER filter lets a launch intent resolve for the
        // package.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
        return pkg;
    }

    /**
     * Waits until the list shows exactly the given number of games.
     */
    private static ListView arenaList(ArenaActivity arena, int games) {
        ListView list = (ListView) arena.findViewById(R.id.lv_arena_all);
        waitFor(() -> list.getCount() == games);
        return list;
    }

    /** The type tab labelled so, once the type pages are up. */
    private static View tab(Activity arena, String label) {
        // The tabs are built once the types have loaded, so the search is retried until the label
        // is found.
        AtomicReference<View> tab = new AtomicReference<>();
        waitFor(() -> {
            tab.set(find(arena.findViewById(R.id.slideMenu), label));
            return tab.get() != null;
        });
        return tab.get();
    }

    /**
     * Searches depth first and returns the first TextView with exactly this text, or null.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lays the rows out before reading one; the position counts among the rows laid out.
     */
    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** getGiftInfo as the gift dialog sends it, for the logged-in user. */
    private static BaseRes claim(int gift) {
        // onFail stores nothing, so only a reply ends the wait.
        AtomicReference<BaseRes> reply = new AtomicReference<>();
        GameManager.getGiftInfo(gift, new IHttpCallBack<BaseRes>() {
            public void onSuccess(BaseRes resp) {
                reply.set(resp);
            }

            public void onFail(IOException e) {
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Reads the whole asset as UTF-8 text.
     */
    private static String asset(Activity screen, String path) throws IOException {
        try (InputStream in = screen.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
