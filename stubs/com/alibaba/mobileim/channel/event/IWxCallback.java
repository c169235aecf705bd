/*
 * Stand-in for the Alibaba IM SDK's callback (a sign-in and chat service, not rebuilt here).
 */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
