package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fy.sy.dataapi.ACache;
import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.GameOrder;
import com.fy.sy.dataapi.appModel.PointLogRes;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.it.picliu.fanyu.shuyou.acitivity.ConsumptionActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.LogisticsActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyProductActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.PayActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.PurchasehistoryActivtity;
import cn.it.picliu.fanyu.shuyou.acitivity.RechargeActivity;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;
import server.Points;

/** Jobs 18, 19, 23 and 24: coins recharged, the spend history, my gifts with their shipping, the points log. */
public class PointsTest extends AppTestCase {

    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    @Test
    public void rechargeMakesAnUnpaidOrderAndSaysSo() {
        logIn("alice", "123456");
        RechargeActivity recharge = start(RechargeActivity.class);
        waitFor(() -> text(recharge, R.id.tv_amount).equals("100"));
        click(recharge, R.id.rel_recharge);
        started(recharge, PayActivity.class);

        PayActivity pay = start(PayActivity.class);
        type(pay, R.id.ev_money, "30");
        click(pay, R.id.bt_pay);
        assertEquals("支付宝支付不可用", toast());
        assertEquals(View.GONE, pay.findViewById(R.id.rel_activity_loading).getVisibility());
        JsonObject order = server.db().rows("recharge_orders").get(0);
        assertEquals(30, order.get("money").getAsInt());
        assertEquals(0, order.get("paid").getAsInt());
        assertEquals(order.get("orderno").getAsString(), ACache.get(pay).getAsString("orderno"));

        ((Spinner) pay.findViewById(R.id.spinner_pay)).setSelection(1);
        click(pay, R.id.bt_pay);
        assertEquals("启动微信失败", toast());
        assertEquals(2, server.db().rows("recharge_orders").get(1).get("type").getAsInt());
        assertEquals(100, server.db().byId("users", 1).get("amount").getAsInt());
    }

    @Test
    public void paidRechargeRaisesTheCoins() {
        logIn("alice", "123456");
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
        recharge.resume();
        waitFor(() -> text(recharge.get(), R.id.tv_amount).equals("130"));
    }

    @Test
    public void anEmptyOrZeroAmountIsRefusedBeforeAnyOrder() {
        logIn("alice", "123456");
        PayActivity pay = start(PayActivity.class);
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
        for (int i = 1; i <= 12; i++) {
            log("spend_logs", "gamename", "游戏" + i, "money", i);
        }
        ConsumptionActivity screen = start(ConsumptionActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_consumption);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getCount());
        assertEquals("游戏12", ((GameOrder.InfoBean) list.getItemAtPosition(0)).getGamename());

        pullUp(screen, list);
        waitFor(() -> list.getCount() == 13);
        assertEquals("兴盛加速", ((GameOrder.InfoBean) list.getItemAtPosition(12)).getGamename());
        assertEquals("没有更多数据了", toast());
        assertEquals(3, list.getFirstVisiblePosition());

        pullUp(screen, list);
        assertEquals("正在加载...", footer(screen).getText().toString());
        waitFor(() -> footer(screen).getText().length() == 0);
        assertEquals(13, list.getCount());
    }

    @Test
    public void noSpendingShowsTheEmptyView() {
        logIn("carol", "111111");
        ConsumptionActivity screen = start(ConsumptionActivity.class);
        waitFor(() -> screen.findViewById(R.id.ll_con_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.PulltoRe).getVisibility());
    }

    @Test
    public void myGiftsShowTheirKindAndShipping() {
        logIn("alice", "123456");
        AtomicBoolean done = new AtomicBoolean();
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
        assertEquals(2, list.getCount());
        View virtual = row(list, 0);
        assertEquals("电子书兑换码", text(virtual, R.id.tv_myproduct_name));
        assertEquals(View.VISIBLE, virtual.findViewById(R.id.ll_fictitious).getVisibility());
        assertEquals("未发货", text(virtual, R.id.tv_issended));
        View real = row(list, 1);
        assertEquals(View.VISIBLE, real.findViewById(R.id.ll_practicality).getVisibility());
        assertEquals("已发货", text(real, R.id.tv_issended));

        real.findViewById(R.id.tv_check_information).performClick();
        started(screen, LogisticsActivity.class);
        ListView steps = (ListView) start(LogisticsActivity.class).findViewById(R.id.lv_logistics);
        assertEquals(5, steps.getCount());
        click(screen, R.id.tv_score_history);
        started(screen, PurchasehistoryActivtity.class);
    }

    @Test
    public void pointsLogPagesOnPullUp() {
        logIn("alice", "123456");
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
        assertEquals(-200, ((PointLogRes.InfoBean) list.getItemAtPosition(9)).getValue());
        assertEquals("注册奖励", ((PointLogRes.InfoBean) list.getItemAtPosition(10)).getRemark());
        assertEquals("没有更多数据了", toast());
    }

    /** Adds a row of alice's to a log table, newer than the seeded ones. */
    private void log(String table, String textKey, String text, String numberKey, int number) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", 1);
        row.addProperty(textKey, text);
        row.addProperty(numberKey, number);
        server.db().insert(table, row);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static TextView footer(Activity screen) {
        PullToRefresh pull = (PullToRefresh) screen.findViewById(R.id.PulltoRe);
        return (TextView) pull.getChildAt(pull.getChildCount() - 1);
    }

    /** Scrolls the list to its end and drags it up by 300 px, as a finger does. */
    private static void pullUp(Activity screen, ListView list) {
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        PullToRefresh pull = (PullToRefresh) screen.findViewById(R.id.PulltoRe);
        long t = SystemClock.uptimeMillis();
        float[] ys = {350, 330, 50, 50};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
        }
    }
}
