/*
 * A friend-list reply: the number of pending friend requests beside a list of the nested
 * FriendInfo. That nested type shares its simple name with the top-level FriendInfo class, so an
 * import must pick the right one.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 好友列表, unreadCount 为未处理的好友申请数
 */
public class FriendRes extends BaseRes {
    private int unreadCount;
    private List<FriendInfo> info;

    public int getUnreadCount() {
        return unreadCount;
    }

    public List<FriendInfo> getInfo() {
        return info;
    }

    public static class FriendInfo {
        /**
         * FriendID is the only id carried for a friend in this list.
         */
        private int FriendID;
        private String user_name;
        private String nick_name;
        private String avatar;

        public int getFriendID() {
            return FriendID;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
