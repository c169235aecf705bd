/*
 * Download callback that reports progress values and the final success.
 */
package cn.it.picliu.fanyu.shuyou.listener;

public interface IDownListener {
    void downSuccess();
    void progress(int progress);
}
