/*
 * Holds one page of forum topics: isnext and pagecount describe the paging, and info lists the
 * topics as nested InfoBean entries. Each InfoBean mixes the author's profile values (avatar, sex,
 * level, flourish, sword) with topic data such as title, content, and reply and read counts, and
 * keeps its pictures in ListPicUrlinfo. BbsPostRes reuses InfoBean for its single topic and
 * ListPicUrlinfoBean for its picture list, so a change to these types also changes what that class
 * exposes. Nothing here validates or derives values.
 */
package com.fy.sy.dataapi.appModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Topics  extends  BaseRes	{

    /**
     * Paging values are stored apart from info; no setter checks them against the list or against
     * each other.
     */
    private int isnext;
    private int pagecount;
    private List<InfoBean> info;

    public int getIsnext() {
        return isnext;
    }

    public void setIsnext(int isnext) {
        this.isnext = isnext;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Shared with BbsPostRes.dttopic; adding, renaming or retyping a field here changes that
     * class's topic data as well.
     */
    public static class InfoBean {
        private String  Avatar;
        private String sex;
        private int Level;
        private int flourish;
        private int sword;

        /**
         * Ids and counts are primitives, so an unset one reads as 0; a VoteId or LastReplyUserId
         * of 0 cannot be told apart from a real value of 0.
         */
        private int Id;
        private int PostBarId;
        private int UserId;
        private String UserName;
        private String Title;
        private String Content;
        private int VoteId;
        private int LastReplyUserId;
        private String LastReplyUserName;
        /**
         * LastReplyTime and CreateTime are raw strings; no date parsing happens in this class.
         */
        private String LastReplyTime;
        private int ReplyCount;
        private int ReplyUser;
        private int ReadCount;//被查看的数量
        private String CreateTime;
        private int GainExp;
        /**
         * Declared as ArrayList rather than List, so setListPicUrlinfo accepts only an ArrayList;
         * BbsPostRes.setPicUrl takes a List, so this value fits there directly, but a plain List
         * from there has to be copied into an ArrayList to come back here.
         */
        private ArrayList<ListPicUrlinfoBean> ListPicUrlinfo;

        public int getId() {
            return Id;
        }

        public String getAvatar() {
            return Avatar;
        }

        /**
         * Assigns the capitalised field Avatar directly; the lower-case parameter name keeps it
         * from being shadowed.
         */
        public void setAvatar(String avatar) {
            Avatar = avatar;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getPostBarId() {
            return PostBarId;
        }

        public void setPostBarId(int PostBarId) {
            this.PostBarId = PostBarId;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public int getVoteId() {
            return VoteId;
        }

        public void setVoteId(int VoteId) {
            this.VoteId = VoteId;
        }

        public int getLastReplyUserId() {
            return LastReplyUserId;
        }

        public void setLastReplyUserId(int LastReplyUserId) {
            this.LastReplyUserId = LastReplyUserId;
        }

        public String getLastReplyUserName() {
            return LastReplyUserName;
        }

        public void setLastReplyUserName(String LastReplyUserName) {
            this.LastReplyUserName = LastReplyUserName;
        }

        public String getLastReplyTime() {
            return LastReplyTime;
        }

        public void setLastReplyTime(String LastReplyTime) {
            this.LastReplyTime = LastReplyTime;
        }

        public int getGainExp() {
            return GainExp;
        }

        public void setGainExp(int gainExp) {
            GainExp = gainExp;
        }

        public int getFlourish() {
            return flourish;
        }

        public void setFlourish(int flourish) {
            this.flourish = flourish;
        }

        public int getLevel() {
            return Level;
        }

        public void setLevel(int level) {
            Level = level;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getSword() {
            return sword;
        }

        public void setSword(int sword) {
            this.sword = sword;
        }

        public int getReplyCount() {
            return ReplyCount;
        }

        public void setReplyCount(int ReplyCount) {
            this.ReplyCount = ReplyCount;
        }

        public int getReplyUser() {
            return ReplyUser;
        }

        public void setReplyUser(int ReplyUser) {
            this.ReplyUser = ReplyUser;
        }

        public int getReadCount() {
            return ReadCount;
        }

        public void setReadCount(int ReadCount) {
            this.ReadCount = ReadCount;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public ArrayList<ListPicUrlinfoBean> getListPicUrlinfo() {
            return ListPicUrlinfo;
        }

        public void setListPicUrlinfo(ArrayList<ListPicUrlinfoBean> ListPicUrlinfo) {
            this.ListPicUrlinfo = ListPicUrlinfo;
        }

        /**
         * Implements Serializable, so a picture entry or a list of them can be written with Java
         * serialisation on its own; it declares no serialVersionUID, so the JVM computes one from
         * the shape of the class.
         */
        public static class ListPicUrlinfoBean implements Serializable {

            /**
             * A plain string with no format check.
             */
            private String Url;

            public String getUrl() {
                return Url;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }
        }


    }
}
