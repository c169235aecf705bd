/*
 * The profile for the personal centre: info is one InfoBean with names, avatar, sex, invite code,
 * contact fields and several int counters, all read-only. Compared with the top-level UserInfo it
 * adds qq, telphone, card_id, level, sword, amount and flourishLevel, and uses underscored names
 * such as nick_name and user_name where UserInfo uses nickname and username.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 个人中心的用户资料, info 为单个对象
 */
public class Users extends BaseRes {
    /**
     * Null until filled; getInfo returns this one object, not a list.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String nick_name;
        private String user_name;
        private String avatar;
        private String sex;
        private String invitecode;
        private String name;
        private String qq;
        private String telphone;
        private String card_id;
        private int point;
        private int flourishLevel;
        /**
         * Author_Id keeps the capital letters of its name, as in FriendInfo and PointTask.
         */
        private int Author_Id;
        private int level;
        private int sword;
        private int amount;

        public String getNick_name() {
            return nick_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getInvitecode() {
            return invitecode;
        }

        public String getName() {
            return name;
        }

        public String getQq() {
            return qq;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getCard_id() {
            return card_id;
        }

        public int getPoint() {
            return point;
        }

        public int getFlourishLevel() {
            return flourishLevel;
        }

        public int getAuthor_Id() {
            return Author_Id;
        }

        public int getLevel() {
            return level;
        }

        public int getSword() {
            return sword;
        }

        public int getAmount() {
            return amount;
        }
    }
}
