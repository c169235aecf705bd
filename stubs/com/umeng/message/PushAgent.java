/*
 * Stand-in for the Umeng push SDK's PushAgent (a push service, not rebuilt here): adding and
 * removing an alias answers success through the callback.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent agent = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return agent;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(true, "alias " + type + ":" + alias + " added");
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(true, "alias " + type + ":" + alias + " removed");
    }
}
