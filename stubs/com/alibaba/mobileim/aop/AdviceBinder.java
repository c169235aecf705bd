/*
 * Stand-in for the Alibaba IM SDK's AdviceBinder (where an app tells the IM kit which of its classes
 * customises a kit screen; a chat service, not rebuilt here): keeps the class bound to each
 * pointcut, for the stand-in's screens (YWStandInActivity) to create.
 */
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> advices = new EnumMap<>(PointCutEnum.class);

    public static void bindAdvice(PointCutEnum pointcut, Class<?> advice) {
        advices.put(pointcut, advice);
    }

    /** The class bound to the pointcut, or null. */
    public static Class<?> getAdvice(PointCutEnum pointcut) {
        return advices.get(pointcut);
    }
}
