/*
 * Carries one chat message between client and server; Gson turns it into and out of JSON using the
 * field names as keys, and the OptionType string picks which registered Handler gets an incoming
 * message.
 */
package com.fy.sy.dataapi.sysocket;

public class ChatMsg {
    // 表示哪个方法
    private String OptionType;
    // 消息来自谁
    private String FromUser;
    // 消息内容
    private String Body;
    // 消息发给谁
    private String ToUser;

    public String getOptionType() {
        return OptionType;
    }

    public void setOptionType(String optionType) {
        OptionType = optionType;
    }

    public String getFromUser() {
        return FromUser;
    }

    public void setFromUser(String fromUser) {
        FromUser = fromUser;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getToUser() {
        return ToUser;
    }

    public void setToUser(String toUser) {
        ToUser = toUser;
    }
}
