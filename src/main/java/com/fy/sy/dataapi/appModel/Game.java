/*
 * A game-list reply whose InfoBean entries are Serializable, so one game can be written out as a
 * whole object. Every field except progress is read-only.
 */
package com.fy.sy.dataapi.appModel;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏列表
 */
public class Game extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * progress 只在本地记录下载进度, 服务器发 0
     */
    public static class InfoBean implements Serializable {
        private int id;
        private String title;
        private String gametype;
        private String img_url;
        private int ACU;
        private int progress;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getGametype() {
            return gametype;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getACU() {
            return ACU;
        }

        public int getProgress() {
            return progress;
        }

        /**
         * setProgress updates the entry in place, so the list object itself holds the current
         * download progress for each game.
         */
        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
