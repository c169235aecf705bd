/*
 * Shows the logistics screen: it inflates the layout, fills its list view with a LogisticsAdapter
 * built on this activity, and makes the top back image finish the activity.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.LogisticsAdapter;

public class LogisticsActivity extends SyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logistics);

        //初始化listview
        initlistview();
        //初始化返回键
        initheader();

    }

    private void initheader() {
        ImageView iv_sign_logistics = (ImageView) findViewById(R.id.iv_sign_logistics);
        iv_sign_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //初始化listview
    private void initlistview() {

        ListView lv_logistics= (ListView) findViewById(R.id.lv_logistics);
        // A fresh adapter is set on each onCreate, so the list is rebuilt whenever the activity is
        // recreated.
        lv_logistics.setAdapter(new LogisticsAdapter(this));
    }
}
