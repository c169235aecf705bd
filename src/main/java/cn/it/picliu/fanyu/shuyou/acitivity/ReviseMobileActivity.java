/*
 * Shows the activity_revisemobile layout, and the only control wired here is the back icon, which
 * finishes the activity.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.it.picliu.fanyu.shuyou.R;

public class ReviseMobileActivity extends SyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revisemobile);
        initheader();
    }

    private void initheader() {
        ImageView iv_sign_mobile_revisem = (ImageView) findViewById(R.id.iv_sign_mobile_revisem);
        iv_sign_mobile_revisem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
