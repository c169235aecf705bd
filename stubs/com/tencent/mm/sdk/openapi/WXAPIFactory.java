/*
 * Stand-in for the WeChat SDK's WXAPIFactory (a billing service, not rebuilt): the API it makes
 * answers unpaid. sendReq opens nothing and returns false, and handleIntent hands on no reply.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    /**
     * Only tests may set it. When true, sendReq returns true and handleIntent hands the handler a
     * paid reply (type 5, the pay command, with ERR_OK).
     */
    public static boolean paid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return paid;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!paid) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return 5;
                    }
                };
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
