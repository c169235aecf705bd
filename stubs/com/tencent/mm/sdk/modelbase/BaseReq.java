/*
 * Stand-in for the WeChat SDK's BaseReq (a billing service, not rebuilt): the type of a request
 * sent with IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
