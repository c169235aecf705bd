package cn.it.picliu.fanyu.shuyou.bean;

/**
 * 会话列表的一行: 头像资源, 名字, 几分钟前, 最后一句话.
 */
public class ListTalkitem {
    public int itemhead;
    public String itemname;
    public int itemtime;
    public String itemcontent;
}
