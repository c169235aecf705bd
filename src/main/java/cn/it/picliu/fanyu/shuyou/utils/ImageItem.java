package cn.it.picliu.fanyu.shuyou.utils;

/**
 * 一张选中的图片 of the photo picker (its lists only name the type).
 */
public class ImageItem {
}
