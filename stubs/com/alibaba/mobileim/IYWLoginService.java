/*
 * Stand-in for the Alibaba IM SDK's login service (a sign-in service, not rebuilt here).
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void login(YWLoginParam param, IWxCallback callback);
}
