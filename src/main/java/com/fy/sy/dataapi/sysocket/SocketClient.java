/*
 * Keeps one shared TCP connection to a chat server and exchanges ChatMsg objects over it as JSON.
 * The first successful GetInstance opens the socket and builds the client, whose constructor
 * starts a thread that reads objects one after another and posts each to the Handler registered
 * under its option type string. Callers register Handlers with putHandler and write with
 * sendMessage.
 */
package com.fy.sy.dataapi.sysocket;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class SocketClient {
    private static Socket client = null;

    private static SocketClient instance = null;

    private static Object lock = new Object();

    private Map<String, Handler> handlerMap;

    /**
     * Only the first call that connects builds the client; later calls return it and ignore ip and
     * port. If connecting throws, the error is printed, null is returned and the next call tries
     * again.
     */
    public static SocketClient GetInstance(String ip, int port) {
        if (instance == null) {
            synchronized (lock) {
                try {
                    client = new Socket(ip, port);
                    // Reads wait at most 5000 ms, then throw SocketTimeoutException, which the
                    // reader loop treats as no data yet.
                    client.setSoTimeout(5000);
                    // Must come after the socket is opened, since the constructor starts the
                    // reader thread that uses it.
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
                JsonReader input = null;
                while (true) {
                    if (client != null && client.isConnected()) {
                        try {
                            // The server's messages come back to back with no delimiter, and one
                            // read may hold part of one or several: the reader takes one whole
                            // object at a time, waiting for the next, until the server closes.
                            if (input == null) {
                                input = new JsonReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                                input.setLenient(true);
                            }
                            // END_DOCUMENT means the stream closed between objects, so the thread
                            // ends.
                            if (input.peek() == JsonToken.END_DOCUMENT) {
                                break;
                            }
                            final Gson gson = new Gson();
                            ChatMsg msg = gson.getAdapter(ChatMsg.class).read(input);
                            // Keys are the option type strings given to putHandler; a message
                            // whose type has no key is dropped.
                            if(handlerMap.containsKey(msg.getOptionType().toString())){
                                final Handler handler = handlerMap.get(msg.getOptionType().toString());
                                if (handler != null){
                                    final Message message = new Message();
                                    message.obj = msg;
                                    // The Handler runs its code on its own looper thread, not on
                                    // this reader thread.
                                    handler.sendMessage(message);
                                }
                            }

                        } catch (SocketTimeoutException e) {
                            // nothing came within the read timeout: wait on
                        } catch (EOFException e) {
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Sends one JSON object with no separator, the back-to-back form the reader expects; the flush
     * pushes it out at once.
     */
    public void sendMessage(ChatMsg message) {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));
            Gson gson = new Gson();
            writer.write(gson.toJson(message));
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one Handler per key, replacing any earlier one.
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
