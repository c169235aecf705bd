/*
 * A sign-in reply with three ints, point, lxday and totalpoint, all read-only.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 签到结果
 */
public class SignRes extends BaseRes {
    private int point;
    private int lxday;
    private int totalpoint;

    public int getPoint() {
        return point;
    }

    public int getLxday() {
        return lxday;
    }

    public int getTotalpoint() {
        return totalpoint;
    }
}
