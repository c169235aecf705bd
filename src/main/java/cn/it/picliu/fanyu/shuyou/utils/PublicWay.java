/*
 * Process-wide static state shared by every caller, with no synchronization or cleanup.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity公有静态变量
 */
public class PublicWay {

	public static int num = 9;
	/**
	 * Holds strong references to added activities until code removes them.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

}
