/*
 * A points-shop goods list. InfoBean is Serializable so one item can be written out as a whole
 * object, and it has no setters, so entries stay as received.
 */
package com.fy.sy.dataapi.appModel;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城的商品列表
 */
public class PointGift extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * type 为 2 是虚拟商品, 其他为实物
     */
    public static class InfoBean implements Serializable {
        private int id;
        private String name;
        private String img_url;
        private String remark;
        /**
         * point is an int, so a cost with a fraction cannot be held here.
         */
        private int point;
        private int count;
        /**
         * count, sold_num and remain are separate fields as sent; nothing here keeps remain equal
         * to count minus sold_num, so a screen should show remain as given.
         */
        private int sold_num;
        private int remain;
        private int type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getRemark() {
            return remark;
        }

        public int getPoint() {
            return point;
        }

        public int getCount() {
            return count;
        }

        public int getSold_num() {
            return sold_num;
        }

        public int getRemain() {
            return remain;
        }

        public int getType() {
            return type;
        }
    }
}
