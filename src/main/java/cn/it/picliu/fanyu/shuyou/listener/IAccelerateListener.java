/*
 * Notified when an acceleration succeeds; CompleteDialog calls it on success.
 */
package cn.it.picliu.fanyu.shuyou.listener;

public interface IAccelerateListener {
    void onSuccess();
}
