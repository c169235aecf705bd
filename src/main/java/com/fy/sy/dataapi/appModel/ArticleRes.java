/*
 * A response holding a list of announcements, each an ArticleInfo read through getInfo, with the
 * status fields from BaseRes.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 公告列表
 */
public class ArticleRes extends BaseRes {
    /**
     * Nothing in this class assigns it, so it is null until the response is filled in.
     */
    private List<ArticleInfo> info;

    public List<ArticleInfo> getInfo() {
        return info;
    }

    /**
     * 一条公告, 也是公告详情的返回
     */
    public static class ArticleInfo extends BaseRes {
        /**
         * ArticleInfo itself extends BaseRes, so a single-announcement detail reply carries status
         * and status_msg next to these fields.
         */
        private int id;
        private String title;
        private String content;
        private String update_time;
        private String zhaiyao;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getZhaiyao() {
            return zhaiyao;
        }
    }
}
