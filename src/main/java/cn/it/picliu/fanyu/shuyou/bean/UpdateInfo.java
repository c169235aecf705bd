package cn.it.picliu.fanyu.shuyou.bean;

/**
 * 版本更新信息
 */
public class UpdateInfo {
}
