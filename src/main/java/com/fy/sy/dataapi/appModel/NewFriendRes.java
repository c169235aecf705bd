/*
 * A friend-request list; each entry's status is writable, so after a request is accepted a caller
 * can set it to 2 on the entry itself and redraw without reloading.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 好友申请列表
 */
public class NewFriendRes extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * id 为申请人的用户 id; status 2 已添加
     */
    public static class InfoBean {
        /**
         * This id is the applicant's, so it is the one to send when acting on the request.
         */
        private int id;
        private String nick_name;
        private String avatar;
        private int status;

        public int getId() {
            return id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
