/*
 * The login or register reply: the token and the account as the top-level UserInfo, both settable,
 * so the pair can also be set or cleared locally.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 登录 / 注册返回
 */
public class LoginRes extends BaseRes {
    private String token;
    private UserInfo account;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getAccount() {
        return account;
    }

    public void setAccount(UserInfo account) {
        this.account = account;
    }
}
