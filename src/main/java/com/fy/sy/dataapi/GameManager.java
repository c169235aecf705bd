/*
 * Wraps game, download and gift-code actions as static calls on HttpUtils. Lookups go as GET
 * queries, and actions that change or claim something go as signed POST forms. Most methods use
 * the RetHandler variants, so their callbacks arrive on the calling thread's Looper and must be
 * started from a thread that has one. getGameTypeList, getMyGroupGiftList and getMyGiftList use
 * plain Get and report on OkHttp's worker thread.
 */
package com.fy.sy.dataapi;

import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.Game;
import com.fy.sy.dataapi.appModel.GameDownRes;
import com.fy.sy.dataapi.appModel.GameType;
import com.fy.sy.dataapi.appModel.GiftKey;
import com.fy.sy.dataapi.appModel.GiftPackage;

import java.util.TreeMap;

public class GameManager {

    /**
     * getGameTypeList
     * @param callBack
     */
    public static void getGameTypeList(IHttpCallBack callBack){
        HttpUtils.Get("action=getGameTypeList",GameType.class,callBack);
    }

    /**
     * getGameListByType
     * @param typeid
     * @param callBack
     */
    public static void getGameListByType(int typeid, int pagesize, int pageindex, IHttpCallBack callBack){
        HttpUtils.GetRethandler("action=getGameListByType&typeid="+typeid+"&pagesize="+pagesize+"&pageindex="+pageindex,Game.class,callBack);
    }

    /**
     * getAllGame
     * @param callBack
     */
    public static void getAllGame(IHttpCallBack callBack){
        // Fetches every game in one page by reusing the getGameListByType action with pagesize
        // 10000000. No typeid or pageindex is sent, so those two keys are absent from the query
        // rather than set to defaults here.
        HttpUtils.GetRethandler("action=getGameListByType&pagesize="+10000000,Game.class,callBack);
    }

    /**
     * downgame
     * @param gameid
     * @param callBack
     */
    public static void downGame(int gameid, IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("gameid",gameid+"");
        HttpUtils.PostRetHandler("action=downGame", data,BaseRes.class,callBack);
    }


    /**
     * 获取下载游戏列表
     * @param callBack
     */
    public static void getDownloadGameList(int userid, IHttpCallBack callBack){
        HttpUtils.GetRethandler("action=getDownloadGameList&userid="+userid,GameDownRes.class,callBack);
    }

    /**getGiftList
     * @param gameid
     * @param callBack
     */
    public static void getGiftList(int gameid, IHttpCallBack callBack){
        HttpUtils.GetRethandler("action=getGiftList&gameid="+gameid,GiftPackage.class,callBack);
    }

    /**
     * 根据礼包id取礼包的激活码
     * @param giftid
     * @param callBack
     */
    public static void getGiftInfo(int giftid, IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("giftid",giftid+"");
        // The gift code comes back parsed only as BaseRes, whereas batchGetGiftInfo below parses
        // into GiftKey.
        HttpUtils.PostRetHandler("action=getGiftInfo", data,BaseRes.class,callBack);
    }

    /**
     * 批量获取游戏的激活码
     *
     * @param gameid
     * @param callBack
     */
    public static void batchGetGiftInfo(int gameid, IHttpCallBack callBack) {
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("gameid",gameid+"");
        HttpUtils.PostRetHandler("action=batchGetGiftInfo", data,GiftKey.class,callBack);
    }

    /**
     * 获取我在哪些群的激活码
     */

    public static void getMyGroupGiftList(IHttpCallBack callBack) {
        HttpUtils.Get("action=getMyGroupGiftList", GiftKey.class, callBack);
    }

    /**
     *获取我的激活码
     */

    public static void getMyGiftList(int pagesize, int pageindex, IHttpCallBack callBack) {
        // Parameters go in the order pagesize then pageindex, unlike BbsManager's list methods.
        // The callback runs on OkHttp's worker thread, so UI work in it needs a hop to the main
        // thread.
        HttpUtils.Get("action=getMyGiftList&pagesize="+pagesize+"&pageindex="+pageindex, GiftKey.class, callBack);
    }
}
