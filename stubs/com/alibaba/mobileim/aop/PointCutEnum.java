/*
 * Stand-in for the Alibaba IM SDK's PointCutEnum (the kit screens an app may customise): the
 * conversation list, the one the app customises.
 */
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CONVERSATION_FRAGMENT_UI_POINTCUT
}
