package cn.it.picliu.fanyu.shuyou.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.TalkfragmentAdapter;
import cn.it.picliu.fanyu.shuyou.bean.ListTalkitem;

import java.util.ArrayList;

/**
 * 会话: the chat list tab. InformationActivity opens the IM conversation list for this tab
 * instead, so its list starts empty.
 */
public class TalkFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talk, container, false);
        ListView lv_talks_fragment = (ListView) view.findViewById(R.id.lv_talks_fragment);
        lv_talks_fragment.setAdapter(new TalkfragmentAdapter(getActivity(), new ArrayList<ListTalkitem>()));
        return view;
    }
}
