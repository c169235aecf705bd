/*
 * Part of the server replacement (see SyServer): the forum (topics, their pictures and replies)
 * and the notice board. Tables: topics {id,userid,title,content,time,lastreplytime,readcount,
 * pics[]}, replies {id,topicid,userid,touserid,parentid,content,time}, notices {id,title,zhaiyao,
 * content,update_time}, notice_reads {id,uid,noticeid}, menus {id,title} (the 栏目); it reads
 * users and friends {id,a,b}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Forum {

    static void register(SyServer s) {
        s.actions.put("getTopicList", r -> topics(r, r.db().rows("topics")));
        s.actions.put("getTopicListByUid", r -> {
            if (r.i("touserid") == 0 && r.userOrNull() == null) {
                JsonObject reply = Req.fail("请先登录");
                reply.add("info", new JsonArray());
                return reply;
            }
            int uid = r.i("touserid") == 0 ? r.user().get("id").getAsInt() : r.i("touserid");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject t : r.db().rows("topics")) {
                if (t.get("userid").getAsInt() == uid) {
                    mine.add(t);
                }
            }
            return topics(r, mine);
        });
        s.actions.put("addTopic", r -> {
            JsonObject user = r.user();
            if (r.s("title").trim().isEmpty() || r.s("content").trim().isEmpty()) {
                return Req.fail("标题、内容不能为空");
            }
            JsonArray pics = new JsonArray();
            for (String pic : r.s("picUrl").split(",")) {
                if (!pic.isEmpty()) {
                    pics.add(pic);
                }
            }
            JsonObject t = new JsonObject();
            t.add("userid", user.get("id"));
            t.addProperty("title", r.s("title"));
            t.addProperty("content", r.s("content"));
            t.addProperty("time", Db.now());
            t.addProperty("lastreplytime", Db.now());
            t.addProperty("readcount", 0);
            t.add("pics", pics);
            r.db().insert("topics", t);
            return Req.ok("发帖成功");
        });
        s.actions.put("uploadSinglePic", r -> {
            r.user();
            List<String> paths = r.store("topic");
            if (paths.isEmpty()) {
                return Req.fail("没有收到图片");
            }
            JsonObject reply = Req.ok("上传成功");
            reply.addProperty("path", paths.get(0));
            return reply;
        });
        s.actions.put("uploadTopicPic", r -> {
            JsonArray paths = new JsonArray();
            if (r.userOrNull() != null) {
                r.store("topic").forEach(paths::add);
            }
            JsonObject reply = r.userOrNull() == null ? Req.fail("请先登录")
                    : paths.size() == 0 ? Req.fail("没有收到图片") : Req.ok("上传成功");
            reply.add("paths", paths);
            return reply;
        });
        s.actions.put("getReplyList", Forum::replyList);
        s.actions.put("addPost", r -> reply(r, 0, 0));
        s.actions.put("addPostFloorUser", r -> reply(r, r.i("touserid"), r.i("postid")));
        s.actions.put("delPost", r -> {
            JsonObject user = r.user();
            JsonObject post = r.db().byId("replies", r.i("postid"));
            if (post == null) {
                return Req.fail("回复不存在");
            }
            if (!post.get("userid").equals(user.get("id"))) {
                return Req.fail("只能删除自己的回复");
            }
            r.db().delete("replies", post);
            return Req.ok("删除成功");
        });
        s.actions.put("delTopic", r -> {
            JsonObject user = r.user();
            JsonObject t = r.db().byId("topics", r.i("topicid"));
            if (t == null) {
                return Req.fail("帖子不存在");
            }
            if (!t.get("userid").equals(user.get("id"))) {
                return Req.fail("只能删除自己的帖子");
            }
            for (JsonObject post : repliesOf(r.db(), t)) {
                r.db().delete("replies", post);
            }
            r.db().delete("topics", t);
            return Req.ok("删除成功");
        });
        s.actions.put("getNoticeList", r -> {
            List<JsonObject> notices = r.db().rows("notices");
            notices.sort(Comparator.comparing((JsonObject n) -> n.get("update_time").getAsString())
                    .thenComparing(n -> n.get("id").getAsInt()).reversed());
            JsonArray info = new JsonArray();
            for (JsonObject n : page(r, notices)) {
                info.add(n.deepCopy());
            }
            JsonObject reply = Req.ok("");
            reply.add("info", info);
            return reply;
        });
        s.actions.put("getNoticeInfo", r -> {
            JsonObject n = r.db().byId("notices", r.i("id"));
            if (n == null) {
                return Req.fail("公告不存在");
            }
            JsonObject reply = n.deepCopy();
            reply.addProperty("status", 1);
            reply.addProperty("status_msg", "");
            return reply;
        });
        s.actions.put("upReadNotice", r -> {
            JsonObject user = r.user();
            if (r.db().byId("notices", r.i("id")) == null) {
                return Req.fail("公告不存在");
            }
            for (JsonObject read : r.db().rows("notice_reads")) {
                if (read.get("uid").equals(user.get("id")) && read.get("noticeid").getAsInt() == r.i("id")) {
                    return Req.ok("已读");
                }
            }
            JsonObject read = new JsonObject();
            read.add("uid", user.get("id"));
            read.addProperty("noticeid", r.i("id"));
            r.db().insert("notice_reads", read);
            return Req.ok("已读");
        });
        // The notices the user has not read, newest first; status_msg is their count.
        s.actions.put("getNoReadNoticeCount", r -> {
            JsonObject user = r.userOrNull();
            List<JsonObject> notices = r.db().rows("notices");
            notices.sort(Comparator.comparing((JsonObject n) -> n.get("update_time").getAsString())
                    .thenComparing(n -> n.get("id").getAsInt()).reversed());
            JsonArray info = new JsonArray();
            for (JsonObject n : user == null ? new ArrayList<JsonObject>() : notices) {
                boolean read = false;
                for (JsonObject seen : r.db().rows("notice_reads")) {
                    read |= seen.get("uid").getAsInt() == user.get("id").getAsInt()
                            && seen.get("noticeid").getAsInt() == n.get("id").getAsInt();
                }
                if (!read) {
                    info.add(n.deepCopy());
                }
            }
            JsonObject reply = user == null ? Req.fail("请先登录") : Req.ok(String.valueOf(info.size()));
            reply.add("info", info);
            return reply;
        });
        // 栏目: all of the menus table, or the one of the id that getMenuInfo sends.
        s.actions.put("getMenuList", r -> {
            JsonArray info = new JsonArray();
            for (JsonObject menu : r.db().rows("menus")) {
                if (r.i("id") == 0 || menu.get("id").getAsInt() == r.i("id")) {
                    info.add(menu.deepCopy());
                }
            }
            JsonObject reply = r.i("id") != 0 && info.size() == 0 ? Req.fail("栏目不存在") : Req.ok("");
            reply.add("info", info);
            return reply;
        });
    }

    /** One page of topics, newest first, as Topics. */
    private static JsonObject topics(Req r, List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject t) -> t.get("id").getAsInt()).reversed());
        JsonArray info = new JsonArray();
        for (JsonObject t : page(r, rows)) {
            info.add(topic(r.db(), t));
        }
        JsonObject reply = Req.ok("");
        paging(r, reply, rows.size());
        reply.add("info", info);
        return reply;
    }

    /** A topic as Topics.InfoBean: its poster, its pictures and its replies' count and last one. */
    static JsonObject topic(Db db, JsonObject t) {
        JsonObject poster = db.byId("users", t.get("userid").getAsInt());
        List<JsonObject> posts = repliesOf(db, t);
        JsonObject o = new JsonObject();
        o.add("Id", t.get("id"));
        o.add("UserId", t.get("userid"));
        o.addProperty("UserName", name(poster));
        o.add("Avatar", poster.get("avatar"));
        o.add("sex", poster.get("sex"));
        o.add("Level", poster.get("level"));
        o.add("flourish", poster.get("flourishLevel"));
        o.add("sword", poster.get("sword"));
        o.add("Title", t.get("title"));
        o.add("Content", t.get("content"));
        o.add("CreateTime", t.get("time"));
        o.add("LastReplyTime", t.get("lastreplytime"));
        o.add("ReadCount", t.get("readcount"));
        o.addProperty("ReplyCount", posts.size());
        if (!posts.isEmpty()) {
            JsonObject last = posts.get(posts.size() - 1);
            o.add("LastReplyUserId", last.get("userid"));
            o.addProperty("LastReplyUserName", name(db.byId("users", last.get("userid").getAsInt())));
        }
        JsonArray pics = new JsonArray();
        for (int i = 0; i < t.getAsJsonArray("pics").size(); i++) {
            JsonObject pic = new JsonObject();
            pic.add("Url", t.getAsJsonArray("pics").get(i));
            pics.add(pic);
        }
        o.add("ListPicUrlinfo", pics);
        return o;
    }

    /**
     * BbsPostRes: the topic with its poster, and one page of its replies, oldest first. isMyTopic:
     * 0 nobody logged in, 1 someone else's topic, 2 a friend's, 3 mine.
     */
    private static JsonObject replyList(Req r) {
        JsonObject me = r.userOrNull();
        JsonObject t = r.db().byId("topics", r.i("topicid"));
        JsonObject reply = t == null ? Req.fail("帖子不存在") : Req.ok("");
        reply.addProperty("my_nick_name", me == null ? "" : name(me));
        JsonArray info = new JsonArray();
        reply.add("info", info);
        reply.add("picUrl", new JsonArray());
        if (t == null) {
            reply.addProperty("isMyTopic", me == null ? 0 : 1);
            return reply;
        }
        int poster = t.get("userid").getAsInt();
        reply.addProperty("isMyTopic", me == null ? 0 : poster == me.get("id").getAsInt() ? 3
                : Friends.friendsOf(r.db(), poster).contains(me.get("id").getAsInt()) ? 2 : 1);
        if (r.i("pageindex") <= 1) {
            t.addProperty("readcount", t.get("readcount").getAsInt() + 1);
        }
        JsonObject dttopic = topic(r.db(), t);
        reply.add("dttopic", dttopic);
        reply.add("picUrl", dttopic.get("ListPicUrlinfo"));
        for (String key : new String[]{"sex", "Level", "flourish", "sword"}) {
            reply.addProperty(key, dttopic.get(key).getAsString());
        }
        reply.add("avatar", dttopic.get("Avatar"));
        List<JsonObject> posts = repliesOf(r.db(), t);
        for (JsonObject post : page(r, posts)) {
            JsonObject user = r.db().byId("users", post.get("userid").getAsInt());
            JsonObject o = new JsonObject();
            o.add("Id", post.get("id"));
            o.add("TopicId", post.get("topicid"));
            o.add("TopicTitle", t.get("title"));
            o.add("UserId", post.get("userid"));
            o.addProperty("UserName", name(user));
            o.add("Avatar", user.get("avatar"));
            o.add("ToUserId", post.get("touserid"));
            o.add("ParentId", post.get("parentid"));
            o.addProperty("Floor", posts.indexOf(post) + 1);
            o.add("Content", post.get("content"));
            o.add("CreateTime", post.get("time"));
            o.addProperty("ismypost", me != null && post.get("userid").equals(me.get("id")) ? 1 : 0);
            info.add(o);
        }
        paging(r, reply, posts.size());
        return reply;
    }

    /** Adds the token user's reply to the topic (to a user's reply when touserid and postid are given). */
    private static JsonObject reply(Req r, int touserid, int postid) {
        JsonObject user = r.user();
        JsonObject t = r.db().byId("topics", r.i("topicid"));
        if (t == null) {
            return Req.fail("帖子不存在");
        }
        if (r.s("content").trim().isEmpty()) {
            return Req.fail("回复内容不能为空");
        }
        JsonObject post = new JsonObject();
        post.add("topicid", t.get("id"));
        post.add("userid", user.get("id"));
        post.addProperty("touserid", touserid);
        post.addProperty("parentid", postid);
        post.addProperty("content", r.s("content"));
        post.addProperty("time", Db.now());
        r.db().insert("replies", post);
        t.addProperty("lastreplytime", Db.now());
        return Req.ok("回复成功");
    }

    static List<JsonObject> repliesOf(Db db, JsonObject t) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : db.rows("replies")) {
            if (post.get("topicid").equals(t.get("id"))) {
                posts.add(post);
            }
        }
        posts.sort(Comparator.comparing(post -> post.get("id").getAsInt()));
        return posts;
    }

    /** The name the forum shows: the nickname, else the user name. */
    static String name(JsonObject user) {
        String nickname = user.get("nickname").getAsString();
        return nickname.isEmpty() ? user.get("username").getAsString() : nickname;
    }

    private static int size(Req r) {
        return r.i("pagesize") > 0 ? r.i("pagesize") : 10;
    }

    /** The rows of the page asked for (pageindex from 1). */
    private static List<JsonObject> page(Req r, List<JsonObject> rows) {
        int from = (Math.max(r.i("pageindex"), 1) - 1) * size(r);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size(r), rows.size()));
    }

    private static void paging(Req r, JsonObject reply, int total) {
        int pages = (total + size(r) - 1) / size(r);
        reply.addProperty("pagecount", pages);
        reply.addProperty("isnext", Math.max(r.i("pageindex"), 1) < pages ? 1 : 0);
    }
}
