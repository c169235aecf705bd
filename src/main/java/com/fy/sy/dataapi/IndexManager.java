package com.fy.sy.dataapi;

import com.fy.sy.dataapi.appModel.AdviseRes;
import com.fy.sy.dataapi.appModel.ArticleRes;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.BbsPostRes;
import com.fy.sy.dataapi.appModel.FlourishInfo;
import com.fy.sy.dataapi.appModel.MenuRes;
import com.fy.sy.dataapi.appModel.MessageRes;
import com.fy.sy.dataapi.appModel.SignLogRes;
import com.fy.sy.dataapi.appModel.SignRes;
import com.fy.sy.dataapi.appModel.TeamRes;
import com.fy.sy.dataapi.appModel.UpgradeFiRes;

import java.util.Map;
import java.util.TreeMap;

/**
 * Static wrappers over HttpUtils for the home screen actions. Each call only builds the action
 * string or form map and names the class the reply is parsed into. Every result arrives through
 * callBack.
 */
public class IndexManager {
    /**
     * 获得战队信息
     * @param callBack
     */
    public static void getTeamList(IHttpCallBack callBack){
        HttpUtils.Get("action=getTeamList", TeamRes.class,callBack);
    }

    /**
     * 分页获取私信列表
     * @param pageindex
     * @param pagesize
     * @param callBack
     */
    public static void getDialogueList(int pageindex,int pagesize, IHttpCallBack callBack){
        // Paging values are ints, so they go into the query with no escaping. What a zero or
        // negative page means is left to the server.
        HttpUtils.Get("action=getDialogueList&pageindex="+pageindex+"&pagesize="+pagesize, MessageRes.class,callBack);
    }

    /**
     * 获取评论和点赞的消息列表
     * @param pageindex
     * @param pagesize
     * @param callBack
     */
    public static void getMessageList(int pageindex,int pagesize, IHttpCallBack callBack){
        // Comment and like messages come back parsed as BbsPostRes, not MessageRes like the
        // private message list above.
        HttpUtils.Get("action=getMessageList&pageindex="+pageindex+"&pagesize="+pagesize, BbsPostRes.class,callBack);
    }

    /**
     * 获得未读消息数量
     * @param callBack
     */
    public static void getNewNoReadCount( IHttpCallBack callBack){
        HttpUtils.Get("action=getNewNoReadCount", BaseRes.class,callBack);
    }

    /**
     * 更新消息阅读状态
     * @param msgid
     * @param strtype
     * @param touserid
     * @param callBack
     */
    public static void updateReadStatus(int msgid, String strtype,int touserid, IHttpCallBack callBack){
        // TreeMap keeps keys sorted, so the fields reach HttpUtils as msgid, strtype, touserid
        // whatever the put order. Ints become text with +"", e.g. 12 becomes "12".
        Map<String, String> data = new TreeMap<>();
        data.put("msgid",msgid+"");
        // A null strtype is accepted here, and left out of the request like an empty one.
        data.put("strtype",strtype);
        data.put("touserid",touserid+"");
        HttpUtils.Post("action=updateReadStatus", data,BaseRes.class,callBack);
    }

    /**
     * 获取意见建议列表
     * @param topnum
     * @param callBack
     */
    public static void getAdviseList(int topnum, IHttpCallBack callBack){
        HttpUtils.Get("action=getAdviseList&topnum="+topnum, AdviseRes.class,callBack);
    }

    /**
     * 获得公告列表
     * @param pageindex
     * @param pagesize
     * @param callBack
     */
    public static void getNoticeList(int pageindex, int pagesize, IHttpCallBack callBack){
        HttpUtils.Get("action=getNoticeList&pageindex="+pageindex+"&pagesize="+pagesize, ArticleRes.class,callBack);
    }

    /**
     * 获得公告详情
     * @param id
     * @param callBack
     */
    public static void getNoticeInfo(int id, IHttpCallBack callBack){
        // The detail reply is parsed into the nested ArticleRes.ArticleInfo, not the list class.
        HttpUtils.Get("action=getNoticeInfo&id="+id, ArticleRes.ArticleInfo.class,callBack);
    }

    /**
     *  获取未读公告个数
     * @param callBack
     */
    public static void getNoReadNoticeCount(IHttpCallBack callBack){
        // The count comes back parsed as ArticleRes, not BaseRes, so callers read it from that
        // class.
        HttpUtils.Get("action=getNoReadNoticeCount", ArticleRes.class,callBack);
    }

    /**
     * 阅读公告
     * @param id
     * @param callBack
     */
    public static void upReadNotice(int id,IHttpCallBack callBack ){
        Map<String, String> data = new TreeMap<>();
        data.put("id",id+"");
        HttpUtils.PostRetHandler("action=upReadNotice", data,BaseRes.class,callBack);
    }

    /**
     * 获得签到列表
     * @param callBack
     */
    public static void getSignList(IHttpCallBack callBack){
        HttpUtils.GetRethandler("action=getSignList", SignLogRes.class,callBack);
    }

    /**
     * 签到
     * @param callBack
     */
    public static void sign(IHttpCallBack callBack){
        // Sign takes no form fields, so null is passed as the map.
        HttpUtils.PostRetHandler("action=sign", null,SignRes.class,callBack);
    }

    /**
     * 获得栏目列表
     * @param callBack
     */
    public static void getMenuList(IHttpCallBack callBack){
        HttpUtils.Get("action=getMenuList",  MenuRes.class,callBack);
    }

    /**
     * 获得栏目信息
     * @param id
     * @param callBack
     */
    public static void getMenuInfo(int id, IHttpCallBack callBack){
        HttpUtils.Get("action=getMenuList&id="+id,  MenuRes.class,callBack);
    }

    /**
     * 删除消息
     * @param msgid
     * @param strtype
     * @param touserid 被删除的人id
     * @param callBack
     */
    public static void delMsg(int msgid,String strtype,int touserid,IHttpCallBack callBack){
        // Same three fields as updateReadStatus; touserid is the user whose message is removed.
        Map<String, String> data = new TreeMap<>();
        data.put("msgid",msgid+"");
        data.put("strtype",strtype);
        data.put("touserid",touserid+"");
        HttpUtils.Post("action=delMsg", data,BaseRes.class,callBack);
    }

    /**
     * 获得兴盛值信息
     * @param callBack
     */
    public static void getFlourishInfo(IHttpCallBack callBack){
        // The action string is flourishInfo, not getFlourishInfo like the method name.
        HttpUtils.GetRethandler("action=flourishInfo", FlourishInfo.class,callBack);
    }

    /**
     * 兴盛升级
     * @param callBack
     */
    public static void upgradeFlourish(IHttpCallBack callBack){
        HttpUtils.PostRetHandler("action=upgrade", null,UpgradeFiRes.class,callBack);
    }

    /**
     * 兴盛加速
     * @param h
     * @param callBack
     */
    public static void accelerate(int h,IHttpCallBack callBack){
        // h goes out as its decimal text; no range check happens here.
        Map<String, String> data = new TreeMap<>();
        data.put("h",h+"");
        HttpUtils.PostRetHandler("action=accelerate", data,BaseRes.class,callBack);
    }
}
