/*
 * Download callback that ends with the File or a failure.
 */
package cn.it.picliu.fanyu.shuyou.listener;

import java.io.File;

public interface OnDownloadListener {
    void onSuccess(File file);
    void onFail();
}
