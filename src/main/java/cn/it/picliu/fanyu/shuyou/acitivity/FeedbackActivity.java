/*
 * Lets the user send feedback: a tap on the header's "提交" text reads the two edit fields and posts
 * them through HomeManager.addSuggest, and the network callback hands the reply to a Handler as a
 * Message. The Handler runs on the main thread, where it shows the result and closes the screen on
 * success. initheader must run before initconfirm, because the submit listener is attached to the
 * view that initheader looks up.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.UserSuggest;

import java.io.IOException;

/**
 * 功能描述： 意见反馈
 */
public class FeedbackActivity extends SyActivity {

    Activity activity;
    private TextView tv_head_setting;
    /**
     * Time in milliseconds of the last accepted submit tap. Starting at 0 lets the first tap
     * through, since the current time is far more than 5000 ms past it.
     */
    long lastClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        activity = this;
        initheader();
        initconfirm();

    }

    private void initheader() {
        TextView Title = (TextView) findViewById(R.id.NavigateTitle);
        //设置 主标题
        Title.setText("意见反馈");
        tv_head_setting = (TextView) findViewById(R.id.tv_head_setting);
        tv_head_setting.setText("提交");
        ImageView iv_head_back = (ImageView) findViewById(R.id.backtitle);
        iv_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initconfirm() {
        tv_head_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 5000 ms of the last accepted one are refused: a tap 3000 ms later
                // only shows the wait toast, while one 5001 ms later submits again, whether or not
                // the first reply has come.
                if (System.currentTimeMillis() - lastClick <= 5000) {
                    Toast.makeText(activity,"正在提交，请稍等...",Toast.LENGTH_SHORT).show();
                    return;
                }
                lastClick = System.currentTimeMillis();
                String title = Utils.getEditViewTextById(activity,R.id.tv_changge_feedbackway).trim();
                String content = Utils.getEditViewTextById(activity,R.id.tv_changge_feedbackcontent).trim();
                HomeManager.addSuggest(title, content, new IHttpCallBack() {
                    // Each tap builds a new callback and so a new Message, which is sent once and
                    // then belongs to the handler's queue.
                    Message msg = new Message();

                    @Override
                    public void onFail(IOException e) {
                        msg.what = -1;
                        msg.obj = e.getMessage();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        msg.what = 1;
                        msg.obj = o;
                        handler.sendMessage(msg);
                    }
                });

            }
        });

    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may show toasts and call finish whatever thread the callback used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UserSuggest res= (UserSuggest) msg.obj;
                    // Only status 1 counts as success and closes the screen; any other status
                    // leaves the form open so the user can send again.
                    if(res.getStatus()==1){
                        Toast.makeText(FeedbackActivity.this,"反馈成功",Toast.LENGTH_SHORT).show();
                        finish();

                    }else
                        Toast.makeText(FeedbackActivity.this,"反馈失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
