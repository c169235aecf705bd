/*
 * Wraps team, author, player and friend requests as static calls into HttpUtils. Each method
 * builds an action query string for gets, or a TreeMap of form fields for posts, and passes the
 * response class along with the caller's callback. Integer arguments become text by string
 * concatenation. No method keeps state, so calls can be made in any order.
 */
package com.fy.sy.dataapi;

import com.fy.sy.dataapi.appModel.AuthorRes;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.ContTeamRes;
import com.fy.sy.dataapi.appModel.FriendRes;
import com.fy.sy.dataapi.appModel.GameDowRes;
import com.fy.sy.dataapi.appModel.NewFriendRes;
import com.fy.sy.dataapi.appModel.TeamRes;
import com.fy.sy.dataapi.appModel.Topics;
import com.fy.sy.dataapi.appModel.UserRes;

import java.util.Map;
import java.util.TreeMap;

public class TeamManager {

    public static void getAuthorList(IHttpCallBack callBack){
        HttpUtils.Get("action=getAuthorList",  TeamRes.class,callBack);
    }

    /**
     * pageindex and pagesize are appended unchecked, so pageindex 2 and pagesize 20 give
     * "&pageindex=2&pagesize=20".
     */
    public static void getPlayerList(int pageindex,int pagesize, IHttpCallBack callBack){
        HttpUtils.Get("action=getPlayerList&pageindex="+pageindex+"&pagesize="+pagesize,  UserRes.class,callBack);
    }

    public static void getAuthorInfo(int AuthorId,IHttpCallBack callBack ){
        HttpUtils.Get("action=getAuthorInfo&AuthorId="+AuthorId , AuthorRes.class,callBack);
    }

    public static void getFriendApplyListByUid(IHttpCallBack callBack){
        HttpUtils.Get("action=getFriendApplyListByUid"  , NewFriendRes.class,callBack);
    }

    public static void getAuthorInfoByUid(int touserid,IHttpCallBack callBack) {
        HttpUtils.Get("action=getAuthorInfoByUid&touserid=" + touserid, AuthorRes.class, callBack);
    }

    /**
     * msg is stored as given; a TreeMap accepts a null value, so what is sent for a null msg is
     * left to HttpUtils.
     */
    public static void applyFriend(int touserid,String msg,IHttpCallBack callBack) {
        Map<String, String> data = new TreeMap<>();
        data.put("touserid",touserid+"");
        data.put("msg",msg);
        HttpUtils.Post("action=applyFriend", data, BaseRes.class,callBack);
    }

    public static void addFriend(int touserid,IHttpCallBack callBack) {
        Map<String, String> data = new TreeMap<>();
        data.put("touserid",touserid+"");
        HttpUtils.Post("action=addFriend", data, BaseRes.class,callBack);
    }

    public static void cancelFriend(int touserid,IHttpCallBack callBack) {
        Map<String, String> data = new TreeMap<>();
        data.put("touserid",touserid+"");
        HttpUtils.Post("action=cancelFriend", data, BaseRes.class,callBack);
    }

    public static void getFriendListByUid(IHttpCallBack callBack) {
        HttpUtils.Get("action=getFriendListByUid",FriendRes.class,callBack);
    }

    /**
     * Query parameters go out in the order written here, with touserid last.
     */
    public static void getTopicListByUid(int pageindex,int pagesize,int touserid,IHttpCallBack callBack) {
        HttpUtils.Get("action=getTopicListByUid&pageindex="+pageindex+"&pagesize="+pagesize+"&touserid="+touserid,Topics.class,callBack);
    }

    public static void getGameDowListByUid(int pageindex,int pagesize,int touserid,IHttpCallBack callBack) {
        HttpUtils.Get("action=getGameDowListByUid&pageindex="+pageindex+"&pagesize="+pagesize+"&touserid="+touserid,GameDowRes.class,callBack);
    }

    /**
     * The TreeMap keeps the fields in key order (authorid, point, teamid), not in the order they
     * are put. The reply type is ContTeamRes rather than BaseRes.
     */
    public static void teamContribution(int point,int teamid,int authorid,IHttpCallBack callBack) {
        Map<String, String> data = new TreeMap<>();
        data.put("point",point+"");
        data.put("teamid",teamid+"");
        data.put("authorid",authorid+"");
        HttpUtils.Post("action=teamContribution", data, ContTeamRes.class,callBack);
    }
}
