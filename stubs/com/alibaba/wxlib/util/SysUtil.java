/*
 * Stand-in for the Alibaba IM SDK's SysUtil (a sign-in and chat service, not rebuilt here): the app
 * runs in one process.
 */
package com.alibaba.wxlib.util;

public class SysUtil {

    public static boolean isMainProcess() {
        return true;
    }
}
