/*
 * Stand-in for the Alibaba IM SDK's IMConversationListUI (the base of a conversation-list UI
 * customisation, which the IM kit itself would call): plain, its hooks answer "no customisation".
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;

public class IMConversationListUI {

    public IMConversationListUI(Pointcut pointcut) {
    }

    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }

    public View getCustomEmptyViewInConversationUI(Context context) {
        return null;
    }

    public int getCustomBackgroundResId() {
        return 0;
    }
}
