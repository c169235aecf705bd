/*
 * Stand-in for the Alibaba IM SDK's YWAPI (a sign-in and chat service, not rebuilt here): hands out
 * the plain kit for a user.
 */
package com.alibaba.mobileim;

public class YWAPI {

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit(userId);
    }
}
