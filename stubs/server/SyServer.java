/*
 * Server replacement for the app's own backend, which can't be had: one HTTP endpoint on
 * 127.0.0.1 that answers the `action` of each request in the wire format of
 * com.fy.sy.dataapi.HttpUtils, from state kept in memory and seeded from stubs/seed.json. It also
 * serves the files it stores (uploads), and the pictures that ship in stubs/upload, under the host.
 * Each area's actions live in their own class.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SyServer {

    /** One action: reads the request, changes the state, answers a JSON object. */
    public interface Action {
        JsonObject run(Req req);
    }

    private static SyServer running;

    final Map<String, Action> actions = new HashMap<>();
    final String signKey;
    final File files;
    Db db;

    private SyServer(String signKey) throws IOException {
        this.signKey = signKey;
        files = Files.createTempDirectory("syserver").toFile();
        reset();
        Account.register(this);
        // personal center
        Personal.register(this);

        // coins and points
        Points.register(this);

        // games
        Games.register(this);

        // camps
        Camps.register(this);

        // friends and messages
        Friends.register(this);

        // forum and notices
        Forum.register(this);

        // the rest
        Flourish.register(this);

    }

    /** Starts the server once per JVM on 127.0.0.1:port; later calls return the running one. */
    public static synchronized SyServer start(int port, String signKey) {
        if (running == null) {
            try {
                SyServer server = new SyServer(signKey);
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                http.createContext("/", server::handle);
                http.start();
                // friends and messages: the chat socket, on the next port (config.xml chat_port)
                ChatRelay.start(port + 1);
                running = server;
                System.out.println("[server] listening on 127.0.0.1:" + port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        db = Db.load();
    }

    public Db db() {
        return db;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.equals("/api")) {
            JsonObject reply;
            try {
                reply = answer(ex, body);
            } catch (Fail f) {
                reply = Req.fail(f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Req.fail("服务器错误: " + e);
            }
            out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(files, path);
            // what was uploaded, else what ships under stubs/upload (the seed's game icons)
            InputStream in = path.contains("..") ? null : file.isFile() ? new FileInputStream(file)
                    : path.startsWith("/upload/") ? SyServer.class.getResourceAsStream(path) : null;
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            try (in) {
                out = readAll(in);
            }
            type = "application/octet-stream";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(HttpExchange ex, byte[] body) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> params = new HashMap<>(query);
        List<Req.Upload> uploads = new ArrayList<>();
        if (ex.getRequestMethod().equals("POST")) {
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/")) {
                uploads = Req.multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
            } else {
                Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
                if (!sign(form).equals(form.get("sign"))) {
                    return Req.fail("签名错误");
                }
                params.putAll(form);
            }
        }
        Action action = actions.get(params.get("action"));
        if (action == null) {
            return Req.fail("unknown action");
        }
        return action.run(new Req(this, params, uploads, db.userByToken(query.get("token"))));
    }

    /** The POST body as GetSignUrl writes it: raw k=v pairs joined by '&', not percent-encoded. */
    static Map<String, String> form(String body) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return form;
    }

    /** md5 of the sorted non-empty pairs but sign, then key=signKey, as the app signs. */
    String sign(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(signKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores an uploaded file under the host and answers its path, which holds "upload". */
    String store(String folder, Req.Upload upload) {
        String name = upload.name.contains(".") ? upload.name.substring(upload.name.lastIndexOf('.')) : "";
        String path = "/upload/" + folder + "/" + db.nextFile() + name;
        File file = new File(files, path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), upload.data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return path;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A refusal: answered as status 0 with the message. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }
}
