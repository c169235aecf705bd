/*
 * Stand-in for the Alibaba IM SDK's chat and conversation-list screens (a chat service, not
 * rebuilt here): one plain screen that shows which IM screen and which user it stands for.
 */
package com.alibaba.mobileim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class YWStandInActivity extends Activity {

    static Intent intent(String screen, String user) {
        return new Intent().setClassName("cn.it.picliu.fanyu.shuyou", YWStandInActivity.class.getName())
                .putExtra("screen", screen).putExtra("user", user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("即时通讯 " + getIntent().getStringExtra("screen") + ": " + getIntent().getStringExtra("user"));
        setContentView(text);
    }
}
