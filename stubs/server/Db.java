/*
 * Part of the server replacement (see SyServer): its state in memory, tables of JSON rows seeded
 * from seed.json, with the login tokens and the SMS codes it hands out.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Db {
    private final JsonObject tables;
    private final Map<String, Integer> tokens = new HashMap<>();
    /** The last SMS code sent to each mobile. */
    final Map<String, String> codes = new HashMap<>();
    private int files;

    private Db(JsonObject tables) {
        this.tables = tables;
    }

    static Db load() {
        return new Db(JsonParser.parseReader(new InputStreamReader(
                Db.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public List<JsonObject> rows(String table) {
        if (!tables.has(table)) {
            tables.add(table, new JsonArray());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : tables.getAsJsonArray(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** The first row whose key holds the value (compared as text), or null. */
    public JsonObject find(String table, String key, Object value) {
        for (JsonObject row : rows(table)) {
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public JsonObject byId(String table, int id) {
        return find(table, "id", id);
    }

    /** Adds the row with the next id of its table. */
    public JsonObject insert(String table, JsonObject row) {
        int id = 0;
        for (JsonObject other : rows(table)) {
            id = Math.max(id, other.get("id").getAsInt());
        }
        row.addProperty("id", id + 1);
        tables.getAsJsonArray(table).add(row);
        return row;
    }

    public void delete(String table, JsonObject row) {
        tables.getAsJsonArray(table).remove(row);
    }

    /** A new token for the user. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    JsonObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : byId("users", id);
    }

    /** The SMS code last sent to the mobile, as the SMS gateway would deliver it. */
    public String code(String mobile) {
        return codes.get(mobile);
    }

    int nextFile() {
        return ++files;
    }

    /** Now, in the format the app parses. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
