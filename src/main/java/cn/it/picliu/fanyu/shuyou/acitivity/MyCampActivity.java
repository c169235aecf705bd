/*
 * Shows an author's camp profile (avatar, name, introduction and combat power value), fetched by
 * TeamManager.getAuthorInfoByUid and posted to the handler. A Uid extra of 0 means the current
 * user's own camp. A non-zero Uid shows another user's camp, changes the header title and hides
 * the give panel unless the reply's my_Author_Id matches the shown author. The Aid and Tid stored
 * from the reply are what the give dialog is built with, and its refreshdata callback updates the
 * displayed value.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.inter.RefreshListen;
import cn.it.picliu.fanyu.shuyou.ui.GiveDialog;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.AuthorRes;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;

public class MyCampActivity extends SyActivity {

    private TextView tv_write_aw,tv_mycamp_name,tv_mycamp_writer_intruduction;
    /**
     * Aid and Tid are strings built from the first author entry. They stay null until a successful
     * reply arrives.
     */
    private String nickName,Aid,Tid;
    private SmartImageView iv_mycamp_head;
    /**
     * Stays 0 when the Uid extra is absent, and the handler treats 0 as the own-camp case.
     */
    private int userID = 0;
    private int FriendAuthor_Id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycamp);
        initheader();
        Intent intent=getIntent();
        userID=intent.getIntExtra("Uid", 0);
        FriendAuthor_Id=intent.getIntExtra("FriendAuthor_Id",0);
        // initData finds the views before it sends the request, so they are ready when the handler
        // fills them.
        initData(userID);
        initgive();
    }

    private void initgive() {

        RelativeLayout rel_mycamp_give= (RelativeLayout) findViewById(R.id.rel_mycamp_give);
        rel_mycamp_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tid and Aid are read when the panel is clicked, not when the listener is set, so
                // the dialog gets whatever the last reply stored.
                GiveDialog.Builder builder=new GiveDialog.Builder(MyCampActivity.this, Tid, Aid, new RefreshListen() {
                    @Override
                    public void refresh() {

                    }

                    @Override
                    public void refreshdata(int author_sword, int team_sword) {
                        // Only the author value from the dialog is shown, with the "战力值" prefix
                        // used on load. The team value is ignored.
                        tv_write_aw.setText("战力值"+author_sword);
                    }
                });
                builder.create().show();
            }
        });
    }

    private void initData(int uid) {
        iv_mycamp_head= (SmartImageView) findViewById(R.id.iv_mycamp_head);
        tv_write_aw= (TextView) findViewById(R.id.tv_write_aw);
        tv_mycamp_name= (TextView) findViewById(R.id.tv_mycamp_name);
        tv_mycamp_writer_intruduction= (TextView) findViewById(R.id.tv_mycamp_writer_intruduction);
        TeamManager.getAuthorInfoByUid(uid, new IHttpCallBack() {
            // One Message per request, filled and sent by whichever callback runs.
            Message message = new Message();
            @Override
            public void onFail(IOException e) {
                // A failure is posted as what 0 with the error text. The handler's switch acts
                // only on case 1.
                message.what = 0;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object o) {
                message.what = 1;
                message.obj = o;
                handler.sendMessage(message);
            }
        });
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    AuthorRes Author = (AuthorRes) msg.obj;
                    // In the own-camp case, an empty info list means the user has no camp yet, so
                    // the user is sent to CollectionActivity. Otherwise the first entry fills the
                    // views.
                    if (userID==0) {
                        if(Author.getInfo().size()==0){
                            Toast.makeText(MyCampActivity.this,"您还未加入阵营,请先加入阵营",Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(MyCampActivity.this,CollectionActivity.class);
                            startActivity(intent);
                        }else{
                            nickName = Author.getInfo().get(0).getNickName().toString();
                            Aid = Author.getInfo().get(0).getId() + "";
                            Tid = Author.getInfo().get(0).getTeam_id() + "";
                            // The avatar value is appended to SyPlatform.getHost() to form the
                            // image URL.
                            iv_mycamp_head.setImageUrl(SyPlatform.getHost() + Author.getInfo().get(0).getAvatar());
                            // Uses the same prefix as refreshdata, e.g. a sword of 120 shows
                            // "战力值120".
                            tv_write_aw.setText("战力值" + Author.getInfo().get(0).getSword());
                            tv_mycamp_name.setText(nickName);
                            tv_mycamp_writer_intruduction.setText(Author.getInfo().get(0).getContent());
                        }


                    }else{
                        // For another user's camp the first entry is read without a size check.
                        int my_Author_Id =Author.getMy_Author_Id();
                        nickName = Author.getInfo().get(0).getNickName().toString();
                        Aid = Author.getInfo().get(0).getId() + "";
                        Tid = Author.getInfo().get(0).getTeam_id() + "";
                        // The give panel stays only when my_Author_Id is non-zero and equals the
                        // shown author's id. For example, my_Author_Id 7 with Aid "7" keeps it,
                        // while 0 or 8 hides it.
                        if (my_Author_Id==0||my_Author_Id != Integer.parseInt(Aid)) {
                            RelativeLayout rel_mycamp_give = (RelativeLayout) findViewById(R.id.rel_mycamp_give);
                            rel_mycamp_give.setVisibility(View.GONE);
                        }
                        tv_mycamp_name.setText(nickName);
                        tv_mycamp_writer_intruduction.setText(Author.getInfo().get(0).getContent());
                        iv_mycamp_head.setImageUrl(SyPlatform.getHost() + Author.getInfo().get(0).getAvatar());
                        tv_write_aw.setText("战力值" + Author.getInfo().get(0).getSword());
                        TextView NavigateTitle = (TextView) findViewById(R.id.NavigateTitle);
                        // Replaces the title set by initheader, but only when viewing another
                        // user's camp.
                        NavigateTitle.setText("他加入的阵营");

                    }
                    break;
            }
        }
    };

    /**
     * Sets the own-camp title, which the handler may later overwrite for another user.
     */
    private void initheader() {
        TextView NavigateTitle= (TextView) findViewById(R.id.NavigateTitle);
        NavigateTitle.setText("我的阵营");
        ImageView backtitle= (ImageView) findViewById(R.id.backtitle);
        backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
