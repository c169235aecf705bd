package cn.it.picliu.fanyu.shuyou;

import android.app.Activity;
import android.app.Application;

import com.alibaba.mobileim.YWIMKit;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.UserInfo;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Sets up the request helpers with the server from res/values/config.xml, restores the logged-in
 * user and keeps the list of open activities.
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
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
