/*
 * Part of the server replacement (see SyServer): game types, games and their download counts, the
 * gift packages with their pools of activation codes, and the game packages served as files under
 * /game/ (the app's download_url).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

class Games {

    static void register(SyServer s) {
        for (JsonObject game : s.db().rows("games")) {
            writePackage(s, game.get("title").getAsString());
        }
        s.actions.put("getGameTypeList", r -> {
            JsonObject reply = Req.ok("");
            JsonArray info = new JsonArray();
            for (JsonObject type : r.db().rows("game_types")) {
                info.add(type);
            }
            reply.add("info", info);
            return reply;
        });
        s.actions.put("getGameListByType", r -> {
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject game : r.db().rows("games")) {
                if (r.i("typeid") == 0 || game.get("type_id").getAsInt() == r.i("typeid")) {
                    games.add(game(r, game));
                }
            }
            return list(page(games, r.i("pageindex"), r.i("pagesize")));
        });
        s.actions.put("downGame", r -> {
            JsonObject game = r.db().byId("games", r.i("gameid"));
            if (game == null) {
                return Req.fail("游戏不存在");
            }
            game.addProperty("downcount", game.get("downcount").getAsInt() + 1);
            if (r.userOrNull() != null) {
                JsonObject down = new JsonObject();
                down.addProperty("uid", r.userOrNull().get("id").getAsInt());
                down.addProperty("game_id", game.get("id").getAsInt());
                down.addProperty("time", Db.now());
                r.db().insert("downloads", down);
            }
            return Req.ok("下载成功");
        });
        // GameManager's call sends userid, HomeManager's pagesize and pageindex (the token's user).
        s.actions.put("getDownloadGameList", r -> listed(() -> list(page(downloaded(r, r.i("userid")), r.i("pageindex"), r.i("pagesize")))));
        s.actions.put("getGameDowListByUid", r -> listed(() -> list(page(downloaded(r, r.i("touserid")), r.i("pageindex"), r.i("pagesize")))));
        s.actions.put("getGiftList", r -> {
            JsonArray info = new JsonArray();
            for (JsonObject gift : r.db().rows("gifts")) {
                if (gift.get("game_id").getAsInt() == r.i("gameid")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", gift.get("id").getAsInt());
                    row.addProperty("title", gift.get("title").getAsString());
                    row.addProperty("content", gift.get("content").getAsString());
                    info.add(row);
                }
            }
            JsonObject reply = Req.ok("");
            reply.addProperty("islog", r.userOrNull() == null ? 0 : 1);
            reply.add("info", info);
            return reply;
        });
        s.actions.put("getGiftInfo", r -> {
            int uid = r.user().get("id").getAsInt();
            if (r.db().byId("gifts", r.i("giftid")) == null) {
                return Req.fail("礼包不存在");
            }
            JsonObject code = received(r, uid, r.i("giftid"));
            if (code != null) {
                return Req.ok("你已领取过，激活码：" + code.get("code").getAsString());
            }
            code = issue(r, uid, r.i("giftid"));
            if (code == null) {
                return Req.fail("礼包已领完");
            }
            return Req.ok("领取成功，激活码：" + code.get("code").getAsString());
        });
        s.actions.put("getMyGroupGiftList", r -> listed(() -> list(groups(r, 0))));
        s.actions.put("getMyGiftList", r -> listed(() -> list(page(groups(r, 0), r.i("pageindex"), r.i("pagesize")))));
        // A code of every gift of the game that still has one; the reply is the game with all my codes of it.
        s.actions.put("batchGetGiftInfo", r -> listed(() -> {
            if (r.db().byId("games", r.i("gameid")) == null) {
                throw new SyServer.Fail("游戏不存在");
            }
            int uid = r.user().get("id").getAsInt();
            for (JsonObject gift : r.db().rows("gifts")) {
                if (gift.get("game_id").getAsInt() == r.i("gameid")) {
                    if (received(r, uid, gift.get("id").getAsInt()) == null) {
                        issue(r, uid, gift.get("id").getAsInt());
                    }
                }
            }
            List<JsonObject> game = groups(r, r.i("gameid"));
            if (game.isEmpty()) {
                throw new SyServer.Fail("礼包已领完");
            }
            return list(game);
        }));
    }

    /** The code of the gift the user received, or null. */
    private static JsonObject received(Req r, int uid, int giftid) {
        for (JsonObject code : r.db().rows("gift_codes")) {
            if (code.get("gift_id").getAsInt() == giftid && code.get("uid").getAsInt() == uid) {
                return code;
            }
        }
        return null;
    }

    /** Gives the user a free code of the gift and answers it, or null when none is left. */
    private static JsonObject issue(Req r, int uid, int giftid) {
        JsonObject free = received(r, 0, giftid); // a code nobody received
        if (free != null) {
            free.addProperty("uid", uid);
            free.addProperty("receive_time", Db.now());
        }
        return free;
    }

    /** The token user's codes grouped by game (only that game's when gameid > 0), as GiftKey's info. */
    private static List<JsonObject> groups(Req r, int gameid) {
        int uid = r.user().get("id").getAsInt();
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject code : r.db().rows("gift_codes")) {
            if (code.get("uid").getAsInt() != uid || gameid > 0
                    && r.db().byId("gifts", code.get("gift_id").getAsInt()).get("game_id").getAsInt() != gameid) {
                continue;
            }
            JsonObject gift = r.db().byId("gifts", code.get("gift_id").getAsInt());
            JsonObject group = null;
            for (JsonObject g : groups) {
                if (g.get("id").getAsInt() == gift.get("game_id").getAsInt()) {
                    group = g;
                }
            }
            if (group == null) {
                group = game(r, r.db().byId("games", gift.get("game_id").getAsInt()));
                group.add("ListGift", new JsonArray());
                groups.add(group);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", code.get("id").getAsInt());
            row.addProperty("Gifttitle", gift.get("title").getAsString());
            row.addProperty("content", code.get("code").getAsString());
            row.addProperty("receive_time", code.get("receive_time").getAsString());
            group.getAsJsonArray("ListGift").add(row);
        }
        return groups;
    }

    /** A list reply whose refusal (such as nobody logged in) still carries info [], as screens read it unchecked. */
    private static JsonObject listed(Supplier<JsonObject> reply) {
        try {
            return reply.get();
        } catch (SyServer.Fail f) {
            JsonObject refusal = Req.fail(f.getMessage());
            refusal.add("info", new JsonArray());
            return refusal;
        }
    }

    /** A game as the screens read it; gametype and g_type are its type's name. */
    private static JsonObject game(Req r, JsonObject game) {
        String type = r.db().byId("game_types", game.get("type_id").getAsInt()).get("title").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("id", game.get("id").getAsInt());
        row.addProperty("title", game.get("title").getAsString());
        row.addProperty("gametype", type);
        row.addProperty("g_type", type);
        row.addProperty("img_url", game.get("img_url").getAsString());
        row.addProperty("ACU", game.get("ACU").getAsInt());
        row.addProperty("progress", 0);
        return row;
    }

    /** The games the user (the token's user when 0) downloaded, each once, in the order first downloaded. */
    private static List<JsonObject> downloaded(Req r, int uid) {
        if (uid == 0) {
            uid = r.user().get("id").getAsInt();
        }
        List<Integer> ids = new ArrayList<>();
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject down : r.db().rows("downloads")) {
            int id = down.get("game_id").getAsInt();
            if (down.get("uid").getAsInt() == uid && !ids.contains(id)) {
                ids.add(id);
                games.add(game(r, r.db().byId("games", id)));
            }
        }
        return games;
    }

    /** One page, 1-based; a missing pageindex is the first page, a missing pagesize all. */
    private static List<JsonObject> page(List<JsonObject> rows, int index, int size) {
        int from = size <= 0 ? 0 : (Math.max(index, 1) - 1) * size;
        int to = size <= 0 ? rows.size() : (int) Math.min((long) from + size, rows.size());
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, to);
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonObject reply = Req.ok("");
        JsonArray info = new JsonArray();
        for (JsonObject row : rows) {
            info.add(row);
        }
        reply.add("info", info);
        return reply;
    }

    /** The game's package under /game/: bytes made from its title, 256 KB, so a download takes many reads. */
    private static void writePackage(SyServer s, String title) {
        byte[] name = title.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[256 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = name[i % name.length];
        }
        File file = new File(s.files, "game/" + title + ".apk");
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
