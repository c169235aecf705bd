/*
 * Lets the user write a forum topic with a title, a body and picked photos. On send with a
 * non-blank title and body, it builds a local topic entry and caches it as JSON under
 * "cache_newtopic". It then starts a background thread that compresses and uploads the photos one
 * at a time and posts the topic with the returned paths, and it finishes at once with result 2000
 * without waiting. The back icon or back key clears Bimp.tempSelectBitmap and finishes every
 * activity in PublicWay.activityList, which this one joins in onCreate.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.utils.Bimp;
import cn.it.picliu.fanyu.shuyou.utils.PublicWay;
import cn.it.picliu.fanyu.shuyou.utils.SPUtils;

import com.fy.sy.dataapi.ACache;
import com.fy.sy.dataapi.BbsManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.Topics;
import com.fy.sy.dataapi.appModel.UploadSiglePicRes;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import me.iwf.photopicker.widget.MultiPickResultView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FatieActivity extends SyActivity implements View.OnClickListener {
    private EditText editor2;
    private TextView fatie;
    private EditText editor;
    private String content;
    private String title;
    private ArrayList<File> file4 = null;
    private ArrayList<File> tmpArr = null;

    /**
     * Created fresh in onCreate, and the new entry is inserted at index 0 before the whole list is
     * cached.
     */
    private ArrayList<Topics.InfoBean> infolist;
    MultiPickResultView recyclerView;
    private RelativeLayout rel_fatie_loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fatie);
        PublicWay.activityList.add(this);
        SPUtils.put(getApplicationContext(), "tag", true);//存储 tag = true
        rel_fatie_loading = (RelativeLayout) findViewById(R.id.rel_fatie_loading);
        infolist = new ArrayList<Topics.InfoBean>();
        initview();
    }

    private void initview() {
        recyclerView = (MultiPickResultView)findViewById(R.id.recycler_view);
        recyclerView.init(this, 1, null);
        fatie = (TextView)findViewById(R.id.fatie);
        editor = (EditText)findViewById(R.id.editor);
        editor2 = (EditText)findViewById(R.id.editor2);
        fatie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = editor2.getText().toString();
                title = editor.getText().toString();
                // Local photo paths joined with a trailing comma, for example "a.jpg,b.jpg,". They
                // are used only for the cached entry.
                StringBuilder pics = new StringBuilder();
                for(String item :recyclerView.getPhotos()){
                    pics.append(item+",");
                }
                // Titles or bodies that are only whitespace count as empty.
                if (!content.trim().isEmpty() && !title.trim().isEmpty()) {
                    ACache cache = ACache.get(FatieActivity.this);
                    Topics.InfoBean bean = new Topics.InfoBean();
                    bean.setAvatar(syApplication.userInfo.getAvatar());
                    bean.setContent(content);
                    bean.setCreateTime(new Date().toString());
                    bean.setGainExp(1);
                    bean.setTitle(title);
                    bean.setUserId(syApplication.userInfo.getId());
                    bean.setReadCount(0);
                    bean.setVoteId(-1);
                    bean.setLastReplyTime(new Date().toString());
                    ArrayList<Topics.InfoBean.ListPicUrlinfoBean> picsurl = new ArrayList<Topics.InfoBean.ListPicUrlinfoBean>();
                    // split drops the trailing empty piece, so "a.jpg,b.jpg," gives two entries.
                    // With no photos, "".split(",") gives [""], so one entry with an empty url is
                    // cached.
                    for(String item :pics.toString().split(",")){
                        Topics.InfoBean.ListPicUrlinfoBean picUrl = new Topics.InfoBean.ListPicUrlinfoBean();
                        picUrl.setUrl(item);
                        picsurl.add(picUrl);
                    }
                    bean.setListPicUrlinfo(picsurl);
                    infolist.add(0,bean);
                    Gson gson = new Gson();
                    cache.put("cache_newtopic", gson.toJson(infolist));

                    // The upload and the post run on this thread after the activity has finished,
                    // using recyclerView and the title and content read at click time.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> photos = recyclerView.getPhotos();
                            // Separate from the outer pics: this one collects the server paths
                            // returned by the uploads.
                            StringBuilder pics = new StringBuilder();
                            // 逐张压缩上传，上一张处理完成后再处理下一张
                            // The callbacks set flag on other threads; being atomic, it shows this
                            // thread their writes, and the paths appended before them.
                            final AtomicBoolean flag = new AtomicBoolean(true);
                            // i advances only when a photo is started, and the loop polls every
                            // 500 ms while flag is false. With 2 photos: photo 0 starts, the loop
                            // waits, photo 1 starts, the loop waits, then i == 2 breaks. So the
                            // topic is posted only after the last callback. With no photos it
                            // breaks immediately.
                            for(int i = 0;i <= photos.size();){
                                  if(!flag.get()){
                                      try {
                                          Thread.sleep(500);
                                          continue;
                                      } catch (InterruptedException e) {
                                          e.printStackTrace();
                                      }
                                  }
                                  if(i==photos.size()){
                                      break;
                                  }
                                  File file = new File(photos.get(i++));
                                  // Cleared before launch so that the next pass waits until this
                                  // photo's callback sets it again.
                                  flag.set(false);
                                  // Compresses with Luban's THIRD_GEAR setting and keeps the
                                  // original file name before uploading.
                                  Luban.get(FatieActivity.this)
                                          .load(file)
                                          .putGear(Luban.THIRD_GEAR)
                                          .setFilename(file.getName())
                                          .setCompressListener(new OnCompressListener() {
                                              @Override
                                              public void onStart() {

                                              }

                                              @Override
                                              public void onSuccess(File file) {
                                                  BbsManager.uploadPic(file, new IHttpCallBack<UploadSiglePicRes>() {
                                                      @Override
                                                      public void onFail(IOException e) {
                                                          flag.set(true);
                                                      }

                                                      @Override
                                                      public void onSuccess(UploadSiglePicRes resp) {
                                                          // Only uploads with status 1 add a path. A failed
                                                          // upload still sets flag, so the loop moves on
                                                          // without that photo.
                                                          if(resp.getStatus()==1){
                                                              pics.append(resp.getPath()+",");
                                                          }
                                                          flag.set(true);
                                                      }
                                                  });
                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                                  flag.set(true);

                                              }
                                          }).launch();
                            }
                            // The paths keep a trailing comma, for example "p1,p2,", and are empty
                            // when no upload succeeded.
                            BbsManager.addTopic(title, content, pics.toString(), new IHttpCallBack<BaseRes>() {
                                @Override
                                public void onFail(IOException e) {
                                    // The screen has closed by now, so the toast goes through the
                                    // main thread on the application.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "发帖失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(BaseRes resp) {

                                }
                            });
                        }
                    }).start();
                     // Runs right after the thread starts, so the caller gets result 2000 before
                     // any upload has finished.
                     setResult(2000);
                     finish();
                } else {
                    Toast.makeText(FatieActivity.this, "标题、内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView biaoti = (TextView) findViewById(R.id.biaoti);
        TextPaint titlePaint = biaoti.getPaint();
        titlePaint.setFakeBoldText(true);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Clears the shared bitmap selection and finishes every non-null activity in
                // PublicWay.activityList, this one included.
                Bimp.tempSelectBitmap.clear();
                for (int i = 0; i < PublicWay.activityList.size(); i++) {
                    if (null != PublicWay.activityList.get(i)) {
                        PublicWay.activityList.get(i).finish();
                    }
                }
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the picker view so the photos picked there appear in it.
        recyclerView.onActivityResult(requestCode, resultCode, data);
    }

    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Returns true for every key, so no key reaches the default handling. Back does the same
     * teardown as the back icon.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bimp.tempSelectBitmap.clear();
            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                if (null != PublicWay.activityList.get(i)) {
                    PublicWay.activityList.get(i).finish();
                }
            }
        }
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
