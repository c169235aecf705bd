/*
 * Part of the server replacement (see SyServer): platform coins (recharge orders and the spend
 * log), points (the points shop, exchange orders, the points log and tasks) and the daily sign-in.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Points {
    /** Points a daily sign-in adds. */
    static final int SIGN_POINTS = 10;

    static void register(SyServer s) {
        s.actions.put("recharge", r -> {
            JsonObject user = r.user();
            if (r.i("money") <= 0) {
                return Req.fail("请输入正确的充值金额");
            }
            if (r.i("type") != 1 && r.i("type") != 2) {
                return Req.fail("不支持的支付方式");
            }
            JsonObject order = new JsonObject();
            order.addProperty("uid", id(user));
            order.addProperty("money", r.i("money"));
            order.addProperty("type", r.i("type"));
            order.addProperty("paid", 0);
            order.addProperty("time", Db.now());
            r.db().insert("recharge_orders", order);
            String orderno = "SY" + Db.now().replaceAll("\\D", "") + order.get("id").getAsInt();
            order.addProperty("orderno", orderno);
            JsonObject reply = Req.ok("下单成功");
            reply.addProperty("orderno", orderno);
            reply.addProperty("alidata", "out_trade_no=" + orderno + "&subject=平台币充值&total_fee=" + r.i("money"));
            Map<String, String> wx = new HashMap<>();
            wx.put("appid", "shuyou");
            wx.put("partnerid", "shuyou");
            wx.put("prepayid", "wx" + orderno);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", s.sign(wx));
            wx.put("packageX", wx.get("package"));
            JsonObject param = new JsonObject();
            wx.forEach(param::addProperty);
            reply.add("wxPayParam", param);
            return reply;
        });
        s.actions.put("queryRechargeStatus", r -> {
            JsonObject order = r.db().find("recharge_orders", "orderno", r.s("orderno"));
            if (order == null || order.get("uid").getAsInt() != id(r.user())) {
                return Req.fail("订单不存在");
            }
            return order.get("paid").getAsInt() == 1 ? Req.ok("支付成功") : Req.fail("订单未支付");
        });
        s.actions.put("getSpendList", r -> r.userOrNull() == null ? refuse() : page(r, mine(r.db(), "spend_logs", r.user())));
        s.actions.put("getPointLog", r -> r.userOrNull() == null ? refuse() : page(r, mine(r.db(), "point_logs", r.user())));
        s.actions.put("getExchangeList", r -> r.userOrNull() == null ? refuse() : page(r, mine(r.db(), "exchange_orders", r.user())));
        s.actions.put("getGoodsList", r -> {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject row : r.db().rows("goods")) {
                JsonObject item = row.deepCopy();
                item.addProperty("remain", remain(row));
                goods.add(item);
            }
            return page(r, goods);
        });
        s.actions.put("exchange1", r -> {
            JsonObject user = r.user();
            JsonObject goods = r.db().byId("goods", r.i("goodsid"));
            if (goods == null) {
                return Req.fail("商品不存在");
            }
            int point = goods.get("point").getAsInt();
            if (remain(goods) <= 0) {
                return Req.fail("此商品已经被领完");
            }
            if (user.get("point").getAsInt() < point) {
                return Req.fail("积分不足");
            }
            if (goods.get("type").getAsInt() != 2 && r.db().find("addresses", "user_id", id(user)) == null) {
                return Req.fail("请先填写收货地址");
            }
            goods.addProperty("sold_num", goods.get("sold_num").getAsInt() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("uid", id(user));
            order.addProperty("goods_id", goods.get("id").getAsInt());
            for (String key : new String[]{"name", "img_url", "point", "type"}) {
                order.add(key, goods.get(key));
            }
            order.addProperty("status", 0);
            order.addProperty("time", Db.now());
            r.db().insert("exchange_orders", order);
            addPoints(r.db(), user, -point, "兑换" + goods.get("name").getAsString());
            return Req.ok("兑换成功");
        });
        s.actions.put("getPointTaskList", r -> {
            if (r.userOrNull() == null) {
                return refuse();
            }
            JsonArray info = new JsonArray();
            for (JsonObject task : r.db().rows("tasks")) {
                JsonObject item = task.deepCopy();
                item.addProperty("status", status(r.db(), r.user(), task));
                info.add(item);
            }
            JsonObject reply = Req.ok("");
            reply.add("Author_Id", r.user().get("author_id"));
            reply.add("info", info);
            return reply;
        });
        s.actions.put("getAward", r -> {
            JsonObject user = r.user();
            JsonObject task = r.db().byId("tasks", r.i("taskid"));
            if (task == null) {
                return Req.fail("任务不存在");
            }
            int status = status(r.db(), user, task);
            if (status != 1) {
                return Req.fail(status == 2 ? "奖励已领取" : "任务还未完成");
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("uid", id(user));
            claim.addProperty("task_id", task.get("id").getAsInt());
            r.db().insert("task_claims", claim);
            addPoints(r.db(), user, task.get("point").getAsInt(), "完成任务:" + task.get("title").getAsString());
            return Req.ok("领取成功");
        });
        s.actions.put("getSignList", r -> {
            JsonObject user = r.user();
            JsonArray info = new JsonArray();
            for (JsonObject sign : mine(r.db(), "signs", user)) {
                info.add(sign);
            }
            JsonObject reply = Req.ok("");
            reply.addProperty("today", signed(r.db(), user, LocalDate.now()));
            reply.add("info", info);
            return reply;
        });
        s.actions.put("sign", r -> {
            JsonObject user = r.user();
            LocalDate today = LocalDate.now();
            if (signed(r.db(), user, today)) {
                return Req.fail("今天已签到");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("uid", id(user));
            sign.addProperty("t_date", today.toString());
            r.db().insert("signs", sign);
            addPoints(r.db(), user, SIGN_POINTS, "每日签到");
            int days = 0;
            while (signed(r.db(), user, today.minusDays(days))) {
                days++;
            }
            JsonObject reply = Req.ok("签到成功");
            reply.addProperty("point", SIGN_POINTS);
            reply.addProperty("lxday", days);
            reply.add("totalpoint", user.get("point"));
            return reply;
        });
        s.actions.put("getGoodsBalance", r -> {
            JsonObject goods = r.db().byId("goods", r.i("id"));
            if (goods == null) {
                JsonObject reply = Req.fail("商品不存在");
                reply.add("info", new JsonArray());
                return reply;
            }
            JsonObject item = goods.deepCopy();
            item.addProperty("remain", remain(goods));
            return page(r, List.of(item));
        });
        // Delivery of one of my exchange orders: it reads 已发货 (status 1) afterwards.
        s.actions.put("exchange2", r -> {
            JsonObject order = r.db().byId("exchange_orders", r.i("id"));
            if (order == null || order.get("uid").getAsInt() != id(r.user())) {
                return Req.fail("订单不存在");
            }
            if (order.get("status").getAsInt() == 1) {
                return Req.fail("订单已发货");
            }
            order.addProperty("status", 1);
            return Req.ok("已发货");
        });
        s.actions.put("getTaskStatus", r -> {
            JsonObject task = r.db().byId("tasks", r.i("taskid"));
            if (task == null) {
                return Req.fail("任务不存在");
            }
            int status = status(r.db(), r.user(), task);
            return status == 0 ? Req.fail("任务还未完成") : Req.ok(status == 2 ? "奖励已领取" : "任务已完成");
        });
    }

    /**
     * What the payment provider's notification does once an order is paid: marks it paid and adds
     * its coins to the user's amount. Nothing in the app calls it.
     */
    public static void paid(Db db, String orderno) {
        JsonObject order = db.find("recharge_orders", "orderno", orderno);
        if (order.get("paid").getAsInt() == 0) {
            order.addProperty("paid", 1);
            JsonObject user = db.byId("users", order.get("uid").getAsInt());
            user.addProperty("amount", user.get("amount").getAsInt() + order.get("money").getAsInt());
        }
    }

    /** Changes the user's points and writes the change into the points log. */
    public static void addPoints(Db db, JsonObject user, int value, String remark) {
        user.addProperty("point", user.get("point").getAsInt() + value);
        JsonObject log = new JsonObject();
        log.addProperty("uid", id(user));
        log.addProperty("value", value);
        log.addProperty("remark", remark);
        log.addProperty("add_time", Db.now());
        db.insert("point_logs", log);
    }

    /** 0 not done yet, 1 done and its award not claimed, 2 claimed. */
    private static int status(Db db, JsonObject user, JsonObject task) {
        for (JsonObject claim : mine(db, "task_claims", user)) {
            if (claim.get("task_id").getAsInt() == task.get("id").getAsInt()) {
                return 2;
            }
        }
        boolean done;
        switch (task.get("alias").getAsString()) {
            case "ID_card_task":
                done = !user.get("card_id").getAsString().isEmpty();
                break;
            case "qq_task":
                done = !user.get("qq").getAsString().isEmpty();
                break;
            case "team_task":
                done = user.get("author_id").getAsInt() > 0;
                break;
            case "contribute_task":
                done = false;
                for (JsonObject log : mine(db, "point_logs", user)) {
                    done |= log.get("remark").getAsString().equals("阵营贡献");
                }
                break;
            default:
                done = false;
                for (JsonObject order : mine(db, "recharge_orders", user)) {
                    done |= order.get("paid").getAsInt() == 1;
                }
        }
        return done ? 1 : 0;
    }

    private static boolean signed(Db db, JsonObject user, LocalDate day) {
        for (JsonObject sign : mine(db, "signs", user)) {
            if (sign.get("t_date").getAsString().equals(day.toString())) {
                return true;
            }
        }
        return false;
    }

    private static int remain(JsonObject goods) {
        return goods.get("count").getAsInt() - goods.get("sold_num").getAsInt();
    }

    private static int id(JsonObject user) {
        return user.get("id").getAsInt();
    }

    /** The user's rows of the table, newest first. */
    private static List<JsonObject> mine(Db db, String table, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : db.rows(table)) {
            if (row.get("uid").getAsInt() == id(user)) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** One page of the rows as the reply's info, by pagesize and the 1-based pageindex. */
    private static JsonObject page(Req r, List<JsonObject> rows) {
        int size = Math.max(1, r.i("pagesize"));
        int from = (Math.max(1, r.i("pageindex")) - 1) * size;
        JsonArray info = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            info.add(rows.get(i));
        }
        JsonObject reply = Req.ok("");
        reply.add("info", info);
        return reply;
    }

    /** The refusal of a list action when nobody is logged in; its screens read info unchecked. */
    private static JsonObject refuse() {
        JsonObject reply = Req.fail("请先登录");
        reply.add("info", new JsonArray());
        return reply;
    }
}
