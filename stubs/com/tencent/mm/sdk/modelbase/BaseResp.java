/*
 * Stand-in for the WeChat SDK's BaseResp (a billing service, not rebuilt): a reply handed to
 * IWXAPIEventHandler.onResp; getType() 5 is the pay command.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
