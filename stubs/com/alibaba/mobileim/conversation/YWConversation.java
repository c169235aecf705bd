/*
 * Stand-in for the Alibaba IM SDK's conversation (a chat service, not rebuilt here): the chat with
 * one user.
 */
package com.alibaba.mobileim.conversation;

public class YWConversation {
    final String target;

    public YWConversation(String target) {
        this.target = target;
    }
}
