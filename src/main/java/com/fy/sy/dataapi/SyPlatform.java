/*
 * Holds settings that Init stores once in static fields (application context, signing key, API URL
 * and host) and reads back through static getters. GetToken reads the login token that UserManager
 * saves, giving an empty string when none is stored.
 */
package com.fy.sy.dataapi;

import android.content.Context;
import android.preference.PreferenceManager;

public class SyPlatform {
    static String signKey;
    static String url;
    static Context context;
    static String host;
    static String debugUrl;
    /**
     * Must run before getContext or GetToken is used, because every preference lookup in this
     * package goes through the context stored here.
     */
    public static void Init(Context appContext,String key,String apiUrl,String apiHost){
        context=appContext;
        signKey=key;
        url=apiUrl;
        host=apiHost;
    }

    public static Context getContext(){
        return context ;
    }

    public static String getSignKey(){
        return  signKey;
    }

    public static  String getUrl(){
        return url;
    }

    public static String getHost(){
        return host;
    }



    public static String GetToken(){
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString("token","");
    }

}
