/*
 * Sign-in history: a boolean today flag plus one InfoBean per signed day, each holding only its
 * t_date string.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 签到记录, today 表示今天已签到
 */
public class SignLogRes extends BaseRes {
    private boolean today;
    private List<InfoBean> info;

    public boolean isToday() {
        return today;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String t_date;

        public String getT_date() {
            return t_date;
        }
    }
}
