/*
 * A points-task list with the caller's Author_Id beside it; each task's status is writable, so
 * after a reward is claimed a caller can move the task from 1 to 2 in place.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 积分任务列表
 */
public class PointTask extends BaseRes {
    private int Author_Id;
    private List<InfoBean> info;

    public int getAuthor_Id() {
        return Author_Id;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * status: 0 去完成, 1 可领取, 2 已完成
     */
    public static class InfoBean {
        private int id;
        private String title;
        private String alias;
        private int point;
        /**
         * Values outside 0 to 2 have no meaning set here.
         */
        private int status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAlias() {
            return alias;
        }

        public int getPoint() {
            return point;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
