/*
 * Points-exchange records: each InfoBean gives the item's image, name, points, type and status,
 * all read-only.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 积分兑换记录
 */
public class PointGiftOrder extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * type 1 实物, 2 虚拟; status 1 已发货
     */
    public static class InfoBean {
        private String img_url;
        private String name;
        private int point;
        private int type;
        /**
         * Only the value 1 has a meaning named in the class comment, so every other status value
         * is simply not shipped as far as this class says.
         */
        private int status;

        public String getImg_url() {
            return img_url;
        }

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }
    }
}
