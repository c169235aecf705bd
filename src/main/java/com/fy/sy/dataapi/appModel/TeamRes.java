/*
 * A teams reply: each TeamInfo has a title, a sumsword total and its authors as
 * AuthorRes.AuthorInfo, so author entries here and in AuthorRes share one type. sumsword is
 * settable, so after an author's sword changes a caller can also update the team total locally.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 阵营列表, 每个阵营带着它的作者
 */
public class TeamRes extends BaseRes {
    private int CurrentAuthorID;
    private List<TeamInfo> info;

    public int getCurrentAuthorID() {
        return CurrentAuthorID;
    }

    public List<TeamInfo> getInfo() {
        return info;
    }

    public static class TeamInfo {
        private String title;
        private int sumsword;
        private List<AuthorRes.AuthorInfo> info;

        public String getTitle() {
            return title;
        }

        public int getSumsword() {
            return sumsword;
        }

        public void setSumsword(int sumsword) {
            this.sumsword = sumsword;
        }

        public List<AuthorRes.AuthorInfo> getInfo() {
            return info;
        }
    }
}
