/*
 * Drives the points and coins screens end to end under Robolectric against the test server, whose
 * database (server.db()) each test seeds and then checks, so assertions pair what a screen shows
 * with what the server stored. Tests log in, start screens, wait for asynchronous loads with
 * waitFor, then tap, type or drag. The static paid flags on PayTask and WXAPIFactory decide
 * whether a payment succeeds and are reset after each test. Paging is exercised through synthetic
 * touch drags on the PullToRefresh view, whose last child is the footer. Seeded accounts used
 * here: alice with 100 coins and 500 points, bob with 80 points.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fy.sy.dataapi.ACache;
import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.GameOrder;
import com.fy.sy.dataapi.appModel.PointGiftOrder;
import com.fy.sy.dataapi.appModel.PointLogRes;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.it.picliu.fanyu.shuyou.acitivity.CollectionActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.ConsumptionActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.ExchangeActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.GoHomeActivtiy;
import cn.it.picliu.fanyu.shuyou.acitivity.IntegrationActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.LogisticsActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.LoginActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyCampActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyMessageActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyProductActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.PayActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.ProductActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.PurchasehistoryActivtity;
import cn.it.picliu.fanyu.shuyou.acitivity.RechargeActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.ScoreTaskActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.SettingAddressActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.SignActivity;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;
import cn.it.picliu.fanyu.shuyou.wxapi.WXPayEntryActivity;
import server.Points;

/**
 * Jobs 18 to 24: coins recharged (Alipay and WeChat), the spend history, the daily sign-in, tasks, the points
 * shop, my gifts with their shipping, the points log.
 */
public class PointsTest extends AppTestCase {

    /**
     * Runs after every test: both payment flags are static, so a test that sets one true would
     * otherwise make later tests' payments succeed.
     */
    @After
    public void unpaid() {
        PayTask.paid = false;
        WXAPIFactory.paid = false;
    }

    @Test
    public void rechargeMakesAnUnpaidOrderAndSaysSo() {
        logIn("alice", "123456");
        RechargeActivity recharge = start(RechargeActivity.class);
        // Waits until the balance has loaded; 100 is alice's seeded coin count.
        waitFor(() -> text(recharge, R.id.tv_amount).equals("100"));
        click(recharge, R.id.rel_recharge);
        started(recharge, PayActivity.class);

        PayActivity pay = start(PayActivity.class);
        type(pay, R.id.ev_money, "30");
        click(pay, R.id.bt_pay);
        // Alipay is the default spinner choice; with PayTask.paid false the payment fails, yet the
        // order row was already written, unpaid, and its number kept in ACache.
        assertEquals("支付宝支付不可用", toast());
        assertEquals(View.GONE, pay.findViewById(R.id.rel_activity_loading).getVisibility());
        JsonObject order = server.db().rows("recharge_orders").get(0);
        assertEquals(30, order.get("money").getAsInt());
        assertEquals(0, order.get("paid").getAsInt());
        assertEquals(order.get("orderno").getAsString(), ACache.get(pay).getAsString("orderno"));

        ((Spinner) pay.findViewById(R.id.spinner_pay)).setSelection(1);
        // Spinner position 1 selects WeChat, so the second order row has type 2; since neither
        // payment went through, the coins stay at 100.
        click(pay, R.id.bt_pay);
        assertEquals("启动微信失败", toast());
        assertEquals(2, server.db().rows("recharge_orders").get(1).get("type").getAsInt());
        assertEquals(100, server.db().byId("users", 1).get("amount").getAsInt());
    }

