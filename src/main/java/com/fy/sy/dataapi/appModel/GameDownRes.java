/*
 * A list of games a user downloaded; its InfoBean is separate from Game.InfoBean, with g_type
 * where Game uses gametype and no id or progress, so the two lists cannot share one item type.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 用户下载过的游戏列表
 */
public class GameDownRes extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;
        private String g_type;
        private String img_url;
        private int ACU;

        public String getTitle() {
            return title;
        }

        public String getG_type() {
            return g_type;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getACU() {
            return ACU;
        }
    }
}
