/*
 * Start screen that shows the app version and sends the user on at once. If the "checklauncher"
 * flag in the "isconfiglaunch" preferences is true, it goes to MainActivity, otherwise to
 * PointActivity. It finishes itself either way, so it never stays on the back stack.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.bean.UpdateInfo;

import com.openim.updatecenter.util.UpdateCenterUtils;

public class LauncherActivity extends SyActivity {

    private UpdateInfo info;
    private TextView tvVersionName;
    private String versionName;
    private boolean checkLauncher;
    private TextView tv_launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        SharedPreferences isconfiglaunch = getSharedPreferences("isconfiglaunch", MODE_PRIVATE);
        // The default iscome is false here, because field initializers run before onCreate, so a
        // missing flag counts as not set.
        checkLauncher = isconfiglaunch.getBoolean("checklauncher",iscome);
        tv_launcher = (TextView)findViewById(R.id.tv_launcher);
        showVersionName();
        loadMainUI();
    }

    private void showVersionName() { //显示版本号
        tvVersionName = (TextView) findViewById(R.id.tv_version);
        versionName = UpdateCenterUtils.getVersionName();
        tvVersionName.setText("版本号:" + versionName);
    }

    /**
     * Only ever read as the preference default and never changed in this class.
     */
    boolean iscome = false;

    public void loadMainUI() {
        // This class only reads the flag and never writes it, so whatever first run sets it must
        // be elsewhere.
        if (!checkLauncher) {
            Intent intent = new Intent(this, PointActivity.class);
            startActivity(intent);
            finish();
        } else
        {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }


    }

}
