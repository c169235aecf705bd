package cn.it.picliu.fanyu.shuyou.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 计时器
 */

public class CountDown {
    int total;
    Thread thread;
    ICountDownListener listener;

    public CountDown(int total, ICountDownListener listener) {
        this.total = total;
        this.listener = listener;
    }

    /**
     * Created with the Looper of the thread that builds this object, so listener callbacks run on
     * that thread, not the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A positive value means seconds left; zero or below marks completion.
            if (msg.what > 0) {
                listener.onProgress(msg.what);
            } else {
                listener.onSuccess();
            }
        }
    };

    public void start() {
        thread = new Thread() {
            @Override
            public void run() {
                // Example: total 3 gives onProgress(2), onProgress(1), then onSuccess, one per
                // second. A start value of zero or less sends nothing.
                while (total > 0) {
                    try {
                        Thread.sleep(1000);
                        // Checked, counted and sent under the lock that stop() takes, so that no
                        // tick is sent after a stop.
                        synchronized (CountDown.this) {
                            if (total <= 0) {
                                break;
                            }
                            total--;
                            Message msg = new Message();
                            msg.what = total;
                            handler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        thread.start();
    }

    /**
     * The loop sees this after the sleep in progress and ends without a last callback; ticks sent
     * before it and not yet handled are dropped.
     */
    public synchronized void stop(){
        this.total = 0;
        handler.removeCallbacksAndMessages(null);
    }
}
