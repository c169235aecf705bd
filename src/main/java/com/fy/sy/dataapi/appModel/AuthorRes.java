/*
 * An authors response: the caller's own My_Author_Id plus a list of AuthorInfo, a type that
 * TeamRes also uses for each team's authors. Only sword and flag have setters, so those two are
 * the values a caller can change on an entry after the reply is read; every other field stays as
 * received.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 作者信息
 */
public class AuthorRes extends BaseRes {
    private int My_Author_Id;
    private List<AuthorInfo> info;

    public int getMy_Author_Id() {
        return My_Author_Id;
    }

    public List<AuthorInfo> getInfo() {
        return info;
    }

    /**
     * flag 为 1 是已加入的作者
     */
    public static class AuthorInfo {
        private int id;
        private int team_id;
        private String nickName;
        private String realName;
        private String avatar;
        private String content;
        private int sword;
        private int isjoin;
        private int flag;

        public int getId() {
            return id;
        }

        public int getTeam_id() {
            return team_id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRealName() {
            return realName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public int getSword() {
            return sword;
        }

        /**
         * setSword lets the caller update the count held on this entry without reading the
         * response again.
         */
        public void setSword(int sword) {
            this.sword = sword;
        }

        public int getIsjoin() {
            return isjoin;
        }

        public int getFlag() {
            return flag;
        }

        /**
         * flag is writable, so the joined state can be changed on this entry in place.
         */
        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
