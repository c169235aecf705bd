/*
 * Exposes account, address, points-shop, task, friend-search and payment actions as static calls.
 * Each builds either a GET query or a signed POST form and hands it to HttpUtils with the class
 * the reply should be parsed into. Methods calling Get or Post deliver their callback on OkHttp's
 * worker thread. Those calling the RetHandler variants deliver it on the calling thread's Looper
 * and must be started from such a thread. recharge does more than forward: it places the order,
 * launches Alipay or WeChat from the server's reply, and reports a BaseRes of its own.
 */
package com.fy.sy.dataapi;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.fy.sy.dataapi.appModel.AliPayResult;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.FriendInfo;
import com.fy.sy.dataapi.appModel.GameDownRes;
import com.fy.sy.dataapi.appModel.GameOrder;
import com.fy.sy.dataapi.appModel.InterestUser;
import com.fy.sy.dataapi.appModel.PointGift;
import com.fy.sy.dataapi.appModel.PointGiftOrder;
import com.fy.sy.dataapi.appModel.PointLogRes;
import com.fy.sy.dataapi.appModel.PointTask;
import com.fy.sy.dataapi.appModel.RechargeRes;
import com.fy.sy.dataapi.appModel.UploadRes;
import com.fy.sy.dataapi.appModel.UserDelivery;
import com.fy.sy.dataapi.appModel.UserId;
import com.fy.sy.dataapi.appModel.UserSuggest;
import com.fy.sy.dataapi.appModel.Users;
import com.fy.sy.dataapi.appModel.WxPayParam;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public class HomeManager {

    /**
     * getUserInfo
     * @param callBack
     */
    public static void getUserInfo(IHttpCallBack callBack){
        HttpUtils.Get("action=getUserInfo", Users.class,callBack);
    }

    /**
     * updateUserInfo
     * @param nickName
     * @param Tel
     * @param name
     * @param ID_card
     * @param qq
     * @param sex
     * @param icon
     * @param callBack
     */
    public static void updateUserInfo(String nickName, String Tel, String name, String ID_card,String qq,
                                      String sex,String icon,IHttpCallBack callBack){
        // All seven fields go in one signed form. GetSignUrl skips null or empty values, so
        // passing null for a field leaves that key out of the request entirely.
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("nickName",nickName);
        data.put("Tel",Tel);
        data.put("name",name);
        data.put("ID_card",ID_card);
        data.put("qq",qq);
        data.put("sex",sex);
        data.put("icon",icon);
        HttpUtils.PostRetHandler("action=updateUserInfo", data,BaseRes.class,callBack);
    }

    /**
     * updatePSW
     * @param oldpwd
     * @param newPwd
     * @param newPwd1
     * @param callBack
     */
    public static void updatePSW(String oldpwd,String newPwd,String newPwd1,IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("oldpwd",oldpwd);
        // The form keys are newpwd and newpwd1 in lower case, even though the parameters are camel
        // case. The reply is parsed into Users rather than BaseRes.
        data.put("newpwd",newPwd);
        data.put("newpwd1",newPwd1);
        HttpUtils.Post("action=updatePSW", data,Users.class,callBack);
    }

    /**
     * updatePSWByMobile
     *
     * @param mobile
     * @param code
     * @param pwd
     * @param callBack
     */
    public static void updatePSWByMobile(String mobile, String code, String pwd, IHttpCallBack callBack) {

        // Unlike updatePSW, this goes through PostRetHandler, so its callback runs on the calling
        // thread's Looper.
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("pwd",pwd);
        data.put("mobile",mobile);
        data.put("code",code);
        HttpUtils.PostRetHandler("action=updatePSWByMobile", data,BaseRes.class,callBack);

    }

    /**
     * addAddress
     * @param name
     * @param mobile
     * @param province
     * @param city
     * @param district
     * @param address
     * @param tel
     * @param email
     * @param zipcode
     * @param is_default
     * @param callBack
     */
    public static void addAddress(String name, String mobile, String province, String city, String district,
                                  String address, String tel, String email, String zipcode, int is_default, IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("name",name);
        data.put("mobile",mobile);
        data.put("province",province);
        data.put("city",city);
        data.put("district",district);
        data.put("address",address);
        data.put("tel",tel);
        data.put("email",email);
        data.put("zipcode",zipcode);
        // is_default is sent as its decimal string. Zero becomes "0", which is not empty, so it
        // stays in the form, unlike null string fields.
        data.put("is_default",is_default+"");
        HttpUtils.Post("action=addAddress", data,UserDelivery.class,callBack);
    }

    /**
     * getAddress
     * @param callBack
     */
    public static void getAddress(IHttpCallBack callBack){
        HttpUtils.Get("action=getAddress", UserDelivery.class,callBack);
    }

    /**
     * updateAddress
     * @param id
     * @param name
     * @param mobile
     * @param province
     * @param city
     * @param district
     * @param address
     * @param tel
     * @param email
     * @param zipcode
     * @param is_default
     * @param callBack
     */
    public static void updateAddress(int id,String name,String mobile,String province,String city,String district,
                                     String address,String tel,String email,String zipcode,int is_default,IHttpCallBack callBack){
        // A raw TreeMap is used here. It still fits Post's Map<String,String> parameter through an
        // unchecked conversion, and GetSignUrl sorts its keys the same way.
        TreeMap data=new TreeMap();
        data.put("id",id+"");
        data.put("name",name);
        data.put("mobile",mobile);
        data.put("province",province);
        data.put("city",city);
        data.put("district",district);
        data.put("address",address);
        data.put("tel",tel);
        data.put("email",email);
        data.put("zipcode",zipcode);
        data.put("is_default",is_default+"");
        HttpUtils.Post("action=updateAddress", data,UserDelivery.class,callBack);
    }

    /**
     * addSuggest
     * @param title
     * @param content
     * @param callBack
     */
    public static void addSuggest(String title, String content, IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("title",title);
        data.put("content",content);
        HttpUtils.Post("action=addSuggest", data,UserSuggest.class,callBack);
    }

    /**
     * getSpendList
     * @param pagesize
     * @param pageindex
     * @param callBack
     */
    public static void getSpendList(int pagesize,int pageindex,IHttpCallBack callBack){
       // Paging arguments go straight into the query string, with pagesize before pageindex in
       // both the parameter list and the URL.
       HttpUtils.Get("action=getSpendList&pagesize="+pagesize+"&pageindex="+pageindex,GameOrder.class,callBack);
    }

    /**
     * getGoodsList
     * @param pagesize
     * @param pageindex
     * @param callBack
     */
    public static void getGoodsList(int pagesize,int pageindex,IHttpCallBack callBack){
        HttpUtils.Get("action=getGoodsList&pagesize="+pagesize+"&pageindex="+pageindex,PointGift.class,callBack);
    }


    /**
     * getGoodsBalance
     * @param id
     * @param callBack
     */
    public static void getGoodsBalance(int id,IHttpCallBack callBack){
        HttpUtils.Get("action=getGoodsBalance&id="+id,PointGift.class,callBack);
    }

    /**
     * exchange下单
     * @param goodsid
     * @param callBack
     */
    public static void exchange1(int goodsid,IHttpCallBack callBack){
        // goodsid is stringified with ""+goodsid, the same as +"" elsewhere. The reply is read
        // only as BaseRes.
        TreeMap data=new TreeMap();
        data.put("goodsid",""+goodsid);
        HttpUtils.PostRetHandler("action=exchange1",data,BaseRes.class,callBack);
    }

    /**
     * exchange配送
     * @param id
     * @param callBack
     */
    public static void exchange2(int id, IHttpCallBack callBack){
        TreeMap data=new TreeMap();
        data.put("id",""+id);
        HttpUtils.PostRetHandler("action=exchange2",data,BaseRes.class,callBack);
    }

    /**
     * getExchangeList
     * @param pagesize
     * @param pageindex
     * @param callBack
     */
    public static void getExchangeList(int pagesize,int pageindex,IHttpCallBack callBack){
        HttpUtils.Get("action=getExchangeList&pagesize="+pagesize+"&pageindex="+pageindex,PointGiftOrder.class,callBack);
    }

    /**
     * getDownloadGameList
     * @param pagesize
     * @param pageindex
     * @param callBack
     */
    public static void getDownloadGameList(int pagesize,int pageindex,IHttpCallBack callBack){
        // Shares its action with GameManager.getDownloadGameList but sends paging instead of a
        // userid. It uses plain Get, so this callback runs on OkHttp's worker thread.
        HttpUtils.Get("action=getDownloadGameList&pagesize="+pagesize+"&pageindex="+pageindex,GameDownRes.class,callBack);
    }

    /**
     * getPointTaskList
     * @param callBack
     */
    public static void getPointTaskList(IHttpCallBack callBack){
        HttpUtils.GetRethandler("action=getPointTaskList",PointTask.class,callBack);
    }




    /**
     * checkTask
     * @param taskid
     * @param callBack
     */
    public static void getTaskStatus(int taskid,IHttpCallBack callBack){
        // A check sent as GET, so unlike getAward it carries no nonce or signature, only the
        // token.
        HttpUtils.Get("action=getTaskStatus&taskid="+taskid,BaseRes.class,callBack);
    }

    /**
     * getAward
     * @param taskid
     * @param callBack
     */
    public static void getAward(int taskid, IHttpCallBack callBack){
        TreeMap data=new TreeMap();
        data.put("taskid",""+taskid);
        HttpUtils.PostRetHandler("action=getAward",data,BaseRes.class,callBack);
    }

    /**
     * joinCamp
     * @param campid
     * @param callBack
     */
    public static void joinCamp(int campid,IHttpCallBack callBack){
        TreeMap data=new TreeMap();
        data.put("campid",""+campid);
        HttpUtils.PostRetHandler("action=joinCamp",data,BaseRes.class,callBack);
    }

    /**
     * 查询用户
     * @param txt
     * @param callBack
     */
    public static void queryUser(String txt,IHttpCallBack callBack){
        // Uri.encode percent-encodes the free text so that spaces, & or non-ASCII characters
        // cannot split the query. The numeric parameters elsewhere need no encoding.
        HttpUtils.Get("action=queryuser&content="+Uri.encode(txt),UserId.class,callBack);
    }

    /**
     * 获取朋友资料
     * @param id
     * @param userName
     * @param callBack
     */
    public static void getFriendInfo(int id,String userName,IHttpCallBack callBack){
        // userName is percent-encoded for the same reason. id is numeric and appended as is.
        HttpUtils.Get("action=getfriendinfo&id="+id+"&username="+Uri.encode(userName),FriendInfo.class,callBack);
    }

    /**
     * 充值
     * @param money
     * @param type
     */
    public static void recharge(final int money, final int type, final Activity activity, final IHttpCallBack callBack){
        // money and type are posted as strings. type selects the payment path below: 1 for Alipay,
        // 2 for WeChat.
        TreeMap data=new TreeMap();
        data.put("money",""+money);
        data.put("type",""+type);
        HttpUtils.Post("action=recharge", data, RechargeRes.class, new IHttpCallBack<RechargeRes>() {
            @Override
            public void onFail(IOException e) {
                // A network or parse failure of the order request is passed straight through on
                // OkHttp's worker thread, and no payment app is started.
                callBack.onFail(e);
            }

            @Override
            public void onSuccess(RechargeRes resp) {
                // This fresh BaseRes is what the caller receives on every success path, whatever
                // the server or payment app returned. Callers must read the outcome from its
                // status.
                BaseRes res=new BaseRes();
                if(resp.getStatus()==1){
                    // The order number is cached under the key orderno before any payment starts,
                    // so it is stored even if the payment below fails.
                    ACache aCache=ACache.get(activity);
                    aCache.put("orderno",resp.getOrderno());
                    // A type other than 1 or 2 matches no case, so res is passed on without any
                    // status set by this method.
                    switch (type) {
                        case 1:
                            // PayTask.pay blocks until Alipay returns. It runs here on OkHttp's
                            // worker thread, not the UI thread, because a plain Post calls
                            // onSuccess from OkHttp's callback.
                            PayTask alipay = new PayTask(activity);
                            String result = alipay.pay(resp.getAlidata(), true);
                            AliPayResult payResult=new AliPayResult(result);
                            // Only a result status of exactly "9000" becomes status 1. Any other
                            // value gives status 0, with Alipay's memo as the message.
                            if(payResult.getResultStatus().equals("9000")){
                                res.setStatus(1);
                            }else {
                                res.setStatus(0);
                                res.setStatus_msg(payResult.getMemo());
                            }
                            break;
                        case 2:
                            // The WeChat API object is built from SyPlatform.getContext() rather
                            // than the activity. It is registered with the appid the server sent
                            // before the request is filled in.
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(SyPlatform.getContext(), null);
                            WxPayParam param=resp.getWxPayParam();
                            msgApi.registerApp(param.getAppid());
                            PayReq request = new PayReq();
                            request.appId = param.getAppid();
                            request.partnerId = param.getPartnerid();
                            request.prepayId = param.getPrepayid();
                            request.packageValue = param.getPackageX();
                            request.nonceStr = param.getNoncestr();
                            request.timeStamp = param.getTimestamp();
                            request.sign = param.getSign();
                            // sendReq returning true only means the request was handed to WeChat.
                            // Status 1 here reports a launch, not a completed payment, which this
                            // callback never learns.
                            boolean b=msgApi.sendReq(request);
                            res.setStatus(b?1:0);
                            res.setStatus_msg(b?"启动微信成功":"启动微信失败");
                            break;

                    }
                }else {
                    // A server status other than 1 is copied through with its message, and no
                    // payment app is started.
                    res.setStatus(resp.getStatus());
                    res.setStatus_msg(resp.getStatus_msg());
                }
                // Called on OkHttp's worker thread after pay returns or sendReq is made, so
                // callers must move UI updates to the main thread themselves.
                callBack.onSuccess(res);

            }
        });
    }

    /**
     * 查询充值状态
     * @param orderno
     * @param callBack
     */
    public static void queryRechargeStatus(String orderno,IHttpCallBack callBack){
        // orderno is appended without encoding, unlike the text in queryUser.
        HttpUtils.Get("action=queryRechargeStatus&orderno="+orderno,BaseRes.class,callBack);
    }

    /**
     * 高兴趣用户
     * @param callBack
     */
    public static void interestUser(IHttpCallBack callBack){
        HttpUtils.GetRethandler("action=interestUser", InterestUser.class,callBack);
    }

    /**
     * 上传图片接口
     */
    public static void uploadPic(ArrayList<File> files, IHttpCallBack callBack){
        // Uses the action uploadpic, not BbsManager's uploadTopicPic. It needs a Looper thread
        // because UpLoadImgUrlRetHandler makes its Handler there.
        HttpUtils.UpLoadImgUrlRetHandler("action=uploadpic",files, UploadRes.class,callBack);
    }



    /**
     * 获取点数记录
     * @param pageIndex
     * @param pageSize
     * @param callBack
     */
    public static void getPointLogs(int userid,int pageIndex, int pageSize, IHttpCallBack callBack) {
        // The action sent is getPointLog. The parameter order here is pageIndex before pageSize,
        // the reverse of the other paged methods in this class.
        HttpUtils.GetRethandler("action=getPointLog&userid="+userid+"&pageindex="+pageIndex+"&pagesize="+pageSize,PointLogRes.class,callBack);
    }

}
