/*
 * Delivery addresses: a list of InfoBean, each with an id, a recipient name, a mobile, and the
 * address split into province, city, district and the remaining address line, all read-only.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 收货地址
 */
public class UserDelivery extends BaseRes {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * id tells one saved address from another, so it is what an edit or delete of that entry
         * would refer to.
         */
        private int id;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String address;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }
    }
}
