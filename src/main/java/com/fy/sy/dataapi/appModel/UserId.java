/*
 * A lookup reply carrying only one user id besides the status fields.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 查询用户的结果
 */
public class UserId extends BaseRes {
    private int id;

    public int getId() {
        return id;
    }
}
