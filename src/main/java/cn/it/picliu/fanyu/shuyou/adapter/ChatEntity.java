/*
 * Holds one chat message: isMe picks the side and view type in ChatAdapter, content is the shown
 * text, and msgType is stored but not read by the adapter.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

public class ChatEntity {
	int isMe;//1为自己（右边）
	String content;//文本内容
	String msgType;//消息类型

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsMe() {
		return isMe;
	}

	public void setIsMe(int isMe) {
		this.isMe = isMe;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

}
