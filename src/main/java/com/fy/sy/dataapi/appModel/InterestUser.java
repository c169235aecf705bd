/*
 * Suggested users: each InfoBean carries the other user's id, nick_name and avatar, plus
 * my_nick_name, a second nickname field kept alongside; all are read-only.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 可能感兴趣的用户
 */
public class InterestUser extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;
        private String nick_name;
        private String avatar;
        private String my_nick_name;

        public int getId() {
            return id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMy_nick_name() {
            return my_nick_name;
        }
    }
}
