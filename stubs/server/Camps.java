/*
 * Part of the server replacement (see SyServer): the camps (teams and their authors), joining one,
 * contributing points, the player ranking, and friend requests and friendships (tables
 * friend_applies {id,from,to,msg,status,time} and friends {id,a,b}).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

class Camps {

    static void register(SyServer s) {
        s.actions.put("getAuthorList", r -> {
            int mine = joined(r.userOrNull());
            JsonArray teams = new JsonArray();
            for (JsonObject team : r.db().rows("teams")) {
                JsonArray authors = new JsonArray();
                for (JsonObject author : r.db().rows("authors")) {
                    if (author.get("team_id").getAsInt() == team.get("id").getAsInt()) {
                        authors.add(author(author, mine));
                    }
                }
                JsonObject row = new JsonObject();
                row.add("id", team.get("id"));
                row.add("title", team.get("title"));
                row.addProperty("sumsword", sumsword(r.db(), team.get("id").getAsInt()));
                row.add("info", authors);
                teams.add(row);
            }
            JsonObject reply = Req.ok("");
            reply.addProperty("CurrentAuthorID", mine);
            reply.add("info", teams);
            return reply;
        });
        // IndexManager's 战队信息: the same teams and authors.
        s.actions.put("getTeamList", s.actions.get("getAuthorList"));
        s.actions.put("joinCamp", r -> {
            JsonObject user = r.user();
            if (r.db().byId("authors", r.i("campid")) == null) {
                return Req.fail("该阵营不存在");
            }
            if (joined(user) != 0) {
                return Req.fail("您已加入阵营,不能更改");
            }
            user.addProperty("author_id", r.i("campid"));
            return Req.ok("加入成功");
        });
        s.actions.put("teamContribution", r -> {
            JsonObject user = r.user();
            JsonObject author = r.db().byId("authors", r.i("authorid"));
            int point = r.i("point");
            if (author == null || joined(user) != author.get("id").getAsInt()) {
                return Req.fail("只能为您加入的作家贡献");
            }
            if (point <= 0) {
                return Req.fail("贡献积分必须大于0");
            }
            if (point > user.get("point").getAsInt()) {
                return Req.fail("积分不足");
            }
            Points.addPoints(r.db(), user, -point, "阵营贡献");
            author.addProperty("sword", author.get("sword").getAsInt() + point);
            JsonObject reply = Req.ok("贡献成功");
            reply.add("Author_sword", author.get("sword"));
            reply.addProperty("Team_sword", sumsword(r.db(), author.get("team_id").getAsInt()));
            return reply;
        });
        s.actions.put("getAuthorInfo", r -> {
            JsonObject author = r.db().byId("authors", r.i("AuthorId"));
            return authorReply(author, joined(r.userOrNull()));
        });
        s.actions.put("getAuthorInfoByUid", r -> {
            int mine = joined(r.userOrNull());
            JsonObject whose = r.i("touserid") == 0 ? r.userOrNull() : r.db().byId("users", r.i("touserid"));
            return authorReply(whose == null ? null : r.db().byId("authors", joined(whose)), mine);
        });
        s.actions.put("getPlayerList", r -> {
            JsonObject me = r.userOrNull();
            List<JsonObject> users = r.db().rows("users");
            users.sort(Comparator.comparingInt((JsonObject u) -> -u.get("sword").getAsInt())
                    .thenComparingInt(u -> u.get("id").getAsInt()));
            int size = r.i("pagesize") > 0 ? r.i("pagesize") : 10;
            int from = (Math.max(r.i("pageindex"), 1) - 1) * size;
            JsonArray rows = new JsonArray();
            for (JsonObject user : users.subList(Math.min(from, users.size()), Math.min(from + size, users.size()))) {
                JsonObject row = new JsonObject();
                row.add("id", user.get("id"));
                row.add("sword", user.get("sword"));
                row.add("flourishLevel", user.get("flourishLevel"));
                row.addProperty("isfriend", me != null && friendship(r.db(), me, user.get("id").getAsInt()) != null ? 1 : 0);
                row.add("user_name", user.get("username"));
                row.add("nick_name", user.get("nickname"));
                row.add("avatar", user.get("avatar"));
                rows.add(row);
            }
            JsonObject reply = Req.ok("");
            reply.add("info", rows);
            return reply;
        });
        s.actions.put("applyFriend", r -> {
            JsonObject me = r.user();
            JsonObject to = r.db().byId("users", r.i("touserid"));
            if (to == null) {
                return Req.fail("该用户不存在");
            }
            if (to.get("id").getAsInt() == me.get("id").getAsInt()) {
                return Req.fail("不能添加自己为好友");
            }
            if (friendship(r.db(), me, r.i("touserid")) != null) {
                return Req.fail("你们已经是好友了");
            }
            JsonObject apply = null;
            for (JsonObject row : r.db().rows("friend_applies")) {
                if (row.get("from").getAsInt() == me.get("id").getAsInt() && row.get("to").getAsInt() == to.get("id").getAsInt()) {
                    apply = row;
                }
            }
            if (apply == null) {
                apply = new JsonObject();
                apply.add("from", me.get("id"));
                apply.add("to", to.get("id"));
                r.db().insert("friend_applies", apply);
            }
            apply.addProperty("msg", r.s("msg"));
            apply.addProperty("status", 0);
            apply.addProperty("time", Db.now());
            return Req.ok("好友申请已发送");
        });
        s.actions.put("cancelFriend", r -> {
            JsonObject me = r.user();
            JsonObject row = friendship(r.db(), me, r.i("touserid"));
            if (row == null) {
                return Req.fail("你们还不是好友");
            }
            for (; row != null; row = friendship(r.db(), me, r.i("touserid"))) {
                r.db().delete("friends", row);
            }
            return Req.ok("已解除好友关系");
        });
    }

    /** The author the user joined, 0 for none or nobody logged in. */
    private static int joined(JsonObject user) {
        return user == null ? 0 : user.get("author_id").getAsInt();
    }

    /** A team's power: the sum of its authors' swords. */
    private static int sumsword(Db db, int team) {
        int sum = 0;
        for (JsonObject author : db.rows("authors")) {
            if (author.get("team_id").getAsInt() == team) {
                sum += author.get("sword").getAsInt();
            }
        }
        return sum;
    }

    /** An author row as the app reads it; flag and isjoin 1 for the author I joined. */
    private static JsonObject author(JsonObject author, int mine) {
        JsonObject row = author.deepCopy();
        int joinedFlag = author.get("id").getAsInt() == mine ? 1 : 0;
        row.addProperty("flag", joinedFlag);
        row.addProperty("isjoin", joinedFlag);
        return row;
    }

    private static JsonObject authorReply(JsonObject author, int mine) {
        JsonArray info = new JsonArray();
        if (author != null) {
            info.add(author(author, mine));
        }
        JsonObject reply = author == null ? Req.fail("没有加入阵营") : Req.ok("");
        reply.addProperty("My_Author_Id", mine);
        reply.add("info", info);
        return reply;
    }

    /** The friends row between the user and the other, in either direction, or null. */
    private static JsonObject friendship(Db db, JsonObject user, int other) {
        int id = user.get("id").getAsInt();
        for (JsonObject row : db.rows("friends")) {
            int a = row.get("a").getAsInt();
            int b = row.get("b").getAsInt();
            if (a == id && b == other || a == other && b == id) {
                return row;
            }
        }
        return null;
    }
}
