/*
 * Callback pair: onProgress receives each remaining count; onSuccess signals completion.
 */
package cn.it.picliu.fanyu.shuyou.utils;

/**
 * 计时器回调
 */

public interface ICountDownListener {
    void onProgress(int progress);

    void onSuccess();
}
