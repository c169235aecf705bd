/*
 * A spending-record reply: each InfoBean holds a game name, a creation time kept as a string and
 * an integer money amount, all read-only.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 平台币消费记录
 */
public class GameOrder extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String gamename;
        private String createtime;
        private int money;

        public String getGamename() {
            return gamename;
        }

        public String getCreatetime() {
            return createtime;
        }

        public int getMoney() {
            return money;
        }
    }
}
