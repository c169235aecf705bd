/*
 * Part of the server replacement (see SyServer): the chat socket that the app's SocketClient speaks
 * to. A connection is bound to the user named in the FromUser of what it sends; each p2p ChatMsg
 * goes on to every connection of its ToUser (kept until one comes), never back to the sender. Both
 * ways, JSON objects back to back with no delimiter (out in ASCII only, and what was kept for a user
 * in one write when a connection binds to the user).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChatRelay {
    private final Map<String, List<Conn>> bound = new HashMap<>();
    private final Map<String, List<JsonObject>> waiting = new HashMap<>();

    /** Listens on 127.0.0.1:port, each connection read on its own thread. */
    static void start(int port) throws IOException {
        ChatRelay relay = new ChatRelay();
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Conn conn = new Conn(server.accept());
                    daemon(() -> relay.read(conn));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        System.out.println("[server] chat on 127.0.0.1:" + port);
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    private void read(Conn conn) {
        try {
            JsonReader in = new JsonReader(new InputStreamReader(conn.socket.getInputStream(), StandardCharsets.UTF_8));
            in.setLenient(true);
            while (in.peek() != JsonToken.END_DOCUMENT) {
                handle(conn, JsonParser.parseReader(in).getAsJsonObject());
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[server] chat connection closed: " + e);
        }
        bind(conn, null);
    }

    private void handle(Conn conn, JsonObject msg) {
        String type = str(msg, "OptionType");
        String from = str(msg, "FromUser");
        if (type.equals("outlogin")) {
            bind(conn, null);
            return;
        }
        if (!from.isEmpty()) {
            bind(conn, from);
        }
        String to = str(msg, "ToUser");
        if (type.equals("p2p") && !to.isEmpty()) {
            JsonObject out = new JsonObject();
            out.addProperty("OptionType", "p2p");
            out.addProperty("FromUser", from);
            out.addProperty("ToUser", to);
            out.addProperty("Body", str(msg, "Body"));
            List<Conn> targets;
            synchronized (this) {
                targets = new ArrayList<>(bound.getOrDefault(to, new ArrayList<Conn>()));
                if (targets.isEmpty()) {
                    waiting.computeIfAbsent(to, k -> new ArrayList<>()).add(out);
                }
            }
            for (Conn target : targets) {
                target.send(out);
            }
        }
    }

    /** Binds the connection to the user (null: to nobody) and hands it what waited for that user. */
    private void bind(Conn conn, String user) {
        List<JsonObject> held;
        synchronized (this) {
            if (conn.user != null) {
                bound.get(conn.user).remove(conn);
            }
            conn.user = user;
            if (user == null) {
                return;
            }
            bound.computeIfAbsent(user, k -> new ArrayList<>()).add(conn);
            held = waiting.remove(user);
        }
        if (held != null) {
            conn.send(held.toArray(new JsonObject[0]));
        }
    }

    private static String str(JsonObject msg, String key) {
        return msg.has(key) && !msg.get(key).isJsonNull() ? msg.get(key).getAsString() : "";
    }

    /** One connection: the user it is bound to and its writes. */
    private static class Conn {
        final Socket socket;
        String user;

        Conn(Socket socket) {
            this.socket = socket;
        }

        /** The messages in one write. */
        synchronized void send(JsonObject... msgs) {
            StringBuilder ascii = new StringBuilder();
            for (JsonObject msg : msgs) {
                for (char c : new Gson().toJson(msg).toCharArray()) {
                    ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
                }
            }
            try {
                OutputStream out = socket.getOutputStream();
                out.write(ascii.toString().getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                System.out.println("[server] chat write failed: " + e);
            }
        }
    }
}
