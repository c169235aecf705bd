/*
 * Handles account requests and the locally saved session. Login, Reg and MobileReg wrap the
 * caller's callback with GetLoginListener, which saves the token and account fields to default
 * shared preferences when the status is 1 and then passes the response on. The other requests hand
 * the caller's callback straight to HttpUtils. GetUserInfo rebuilds a UserInfo from those saved
 * entries, and Quit removes the token, so GetUserInfo then returns null. SyPlatform.Init must have
 * run first, since every preference access uses its context.
 */
package com.fy.sy.dataapi;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.LoginRes;
import com.fy.sy.dataapi.appModel.UserInfo;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class UserManager {

    /**
     * The user name is sent under the key "account". A successful reply is saved as the session
     * before httpCallBack sees it.
     */
    public static void Login(String userName, String pwd, IHttpCallBack httpCallBack){
        Map<String, String> data = new TreeMap<>();
        data.put("account",userName);
        data.put("pwd",pwd);
        HttpUtils.Post("action=login", data, LoginRes.class, GetLoginListener(httpCallBack));
    }

    /**
     * Uses the caller's callback directly, so nothing is saved locally even on success.
     */
    public static void setPwd(String mobile, String pwd,String nickname, IHttpCallBack httpCallBack){
        Map<String, String> data = new TreeMap<>();
        data.put("mobile",mobile);
        data.put("pwd",pwd);
        data.put("nickname",nickname);
        HttpUtils.Post("action=setPwd", data, BaseRes.class, httpCallBack);
    }

    /**
     * Works like Login but also sends nickname and validcode. A status of 1 signs the user in
     * locally as well.
     */
    public static void Reg(String userName,String nickname, String pwd, String validcode, IHttpCallBack httpCallBack){
        Map<String, String> data = new TreeMap<>();
        data.put("account",userName);
        data.put("pwd",pwd);
        data.put("validcode",validcode);
        data.put("nickname",nickname);
        HttpUtils.Post("action=reg", data, LoginRes.class, GetLoginListener(httpCallBack));
    }

    public static void FindPwd(String mobile, String code, String pwd,IHttpCallBack httpCallBack){
        Map<String, String> data = new TreeMap<>();
        data.put("mobile",mobile);
        data.put("pwd",pwd);
        data.put("code",code);
        HttpUtils.Post("action=findPwd", data,BaseRes.class,httpCallBack);
    }

    public static void CheckVerifCode(String mobile, String code, IHttpCallBack httpCallBack){
        Map<String, String> data = new TreeMap<>();
        data.put("mobile",mobile);
        data.put("code",code);
        HttpUtils.PostRetHandler("action=checkVerifCode", data,BaseRes.class,httpCallBack);
    }

    /**
     * type and debug are sent as decimal strings; for example, type 2 becomes "2".
     */
    public static void SendCode(String mobile,int type,int debug, IHttpCallBack httpCallBack){
        Map<String, String> data = new TreeMap<>();
        data.put("mobile",mobile);
        data.put("debug",debug+"");
        data.put("type",type+"");
        HttpUtils.Post("action=sendCode", data,BaseRes.class,httpCallBack);
    }

    public static void MobileReg(String mobile,String code,String validcode,String pwd, IHttpCallBack httpCallBack){
        Map<String, String> data = new TreeMap<>();
        data.put("mobile",mobile);
        data.put("code",code);
        data.put("validcode",validcode);
        data.put("pwd",pwd);
        HttpUtils.Post("action=mobileReg", data, LoginRes.class, GetLoginListener(httpCallBack));
    }

    /**
     * The wrapper casts resp to LoginRes, so it may only wrap requests whose response class is
     * LoginRes; any other type would throw ClassCastException.
     */
    private static IHttpCallBack GetLoginListener(IHttpCallBack listener){
        return new IHttpCallBack() {
            @Override
            public void onSuccess(Object resp) {
                LoginRes res=(LoginRes)resp;
                // Only status 1 writes to preferences. Any other status leaves the stored session
                // untouched but still reaches listener.onSuccess.
                if(res.getStatus()==1) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SyPlatform.getContext());
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("token",res.getToken());
                    edit.putString("username",res.getAccount().getUsername());
                    edit.putInt("userid",res.getAccount().getId());
                    edit.putString("invitecode",res.getAccount().getInvitecode());
                    edit.putInt("istourist",res.getAccount().getIstourist());
                    edit.putString("avatar",res.getAccount().getAvatar());
                    edit.putString("nickname",res.getAccount().getNickname());
                    edit.putInt("point",res.getAccount().getPoint());
                    // commit writes synchronously, so the new token is already stored when
                    // listener.onSuccess runs, and a GetToken call from that callback sees it.
                    edit.commit();
                }
                listener.onSuccess(resp);
            }

            @Override
            public void onFail(IOException e) {
                // Failures pass straight through, with nothing stored or cleared.
                listener.onFail(e);
            }
        };

    }

    /**
     * Changes only the cached point; the other saved account fields stay as they were.
     */
    public static void updateLocalPoint(int  point){
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(SyPlatform.getContext());
        SharedPreferences.Editor edit=sp.edit();
        edit.putInt("point",point);
        edit.commit();
    }

    public static UserInfo GetUserInfo(){
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(SyPlatform.getContext());
        UserInfo account= null;
        // A missing or empty token means no user is signed in, so callers must handle a null
        // result.
        if("".equals(sp.getString("token",""))){
            account= null;
        }else {
            account= new UserInfo();
            account.setInvitecode(sp.getString("invitecode",""));
            // Missing integer entries default to 0 and missing strings to "".
            account.setId(sp.getInt("userid",0));
            account.setUsername(sp.getString("username",""));

            account.setIstourist(sp.getInt("istourist",0));
            account.setAvatar(sp.getString("avatar",""));
            account.setPoint(sp.getInt("point",0));
            account.setNickname(sp.getString("nickname",""));
        }
        return  account;
    }

    /**
     * Only the listed keys are removed. Username, nickname, avatar and point stay, so GetUserName
     * still returns the last name after quitting, while GetUserInfo returns null because the token
     * is gone.
     */
    public static void Quit(){
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(SyPlatform.getContext());
        SharedPreferences.Editor edit=sp.edit();
        edit.remove("token");
        edit.remove("userid");
        edit.remove("amount");
        edit.commit();
    }

    /**
     * Reads the name without checking the token, so it can return a name even when no one is
     * signed in.
     */
    public static String GetUserName(){
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(SyPlatform.getContext());
        return  sp.getString("username","");
    }

    public static void setMobile(String mobile,String code,IHttpCallBack callBack){
        Map<String, String> data = new TreeMap<>();
        data.put("mobile",mobile);
        data.put("code",code);
        HttpUtils.Post("action=setMobile", data,BaseRes.class,callBack);
    }
}
