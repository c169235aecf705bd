package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fy.sy.dataapi.SyPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;

/** Job 45: the hub's 兴盛 panel: upgrade, then accelerate with and without enough coins. */
public class FlourishTest extends AppTestCase {

    @Test
    public void upgradeStartsCoolingAndCoinsEndIt() throws InterruptedException {
        logIn("alice", "123456");
        MainActivity hub = start(MainActivity.class);
        waitFor(() -> hub.findViewById(R.id.ll_flourish).getVisibility() == View.VISIBLE);
        assertEquals("兴盛 LV2", text(hub, R.id.tv_flourish_lv));
        assertEquals("可以升级", text(hub, R.id.tv_flourish_cooling));

        click(hub, R.id.bt_flourish_upgrade);
        assertEquals("升级成功", toast());
        waitFor(() -> text(hub, R.id.tv_flourish_lv).equals("兴盛 LV3"));
        assertTrue(text(hub, R.id.tv_flourish_cooling).startsWith("冷却中 0"));
        assertFalse(hub.findViewById(R.id.bt_flourish_upgrade).isEnabled());

        assertEquals("加速完成", accelerate(hub, "此操作将使用3平台币"));
        Thread.sleep(1100); // a tick sent while the reload's answer waits is not shown after it
        waitFor(() -> text(hub, R.id.tv_flourish_cooling).equals("可以升级"));
        assertEquals(97, server.db().byId("users", 1).get("amount").getAsInt());
    }

    @Test
    public void coolingRefusesUpgradeAndAccelerateNeedsCoins() {
        MainActivity hub = carolsHub();
        click(hub, R.id.bt_flourish_upgrade);
        assertEquals("升级成功", toast());
        waitFor(() -> text(hub, R.id.tv_flourish_lv).equals("兴盛 LV1"));
        click(hub, R.id.bt_flourish_upgrade);
        assertEquals("冷却中, 请稍后升级", toast());

        assertEquals("平台币不足", accelerate(hub, "此操作将使用1平台币"));
        assertTrue(text(hub, R.id.tv_flourish_cooling), text(hub, R.id.tv_flourish_cooling).startsWith("冷却中"));
    }

    /** The hub closes at once after 升级: its answer and the reload after it start no countdown. */
    @Test
    public void upgradeAnsweredAfterTheHubClosesLeavesNoCountdown() {
        MainActivity hub = carolsHub();
        click(hub, R.id.bt_flourish_upgrade);
        endBackgroundWork();
        assertEquals("升级成功", toast());
        waitFor(() -> text(hub, R.id.tv_flourish_lv).equals("兴盛 LV1"));
        endBackgroundWork(); // times out while a countdown is left
    }

    /** An answer with no JSON in it (an error status, a file) fails 升级 with a toast, as a lost network does. */
    @Test
    public void upgradeAnsweredWithNoJsonToastsTheFailure() {
        MainActivity hub = carolsHub();
        apiAt(SyPlatform.getHost() + "/gone?");
        click(hub, R.id.bt_flourish_upgrade);
        assertEquals("HTTP 404", toast());
        apiAt(SyPlatform.getHost() + "/upload/game/1.png?");
        click(hub, R.id.bt_flourish_upgrade);
        assertEquals("HTTP 200", toast());
    }

    @Test
    public void panelHiddenWhenNobodyIsLoggedIn() {
        MainActivity hub = start(MainActivity.class);
        waitFor(() -> true);
        assertEquals(View.GONE, hub.findViewById(R.id.ll_flourish).getVisibility());
    }

    /** Opens the accelerate dialog, checks its cost, confirms, and answers the icon toast's text. */
    /** The hub with carol logged in, once its 兴盛 panel shows. */
    private static MainActivity carolsHub() {
        logIn("carol", "111111");
        MainActivity hub = start(MainActivity.class);
        waitFor(() -> hub.findViewById(R.id.ll_flourish).getVisibility() == View.VISIBLE);
        return hub;
    }

    private String accelerate(MainActivity hub, String tip) {
        click(hub, R.id.bt_flourish_accelerate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(tip, ((TextView) dialog.findViewById(R.id.tvtip)).getText().toString());
        dialog.findViewById(R.id.negativeButtonsec_compelet).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_add_toast)).getText().toString();
        ShadowToast.reset();
        return text;
    }
}
