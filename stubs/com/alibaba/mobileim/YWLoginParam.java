/*
 * Stand-in for the Alibaba IM SDK's login parameters (a sign-in service, not rebuilt here).
 */
package com.alibaba.mobileim;

public class YWLoginParam {
    final String userId;

    private YWLoginParam(String userId) {
        this.userId = userId;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId);
    }
}
