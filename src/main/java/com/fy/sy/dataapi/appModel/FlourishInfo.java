/*
 * Wraps a single nested InfoBean under info, next to whatever BaseRes holds; the bean carries a
 * level, a next value, a cooling time, a daily count, a progress and a surplus as plain ints, with
 * no checks or derivation between them.
 */
package com.fy.sy.dataapi.appModel;

public class FlourishInfo extends  BaseRes {

    /**
     * A single object, not a list as in GiftKey and Topics; it stays null until setInfo is called.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        /**
         * lv : 10
         * NextValue : 200
         * coolingtime : 1800000
         * todaycount : 2
         */

        private int lv;
        private int NextValue;
        private int coolingtime;
        private int todaycount;
        /**
         * progress and surplus are absent from the sample above; nothing in this class computes
         * them from lv or NextValue, so they hold only what is set.
         */
        private int progress;
        private int surplus;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getTodaycount() {
            return todaycount;
        }

        public void setTodaycount(int todaycount) {
            this.todaycount = todaycount;
        }

        public int getCoolingtime() {
            return coolingtime;
        }

        public int getSurplus() {
            return surplus;
        }

        public void setSurplus(int surplus) {
            this.surplus = surplus;
        }

        public void setCoolingtime(int coolingtime) {
            this.coolingtime = coolingtime;
        }

        public int getLv() {
            return lv;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }

        public int getNextValue() {
            return NextValue;
        }

        public void setNextValue(int NextValue) {
            this.NextValue = NextValue;
        }

    }
}
