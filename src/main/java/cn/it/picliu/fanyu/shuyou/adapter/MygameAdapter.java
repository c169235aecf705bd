/*
 * Builds the rows of the user's game list, where each row's button label and click action follow
 * the game's state. The state code comes from `getItemViewType`. A game whose title appears in
 * `appnames` counts as installed. Otherwise the state comes from the `DownloadManager` task keyed
 * by a URL made from the `download_url` string, the URL-encoded title and ".apk". A button click
 * acts on that state and then calls `updateView` to relabel the visible row. Listeners from
 * `downLoadListener` store the download percent on the game item and refresh only the progress
 * bar, since `updateView` reads progress from the item.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.ui.GiftDialog;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;
import cn.it.picliu.fanyu.shuyou.utils.NumberProgressBar;

import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.Game;
import com.loopj.android.image.SmartImageView;
import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MygameAdapter extends BaseAdapter {

    private Context context;

    /**
     * Rows in display order; a position indexes this list directly, and the download listener
     * writes progress back into these items.
     */
    private List<Game.InfoBean> games;
    DownloadManager downloadManager;
    /**
     * Titles of installed apps, compared by exact equality with game titles; the index of a title
     * here is also used to pick its entry in `installedApplications`.
     */
    ArrayList<String> appnames;
    List<ApplicationInfo> installedApplications;
    List<DownloadInfo> allTask;
    /**
     * The list this adapter fills; `updateView` finds a row by its offset from the first visible
     * position.
     */
    ListView lv_listview_mygame;

    public MygameAdapter(Context context, List<Game.InfoBean> games, ArrayList<String> appnames, List<ApplicationInfo> installedApplications, List<DownloadInfo> allTask, DownloadManager downloadManager, ListView lv_listview_mygame) {
        this.context = context;
        this.downloadManager = downloadManager;
        this.games = games;
        this.appnames = appnames;
        this.installedApplications = installedApplications;
        this.allTask = allTask;
        this.lv_listview_mygame = lv_listview_mygame;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Game.InfoBean getItem(int i) {
        return games.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Five types, one for each code 0 to 4 that `getItemViewType` can return; Android requires
     * every returned type to lie below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    // 0: url error or no task, 1: downloading, 2: downloaded, 3: installed, 4: paused, waiting or failed
    @Override
    public int getItemViewType(int position) {
        Game.InfoBean info = getItem(position);
        // The installed check comes first, so a game that is installed and also has a finished
        // download still reports 3.
        if (appnames.contains(info.getTitle())) {
            Log.d("aaaaapppp", info.getTitle());
            return 3;
        } else {
            String url = null;
            try {
                // For a title "Go Game", `URLEncoder` gives "Go+Game", so the key is the
                // `download_url` string plus "Go+Game.apk"; `getView` and `addTask` use the same
                // key, so lookups find the task that was added.
                url = context.getString(R.string.download_url) + URLEncoder.encode(getItem(position).getTitle(), "UTF-8") + ".apk";
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch only satisfies the
                // checked exception.
                return 0;
            }
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(url);
            if (downloadInfo == null) {
                return 0;
            }
            Log.d("aaaaapppp", info.getTitle() + "," + downloadInfo.getState());
            switch (downloadInfo.getState()) {
                case DownloadManager.DOWNLOADING:
                    return 1;
                case DownloadManager.FINISH:
                    return 2;
                case DownloadManager.NONE:
                case DownloadManager.WAITING:
                case DownloadManager.PAUSE:
                case DownloadManager.ERROR:
                    return 4;
            }
        }
        // Reached only when the task state matches none of the listed cases; such rows are treated
        // like installed ones.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_mygame);
        final SmartImageView iv_game_image = viewHolder.getView(R.id.iv_mygame_image, SmartImageView.class);
        final TextView tv_game_name = viewHolder.getView(R.id.tv_mygame_name, TextView.class);
        final TextView tv_game_style = viewHolder.getView(R.id.tv_mygame_style, TextView.class);
        RelativeLayout rl_gift = viewHolder.getView(R.id.rl_mygift, RelativeLayout.class);
        TextView tv_mypage_gift = viewHolder.getView(R.id.tv_mypage_gift, TextView.class);
        RelativeLayout rl_open = viewHolder.getView(R.id.rl_open, RelativeLayout.class);
        final TextView tv_count_channge = viewHolder.getView(R.id.tv_count_channge_mygame, TextView.class);
        ImageView iv_ishot_mygame = viewHolder.getView(R.id.iv_ishot_mygame, ImageView.class);
        Game.InfoBean info = getItem(position);
        tv_game_name.setText(info.getTitle());
        tv_game_style.setText(info.getGametype());
        iv_game_image.setImageUrl(SyPlatform.getHost() + info.getImg_url());
        tv_count_channge.setText(info.getACU() + "万人在挑战");
        TextView tv_open = viewHolder.getView(R.id.tv_open, TextView.class);
        final NumberProgressBar pb = viewHolder.getView(R.id.pbProgress, NumberProgressBar.class);
        // Shown first because types 3 and 2 hide the bar, and a recycled row view may still carry
        // that hidden state.
        pb.setVisibility(View.VISIBLE);
        int type = getItemViewType(position);
        String url = null;
        try {
            url = context.getString(R.string.download_url) + URLEncoder.encode(getItem(position).getTitle(), "UTF-8") + ".apk";
        } catch (UnsupportedEncodingException e) {
        }
        // Kept final so the click handler below can change the state of this same record.
        final DownloadInfo downloadInfo = downloadManager.getDownloadInfo(url);
        if (downloadInfo!=null){
            // The manager reports progress as a fraction, so 0.42 becomes 42, which fits the bar's
            // 0 to 100 range.
            pb.setProgress((int) (downloadInfo.getProgress() * 100));
        }
        // The labels mean open, pause, continue and install; type 0 sets no label.
        switch (type) {
            case 3:
                tv_open.setText("打开");
                pb.setVisibility(View.GONE);
                break;
            case 1:
                tv_open.setText("暂停");
                // A live listener is attached only while downloading, so progress updates reach
                // this row.
                downloadInfo.setListener(downLoadListener(position));
                break;
            case 4:
                tv_open.setText("继续");
                break;
            case 2:
                tv_open.setText("安装");
                pb.setVisibility(View.GONE);
                break;

        }

        // Anonymous listeners can only capture final locals, hence this copy of `url`.
        final String finalUrl = url;
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("aqqqaaa", finalUrl);
                // The type is computed again at click time rather than taken from `type`, so the
                // action matches the state at the moment of the tap.
                switch (getItemViewType(position)) {
                    case 3:
                        String title = getItem(position).getTitle();
                        // This index is valid in `installedApplications` only if that list lines
                        // up with `appnames`, entry for entry.
                        int index = appnames.indexOf(title);
                        ApplicationInfo info = installedApplications.get(index);
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
                        // `NEW_TASK` is required when starting an activity from a context that is
                        // not an `Activity`.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(intent);
                        break;
                    case 1:
                        downloadManager.pauseTask(finalUrl);
                        // The record's state is set at once, without waiting for any callback from
                        // the manager.
                        downloadInfo.setState(DownloadManager.PAUSE);
                        break;
                    case 4:
                        GetRequest request = OkHttpUtils.get(finalUrl);
                        // This re-adds the task under the same URL key, giving it a fresh listener
                        // for this position.
                        downloadManager.addTask(finalUrl, request, downLoadListener(position));
                        downloadInfo.setState(DownloadManager.DOWNLOADING);
                        break;
                    case 2:
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The saved file is handed to the package installer through its APK MIME
                        // type.
                        i.setDataAndType(Uri.fromFile(new File(downloadInfo.getTargetPath())), "application/vnd.android.package-archive");
                        context.startActivity(i);
                        break;
                }
                // The label is refreshed as well, since `progressOnly` is false here.
                updateView(position, false);
            }
        });

        rl_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.InfoBean item = getItem(position);
                GiftDialog.Builder builder = new GiftDialog.Builder(context, item.getTitle(), item.getGametype(),
                        SyPlatform.getHost() + item.getImg_url(), item.getId());
                builder.create().show();
            }
        });
        return viewHolder.convertView;
    }

    /**
     * This updates a row in place without rebinding the whole list; a row that is off screen has
     * no child view and is skipped. When `progressOnly` is true (from the download listener), only
     * the bar changes.
     */
    private void updateView(int position, boolean progressOnly) {
        // With position 12 and first visible position 10, this reads child 2.
        View view = lv_listview_mygame.getChildAt(position - lv_listview_mygame.getFirstVisiblePosition());
        if (view != null) {
            CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(view, context, R.layout.item_mygame);
            Game.InfoBean item = getItem(position);
            NumberProgressBar pb = viewHolder.getView(R.id.pbProgress, NumberProgressBar.class);
            // Progress comes from the item, where `onProgress` stored it, not from the
            // `DownloadInfo`.
            pb.setProgress(item.getProgress());
            TextView tv_open = viewHolder.getView(R.id.tv_open, TextView.class);
            int type = getItemViewType(position);
            if (!progressOnly) {
                switch (type) {
                    case 3:
                        tv_open.setText("打开");
                        pb.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_open.setText("暂停");
                        break;
                    case 4:
                        tv_open.setText("继续");
                        break;
                    case 2:
                        tv_open.setText("安装");
                        break;

                }
            }
        }
    }

    /**
     * Each listener is bound to one row position. `onProgress` stores the percent and does a
     * bar-only refresh, `onFinish` opens the installer, and `onError` does nothing.
     */
    private DownloadListener downLoadListener(final int position) {
        return new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                getItem(position).setProgress((int) (downloadInfo.getProgress() * 100));
                updateView(position, true);
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(new File(downloadInfo.getTargetPath())), "application/vnd.android.package-archive");
                context.startActivity(i);
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

            }
        };
    }
}
