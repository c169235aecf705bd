/*
 * Stand-in for the Alibaba IM SDK's chat and conversation-list screens (a chat service, not
 * rebuilt here): one plain screen that shows which IM screen and which user it stands for. The
 * conversation list (with no conversations here) shows it inside the title, empty view and
 * background of the customisation bound with AdviceBinder, as the kit does.
 */
package com.alibaba.mobileim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

public class YWStandInActivity extends FragmentActivity {

    static Intent intent(String screen, String user) {
        return new Intent().setClassName("cn.it.picliu.fanyu.shuyou", YWStandInActivity.class.getName())
                .putExtra("screen", screen).putExtra("user", user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"会话列表".equals(getIntent().getStringExtra("screen"))) {
            setContentView(label(this));
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationList()).commit();
        }
    }

    static TextView label(Activity screen) {
        TextView text = new TextView(screen);
        text.setPadding(32, 32, 32, 32);
        text.setText("即时通讯 " + screen.getIntent().getStringExtra("screen") + ": " + screen.getIntent().getStringExtra("user"));
        return text;
    }

    /** The conversation list, its customisation created with the fragment as its pointcut. */
    public static class ConversationList extends Fragment implements Pointcut {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            IMConversationListUI ui = new IMConversationListUI(this);
            Class<?> advice = AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT);
            if (advice != null) {
                try {
                    ui = (IMConversationListUI) advice.getConstructor(Pointcut.class).newInstance(this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            LinearLayout page = new LinearLayout(getActivity());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setBackgroundResource(ui.getCustomBackgroundResId());
            View title = ui.getCustomConversationListTitle(this, getActivity(), inflater);
            if (title != null) {
                page.addView(title);
            }
            page.addView(label(getActivity()));
            View empty = ui.getCustomEmptyViewInConversationUI(getActivity());
            if (empty != null) {
                page.addView(empty);
            }
            return page;
        }
    }
}
