/*
 * Part of the server replacement (see SyServer): friends, friend applies, finding users, their
 * profiles, and the messages (replies to my topics and to me). The tables `friend_applies`
 * {id,from,to,msg,status,time} (status 2 = accepted) and `friends` {id,a,b} (one row a pair, read
 * both ways) are shared with the camps' applyFriend and cancelFriend; `topics` and `replies` are
 * the forum's. The private messages are the greetings of the applies to me; `message_marks`
 * {id,uid,strtype,msgid,isread,isdel} holds what I read and deleted of both kinds.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class Friends {

    static void register(SyServer s) {
        s.actions.put("getFriendListByUid", r -> {
            int me = id(r.user());
            JsonArray info = new JsonArray();
            for (int friend : friendsOf(r.db(), me)) {
                JsonObject user = r.db().byId("users", friend);
                if (user == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("FriendID", friend);
                row.addProperty("user_name", str(user, "username"));
                row.addProperty("nick_name", Forum.name(user));
                row.addProperty("avatar", str(user, "avatar"));
                info.add(row);
            }
            JsonObject reply = Req.ok("");
            reply.addProperty("unreadCount", pendingTo(r.db(), me).size());
            reply.add("info", info);
            return reply;
        });
        s.actions.put("getFriendApplyListByUid", r -> {
            int me = id(r.user());
            List<JsonObject> applies = new ArrayList<>();
            for (JsonObject apply : r.db().rows("friend_applies")) {
                if (apply.get("to").getAsInt() == me) {
                    applies.add(0, apply);
                }
            }
            JsonArray info = new JsonArray();
            for (JsonObject apply : applies) {
                JsonObject from = r.db().byId("users", apply.get("from").getAsInt());
                if (from == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", id(from));
                row.addProperty("nick_name", Forum.name(from));
                row.addProperty("avatar", str(from, "avatar"));
                row.addProperty("status", apply.get("status").getAsInt());
                row.addProperty("msg", str(apply, "msg"));
                info.add(row);
            }
            JsonObject reply = Req.ok("");
            reply.add("info", info);
            return reply;
        });
        s.actions.put("addFriend", r -> {
            int me = id(r.user());
            int from = r.i("touserid");
            List<JsonObject> pending = new ArrayList<>();
            for (JsonObject apply : pendingTo(r.db(), me)) {
                if (apply.get("from").getAsInt() == from) {
                    pending.add(apply);
                }
            }
            if (pending.isEmpty()) {
                return Req.fail("该好友申请");
            }
            for (JsonObject apply : pending) {
                apply.addProperty("status", 2);
            }
            if (!friendsOf(r.db(), me).contains(from)) {
                JsonObject pair = new JsonObject();
                pair.addProperty("a", me);
                pair.addProperty("b", from);
                r.db().insert("friends", pair);
            }
            return Req.ok("添加成功");
        });
        s.actions.put("interestUser", r -> {
            JsonObject me = r.userOrNull();
            Set<Integer> friends = me == null ? new LinkedHashSet<Integer>() : friendsOf(r.db(), id(me));
            JsonArray info = new JsonArray();
            for (JsonObject user : r.db().rows("users")) {
                if (info.size() == 10 || me != null && id(user) == id(me) || friends.contains(id(user))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", id(user));
                row.addProperty("nick_name", Forum.name(user));
                row.addProperty("avatar", str(user, "avatar"));
                row.addProperty("my_nick_name", me == null ? "" : Forum.name(me));
                info.add(row);
            }
            JsonObject reply = Req.ok("");
            reply.add("info", info);
            return reply;
        });
        s.actions.put("queryuser", r -> {
            String content = r.s("content").trim();
            JsonObject user = content.isEmpty() ? null : r.db().find("users", "username", content);
            if (user == null && !content.isEmpty()) {
                user = r.db().find("users", "mobile", content);
            }
            if (user == null) {
                return Req.fail("该用户不存在");
            }
            JsonObject reply = Req.ok("");
            reply.addProperty("id", id(user));
            return reply;
        });
        s.actions.put("getfriendinfo", r -> {
            JsonObject user = r.i("id") > 0 ? r.db().byId("users", r.i("id")) : r.db().find("users", "username", r.s("username"));
            JsonObject me = r.userOrNull();
            JsonObject info = new JsonObject();
            info.addProperty("id", user == null ? 0 : id(user));
            info.addProperty("user_name", user == null ? "" : str(user, "username"));
            info.addProperty("nick_name", user == null ? "" : Forum.name(user));
            info.addProperty("avatar", user == null ? "" : str(user, "avatar"));
            info.addProperty("sex", user == null ? "" : str(user, "sex"));
            info.addProperty("level", user == null ? 0 : user.get("level").getAsInt());
            info.addProperty("flourishLevel", user == null ? 0 : user.get("flourishLevel").getAsInt());
            info.addProperty("Author_Id", user == null ? 0 : user.get("author_id").getAsInt());
            info.addProperty("isfriend", user != null && me != null && friendsOf(r.db(), id(me)).contains(id(user)) ? 1 : 0);
            JsonObject reply = user == null ? Req.fail("该用户不存在") : Req.ok("");
            reply.add("info", info);
            return reply;
        });
        s.actions.put("getMessageList", r -> {
            int me = id(r.user());
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject reply : r.db().rows("replies")) {
                if (toMe(r.db(), reply, me) && !marked(r.db(), me, "message", id(reply), "isdel")) {
                    mine.add(0, reply);
                }
            }
            int size = r.i("pagesize") > 0 ? r.i("pagesize") : 10;
            int from = (Math.max(r.i("pageindex"), 1) - 1) * size;
            JsonArray info = new JsonArray();
            for (JsonObject reply : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
                JsonObject topic = r.db().byId("topics", reply.get("topicid").getAsInt());
                JsonObject user = r.db().byId("users", reply.get("userid").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("Id", id(reply));
                row.addProperty("TopicId", reply.get("topicid").getAsInt());
                row.addProperty("UserId", reply.get("userid").getAsInt());
                row.addProperty("ToUserId", reply.has("touserid") ? reply.get("touserid").getAsInt() : 0);
                row.addProperty("UserName", user == null ? "" : Forum.name(user));
                row.addProperty("Avatar", user == null ? "" : str(user, "avatar"));
                row.addProperty("Content", str(reply, "content"));
                row.addProperty("CreateTime", str(reply, "time"));
                row.addProperty("TopicTitle", topic == null ? "" : str(topic, "title"));
                row.addProperty("IsRead", marked(r.db(), me, "message", id(reply), "isread") ? 1 : 0);
                info.add(row);
            }
            JsonObject answer = Req.ok("");
            answer.add("info", info);
            answer.addProperty("isnext", from + size < mine.size() ? 1 : 0);
            return answer;
        });
        // 私信: the greetings other users sent me with their friend applies, newest first.
        s.actions.put("getDialogueList", r -> {
            int me = id(r.user());
            List<JsonObject> mine = dialogues(r.db(), me);
            int size = r.i("pagesize") > 0 ? r.i("pagesize") : 10;
            int from = (Math.max(r.i("pageindex"), 1) - 1) * size;
            JsonArray info = new JsonArray();
            for (JsonObject apply : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
                JsonObject user = r.db().byId("users", apply.get("from").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("id", id(apply));
                row.addProperty("fromuserid", id(user));
                row.addProperty("nick_name", Forum.name(user));
                row.addProperty("avatar", str(user, "avatar"));
                row.addProperty("content", str(apply, "msg"));
                row.addProperty("createtime", str(apply, "time"));
                row.addProperty("isread", marked(r.db(), me, "dialogue", id(apply), "isread") ? 1 : 0);
                info.add(row);
            }
            JsonObject reply = Req.ok("");
            reply.add("info", info);
            return reply;
        });
        // The unread private messages and messages; status_msg is their count.
        s.actions.put("getNewNoReadCount", r -> {
            int me = id(r.user());
            int count = 0;
            for (JsonObject apply : dialogues(r.db(), me)) {
                count += marked(r.db(), me, "dialogue", id(apply), "isread") ? 0 : 1;
            }
            for (JsonObject reply : r.db().rows("replies")) {
                count += toMe(r.db(), reply, me) && !marked(r.db(), me, "message", id(reply), "isdel")
                        && !marked(r.db(), me, "message", id(reply), "isread") ? 1 : 0;
            }
            return Req.ok(String.valueOf(count));
        });
        // strtype "dialogue" (getDialogueList) or "message" (getMessageList); touserid is its sender.
        s.actions.put("updateReadStatus", r -> {
            mark(r).addProperty("isread", 1);
            return Req.ok("已读");
        });
        s.actions.put("delMsg", r -> {
            mark(r).addProperty("isdel", 1);
            return Req.ok("删除成功");
        });
    }

    /** A reply in my messages: to me, or on my topic, and not mine. */
    private static boolean toMe(Db db, JsonObject reply, int me) {
        JsonObject topic = db.byId("topics", reply.get("topicid").getAsInt());
        boolean toMe = reply.has("touserid") && reply.get("touserid").getAsInt() == me
                || topic != null && topic.get("userid").getAsInt() == me;
        return toMe && reply.get("userid").getAsInt() != me;
    }

    /** The friend applies to me from users who exist, which I have not deleted, newest first. */
    private static List<JsonObject> dialogues(Db db, int me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject apply : db.rows("friend_applies")) {
            if (apply.get("to").getAsInt() == me && db.byId("users", apply.get("from").getAsInt()) != null
                    && !marked(db, me, "dialogue", id(apply), "isdel")) {
                mine.add(0, apply);
            }
        }
        return mine;
    }

    /** My marks row (isread, isdel) of the message of the kind, or null. */
    private static JsonObject markOf(Db db, int me, String type, int msgid) {
        for (JsonObject mark : db.rows("message_marks")) {
            if (mark.get("uid").getAsInt() == me && str(mark, "strtype").equals(type) && mark.get("msgid").getAsInt() == msgid) {
                return mark;
            }
        }
        return null;
    }

    private static boolean marked(Db db, int me, String type, int msgid, String flag) {
        JsonObject mark = markOf(db, me, type, msgid);
        return mark != null && mark.get(flag).getAsInt() == 1;
    }

    /** The marks row of the message the request names, made when missing; refuses one not in my lists. */
    private static JsonObject mark(Req r) {
        int me = id(r.user());
        String type = r.s("strtype");
        JsonObject msg;
        if (type.equals("dialogue")) {
            msg = r.db().byId("friend_applies", r.i("msgid"));
            msg = msg != null && msg.get("to").getAsInt() == me && msg.get("from").getAsInt() == r.i("touserid") ? msg : null;
        } else if (type.equals("message")) {
            msg = r.db().byId("replies", r.i("msgid"));
            msg = msg != null && toMe(r.db(), msg, me) && msg.get("userid").getAsInt() == r.i("touserid") ? msg : null;
        } else {
            throw new SyServer.Fail("消息类型错误");
        }
        if (msg == null || marked(r.db(), me, type, id(msg), "isdel")) {
            throw new SyServer.Fail("消息不存在");
        }
        JsonObject mark = markOf(r.db(), me, type, id(msg));
        if (mark != null) {
            return mark;
        }
        mark = new JsonObject();
        mark.addProperty("uid", me);
        mark.addProperty("strtype", type);
        mark.addProperty("msgid", id(msg));
        mark.addProperty("isread", 0);
        mark.addProperty("isdel", 0);
        return r.db().insert("message_marks", mark);
    }

    /** The users in a friendship with me, whichever side of the pair I stand on. */
    static Set<Integer> friendsOf(Db db, int me) {
        Set<Integer> friends = new LinkedHashSet<>();
        for (JsonObject pair : db.rows("friends")) {
            if (pair.get("a").getAsInt() == me) {
                friends.add(pair.get("b").getAsInt());
            } else if (pair.get("b").getAsInt() == me) {
                friends.add(pair.get("a").getAsInt());
            }
        }
        return friends;
    }

    /** The applies to me not accepted yet. */
    private static List<JsonObject> pendingTo(Db db, int me) {
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject apply : db.rows("friend_applies")) {
            if (apply.get("to").getAsInt() == me && apply.get("status").getAsInt() != 2) {
                pending.add(apply);
            }
        }
        return pending;
    }

    private static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    private static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }
}
