/*
 * The shared status part that most response classes in this package extend; the setters let a
 * caller build or mark a result itself.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 所有接口返回的公共部分: status 1 成功, 0 失败, status_msg 为提示信息
 */
public class BaseRes {
    private int status;
    private String status_msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }
}
