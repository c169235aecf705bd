/*
 * Part of the server replacement (see SyServer): one request, its parameters, uploads and user.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Req {
    final SyServer server;
    final Map<String, String> params;
    final List<Upload> uploads;
    private final JsonObject user;

    Req(SyServer server, Map<String, String> params, List<Upload> uploads, JsonObject user) {
        this.server = server;
        this.params = params;
        this.uploads = uploads;
        this.user = user;
    }

    /** A parameter, "" when it was not sent (the app leaves empty values out). */
    public String s(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** A number parameter, 0 when missing or not a number. */
    public int i(String key) {
        try {
            return Integer.parseInt(s(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Db db() {
        return server.db;
    }

    /** The user the token names, or null. */
    public JsonObject userOrNull() {
        return user;
    }

    /** The user the token names; refuses the request when nobody is logged in. */
    public JsonObject user() {
        if (user == null) {
            throw new SyServer.Fail("请先登录");
        }
        return user;
    }

    /** Stores the uploads under /upload/folder/ and answers their paths. */
    public List<String> store(String folder) {
        List<String> paths = new ArrayList<>();
        for (Upload upload : uploads) {
            paths.add(server.store(folder, upload));
        }
        return paths;
    }

    public static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("status_msg", message);
        return reply;
    }

    public static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("status_msg", message);
        return reply;
    }

    /** One file of a multipart body. */
    public static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    static List<Upload> multipart(byte[] body, String boundary) {
        List<Upload> uploads = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("filename=\"");
            if (name >= 0) {
                String filename = headers.substring(name + 10, headers.indexOf('"', name + 10));
                uploads.add(new Upload(filename, Arrays.copyOfRange(body, headersEnd + 4, next - 2)));
            }
            at = next;
        }
        return uploads;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
