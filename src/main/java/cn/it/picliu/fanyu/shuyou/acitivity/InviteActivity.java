/*
 * Invite screen that shows the invite code passed in the Intent and lets the user share an
 * invitation to WeChat through the UMeng social SDK. The share icon builds a ShareAction whose
 * outcome goes to umShareListener. onActivityResult hands results back to UMShareAPI so the SDK
 * can finish the share flow after WeChat returns.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;

public class InviteActivity extends SyActivity {
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
    protected void onCreate(Bundle savedInstanceState) {
        // Reading the Intent before super.onCreate works because the Intent is already attached to
        // the activity.
        String invitecode = getIntent().getStringExtra("invitecode");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initheader();
        // Shows the code exactly as passed in; a missing extra leaves null as the text.
        TextView tv_invite_number=Utils.findViewById(this,R.id.tv_invite_number);
        tv_invite_number.setText(invitecode);
    }

    private void initheader() {
        TextView title = (TextView)findViewById(R.id.NavigateTitle);
        ImageView fx = (ImageView)findViewById(R.id.fx);
        fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction=new ShareAction(InviteActivity.this);
                // Goes straight to WeChat with fixed text, title and link, without showing a
                // platform picker.
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText("1818书游")
                        .withTitle("快来一起书游吧")
                        .withTargetUrl("http://invite.example/sharepage/")
                        .setCallback(umShareListener)
                        .share();
            }
        });
        title.setText("邀请好友");
        ImageView back = (ImageView)findViewById(R.id.backtitle);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });
    }
    /**
     * Only a successful share gives feedback; errors and cancels are ignored without a message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(InviteActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Required so the UMeng SDK receives the result of the WeChat activity and can call
        // umShareListener.
        UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
    }
}
