/*
 * Settings screen with a list of options that open other screens, a back icon, and a logout action
 * in quit. onItemClick maps row positions to target screens, so its cases must follow the row
 * order of the adapter bound in initlistview. quit removes the push alias, clears the stored user,
 * marks the user as logged out and opens MainActivity.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.utils.SPUtils;
import cn.it.picliu.fanyu.shuyou.utils.Utils;

import com.fy.sy.dataapi.UserManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class SettingActivity extends SyActivity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtity_setting);
        initlistview();
        initheader();
    }

    private void initheader() {
        TextView NavigateTitle = (TextView) findViewById(R.id.NavigateTitle);
        NavigateTitle.setText("设置");
        ImageView backtitle = (ImageView) findViewById(R.id.backtitle);
        backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    private void initlistview() {
        ListView lv_setting_item = (ListView) findViewById(R.id.lv_setting_item);
        // Uses the SettingAdapter from the adapter package, not the class of the same name in this
        // package.
        cn.it.picliu.fanyu.shuyou.adapter.SettingAdapter adapter = new cn.it.picliu.fanyu.shuyou.adapter.SettingAdapter(this);
        lv_setting_item.setAdapter(adapter);
        lv_setting_item.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 opens SettingPwdActivity with the extra style "1"; positions outside 0 to 4
        // do nothing.
        switch (position) {
            case 0:
                Utils.startActivityOrService(SettingActivity.this, MyMessageActivity.class);
                break;
            case 1:
                Intent intent=new Intent(this,SettingPwdActivity.class);
                intent.putExtra("style","1");
                startActivity(intent);
                break;
            case 2:
                Utils.startActivityOrService(SettingActivity.this, SettingAddressActivity.class);
                break;
            case 3:
                Utils.startActivityOrService(SettingActivity.this, AboutShuyouActivity.class);
                break;
            case 4:
                Utils.startActivityOrService(SettingActivity.this, FeedbackActivity.class);
                break;


        }
    }

    public void quit(View v) {
        PushAgent mPushAgent = PushAgent.getInstance(this);
// The alias string reads syApplication.userInfo before that field is set to null below; reversing
// the order would dereference null.
mPushAgent.removeAlias(""+ syApplication.userInfo.getId(),"custom",new UTrack.ICallBack() {
    @Override
    public void onMessage(boolean isSuccess, String message) {
        // The islogin flag is written only when the push service answers, whether or not removal
        // succeeded, so it may change after quit has returned.
        SPUtils.put(getApplicationContext(),"islogin",false);
    }
});
        // The user is cleared both in the application field and through UserManager.Quit.
        syApplication.userInfo = null;
        UserManager.Quit();
        Intent it = new Intent(this, MainActivity.class);

        // MainActivity is started without finishing this screen, so this screen stays in the back
        // stack.
        startActivity(it);


    }


}
