/*
 * Supplies custom views for the IM conversation list: a title bar whose two buttons close or leave
 * the screen, the view shown when there are no conversations, and the list background. The IM SDK
 * calls these overrides when it builds the list, and they hold no state of their own.
 */
package cn.it.picliu.fanyu.shuyou.AliIM;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.InformationActivity;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

/**
 * <p>
 * Description: 定制会话列表UI，标题栏、空会话界面、背景
 */
public class SessionListUICustom extends IMConversationListUI {

    /**
     * The pointcut is handed straight to the base class, which uses it to attach this
     * customization.
     */
    public SessionListUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 为自定义界面标题栏提供布局
     *
     * @param mFragment Fragment对象
     * @param context Context对象
     * @param layoutInflater 布局初始化器
     * @return 返回自定义的标题栏View对象
     */
    @Override
    public View getCustomConversationListTitle(final Fragment mFragment,final  Context context,
            LayoutInflater layoutInflater) {
        // A throwaway RelativeLayout is passed as parent with attach set to false, so layout
        // params from the XML root are resolved without adding the view anywhere; the SDK places
        // the returned view itself.
        RelativeLayout titleView = (RelativeLayout) layoutInflater.inflate(R.layout.sessionlist_title,
                new RelativeLayout(context), false);
        View viewById = titleView.findViewById(R.id.iv_information_back);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Finishes the activity hosting the list fragment, so the back icon closes the
               // whole screen.
               mFragment.getActivity().finish();
            }
        });
        View vbt = titleView.findViewById(R.id.bt_news);
        vbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens InformationActivity, then finishes the hosting activity so the list does
                // not stay on the back stack.
                Intent intent=new Intent(context,InformationActivity.class);
                context.startActivity(intent);
                mFragment.getActivity().finish();
            }
        });
        return titleView;
    }

    /**
     * 提供给会话列表的空会话（无会话时的提示界面）的自定义view
     *
     * @param context Context对象
     * @return 返回自定义的空会话View对象
     */
    @Override
    public View getCustomEmptyViewInConversationUI(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Same inflate pattern as the title: the parent only supplies layout params and is not
        // attached.
        return mInflater.inflate(R.layout.session_custom_empty, new RelativeLayout(
                context), false);
    }

    /**
     * 会话列表页面背景资源
     *
     * @return 返回更改后的背景资源id
     */
    @Override
    public int getCustomBackgroundResId() {
            return R.mipmap.backgraoud_acitivity;
    }
}
