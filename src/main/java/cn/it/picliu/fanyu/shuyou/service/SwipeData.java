/*
 * Abstract accessors for content, a user Jid and a new-message count.
 */
package cn.it.picliu.fanyu.shuyou.service;

public abstract class SwipeData {

    public abstract String getConten();
    public abstract String  getUserJid();
    public abstract int getNewMsgCount();


}
