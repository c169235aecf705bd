package com.fy.sy.dataapi.sysocket;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class SocketClient {
    private static Socket client = null;

    private static SocketClient instance = null;

    private static Object lock = new Object();

    private Map<String, Handler> handlerMap;

    /**
     * Connects only on the first call. Later calls return the same instance and ignore ip and
     * port. If connecting throws, this returns null.
     */
    public static SocketClient GetInstance(String ip, int port) {
        if (instance == null) {
            synchronized (lock) {
                try {
                    client = new Socket(ip, port);
                    client.setSoTimeout(5000);
                    instance = new SocketClient();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    private SocketClient() {
        initMap();
        startThread();
    }

    private void initMap() {
        handlerMap = new HashMap<String, Handler>();
    }

    // 轮询读取服务器消息，按 OptionType 分发给对应的 Handler
    private void startThread() {
        Thread thread = new Thread() {
            public void run() {
                while (true) {
                    if (client != null && client.isConnected()) {
                        try {
                            DataInputStream input = new DataInputStream(client.getInputStream());
                            // Only bytes already received are read. When none are available, the
                            // loop retries at once without waiting.
                            final byte[] buffer = new byte[input.available()];
                            if(buffer.length==0){
                                continue;
                            }
                            input.read(buffer);
                            String content = new String(buffer);
                            final Gson gson = new Gson();
                            ChatMsg msg = gson.fromJson(content, ChatMsg.class);
                            // The key is the message's OptionType string. A message with no
                            // registered handler is dropped.
                            if(handlerMap.containsKey(msg.getOptionType().toString())){
                                final Handler handler = handlerMap.get(msg.getOptionType().toString());
                                if (handler != null){
                                    // The handler's thread receives the parsed ChatMsg as
                                    // Message.obj.
                                    final Message message = new Message();
                                    message.obj = msg;
                                    handler.sendMessage(message);
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        thread.start();
    }

    public void sendMessage(ChatMsg message) {
        try {
            // Writes the JSON with no delimiter and flushes immediately. An IOException is
            // printed, not rethrown.
            OutputStreamWriter osw = new OutputStreamWriter(client.getOutputStream());
            BufferedWriter writer = new BufferedWriter(osw);
            Gson gson = new Gson();
            writer.write(gson.toJson(message));
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any handler already registered under this name.
     */
    public void putHandler(String methodnName, Handler handler){
        removeHandler(methodnName);
        handlerMap.put(methodnName, handler);
    }

    public void removeHandler(String methodnName){
        if(handlerMap.containsKey(methodnName)){
            handlerMap.remove(methodnName);
        }
    }
}
