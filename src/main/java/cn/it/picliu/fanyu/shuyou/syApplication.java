package cn.it.picliu.fanyu.shuyou;

import android.app.Activity;
import android.app.Application;

import cn.it.picliu.fanyu.shuyou.AliIM.InitHelper;
import cn.it.picliu.fanyu.shuyou.AliIM.SessionListUICustom;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.UserInfo;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Sets up the request helpers with the server from res/values/config.xml and the IM kit's
 * conversation-list customisation, restores the logged-in user (and its IM sign-in) and keeps the
 * list of open activities.
 */
public class syApplication extends Application {
    public static YWIMKit mIMKit;
    public static UserInfo userInfo;
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        SyPlatform.Init(this, getString(R.string.sign_key), getString(R.string.api_url), getString(R.string.api_host));
        userInfo = UserManager.GetUserInfo();
        OkHttpUtils.init(this);
        // the IM kit's conversation list takes its title, empty view and background from this class
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, SessionListUICustom.class);
        if (userInfo != null) {
            // A login kept from an earlier run signs in to IM again, as LoginActivity does.
            InitHelper.login(userInfo.getUsername(), new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                }

                @Override
                public void onError(int code, String info) {
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
