/*
 * Creates the IM kit for a user, keeps it in syApplication.mIMKit for other code to use, and logs
 * that user in, reporting the result through the given callback.
 */
package cn.it.picliu.fanyu.shuyou.AliIM;

import cn.it.picliu.fanyu.shuyou.syApplication;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

/**
 *
 * Description: 初始化 IM 实例并登录当前用户
 */
public class InitHelper {

    public static void login(String userId,IWxCallback iWxCallback) {

        // Outside the main process nothing happens: mIMKit is left as it was and the callback
        // never fires.
        if (SysUtil.isMainProcess()) {
            syApplication.mIMKit = YWAPI.getIMKitInstance(userId,"YOUR_APP_KEY");
            String pswd = "xxxxxx";
            IYWLoginService loginService = syApplication.mIMKit.getLoginService();
            YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, pswd);
            loginService.login(loginParam, iWxCallback);
        }
    }
}
