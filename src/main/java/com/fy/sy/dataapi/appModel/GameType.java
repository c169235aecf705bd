/*
 * A game-category reply; unlike most beans here its InfoBean has setters for both id and title, so
 * a caller can also build or change category entries itself.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 游戏分类列表
 */
public class GameType extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
