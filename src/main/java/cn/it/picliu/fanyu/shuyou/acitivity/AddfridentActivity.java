/*
 * Screen for finding friends. On start it loads a list of suggested users into the list view. A
 * search from the keyboard sends the typed name or phone number to the server. The lookup answer
 * comes back on the handler, which opens the found user's profile or shows the server's message.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.AddFrendsAdapter;
import cn.it.picliu.fanyu.shuyou.bean.AddfridentsItem;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.InterestUser;
import com.fy.sy.dataapi.appModel.UserId;
import com.fy.sy.dataapi.appModel.Users;

import java.io.IOException;
import java.util.ArrayList;

public class AddfridentActivity extends SyActivity {

    private ListView lv_addfrends;
    private Context context;
    private EditText et_searech;
    private  Users user;
    private ArrayList<AddfridentsItem> addfridentsItems;
    private  String number;
    private String user_name;
    /**
     * Created on the main thread, so handleMessage runs there and may start activities and show
     * toasts; the network callback only posts to it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UserId userId=(UserId)msg.obj;
                    // Status 1 means the user was found: their id goes to FrendsDataActivity under
                    // the "id" extra, and the break skips the toast. Any other status shows the
                    // status message from the response.
                    if (userId.getStatus()==1){
                        Intent intent=new Intent(context,FrendsDataActivity.class);
                        intent.putExtra("id",userId.getId());
                        startActivity(intent);
                        break;
                    }
                    Toast.makeText(AddfridentActivity.this, userId.getStatus_msg(), Toast.LENGTH_SHORT).show();
                    break;
                // Failures arrive with what 0 and the exception text, which matches no case, so a
                // failed search shows nothing.
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfridents);
        context=this;
        initheader();
        initlistview();
    }

    private void initlistview() {
        lv_addfrends=(ListView)findViewById(R.id.lv_addfrends);
        et_searech=(EditText)findViewById(R.id.et_searech);
       // The suggestion list is only filled when the response status is 1; a failure or any other
       // status leaves the list empty.
       HomeManager.interestUser(new IHttpCallBack<InterestUser>() {
           @Override
           public void onFail(IOException ex) {

           }

           @Override
           public void onSuccess(InterestUser resp) {
               if (resp.getStatus()==1){
                   lv_addfrends.setAdapter(new AddFrendsAdapter(AddfridentActivity.this, resp.getInfo()));
               }

           }
       });
        et_searech.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search key on the soft keyboard starts a lookup; other editor actions
                // fall through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String txt = et_searech.getText().toString();
                    // Empty input shows a prompt instead of querying; text made only of spaces is
                    // not empty and is sent as typed.
                    if (txt.equals("")){
                        Toast.makeText(AddfridentActivity.this, "请输入用户名/手机号", Toast.LENGTH_SHORT).show();
                    }else {
                        HomeManager.queryUser(txt, new IHttpCallBack() {
                            // One Message per callback object, and each callback object handles
                            // just one reply.
                            Message message = new Message();

                            @Override
                            public void onFail(IOException ex) {
                                message.what = 0;
                                message.obj = ex.getMessage();
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onSuccess(Object resp) {
                                message.what = 1;
                                message.obj = resp;
                                handler.sendMessage(message);
                            }
                        });
                    }

                }

                // Returning false lets the system carry on with its default handling of the
                // action.
                return false;
            }
        });
    }

    private void initheader() {
        ((TextView)findViewById(R.id.NavigateTitle)).setText("添加好友");
        ((ImageView)findViewById(R.id.backtitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
