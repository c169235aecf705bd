/*
 * Game arena screen: a list of games with downloads, and above it a paged menu of game types.
 * onCreate builds the list adapter from installed app labels and the shared download manager,
 * creates the slide menu bound to that list, may show an intro dialog, and then asks the server
 * for game types. The type reply is posted to the handler, which cuts the types into pages of four
 * and fills the ViewPager. The activity also listens for the download pool going idle and reports
 * whether every task finished.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.ArenaAdapter;
import cn.it.picliu.fanyu.shuyou.ui.DialogArena;
import cn.it.picliu.fanyu.shuyou.ui.PullToRefresh;
import cn.it.picliu.fanyu.shuyou.ui.PullableListView;
import cn.it.picliu.fanyu.shuyou.ui.SlideMenuLayout;

import com.fy.sy.dataapi.GameManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.Game;
import com.fy.sy.dataapi.appModel.GameType;
import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.lzy.okhttpserver.task.ExecutorWithListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArenaActivity extends SyActivity implements ExecutorWithListener.OnAllTaskEndListener {


    ArenaAdapter arenaAdapter;
    PullableListView lv_arena_all;
    SlideMenuLayout menu;
    int screenWidth;
    private int pagerIndex = 0;
    private ArrayList<View> menuViews = null;
    private ViewGroup main = null;
    private ViewPager viewPager = null;
    private DownloadManager downloadManager;
    private List<DownloadInfo> allTask;
    private PopupWindow popupWindow;
    private DialogArena.Builder builder;
    private SharedPreferences sp;
    private SharedPreferences sp1;
    private ArrayList<Game.InfoBean> infolist;
    private  View view;
    private LinearLayout parent;
    private ImageView imagePrevious = null;
    private ImageView imageNext = null;
    private Boolean ischeck = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows when the screen comes back into view, so they reflect any change made
        // while it was hidden.
        arenaAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels is passed to the slide menu when each page of type buttons is
        // built.
        screenWidth = dm.widthPixels;
        LayoutInflater inflater = getLayoutInflater();
        menuViews = new ArrayList<View>();
        main = (ViewGroup) inflater.inflate(R.layout.activity_arena, null);
        infolist=new ArrayList<>();
        setContentView(main);
        downloadManager = com.lzy.okhttpserver.download.DownloadService.getDownloadManager();
        // At most three downloads run at once through the shared pool.
        downloadManager.getThreadPool().setCorePoolSize(3);
        // This snapshot of the task list is taken once, here; onAllTaskEnd checks only these
        // entries.
        allTask = downloadManager.getAllTask();
        // Registered here and removed in onDestroy, because the executor is shared and would
        // otherwise keep a reference to this activity.
        downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
        final PullToRefresh llc=(PullToRefresh)findViewById(R.id.linearLayoutContent);
        llc.setEnablePullTorefresh(false);

        initheader();

        lv_arena_all = (PullableListView) findViewById(R.id.lv_arena_all);
        PackageManager pm = ArenaActivity.this.getPackageManager();
        // Flag 0 asks for all installed applications with no extra data; appnames is filled in the
        // same order, so each label sits at the same index as its ApplicationInfo.
        final List<ApplicationInfo> installedPackages = pm.getInstalledApplications(0);
        ArrayList<String> appnames = new ArrayList<>();
        for (ApplicationInfo installedPackage : installedPackages) {
            appnames.add(installedPackage.loadLabel(pm).toString());
        }
        arenaAdapter = new ArenaAdapter(this, infolist, appnames, downloadManager, installedPackages, lv_arena_all);
        lv_arena_all.setAdapter(arenaAdapter);

      // The menu gets the same infolist and adapter as the list view, so it works on the data the
      // list shows.
      menu = new SlideMenuLayout(this, lv_arena_all, llc, arenaAdapter, infolist);
       sp1 = getSharedPreferences("config", MODE_PRIVATE);
        boolean ischeck=sp1.getBoolean("check",false);
        // The intro dialog is shown while the "check" flag in the "config" preferences is false or
        // missing.
        if (!ischeck){
            initdialog();
        }
        // viewPager and menu must be set before initTypes, because the handler that receives the
        // reply uses both.
        viewPager = (ViewPager) main.findViewById(R.id.slideMenu);
        initTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate.
        DownloadService.getDownloadManager().getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
    }

    /**
     * Bound to the main thread's looper at construction, so the menu and pager updates run on the
     * UI thread. Only what 1 is handled, so a failed request (what 0) changes nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    GameType type = (GameType) msg.obj;
                    if (type.getStatus() == 1) {
                        // An entry titled "全部" with id 0 is put in front of the server's types, so
                        // the first button stands for every type.
                        GameType.InfoBean info = new GameType.InfoBean();
                        info.setId(0);
                        info.setTitle("全部");
                        type.getInfo().add(0, info);
                        int size = type.getInfo().size();
                        // Ceiling division: with 6 types from the server the list holds 7, 7 / 4
                        // gives 1, and since 4 < 7 the count becomes 2 pages.
                        int pageCount = size / 4;
                        if (pageCount * 4 < size) {
                            pageCount++;
                        }

                        for (int i = 0; i < pageCount; i++) {
                            // Each page takes four entries and the last page ends at size. For 7
                            // entries, page 0 is subList(0, 4) and page 1 is subList(4, 7).
                            int index = (i + 1) * 4;
                            if (i == pageCount - 1) {
                                index = size;
                            }
                            List<GameType.InfoBean> arr = type.getInfo().subList(i * 4, index);
                            menuViews.add(menu.getSlideMenuLinerLayout(arr, screenWidth));
                        }
                        // The adapter is set only after menuViews is full, since getCount reads
                        // its size.
                        viewPager.setAdapter(new SlideMenuAdapter());
                        viewPager.setOnPageChangeListener(new SlideMenuChangeListener());
                    }
                    break;
            }
        }
    };

    private void initheader() {
        ((ImageView)findViewById(R.id.backtitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initTypes() {
        GameManager.getGameTypeList(new IHttpCallBack() {
            // A fresh Message per request; only one of the two callbacks sends it.
            Message message = new Message();

            @Override
            public void onFail(IOException ex) {
                message.what = 0;
                message.obj = ex.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object resp) {
                message.what = 1;
                message.obj = resp;
                handler.sendMessage(message);
            }
        });
    }

    private void initdialog() {
        sp = getSharedPreferences("config", MODE_PRIVATE);
        builder = new DialogArena.Builder(this, sp,sp1);
        builder.setStory("       挑战无处不在，每时每刻都会有新的冒险出发。不要再为你的懦弱寻找借口，世界终究是属于强者的。选择属于你的冒险，出发吧！");

        //设置一个NegativeButton
        builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Skip only closes the dialog; this method does not write the "check" flag itself.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onAllTaskEnd() {
        // Starts true and turns false at the first task not in the FINISH state, so an empty
        // snapshot counts as all finished.
        boolean allDownloadFinish = true;
        for (DownloadInfo downloadInfo : allTask) {
            if (downloadInfo.getState() != DownloadManager.FINISH) {
                allDownloadFinish = false;
                break;
            }
        }

        if (allDownloadFinish) {
            Toast.makeText(ArenaActivity.this, "所有下载任务完成", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ArenaActivity.this, "所有下载线程结束，部分下载未完成", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Pages are built ahead of time in menuViews. instantiateItem adds the prebuilt view to the
     * pager and returns it as the key, destroyItem removes it, and isViewFromObject compares by
     * identity.
     */
    class SlideMenuAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return menuViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(menuViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(menuViews.get(position));
            return menuViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no page state for the pager to restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    class SlideMenuChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Records which menu page is visible.
            pagerIndex = position;


        }

    }
}
