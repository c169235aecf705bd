/*
 * A ranking reply; its nested UserInfo hides the top-level UserInfo of the same package inside
 * this class, so code must name UserRes.UserInfo or the top-level one explicitly. Entries carry
 * sword, flourishLevel and isfriend beside the user's names and avatar.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 玩家排行列表
 */
public class UserRes extends BaseRes {
    /**
     * The ranked players in the order the reply gives them; no sorting is done here.
     */
    private List<UserInfo> info;

    public List<UserInfo> getInfo() {
        return info;
    }

    /**
     * 排行中的一个玩家, 与顶层的 UserInfo 不同
     */
    public static class UserInfo {
        private int id;
        private int sword;
        private int flourishLevel;
        private int isfriend;
        private String user_name;
        private String nick_name;
        private String avatar;

        public int getId() {
            return id;
        }

        public int getSword() {
            return sword;
        }

        public int getFlourishLevel() {
            return flourishLevel;
        }

        public int getIsfriend() {
            return isfriend;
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
    }
}
