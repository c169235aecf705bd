/*
 * One-to-one chat with the friend whose id comes in the "fid" extra. A background thread obtains
 * the shared socket client and registers a main-looper handler for p2p messages, which adds each
 * incoming body as a row from the other side. send clears the input, writes the message from
 * another thread once the client is known, and posts the text to this activity's handler, which
 * adds it as the user's own row. onDestroy removes the p2p handler again.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.ChatAdapter;
import cn.it.picliu.fanyu.shuyou.adapter.ChatEntity;

import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.UserInfo;
import com.fy.sy.dataapi.sysocket.ChatMsg;
import com.fy.sy.dataapi.sysocket.OptionType;
import com.fy.sy.dataapi.sysocket.SocketClient;

import java.util.ArrayList;

/**
 * Description:聊天页
 */
public class ChatActivity extends SyActivity{
    private ArrayList<ChatEntity> chatEntities;
    ChatAdapter adapter;
    volatile SocketClient client;
    Thread th;
    /**
     * Friend id from the intent; 0 when the extra is missing.
     */
    int fid;
    int userid;
    ListView listview_chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        fid  = getIntent().getIntExtra("fid",0);
        chatEntities = new ArrayList<ChatEntity>();
        UserInfo ui = UserManager.GetUserInfo();
        if(ui != null){
            // userid stays 0 when no user info is available, and that 0 then goes out as the
            // sender.
            userid = ui.getId();
        }
        initlistview();
        initheader();
    }

    private void initheader() {
        ImageView back=(ImageView) findViewById(R.id.iv_sign_pub);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initlistview() {
        listview_chat=(ListView) findViewById(R.id.listview_chat);
        adapter= new ChatAdapter(ChatActivity.this,chatEntities);
        listview_chat.setAdapter(adapter);
        // The socket client is obtained off the main thread and stored in client for send to use.
        // It stays null when the chat server cannot be reached.
        th = new Thread(){
            @Override
            public void run() {
                // Host and port come from string resources; a port that is not a number makes
                // parseInt throw on this thread.
                client = SocketClient.GetInstance(getString(R.string.chat_host), Integer.parseInt(getString(R.string.chat_port)));
                if (client == null) {
                    return;
                }
                // The handler uses the main looper, so addItem, which touches the adapter and the
                // list, runs on the UI thread.
                client.putHandler(OptionType.p2p.toString(),new Handler(getApplicationContext().getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        ChatMsg chatMsg = (ChatMsg)msg.obj;
                        // 0 marks a row received from the friend; own rows use 1.
                        addItem(chatMsg.getBody(),0);
                    }
                });
            }
        };
        th.start();
    }

    public void  send(View view){
        String content = Utils.getEditViewTextById(this,R.id.input);
        // Empty input sends nothing and adds no row.
        if(!content.equals("")) {
            ((EditText) findViewById(R.id.input)).setText("");
            ChatMsg msg = new ChatMsg();
            msg.setBody(content);
            msg.setOptionType(OptionType.p2p.toString());
            // Both ids travel as strings.
            msg.setToUser(fid +"");
            msg.setFromUser(userid + "");
            // client is assigned by the background thread started in initlistview, which this one
            // waits for. The message is written on a thread of its own too, since a device refuses
            // network on the main thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        th.join();
                    } catch (InterruptedException e) {
                        // An interrupted wait drops the message.
                        return;
                    }
                    if (client != null) {
                        client.sendMessage(msg);
                    }
                }
            }.start();
            // The own row is shown at once, whether or not the socket write later succeeds.
            Message ownMessage = new Message();
            ownMessage.obj = content;
            handler.sendMessage(ownMessage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared socket client would otherwise keep this screen and hand it messages.
        if (client != null) {
            client.removeHandler(OptionType.p2p.toString());
        }
    }

    /**
     * Created on the main thread, so own rows are added there.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            addItem(msg.obj.toString(),1);
        }
    };

    void addItem(String content,int isme){
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setContent(content);
        chatEntity.setIsMe(isme);
        chatEntities.add(chatEntity);
        adapter.notifyDataSetChanged();
        // Selects position size, one past the last index, to move the list to its end so the
        // newest row comes into view.
        listview_chat.setSelection(chatEntities.size());
    }
}
