package cn.it.picliu.fanyu.shuyou.utils;

import java.util.ArrayList;

/**
 * 选图的公共数据: the pictures picked for the topic being written.
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
