/*
 * Holds one page of a forum topic view: a set of profile values (sex, level, avatar, nickname and
 * others), a status code and message, the topic itself as a Topics.InfoBean with its pictures, and
 * a list of entries of the nested InfoBean type. Paging is carried by isnext and pagecount in the
 * same way as Topics, so code that pages through topics and through a topic's entries can read the
 * two fields alike. The class only stores values: no setter checks or derives anything, so each
 * field holds whatever was last set.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 帖子中的帖子内容和 回复内容
 */
public class BbsPostRes {

    /**
     * These profile fields are all strings here, while Topics.InfoBean holds Level, flourish and
     * sword as int, so a value moved between the two types has to be converted by the caller.
     */
    private String  sex;
    private String Level;
    private String flourish;
    private String sword;
    private String avatar;
    private String my_nick_name;
    private int isMyTopic;//该帖子是否是属于我的  0  不是 1 是

    /**
     * status and status_msg are declared here directly because this class does not extend BaseRes,
     * unlike Topics and the other response types in this package.
     */
    private int status;
    private String status_msg;
    /**
     * Uses the same picture bean as Topics.InfoBean, so the ArrayList from
     * dttopic.getListPicUrlinfo() can be passed to setPicUrl as it is; the two are separate
     * fields, and setting one does not update the other.
     */
    private List<Topics.InfoBean.ListPicUrlinfoBean> picUrl;

    /**
     * The topic is held as the shared Topics.InfoBean, not as an entry of the nested InfoBean
     * below, so it carries topic fields such as Title and ReadCount rather than Floor or ParentId.
     */
    private Topics.InfoBean dttopic;
    /**
     * Paging values are stored independently of info; neither setter checks the other field or the
     * size of the list.
     */
    private int isnext;
    private int pagecount;


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return Level;
    }

    /**
     * Assigns the capitalised field Level without this., which works because the parameter is
     * named level and does not shadow it.
     */
    public void setLevel(String level) {
        Level = level;
    }

    public String getFlourish() {
        return flourish;
    }

    public void setFlourish(String flourish) {
        this.flourish = flourish;
    }

    public String getSword() {
        return sword;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMy_nick_name() {
        return my_nick_name;
    }

    public void setMy_nick_name(String my_nick_name) {
        this.my_nick_name = my_nick_name;
    }

    public int getIsMyTopic() {
        return isMyTopic;
    }

    public void setIsMyTopic(int isMyTopic) {
        this.isMyTopic = isMyTopic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public Topics.InfoBean getDttopic() {
        return dttopic;
    }

    public void setDttopic(Topics.InfoBean dttopic) {
        this.dttopic = dttopic;
    }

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

    public List<Topics.InfoBean.ListPicUrlinfoBean> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<Topics.InfoBean.ListPicUrlinfoBean> picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * The entries of the topic page; declared after the other accessors but an ordinary field like
     * the rest, and null until setInfo is called.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One entry of the topic page, mixing per-entry fields (Floor, ParentId, ToUserId) with
     * topic-level ones (TopicTitle, LastReplyTime); it is a different type from Topics.InfoBean
     * despite the same simple name, so code that uses both must qualify one of them.
     */
    public static class InfoBean {

        private String LastReplyTime;
        private int ismypost;
        private String TopicTitle;


        /**
         * Ids and counts are primitives, so an entry never given a value reads them as 0, which
         * cannot be told apart from a real value of 0.
         */
        private int Id;
        private int UserId;
        private String UserName;
        private int TopicId;
        private int ParentId;
        private int Floor;
        /**
         * Content and the time fields are kept as raw strings; no parsing or formatting happens in
         * this class.
         */
        private String Content;
        private int ToUserId;
        private int ReplyUser;
        private int IsLock;
        private String CreateTime;
        private int IsRead;
        private int IsReaddel;
        private String Avatar;
        private int ReplyCount;


        public String getLastReplyTime() {
            return LastReplyTime;
        }

        public void setLastReplyTime(String lastReplyTime) {
            LastReplyTime = lastReplyTime;
        }

        public int getIsmypost() {
            return ismypost;
        }

        public void setIsmypost(int ismypost) {
            this.ismypost = ismypost;
        }

        public String getTopicTitle() {
            return TopicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            TopicTitle = topicTitle;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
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

        public int getTopicId() {
            return TopicId;
        }

        public void setTopicId(int TopicId) {
            this.TopicId = TopicId;
        }

        public int getParentId() {
            return ParentId;
        }

        public void setParentId(int ParentId) {
            this.ParentId = ParentId;
        }

        public int getFloor() {
            return Floor;
        }

        public void setFloor(int Floor) {
            this.Floor = Floor;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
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

        public int getIsLock() {
            return IsLock;
        }

        public void setIsLock(int IsLock) {
            this.IsLock = IsLock;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public int getIsRead() {
            return IsRead;
        }

        public void setIsRead(int IsRead) {
            this.IsRead = IsRead;
        }

        public int getIsReaddel() {
            return IsReaddel;
        }

        public void setIsReaddel(int IsReaddel) {
            this.IsReaddel = IsReaddel;
        }

        public int getToUserId() {
            return ToUserId;
        }

        public void setToUserId(int ToUserId) {
            this.ToUserId = ToUserId;
        }

        public String getAvatar() {
            return Avatar;
        }

        public void setAvatar(String Avatar) {
            this.Avatar = Avatar;
        }
    }
}