    @Test
    public void paidRechargeRaisesTheCoins() {
        logIn("alice", "123456");
        // Built with a controller rather than start so the test can pause and later resume this
        // same screen and see it fetch the balance again.
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class).setup();
        waitFor(() -> text(recharge.get(), R.id.tv_amount).equals("100"));
        recharge.pause();
        PayTask.paid = true;
        PayActivity pay = start(PayActivity.class);
        type(pay, R.id.ev_money, "30");
        click(pay, R.id.bt_pay);
        assertEquals("支付成功", toast());
        // The provider's notification to the server, which the app takes no part in.
        Points.paid(server.db(), ACache.get(pay).getAsString("orderno"));
        // Resuming reloads the balance: 100 seeded coins plus the 30 now marked paid gives 130.
        recharge.resume();
        waitFor(() -> text(recharge.get(), R.id.tv_amount).equals("130"));
    }

    @Test
    public void anEmptyOrZeroAmountIsRefusedBeforeAnyOrder() {
        logIn("alice", "123456");
        PayActivity pay = start(PayActivity.class);
        // An empty field and 0 are both refused on the client: the loading overlay never shows and
        // no order row is created.
        for (String money : new String[]{"", "0"}) {
            type(pay, R.id.ev_money, money);
            click(pay, R.id.bt_pay);
            assertEquals("请输入正确的充值金额", toast());
            assertEquals(View.GONE, pay.findViewById(R.id.rel_activity_loading).getVisibility());
        }
        assertTrue(server.db().rows("recharge_orders").isEmpty());
    }

    @Test
    public void spendHistoryPagesOnPullUp() {
        logIn("alice", "123456");
        // 12 rows plus alice's one seeded spend row make 13, so a first page of 10 leaves 3 for
        // the second.
        for (int i = 1; i <= 12; i++) {
            log("spend_logs", "gamename", "游戏" + i, "money", i);
        }
        ConsumptionActivity screen = start(ConsumptionActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_consumption);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getCount());
        // Newest first: the last inserted row heads the list.
        assertEquals("游戏12", ((GameOrder.InfoBean) list.getItemAtPosition(0)).getGamename());

        pullUp(screen, list);
        waitFor(() -> list.getCount() == 13);
        // The seeded row is the oldest, so it comes last; the short page also brings the
        // no-more-data toast.
        assertEquals("兴盛加速", ((GameOrder.InfoBean) list.getItemAtPosition(12)).getGamename());
        assertEquals("没有更多数据了", toast());
        // The list keeps its scroll position after appending instead of jumping back to the top.
        assertEquals(3, list.getFirstVisiblePosition());

        pullUp(screen, list);
        // A pull once everything is loaded still shows the loading footer, then clears it without
        // adding rows.
        assertEquals("正在加载...", footer(screen).getText().toString());
        waitFor(() -> footer(screen).getText().length() == 0);
        assertEquals(13, list.getCount());
    }

    @Test
    public void spendHistoryOnALostNetworkSaysSoAndPullingDownAddsNoPageAgain() {
        logIn("alice", "123456");
        // 19 plus the seeded row make exactly 20, two full pages, so only the pull-up after those
        // two pages can find no more data.
        for (int i = 1; i <= 19; i++) {
            log("spend_logs", "gamename", "游戏" + i, "money", i);
        }
        ConsumptionActivity screen = start(ConsumptionActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_consumption);
        waitFor(() -> list.getAdapter() != null);
        networkDown();
        pullUp(screen, list);
        // The failed page must not count as loaded, so the next pull-up asks for the same page
        // again.
        assertTrue(toast().startsWith("Failed to connect"));
        // back online, the pull-up brings the page that failed
        RuntimeEnvironment.getApplication().onCreate();
        pullUp(screen, list);
        waitFor(() -> list.getCount() == 20);
        pullUp(screen, list);
        waitFor(() -> footer(screen).getText().length() == 0);
        // Pull-down installs a new adapter; waiting for a different instance shows the refresh
        // finished, and the count staying at 20 shows it adds no duplicate page.
        ListAdapter before = list.getAdapter();
        pullDown(screen, list);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(20, list.getCount());
    }

    @Test
    public void noSpendingShowsTheEmptyView() {
        // carol has no spend rows, so the empty view replaces the pull-to-refresh list.
        logIn("carol", "111111");
        ConsumptionActivity screen = start(ConsumptionActivity.class);
        waitFor(() -> screen.findViewById(R.id.ll_con_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.PulltoRe).getVisibility());
    }

    @Test
    public void myGiftsShowTheirKindAndShipping() {
        logIn("alice", "123456");
        AtomicBoolean done = new AtomicBoolean();
        // Exchanges goods 2 through the data API before opening the screen; it costs alice 100 of
        // her 500 points, hence the 400 checked below.
        HomeManager.exchange1(2, new IHttpCallBack() {
            public void onSuccess(Object resp) {
                done.set(true);
            }

            public void onFail(IOException e) {
            }
        });
        waitFor(done::get);
        MyProductActivity screen = start(MyProductActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_myproduct_exchange);
        waitFor(() -> list.getAdapter() != null && text(screen, R.id.tv_myscore).equals("400"));
        // The seeded order plus the one just made.
        assertEquals(2, list.getCount());
        // Row 0 is the new virtual gift, not yet shipped; row 1 is the seeded physical one,
        // already shipped.
        View virtual = row(list, 0);
        assertEquals("电子书兑换码", text(virtual, R.id.tv_myproduct_name));
        assertEquals(View.VISIBLE, virtual.findViewById(R.id.ll_fictitious).getVisibility());
        assertEquals("未发货", text(virtual, R.id.tv_issended));
        View real = row(list, 1);
        assertEquals(View.VISIBLE, real.findViewById(R.id.ll_practicality).getVisibility());
        assertEquals("已发货", text(real, R.id.tv_issended));

        // The shipping link opens the logistics screen, whose seeded route has five steps.
        real.findViewById(R.id.tv_check_information).performClick();
        started(screen, LogisticsActivity.class);
        ListView steps = (ListView) start(LogisticsActivity.class).findViewById(R.id.lv_logistics);
        assertEquals(5, steps.getCount());
        click(screen, R.id.tv_score_history);
        started(screen, PurchasehistoryActivtity.class);
    }

    @Test
    public void myGiftsScrolledEachShowOnlyTheirOwnKind() {
        logIn("alice", "123456");
        // Eight copies of the seeded order, four of type 1 and four of type 2, make the list long
        // enough that scrolling reuses row views.
        for (int i = 0; i < 8; i++) {
            JsonObject order = server.db().byId("exchange_orders", 1).deepCopy();
            order.addProperty("type", i < 4 ? 1 : 2);
            server.db().insert("exchange_orders", order);
        }
        MyProductActivity screen = start(MyProductActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_myproduct_exchange);
        waitFor(() -> list.getAdapter() != null);
        // Scrolling makes the adapter reuse views, so each visible row must set both panels from
        // its own item's type rather than keep an earlier item's visibility.
        for (int i = 0; i < 4; i++) {
            list.scrollListBy(200);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean real = ((PointGiftOrder.InfoBean) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getType() == 1;
            assertEquals(real ? View.GONE : View.VISIBLE, row.findViewById(R.id.ll_fictitious).getVisibility());
            assertEquals(real ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_practicality).getVisibility());
        }
    }

    @Test
    public void pointsLogPagesOnPullUp() {
        logIn("alice", "123456");
        // 9 rows plus alice's two seeded log entries make 11: a page of 10, then 1.
        for (int i = 1; i <= 9; i++) {
            log("point_logs", "remark", "任务" + i, "value", i);
        }
        PurchasehistoryActivtity screen = start(PurchasehistoryActivtity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_purchasehistory);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getCount());
        PointLogRes.InfoBean newest = (PointLogRes.InfoBean) list.getItemAtPosition(0);
        assertEquals("任务9", newest.getRemark());
        assertEquals(9, newest.getValue());

        pullUp(screen, list);
        waitFor(() -> list.getCount() == 11);
        // The two seeded entries are the oldest: a spend of 200 points at position 9 and the
        // registration reward last.
        assertEquals(-200, ((PointLogRes.InfoBean) list.getItemAtPosition(9)).getValue());
        assertEquals("注册奖励", ((PointLogRes.InfoBean) list.getItemAtPosition(10)).getRemark());
        assertEquals("没有更多数据了", toast());
    }

    @Test
    public void dailySignFromTheHubAddsPointsCountsTheDaysAndOnlyOnce() {
        // Tapping sign-in while logged out sends the user to log in first.
        MainActivity hub = start(MainActivity.class);
        click(hub, R.id.tv_main_sign);
        started(hub, LoginActivity.class);
        logIn("alice", "123456");
        // Sign rows for yesterday and the day before make today's sign-in the third day in a row.
        for (int back = 1; back <= 2; back++) {
            JsonObject sign = new JsonObject();
            sign.addProperty("uid", 1);
            sign.addProperty("t_date", LocalDate.now().minusDays(back).toString());
            server.db().insert("signs", sign);
        }
        click(hub, R.id.tv_main_sign);
        // Starts the screen with the intent the hub fired, so it opens as it would from the hub.
        SignActivity screen = start(SignActivity.class, started(hub, SignActivity.class));
        waitFor(() -> text(screen, R.id.tvusername).equals("alice"));
        click(screen, R.id.btn_signIn);
        waitFor(() -> text(screen, R.id.signedshow).equals("已连续签到3天"));
        // 500 seeded points plus the 10 for signing in; afterwards the button is disabled.
        assertEquals("510", text(screen, R.id.tvpoint));
        assertFalse(screen.findViewById(R.id.btn_signIn).isEnabled());
        // The success toast uses a custom view, so its text is read from that view.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_add_toast);
        assertEquals(" 签到成功\n+10积分", toast.getText().toString());
        // Cleared so the toast check below can only see a new toast.
        ShadowToast.reset();

        // A fresh screen still offers the button; the server refuses a second sign-in on the same
        // day and the points stay at 510.
        SignActivity again = start(SignActivity.class);
        click(again, R.id.btn_signIn);
        assertEquals("今天已签到", toast());
        assertEquals(510, server.db().byId("users", 1).get("point").getAsInt());
    }

    @Test
    public void tasksAreClaimedOnceDoneAndOtherwiseLeadToTheirScreen() {
        logIn("bob", "654321");
        // Only created, not resumed, so the first adapter can be captured before the refetch on
        // resume replaces it.
        ActivityController<ScoreTaskActivity> tasks = Robolectric.buildActivity(ScoreTaskActivity.class).create();
        ListView list = (ListView) tasks.get().findViewById(R.id.lv_scoretask);
        waitFor(() -> list.getAdapter() != null);
        // the screen fetches the tasks again when it resumes: claim on that list, as a user would
        Object first = list.getAdapter();
        ScoreTaskActivity screen = tasks.start().resume().visible().get();
        waitFor(() -> list.getAdapter() != first);
        // Five tasks; row 1 is done but unclaimed, so its claim button shows.
        assertEquals(5, list.getCount());
        View qq = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, qq.findViewById(R.id.rel_task_get).getVisibility());
        qq.findViewById(R.id.rel_task_get).performClick();
        assertEquals("领取成功", toast());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.rel_task_done).getVisibility());
        // bob's 80 points plus 10 from the claim; the rebuilt row now shows the done state.
        assertEquals(90, server.db().byId("users", 2).get("point").getAsInt());

        // Indexed by row; row 1 has no target because it was claimed above, and asSubclass makes
        // each entry an Activity class for started.
        Class<?>[] goTo = {MyMessageActivity.class, null, CollectionActivity.class, MyCampActivity.class, PayActivity.class};
        for (int row : new int[]{0, 2, 3, 4}) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.rel_task_goto).performClick();
            started(screen, goTo[row].asSubclass(Activity.class));
        }
    }

    @Test
    public void pointsBuyAVirtualGiftAndAPhysicalOneAfterTheAddress() {
        logIn("alice", "123456");
        ExchangeActivity hub = start(ExchangeActivity.class);
        // 500 is alice's seeded points.
        waitFor(() -> text(hub, R.id.tv_integration).equals("500"));
        click(hub, R.id.rel_exchange);
        started(hub, IntegrationActivity.class);
        IntegrationActivity shop = start(IntegrationActivity.class);
        GridView grid = (GridView) shop.findViewById(R.id.gv_intergration);
        waitFor(() -> grid.getAdapter() != null);

        // Position 1 is the virtual item, whose exchange asks for no address.
        grid.performItemClick(null, 1, 1);
        ProductActivity virtual = start(ProductActivity.class, started(shop, ProductActivity.class));
        assertEquals("虚拟", text(virtual, R.id.tv_type));
        Dialog asked = confirm(virtual);
        // confirm returns the question dialog, so a newer dialog is the result one, whose button
        // leads to my gifts; the item costs 100, leaving 400.
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButtonsec).performClick();
        started(virtual, MyProductActivity.class);
        assertEquals(400, server.db().byId("users", 1).get("point").getAsInt());

        // Position 0 is physical: confirming asks for a delivery address first.
        grid.performItemClick(null, 0, 0);
        ProductActivity real = start(ProductActivity.class, started(shop, ProductActivity.class));
        Dialog askedAgain = confirm(real);
        Intent asking = started(real, SettingAddressActivity.class);
        SettingAddressActivity address = start(SettingAddressActivity.class, asking);
        // Waits until the saved delivery data has loaded before filling in the form.
        waitFor(() -> ReflectionHelpers.getField(address, "user_delivery") != null);
        type(address, R.id.tv_setting_change_username, "爱丽丝");
        type(address, R.id.tv_setting_change_tel, "13800000001");
        type(address, R.id.tv_provice, "浙江省");
        type(address, R.id.tv_city, "杭州市");
        type(address, R.id.tv_district, "西湖区");
        type(address, R.id.tv_setting_change_address, "文三路1号");
        click(address, R.id.bt_setting_address_true);
        waitFor(address::isFinishing);
        // The address screen's result is handed back to the product screen by hand, which then
        // completes the exchange and shows a new dialog.
        shadowOf(real).receiveResult(asking, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        waitFor(() -> ShadowDialog.getLatestDialog() != askedAgain);
        // The physical item costs 200, taking 400 down to 200; three orders are the seeded one
        // plus both new ones.
        assertEquals(200, server.db().byId("users", 1).get("point").getAsInt());
        assertEquals(3, server.db().rows("exchange_orders").size());
    }

    @Test
    public void theShopScrolledMarksOnlySoldOutGoods() {
        // Twelve copies of goods 1 make the grid long enough to scroll, so item views are reused.
        for (int i = 0; i < 12; i++) {
            server.db().insert("goods", server.db().byId("goods", 1).deepCopy());
        }
        IntegrationActivity shop = start(IntegrationActivity.class);
        GridView grid = (GridView) shop.findViewById(R.id.gv_intergration);
        waitFor(() -> grid.getAdapter() != null);
        for (int i = 0; i < 4; i++) {
            grid.scrollListBy(200);
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only position 2, the seeded sold-out goods, may carry the marker background; a
            // reused view must drop it.
            boolean soldOut = grid.getFirstVisiblePosition() + i == 2;
            assertEquals(soldOut, grid.getChildAt(i).findViewById(R.id.iv_product_pic_background).getBackground() != null);
        }
    }

    @Test
    public void soldOutAndTooDearGoodsAreRefused() {
        logIn("bob", "654321");
        IntegrationActivity shop = start(IntegrationActivity.class);
        GridView grid = (GridView) shop.findViewById(R.id.gv_intergration);
        waitFor(() -> grid.getAdapter() != null);
        // Position 2 is sold out: a toast and no product screen.
        grid.performItemClick(null, 2, 2);
        assertEquals("此商品已领完，下次早点来吧", toast());
        assertNull(shadowOf(shop).getNextStartedActivity());

        grid.performItemClick(null, 0, 0);
        Intent dear = shadowOf(shop).getNextStartedActivity();
        ProductActivity product = start(ProductActivity.class, dear);
        waitFor(() -> ReflectionHelpers.getField(product, "user") != null);
        // bob's 80 points cannot pay for goods 0, so the click is refused on the client and the
        // points stay at 80.
        click(product, R.id.bt_true_exchange);
        assertEquals("积分不足", toast());
        assertEquals(80, server.db().byId("users", 2).get("point").getAsInt());

        // with the points not loaded the exchange is still asked for: the server judges them
        networkDown();
        // A fresh product screen whose user never loads; the confirm dialog still appears.
        click(start(ProductActivity.class, dear), R.id.bt_true_exchange);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_scroe)).getText().toString().startsWith("此次兑换将使用"));
    }

    @Test
    public void weChatPayIsCheckedWithTheServerThenGoesHome() {
        logIn("alice", "123456");
        // With the flag set the WeChat launch succeeds; the order is then marked paid on the
        // server and the result screen checks it.
        WXAPIFactory.paid = true;
        PayActivity pay = start(PayActivity.class);
        type(pay, R.id.ev_money, "20");
        ((Spinner) pay.findViewById(R.id.spinner_pay)).setSelection(1);
        click(pay, R.id.bt_pay);
        assertEquals("启动微信成功", toast());
        Points.paid(server.db(), ACache.get(pay).getAsString("orderno"));
        WXPayEntryActivity result = start(WXPayEntryActivity.class);
        assertEquals("支付成功", toast());
        started(result, GoHomeActivtiy.class);
        // 100 seeded coins plus 20.
        assertEquals(120, server.db().byId("users", 1).get("amount").getAsInt());
    }

    /** Taps 兑换 once the user's points are in, and confirms the dialog. */
    private static Dialog confirm(ProductActivity product) {
        // Waits for the private user field so the tap is judged against the loaded points.
        waitFor(() -> ReflectionHelpers.getField(product, "user") != null);
        click(product, R.id.bt_true_exchange);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is returned so callers can wait for the next one, the result of the exchange.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_scroe)).getText().toString().startsWith("此次兑换将使用"));
        dialog.findViewById(R.id.negativeButtonsec).performClick();
        return dialog;
    }

    /** Adds a row of alice's to a log table, newer than the seeded ones. */
    private void log(String table, String textKey, String text, String numberKey, int number) {
        // uid 1 is alice; the caller names the other two keys because each log table uses its own.
        JsonObject row = new JsonObject();
        row.addProperty("uid", 1);
        row.addProperty(textKey, text);
        row.addProperty(numberKey, number);
        server.db().insert(table, row);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view with no convert view, so it reflects the adapter's data even for
        // positions not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static TextView footer(Activity screen) {
        PullToRefresh pull = (PullToRefresh) screen.findViewById(R.id.PulltoRe);
        // The footer is the PullToRefresh's last child.
        return (TextView) pull.getChildAt(pull.getChildCount() - 1);
    }

    /** Scrolls the list to its top and drags it down by 300 px. */
    private static void pullDown(Activity screen, ListView list) {
        // The drag must start with the list at its top; setSelection takes effect on layout, hence
        // the wait.
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        drag(screen, 50, 350);
    }

    /** Scrolls the list to its end and drags it up by 300 px. */
    private static void pullUp(Activity screen, ListView list) {
        // The drag must start with the list at its last row; the wait covers the layout that
        // setSelection needs.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        drag(screen, 350, 50);
    }

    /** Drags the screen's PullToRefresh from y to y2, as a finger does. */
    private static void drag(Activity screen, float y, float y2) {
        PullToRefresh pull = (PullToRefresh) screen.findViewById(R.id.PulltoRe);
        long t = SystemClock.uptimeMillis();
        // Down at y, a 20 px step toward y2 to begin the drag, a move to y2, then up there; for
        // pullUp that is 350, 330, 50, 50.
        float[] ys = {y, y + Math.signum(y2 - y) * 20, y2, y2};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares the down time t, gets an event time 1 ms later than the one
            // before, and keeps x at 100.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
        }
    }
}
