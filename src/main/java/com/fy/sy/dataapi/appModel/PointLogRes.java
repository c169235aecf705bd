/*
 * Points history: each entry pairs a remark and an add_time string with an integer value.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 积分记录
 */
public class PointLogRes extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String remark;
        private String add_time;
        /**
         * value is a signed int, so an entry can record a deduction as well as a gain.
         */
        private int value;

        public String getRemark() {
            return remark;
        }

        public String getAdd_time() {
            return add_time;
        }

        public int getValue() {
            return value;
        }
    }
}
