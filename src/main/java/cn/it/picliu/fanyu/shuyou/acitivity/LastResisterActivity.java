/*
 * Final step of registration. It shows the new user's invite code from UserManager and offers a
 * button into MainActivity and a back icon that closes this screen.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.UserManager;

public class LastResisterActivity extends SyActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lastresister);
        initinvite();
        inittomain();
        initheader();
    }
    private void initheader() {
        ImageView iv_sign_lastresister=(ImageView)findViewById(R.id.iv_sign_lastresister);
        iv_sign_lastresister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void inittomain() {
        Button bt_enter_tomainactivity =(Button)findViewById(R.id.bt_enter_tomainactivity);
        bt_enter_tomainactivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(LastResisterActivity.this,MainActivity.class);
                // This screen is not finished here, so pressing back in MainActivity returns to
                // it.
                startActivity(intent);
            }
        });
    }
    private void initinvite() {
        TextView tv_invite_frends_number=(TextView)findViewById(R.id.tv_invite_frends_number);
        // Reads the invite code from the user info UserManager already holds, so the user must be
        // logged in before this screen opens.
        tv_invite_frends_number.setText(UserManager.GetUserInfo().getInvitecode());
    }
}
