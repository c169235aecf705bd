/*
 * Shows the about screen: it sets the header title to "关于", makes the back icon close the
 * activity, and fills a text view with the version name that UpdateCenterUtils reports.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;

import com.openim.updatecenter.util.UpdateCenterUtils;

public class AboutShuyouActivity extends SyActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Both setup steps need setContentView to have run first, since they look up views in that
        // layout.
        initheader();
        showVersionName();
    }

    private void showVersionName() {
        TextView tv_version_about=(TextView)findViewById(R.id.tv_version_about);
        String versionName = UpdateCenterUtils.getVersionName();
        tv_version_about.setText(versionName);
    }

    private void initheader() {
        ((TextView)findViewById(R.id.NavigateTitle)).setText("关于");
        ((ImageView)findViewById(R.id.backtitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
