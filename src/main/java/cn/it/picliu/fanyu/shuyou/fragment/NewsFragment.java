/*
 * Requests page 1 of the message list, 20 entries, when the view is created, and fills the list
 * once the answer arrives. The callback only hands its result to a Handler, which runs on the
 * thread that created the fragment. That Handler either builds the adapter or shows the server's
 * status message.
 */
package cn.it.picliu.fanyu.shuyou.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.NewsfragmentAdapter;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.IndexManager;
import com.fy.sy.dataapi.appModel.BbsPostRes;

import java.io.IOException;

/**
 * 消息: the replies to my topics and to me (getMessageList), each with its topic's title.
 */
public class NewsFragment extends Fragment {
    private ListView lv_news_fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        lv_news_fragment = (ListView) view.findViewById(R.id.lv_news_fragment);
        IndexManager.getMessageList(1, 20, new IHttpCallBack() {
            // A Message can be sent only once, so each request builds its own, and whichever
            // callback runs fills it in and sends it.
            Message message = new Message();

            public void onFail(IOException e) {
                message.what = 0;
                handler.sendMessage(message);
            }

            public void onSuccess(Object o) {
                message.what = 1;
                message.obj = o;
                handler.sendMessage(message);
            }
        });
        return view;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failure (what 0) is dropped without a notice. A reply that lands after the
            // fragment has left its activity is ignored, since getActivity() is then null and
            // neither the adapter nor a toast could be built.
            if (msg.what != 1 || getActivity() == null) {
                return;
            }
            BbsPostRes res = (BbsPostRes) msg.obj;
            if (res.getStatus() == 1) {
                lv_news_fragment.setAdapter(new NewsfragmentAdapter(getActivity(), res.getInfo()));
            } else {
                Toast.makeText(getActivity(), res.getStatus_msg(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
