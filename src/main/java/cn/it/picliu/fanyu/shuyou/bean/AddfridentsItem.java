package cn.it.picliu.fanyu.shuyou.bean;

/**
 * 添加好友列表的一项 (AddfridentActivity 只声明了它的列表)
 */
public class AddfridentsItem {
}
