/*
 * Part of the server replacement (see SyServer): the personal center's profile, avatar upload,
 * shipping addresses and feedback. getUserInfo, which reads the profile, is in Account.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Personal {

    static void register(SyServer s) {
        // The form is sent whole but its empty fields are left out: a missing key sets "".
        s.actions.put("updateUserInfo", r -> {
            JsonObject user = r.user();
            user.addProperty("nickname", r.s("nickName"));
            user.addProperty("name", r.s("name"));
            user.addProperty("card_id", r.s("ID_card"));
            user.addProperty("qq", r.s("qq"));
            user.addProperty("sex", r.s("sex"));
            user.addProperty("avatar", r.s("icon"));
            return Req.ok("修改成功");
        });
        s.actions.put("uploadpic", r -> {
            r.user();
            List<String> paths = r.store("avatar");
            JsonObject reply = paths.isEmpty() ? Req.fail("没有收到图片") : Req.ok("上传成功");
            JsonArray list = new JsonArray();
            paths.forEach(list::add);
            reply.add("paths", list);
            return reply;
        });
        s.actions.put("getAddress", r -> {
            JsonObject user = r.userOrNull();
            return addresses(r, user == null ? Req.fail("请先登录") : Req.ok(""), user);
        });
        s.actions.put("addAddress", r -> {
            JsonObject user = r.user();
            JsonObject address = new JsonObject();
            address.addProperty("user_id", user.get("id").getAsInt());
            fill(r, user, address);
            r.db().insert("addresses", address);
            return addresses(r, Req.ok("添加成功"), user);
        });
        s.actions.put("updateAddress", r -> {
            JsonObject user = r.user();
            JsonObject address = r.db().byId("addresses", r.i("id"));
            if (address == null || address.get("user_id").getAsInt() != user.get("id").getAsInt()) {
                return Req.fail("地址不存在");
            }
            fill(r, user, address);
            return addresses(r, Req.ok("修改成功"), user);
        });
        s.actions.put("addSuggest", r -> {
            if (r.s("content").isEmpty()) {
                return Req.fail("反馈内容不能为空");
            }
            JsonObject user = r.userOrNull();
            JsonObject suggest = new JsonObject();
            suggest.addProperty("user_id", user == null ? 0 : user.get("id").getAsInt());
            suggest.addProperty("title", r.s("title"));
            suggest.addProperty("content", r.s("content"));
            suggest.addProperty("createtime", Db.now());
            r.db().insert("suggests", suggest);
            return Req.ok("反馈成功");
        });
        // 意见建议列表: the latest topnum suggestions (all when topnum is 0), newest first.
        s.actions.put("getAdviseList", r -> {
            List<JsonObject> suggests = r.db().rows("suggests");
            JsonArray info = new JsonArray();
            for (int i = suggests.size() - 1; i >= 0 && (r.i("topnum") <= 0 || info.size() < r.i("topnum")); i--) {
                info.add(suggests.get(i).deepCopy());
            }
            JsonObject reply = Req.ok("");
            reply.add("info", info);
            return reply;
        });
    }

    /** Writes the sent fields into the address; a default address takes the mark from the others. */
    private static void fill(Req r, JsonObject user, JsonObject address) {
        for (String key : new String[]{"name", "mobile", "province", "city", "district", "address", "tel", "email", "zipcode"}) {
            address.addProperty(key, r.s(key));
        }
        if (r.i("is_default") == 1) {
            for (JsonObject other : r.db().rows("addresses")) {
                if (other.get("user_id").getAsInt() == user.get("id").getAsInt()) {
                    other.addProperty("is_default", 0);
                }
            }
        }
        address.addProperty("is_default", r.i("is_default"));
    }

    /** The reply with info = the user's addresses, the default one first ([] when logged out). */
    private static JsonObject addresses(Req r, JsonObject reply, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject address : r.db().rows("addresses")) {
            if (user != null && address.get("user_id").getAsInt() == user.get("id").getAsInt()) {
                mine.add(address.get("is_default").getAsInt() == 1 ? 0 : mine.size(), address);
            }
        }
        JsonArray info = new JsonArray();
        mine.forEach(info::add);
        reply.add("info", info);
        return reply;
    }
}
