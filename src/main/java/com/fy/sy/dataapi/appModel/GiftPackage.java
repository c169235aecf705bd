/*
 * A gift-pack list reply; islog sits at the top level beside the list, so a client learns whether
 * the user is logged in from the same reply that lists the packs.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 游戏礼包列表, islog 为 1 表示已登录
 */
public class GiftPackage extends BaseRes {
    private int islog;
    private List<InfoBean> info;

    public int getIslog() {
        return islog;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;
        private String title;
        private String content;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
