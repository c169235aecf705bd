/*
 * Static screen showing the sign-in instructions layout, with a back icon that closes it.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.it.picliu.fanyu.shuyou.R;

//签到说明
public class InstructionsActivity extends SyActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        initheader();
    }

    private void initheader() {
        ImageView iv_sign_instruction=(ImageView)findViewById(R.id.iv_sign_instruction);
        iv_sign_instruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
