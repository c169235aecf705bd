/*
 * Stand-in for the Alibaba IM SDK's conversation service (a chat service, not rebuilt here).
 */
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {
    YWConversation getConversation(String target);

    void deleteConversation(YWConversation conversation);
}
