/*
 * Hosts a two-button top bar over a fragment container. Selecting the second button puts
 * NewsFragment in the container. Selecting the first leaves this screen for the chat conversation
 * activity from the application's IM kit. The listener is registered before the default button is
 * checked, so the first screen goes through the same path.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.fragment.NewsFragment;
import cn.it.picliu.fanyu.shuyou.fragment.TalkFragment;
import cn.it.picliu.fanyu.shuyou.syApplication;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends SyActivity implements RadioGroup.OnCheckedChangeListener {


    private List<Fragment> fragments;
    private RadioGroup radioGroup;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initFragment();
        initheader();
    }

    private void initheader() {
        ImageView iv_information_back=(ImageView)findViewById(R.id.iv_information_back);
        iv_information_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        radioGroup = (RadioGroup) findViewById(R.id.information_top_rg);
        TalkFragment talkFragment = new TalkFragment();
        NewsFragment newsFragment = new NewsFragment();
        fragments.add(talkFragment);
        fragments.add(newsFragment);
        // Must be set before the default check below, otherwise that check would not load the news
        // fragment.
        radioGroup.setOnCheckedChangeListener(this);
        //设置默认显示页面
        ((RadioButton) (radioGroup.getChildAt(1))).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View radioButton = group.findViewById(checkedId);
        // The choice is made by child position, not by view id, so reordering the buttons in the
        // layout changes which branch runs.
        int index = group.indexOfChild(radioButton);
        // Position 1 swaps NewsFragment into the container with replace, so only one fragment is
        // attached at a time.
        if (index == 1) {
            Fragment fragment = fragments.get(index);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.information_fragment_container, fragment);
            transaction.commit();
        } else {
            // Any other position opens the IM conversation screen and closes this one, so the talk
            // fragment in the list is not shown here.
            Intent intent = syApplication.mIMKit.getConversationActivityIntent();
            startActivity(intent);
            finish();
        }

    }
}
