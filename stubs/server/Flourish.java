/*
 * Part of the server replacement (see SyServer): the user's 兴盛 level, its upgrade and the cooling
 * time that follows, and the platform coins that end the cooling early.
 */
package server;

import com.google.gson.JsonObject;

class Flourish {
    static final int TOP = 5;
    static final long HOUR = 3600 * 1000L;

    static void register(SyServer s) {
        s.actions.put("flourishInfo", r -> {
            JsonObject user = r.user();
            JsonObject info = new JsonObject();
            info.addProperty("lv", user.get("flourishLevel").getAsInt());
            info.addProperty("coolingtime", cooling(user));
            JsonObject reply = Req.ok("");
            reply.add("info", info);
            return reply;
        });
        s.actions.put("upgrade", r -> {
            JsonObject user = r.user();
            int lv = user.get("flourishLevel").getAsInt();
            if (cooling(user) > 0) {
                return Req.fail("冷却中, 请稍后升级");
            }
            if (lv >= TOP) {
                return Req.fail("已是最高等级");
            }
            user.addProperty("flourishLevel", lv + 1);
            // The next upgrade waits one hour for each level reached.
            user.addProperty("flourish_until", System.currentTimeMillis() + (lv + 1) * HOUR);
            return Req.ok("升级成功");
        });
        s.actions.put("accelerate", r -> {
            JsonObject user = r.user();
            long left = cooling(user);
            int h = r.i("h");
            if (left <= 0) {
                return Req.fail("无需加速");
            }
            if (h < (left + HOUR - 1) / HOUR || user.get("amount").getAsInt() < h) {
                return Req.fail("平台币不足");
            }
            user.addProperty("amount", user.get("amount").getAsInt() - h);
            user.addProperty("flourish_until", 0);
            JsonObject spend = new JsonObject();
            spend.addProperty("uid", user.get("id").getAsInt());
            spend.addProperty("gamename", "兴盛加速");
            spend.addProperty("money", h);
            spend.addProperty("createtime", Db.now());
            r.db().insert("spend_logs", spend);
            return Req.ok("加速完成");
        });
    }

    /** Milliseconds of cooling left. */
    static long cooling(JsonObject user) {
        return user.has("flourish_until") ? Math.max(0, user.get("flourish_until").getAsLong() - System.currentTimeMillis()) : 0;
    }
}
