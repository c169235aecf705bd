/*
 * Stand-in for the Alibaba IM SDK's Pointcut (the hook through which the IM kit hands its
 * customisations their place): the type only, as the app's UI customisation takes it.
 */
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
