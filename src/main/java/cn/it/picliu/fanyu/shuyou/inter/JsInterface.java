package cn.it.picliu.fanyu.shuyou.inter;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.syApplication;

import com.fy.sy.dataapi.SyPlatform;

/**
 * The mini games' bridge to the app, registered as "JSInterface2": a page asks for the player's
 * name and shows its messages (the score) as a toast.
 */
public class JsInterface {

    /** The logged-in player's nickname, or 游客 when nobody is logged in. */
    @JavascriptInterface
    public String getNickname() {
        return syApplication.userInfo == null ? "游客" : syApplication.userInfo.getNickname();
    }

    /** Shows the message as a toast; pages call it from the bridge's thread. */
    @JavascriptInterface
    public void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(SyPlatform.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
