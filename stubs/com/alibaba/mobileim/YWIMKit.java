/*
 * Stand-in for the Alibaba IM SDK's YWIMKit (a sign-in and chat service, not rebuilt here): a plain
 * kit whose login answers success, and whose chat screens are one plain stand-in screen
 * (YWStandInActivity) that tells which IM screen and which user it stands for.
 */
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;

public class YWIMKit {
    private final String userId;

    YWIMKit(String userId) {
        this.userId = userId;
    }

    public IYWLoginService getLoginService() {
        return new IYWLoginService() {
            public void login(YWLoginParam param, IWxCallback callback) {
                callback.onSuccess(param.userId);
            }
        };
    }

    public IYWConversationService getConversationService() {
        return new IYWConversationService() {
            public YWConversation getConversation(String target) {
                return new YWConversation(target);
            }

            public void deleteConversation(YWConversation conversation) {
            }
        };
    }

    public Intent getChattingActivityIntent(String target, String appKey) {
        return YWStandInActivity.intent("聊天", target);
    }

    public Intent getConversationActivityIntent() {
        return YWStandInActivity.intent("会话列表", userId);
    }
}
