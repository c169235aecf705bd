/*
 * Turns forum actions into HttpUtils calls. Reads go as GET queries with ids and paging appended
 * to the action string. Writes build a TreeMap of form fields that HttpUtils.Post signs and sends.
 * Each reply is parsed into the class the method names and handed to the caller's IHttpCallBack.
 * Methods using Get, Post or UpLoadImgUrl report on OkHttp's worker thread, while the list form of
 * uploadPic reports on the calling thread's Looper.
 */
package com.fy.sy.dataapi;

import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.BbsPostRes;
import com.fy.sy.dataapi.appModel.Topics;
import com.fy.sy.dataapi.appModel.UploadRes;
import com.fy.sy.dataapi.appModel.UploadSiglePicRes;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class BbsManager {

    /**
     * 说说列表
     * @param pageindex
     * @param pagesize
     * @param callBack
     */
    public static void getTopicList(int pageindex,int pagesize,IHttpCallBack callBack){
        HttpUtils.Get("action=getTopicList&pageindex="+pageindex+"&pagesize="+pagesize, Topics.class,callBack);
    }

    /**
     * 帖子回复列表
     * @param topicid
     * @param pageindex
     * @param pagesize
     * @param callBack
     */
    public static void getReplyList(int topicid,int pageindex,int pagesize,IHttpCallBack callBack){
        HttpUtils.Get("action=getReplyList&topicid="+topicid+"&pageindex="+pageindex+"&pagesize="+pagesize, BbsPostRes.class,callBack);
    }


    /**
     * @param topicid
     * @param content
     * @param callBack
     */
    public static void addPost(final int topicid, String content, IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        // Ints become strings with +"". GetSignUrl drops null or empty values, so a null content
        // is left out of the form rather than sent empty.
        data.put("topicid",topicid+"");
        data.put("content",content);
        HttpUtils.Post("action=addPost", data,BaseRes.class,callBack);
    }

    public static void addPostFloorUser(final int topicid, String content,int touserid,int postid, IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("topicid",topicid+"");
        data.put("content",content);
        data.put("touserid",touserid+"");
        data.put("postid",postid+"");
        HttpUtils.Post("action=addPostFloorUser", data,BaseRes.class,callBack);
    }

    /**
     * delPost
     * @param postid
     * @param callBack
     */
    public static void delPost(int postid, IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("postid",postid+"");
        HttpUtils.Post("action=delPost", data,BaseRes.class,callBack);
    }

    /**
     * 添加游戏交流帖子
     * @param title
     * @param content
     * @param picUrl
     * @param callBack
     */
    public static void addTopic(String title, String content, String picUrl, IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("title",title);
        data.put("content",content);
        // A null or empty picUrl is omitted from the signed form by GetSignUrl, so a topic without
        // a picture sends only title, content and the added nonce.
        data.put("picUrl",picUrl);
        HttpUtils.Post("action=addTopic", data,BaseRes.class,callBack);
    }

    /**
     * delTopic
     * @param topicid
     * @param callBack
     */
    public static void delTopic(int topicid, IHttpCallBack callBack){
        TreeMap<String,String> data=new TreeMap<String, String>();
        data.put("topicid",topicid+"");
        HttpUtils.Post("action=delTopic", data,BaseRes.class,callBack);
    }

    /**
     * 上传说说文件
     */
    public static void uploadPic(ArrayList<File> files, IHttpCallBack callBack){
        // Must be called on a thread with a Looper, because UpLoadImgUrlRetHandler creates its
        // Handler there. Each non-null file becomes an img part.
        HttpUtils.UpLoadImgUrlRetHandler("action=uploadTopicPic",files, UploadRes.class,callBack);
    }

    /**
     * 帖子上传类
     * @param file
     * @param callBack
     */
    public static void uploadPic(File file, IHttpCallBack callBack) {
        // Wraps the one file in a list for UpLoadImgUrl. A null file is skipped there, which
        // leaves no parts, and OkHttp's MultipartBody.Builder.build throws IllegalStateException
        // on an empty body. Unlike the list form, this callback runs on OkHttp's worker thread.
        ArrayList<File> files=new ArrayList<File>();
        files.add(file);
        HttpUtils.UpLoadImgUrl("action=uploadSinglePic",files, UploadSiglePicRes.class,callBack);
    }
}
