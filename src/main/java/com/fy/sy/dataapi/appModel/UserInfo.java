/*
 * The signed-in account as a plain bean with a getter and setter for every field, so it can be
 * filled from the login reply and also rebuilt or edited locally. It does not extend BaseRes;
 * LoginRes.account holds one.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 登录用户, 登录时由服务器返回, 之后由 UserManager 从本地读出
 */
public class UserInfo {
    private int id;
    private String username;
    private String nickname;
    private String avatar;
    private String invitecode;
    /**
     * istourist is an int flag, not a boolean.
     */
    private int istourist;
    /**
     * point is settable, so a new total can replace the stored one after points change.
     */
    private int point;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public int getIstourist() {
        return istourist;
    }

    public void setIstourist(int istourist) {
        this.istourist = istourist;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
