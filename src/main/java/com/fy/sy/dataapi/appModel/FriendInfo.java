/*
 * A single-friend profile reply: unlike the list responses, info here is one InfoBean, not a list.
 * Not to be confused with FriendRes.FriendInfo, a nested type with the same simple name.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 好友资料, info 为单个对象
 */
public class FriendInfo extends BaseRes {
    /**
     * Null until a response fills it, so a call chain such as getInfo().getId() needs the reply to
     * have carried info.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;
        /**
         * isfriend is kept as an int flag, not a boolean.
         */
        private int isfriend;
        private int flourishLevel;
        private int level;
        private String user_name;
        private String nick_name;
        private String avatar;
        private String sex;
        private int Author_Id;

        public int getId() {
            return id;
        }

        public int getIsfriend() {
            return isfriend;
        }

        public int getFlourishLevel() {
            return flourishLevel;
        }

        public int getLevel() {
            return level;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public int getAuthor_Id() {
            return Author_Id;
        }
    }
}
