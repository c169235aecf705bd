/*
 * Shows a list of games: the signed-in user's own games, or, when started with the extra "hisgame"
 * equal to "hisgame", the games another user (extra "Uid") downloaded. For the user's own games,
 * the server game list is filtered against the shared download manager's tasks and the labels of
 * installed non-system apps. onCreate only reads the extras. Every onResume rebuilds the layout
 * and reloads the list. In the own-games path the activity registers itself as the download
 * executor's all-tasks-end listener, and onDestroy removes it again.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.HisAdapter;
import cn.it.picliu.fanyu.shuyou.adapter.MygameAdapter;

import com.fy.sy.dataapi.GameManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.Game;
import com.fy.sy.dataapi.appModel.GameDownRes;
import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.lzy.okhttpserver.task.ExecutorWithListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyGameActivity extends SyActivity implements ExecutorWithListener.OnAllTaskEndListener {


    /**
     * Tasks of the shared download manager, set only on the own-games path just before this
     * activity registers as the all-tasks-end listener, so onAllTaskEnd reads a filled list; the
     * adapter receives the same list.
     */
    List<DownloadInfo> allTask;
    ListView lv_listview_mygame;
    private TextView text4;

    /**
     * 从游戏页面当他人查看时获得用户传过来的userid
     */
    private int userid = 0;
    /**
     * 从用户首页传来 是查看他人还是查看用户
     */
    private String hisgame;
    private ImageView backtitl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygame);
        Intent intent = getIntent();
        hisgame = intent.getStringExtra("hisgame");
        // Defaults to 0 when the caller passes no Uid, and is used only in the other-user mode.
        userid = intent.getIntExtra("Uid", 0);
        initheader();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume inflates a fresh layout, so the header listener and the list and hint views
        // must be found again; that is why initheader and initlistview both run here.
        setContentView(R.layout.activity_mygame);
        initheader();
        initlistview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener registered in initlistview so the executor stops calling back into a
        // finished activity.
        DownloadService.getDownloadManager().getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
    }

    /**
     * Sets the default title. initlistview runs after this and overwrites the title in other-user
     * mode, so this order keeps the right text.
     */
    private void initheader() {
        TextView title = (TextView) findViewById(R.id.NavigateTitle);
        title.setText("我的游戏");

        ImageView backtitl = (ImageView) findViewById(R.id.backtitle);
        backtitl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initlistview() {
        lv_listview_mygame = (ListView) findViewById(R.id.lv_listview_mygame);
        text4 = (TextView) findViewById(R.id.text4);
        // The null check sends a missing extra to the own-games path instead of failing on equals.
        if (hisgame != null && hisgame.equals("hisgame")) {
            TextView title = (TextView) findViewById(R.id.NavigateTitle);
            title.setText("他下载的游戏");
            inithisgame(userid);
        } else {

            // On failure nothing changes, so the fresh layout from onResume keeps an empty list.
            GameManager.getAllGame(new IHttpCallBack<Game>() {
                @Override
                public void onFail(IOException e) {

                }

                @Override
                public void onSuccess(Game resp) {
                    // Hides the empty hint first; it is shown again below only when no game
                    // matches.
                    text4.setVisibility(View.GONE);
                    if (resp.getStatus() == 1) {
                        //获取下载列表
                        DownloadManager downloadManager = DownloadService.getDownloadManager();
                        //设置最大线程数是3
                        downloadManager.getThreadPool().setCorePoolSize(3);
                        //获取所有下载任务
                        allTask = downloadManager.getAllTask();
                        //对下载列表中的所有任务，设置监听
                        // Once only, though the list loads on every resume; onDestroy removes it.
                        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(MyGameActivity.this);
                        downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(MyGameActivity.this);
                        PackageManager pckMan = getPackageManager();
                        // Keeps only apps without FLAG_SYSTEM; appnames holds their labels in the
                        // same order as userapp, so index i of one matches index i of the other.
                        List<ApplicationInfo> appinfos = pckMan.getInstalledApplications(0);
                        List<ApplicationInfo> userapp = new ArrayList<>();

                        ArrayList<String> appnames = new ArrayList<>();
                        for (ApplicationInfo info : appinfos) {
                            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                String name = info.loadLabel(pckMan).toString();
                                appnames.add(name);
                                userapp.add(info);
                            }

                        }
                        // A server game is kept when some task URL equals download_url plus the
                        // URL-encoded title plus .apk, or when an installed app label equals the
                        // title. For example, the title "A B" encodes as "A+B", giving
                        // download_url + "A+B.apk". The contains checks, which use equals, stop a
                        // game that matches several tasks from being added twice.
                        ArrayList<Game.InfoBean> infoBeen = new ArrayList<>();
                        for (Game.InfoBean infoitem : resp.getInfo()) {
                            for (DownloadInfo item : allTask) {
                                try {
                                    String url = getString(R.string.download_url) + URLEncoder.encode(infoitem.getTitle(), "UTF-8") + ".apk";
                                    Log.i("weqwe", url);
                                    if (item.getUrl().equals(url)
                                            || appnames.contains(infoitem.getTitle())) {
                                        if (!infoBeen.contains(infoitem)){
                                            infoBeen.add(infoitem);
                                        }
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Repeats the label test outside the task loop, because with no
                            // download tasks the inner loop never runs and installed games would
                            // otherwise be dropped.
                            if (appnames.contains(infoitem.getTitle())
                                    ) {
                                if (!infoBeen.contains(infoitem)){
                                    infoBeen.add(infoitem);
                                }
                            }
                        }
                        // An empty result shows the hint, and a click on it opens ArenaActivity;
                        // the adapter is still set, so the list view is replaced either way.
                        if (infoBeen.size() == 0) {
                            text4.setVisibility(View.VISIBLE);
                        }
                        lv_listview_mygame.setAdapter(new MygameAdapter(MyGameActivity.this, infoBeen, appnames, userapp, allTask, downloadManager, lv_listview_mygame));
                        text4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyGameActivity.this, ArenaActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Loads the games downloaded by the given user. The callback is untyped, so the response is
     * cast to GameDownRes. An empty list shows the hint, but unlike the own-games path the hint
     * gets no click handler here.
     */
    private void inithisgame(int userid) {

        GameManager.getDownloadGameList(userid, new IHttpCallBack() {

            @Override
            public void onFail(IOException e) {

            }


            @Override
            public void onSuccess(Object resp) {

                GameDownRes res = (GameDownRes) resp;
                if (res.getInfo().size() == 0) {
                    text4.setVisibility(View.VISIBLE);
                }
                lv_listview_mygame.setAdapter((new HisAdapter(MyGameActivity.this, res.getInfo())));
            }

        });


    }




    @Override
    public void onAllTaskEnd() {
        //所有任务下载结束
        for (DownloadInfo downloadInfo : allTask) {
            if (downloadInfo.getState() != DownloadManager.FINISH) {
                Toast.makeText(this, "所有下载线程结束，部分下载未完成", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //检测所有任务完成
        Toast.makeText(this, "所有下载任务完成", Toast.LENGTH_SHORT).show();
    }
}
