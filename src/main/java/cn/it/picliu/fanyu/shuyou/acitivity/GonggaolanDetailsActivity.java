/*
 * Shows one notice passed in by the list screen and tells the server it has been read. The text
 * and id come from the Intent extras, the body is rendered as HTML with clickable links, and then
 * upReadNotice is called with both callbacks left empty.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.IndexManager;

import java.io.IOException;

public class GonggaolanDetailsActivity extends SyActivity {
    private String content;
    private RelativeLayout rel_activity_loading;
    private TextView tv_gonggaolandetails;
    private int noticeId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggaolandetails);
        initdata();
        initheader();

    }

    private void initdata() {
        //获取通知的具体内容
        Intent intent = getIntent();
        // If the extra is missing the id is 0, and that 0 is still sent in the read report below.
        noticeId = intent.getIntExtra("id1", 0);
        String content = intent.getStringExtra("content");
        tv_gonggaolandetails = (TextView) findViewById(R.id.tv_gonggaolandetails);
        // The content is HTML, so it is parsed into styled text rather than shown as raw markup.
        tv_gonggaolandetails.setText(Html.fromHtml(content));
        // Without a LinkMovementMethod the links produced by fromHtml would render but not respond
        // to taps.
        tv_gonggaolandetails.setMovementMethod(LinkMovementMethod.getInstance());
        // Fire-and-forget: success and failure are both ignored, so the screen looks the same
        // either way.
        IndexManager.upReadNotice(noticeId, new IHttpCallBack() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(Object o) {


            }
        });
    }

    private void initheader() {
        ImageView iv_gonggaolan_back = (ImageView) findViewById(R.id.iv_gonggaolan_back);
        iv_gonggaolan_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
