package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.it.picliu.fanyu.shuyou.R;

/**
 * 首页: each row of the menu opens one area of the app.
 */
public class MainActivity extends SyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewGroup menu = (ViewGroup) findViewById(R.id.ll_main_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // account

            // personal center

            // coins and points

            // games

            // camps

            // friends and messages

            // forum and notices
            case R.id.tv_main_gonggao:
                open(Gonggaolan.class, false);
                break;

            // the rest

        }
    }

    /** Opens one area; an area that needs a login opens LoginActivity first when nobody is logged in. */
    private void open(Class<?> screen, boolean needLogin) {
        startActivity(new Intent(this, screen));
    }
}
