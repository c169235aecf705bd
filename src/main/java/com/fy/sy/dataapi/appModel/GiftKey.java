/*
 * Holds a two-level list: info lists Gameinfo entries, and each Gameinfo lists its GiftKeyinfo
 * entries in ListGift. Reaching a single gift means walking info and then each entry's ListGift;
 * either list is null if its setter was never called, so iteration needs a null check at both
 * levels. The nested classes do not extend BaseRes, so only the outer object carries the BaseRes
 * fields.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

public class GiftKey extends  BaseRes {

    private List<Gameinfo> info;

    public List<Gameinfo> getInfo() {
        return info;
    }

    public void setInfo(List<Gameinfo> info) {
        this.info = info;
    }

    public static class Gameinfo  {

        /**
         * This id belongs to the Gameinfo level and is a separate field from GiftKeyinfo.id;
         * nothing here links the two values.
         */
        private int id;
        private String title;
        private String gametype;
        private int ACU;
        private String img_url;
        /**
         * The field name starts with a capital, and the setter uses this. because its parameter
         * has the same name and would otherwise shadow it.
         */
        private List<GiftKeyinfo> ListGift;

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

        public String getGametype() {
            return gametype;
        }

        public void setGametype(String gametype) {
            this.gametype = gametype;
        }

        public int getACU() {
            return ACU;
        }

        public void setACU(int ACU) {
            this.ACU = ACU;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public List<GiftKeyinfo> getListGift() {
            return ListGift;
        }

        public void setListGift(List<GiftKeyinfo> ListGift) {
            this.ListGift = ListGift;
        }

        public static class GiftKeyinfo   {

            private int id;
            private String Gifttitle;
            private String content;
            /**
             * receive_time is kept as a raw string; no date parsing happens here.
             */
            private String receive_time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getGifttitle() {
                return Gifttitle;
            }

            public void setGifttitle(String Gifttitle) {
                this.Gifttitle = Gifttitle;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getReceive_time() {
                return receive_time;
            }

            public void setReceive_time(String receive_time) {
                this.receive_time = receive_time;
            }
        }
    }
}
