/*
 * Lists games with one action button each, whose label and progress bar follow the game's install
 * and download state. getItemViewType derives that state: a title found in appnames counts as
 * installed; otherwise the DownloadManager record under download_url plus the URL-encoded title
 * plus ".apk" decides it. getView binds the row for that state, and the download click acts on it:
 * pause, launch, restart, open the installer or add a new task. Download listeners write progress
 * into the game item and redraw only its visible row through lv_arena_all.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.ui.GiftDialog;
import cn.it.picliu.fanyu.shuyou.ui.PullableListView;
import cn.it.picliu.fanyu.shuyou.utils.AppCacheUtils;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;
import cn.it.picliu.fanyu.shuyou.utils.NumberProgressBar;
import cn.it.picliu.fanyu.shuyou.utils.Utils;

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

public class ArenaAdapter extends BaseAdapter{
	private Context context;
	private List<Game.InfoBean> games;
	/**
	 * Looked up with appnames.indexOf(title), so entry i of appnames must describe the app at
	 * entry i here.
	 */
	private List<ApplicationInfo> installedPackages;
	/**
	 * Holds the item of the row bound last, shared by all rows; the gift click reassigns it before
	 * reading it.
	 */
	private Game.InfoBean info;
	private DownloadManager downloadManager;
	ArrayList<String> appnames;
	PullableListView lv_arena_all;
	public ArenaAdapter(Context context, List<Game.InfoBean> games, ArrayList<String> appnames, DownloadManager downloadManager, List<ApplicationInfo> installedPackages, PullableListView lv_arena_all) {
		this.context = context;
		this.games = games;
		this.appnames = appnames;
		this.downloadManager = downloadManager;
		this.installedPackages = installedPackages;
		this.lv_arena_all = lv_arena_all;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Game.InfoBean getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0 to 5), since ListView only recycles a
		// view into a row of the same type.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		// State codes: 0 not downloaded, 1 finished with file present, 2 downloading, 3 installed,
		// 4 finished but file gone, 5 paused or NONE.
		int i = 0;
		// Exact string match of the game title against appnames; any other title falls through to
		// the download record.
		if(!appnames.contains(getItem(position).getTitle())){
			try {
				// URLEncoder turns a space into "+", so a title "A B" maps to download_url +
				// "A+B.apk"; getView and the click build the same key.
				String url = context.getString(R.string.download_url) + URLEncoder.encode(getItem(position).getTitle(), "UTF-8") + ".apk";
				DownloadInfo downloadInfo = downloadManager.getDownloadInfo(url);
				if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH){
					//判断文件是否存在，已被删除未下载时
					if (new File(downloadInfo.getTargetPath()).exists()) {
                        i = 1;
                    } else {
                        i = 4;
                    }
				}else if(downloadInfo!=null&&(downloadInfo.getState()==DownloadManager.PAUSE||downloadInfo.getState()==DownloadManager.NONE)){
					i = 5;
				}else if(downloadInfo!=null&&downloadInfo.getState()==DownloadManager.DOWNLOADING){
					i = 2;
				}else{
					i = 0;
				}
			} catch (UnsupportedEncodingException e) {
			}
		}else{
			i = 3;
		}
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		info = getItem(position);
		CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_arena_all);
		SmartImageView iv_game_image = viewHolder.getView(R.id.iv_game_image, SmartImageView.class);
		TextView tv_game_name = viewHolder.getView(R.id.tv_game_name, TextView.class);
		TextView tv_game_style = viewHolder.getView(R.id.tv_game_style, TextView.class);
		RelativeLayout rl_gift = viewHolder.getView(R.id.rl_gift, RelativeLayout.class);
		RelativeLayout rl_download = viewHolder.getView(R.id.rl_download, RelativeLayout.class);
		TextView tv_download = viewHolder.getView(R.id.tv_download, TextView.class);
		NumberProgressBar pbProgress = viewHolder.getView(R.id.pbProgress, NumberProgressBar.class);
		// Stays null when the manager has no task for this url.
		DownloadInfo downloadInfo = null;
		try {
			String url = context.getString(R.string.download_url) + URLEncoder.encode(info.getTitle(), "UTF-8") + ".apk";
				downloadInfo = downloadManager.getDownloadInfo(url);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		//初始化内容
		final int viewtype = getItemViewType(position);
		switch (viewtype) {
			case 1: //表示可直接安装
				tv_download.setVisibility(View.VISIBLE);
				tv_download.setText("安装");
				break;
			case 2: //下载中
				// The stored item progress shows first and is replaced by the live value when a
				// record exists; getProgress is a fraction, so 0.375 becomes 37.
				pbProgress.setProgress(info.getProgress());
				pbProgress.setVisibility(View.VISIBLE);
				tv_download.setText("暂停");
				if (downloadInfo != null) {
					pbProgress.setProgress((int)(downloadInfo.getProgress() * 100));
					//downLoadListener() 设置监听
					downloadInfo.setListener(downLoadListener(position));
				}
				break;
			case 3: //表示已经安装
				tv_download.setVisibility(View.VISIBLE);
				tv_download.setText("打开");
				break;
			case 4: //文件已被删除，重新下载
				tv_download.setVisibility(View.VISIBLE);
				tv_download.setText("重下");
				break;
			case 5: //继续
				tv_download.setVisibility(View.VISIBLE);
				pbProgress.setVisibility(View.VISIBLE);
				if (downloadInfo != null) {
					pbProgress.setProgress((int)(downloadInfo.getProgress() * 100));
				}
				tv_download.setText("继续");
				break;
			default:
				tv_download.setVisibility(View.VISIBLE);
				tv_download.setText("下载");
		}
		TextView tv_count_channge = viewHolder.getView(R.id.tv_count_channge_srehouse, TextView.class);
		ImageView iv_ishot = viewHolder.getView(R.id.iv_ishot, ImageView.class);
		//给礼包设置tag
		rl_gift.setTag(info.getId());
		iv_game_image.setImageUrl(SyPlatform.getHost() + info.getImg_url());
		tv_game_name.setText(info.getTitle());
		tv_game_style.setText(info.getGametype());

		tv_count_channge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rl_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Gifts are only offered for games installed when the row was bound; any other
				// state gets the toast.
				if(viewtype==3){
					//所有游戏的实体
					info = getItem(position);
					GiftDialog.Builder builder = new GiftDialog.Builder(context,info.getTitle(),info.getGametype(),SyPlatform.getHost() + info.getImg_url(),info.getId());
					builder.create().show();
				}else{
					Toast.makeText(context,"当前游戏没有安装次游戏不能领取礼包\n请先下载游戏",Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 点击事件
		rl_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getItem(position).getTitle();
				try {
					String url = context.getString(R.string.download_url) + URLEncoder.encode(title, "UTF-8") + ".apk";
					DownloadInfo downloadInfo = downloadManager.getDownloadInfo(url);
					// Recomputed at click time, so the branch follows the manager's current state
					// rather than the bound one.
					if (getItemViewType(position) == 2) {//下载中 点击暂停
						downloadManager.pauseTask(url);
						// Marking the record PAUSE makes the next getItemViewType return 5.
						downloadInfo.setState(DownloadManager.PAUSE);
						// Only the label changes here; the row's type changes on the next rebind.
						updateBtnText(position,2,viewHolder.convertView);
					}else if(getItemViewType(position) == 3){ //已经安装  表示打开
						//包的名字
						int index = appnames.indexOf(title);
						ApplicationInfo info = installedPackages.get(index);
						Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(intent);
					}else if(getItemViewType(position) == 4){
						// Type 4 reuses the existing task at the same url instead of adding a new
						// one.
						downloadManager.restartTask(url);
						pbProgress.setVisibility(View.VISIBLE);
						updateBtnText(position,1,viewHolder.convertView);
					}else if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH) {  //下载完成  表示安装
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.fromFile(new File(downloadInfo.getTargetPath())), "application/vnd.android.package-archive");
						context.startActivity(i);
					} else { // 未下载 则开始下载
						if (downloadInfo != null && downloadInfo.getState() == DownloadManager.ERROR){
							//重试下载
							downloadInfo.setState(DownloadManager.NONE);
						}
						//第一步创建请求
						GetRequest request = OkHttpUtils.get(url);
						//第二步添加任务
						downloadManager.addTask(url, request, downLoadListener(position));
						pbProgress.setVisibility(View.VISIBLE);
						updateBtnText(position,1,viewHolder.convertView);
						//存点量表
						int gameid = getItem(position).getId();
						Utils.insertdowndata(gameid);
						AppCacheUtils.getInstance(context).put(url,getItem(position));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		return viewHolder.convertView;
	}
	/**
	 * Changes only the label: status 1 shows pause, 2 shows continue, and any other value leaves
	 * the text as it is.
	 */
	void updateBtnText(int position,int status,View convertView) {
		CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_arena_all);
		TextView tv_download = viewHolder.getView(R.id.tv_download, TextView.class);
		switch (status) {
			case 1: //暂停
				tv_download.setText("暂停");
				break;
			case 2: //继续
				tv_download.setText("继续");
				break;
		}
	}
	/**
	 * Maps the item to an on-screen child by its index in games minus the first visible position;
	 * for example index 12 with first visible 10 gives child 2.
	 */
	private void updateProgress(Game.InfoBean item) {
		//当前显示该游戏的行，不在列表或不可见时不画
		View convertView = lv_arena_all.getChildAt(games.indexOf(item) - lv_arena_all.getFirstVisiblePosition());
		// An off-screen row yields no child, so nothing is drawn; the stored progress shows when
		// the row is next bound.
		if (convertView == null) {
			return;
		}
		CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_arena_all);
		NumberProgressBar pbProgress = viewHolder.getView(R.id.pbProgress, NumberProgressBar.class);
		pbProgress.setProgress(item.getProgress());
	}
	/**
	 * Listeners capture the item rather than the position, so progress keeps reaching the right
	 * game even if rows shift.
	 */
	private DownloadListener downLoadListener(final int position) {
		// 获得 item（列表换类型后 position 可能已是别的游戏）
		final Game.InfoBean item = getItem(position);
		return new DownloadListener() {
			@Override
			public void onProgress(DownloadInfo downloadInfo)
			{
				// Stores the percent on the item so a later bind of type 2 starts from it.
				int progress = (int) (downloadInfo.getProgress() * 100);
				item.setProgress(progress);
				updateProgress(item);
			}
			@Override
			public void onFinish(DownloadInfo downloadInfo) {
					//安装页面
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
