/*
 * Drives a paged list of games filtered by type, with a row of type tabs above it. Tapping a tab
 * and pulling down both reset to page 1 of the selected type, and pulling up requests the next
 * page. LoadGames appends each accepted page to infolist, the list handed in by the caller, and
 * notifies the adapter. A counter of first-page loads lets late answers from an earlier listing be
 * dropped instead of mixed into the new one.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.ArenaAdapter;
import cn.it.picliu.fanyu.shuyou.utils.SlideMenuUtil;

import com.fy.sy.dataapi.GameManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.Game;
import com.fy.sy.dataapi.appModel.GameType;
import com.lzy.okhttpserver.download.DownloadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SlideMenuLayout {

	private Activity activity;
	ArenaAdapter arenaAdapter;
	private ArrayList<TextView> menuList = null;
	private TextView textView = null;
	private SlideMenuUtil menuUtil = null;
	/**
	 * page is the last page requested for the current tab; menuTag is the selected type id as a
	 * string, starting at "0".
	 */
	private int page =1;
	private boolean ispullup =false;
	private String menuTag ="0";
	private boolean ispull =false;

	private  DownloadManager downloadManager;

	private int flag = 0;
	PullableListView lv_arena_all;

	 PullToRefresh llc;
	/**
	 * Registers both pull listeners and then loads page 1 of type "0", so the list fills before
	 * any tab is tapped.
	 */
	public SlideMenuLayout(Activity mActivity, final PullableListView lv_arena_all,
						   PullToRefresh llc, final ArenaAdapter arenaAdapter, ArrayList<Game.InfoBean> infolist) {
		activity = mActivity;
		menuList = new ArrayList<TextView>();
		this.infolist =infolist;
		menuUtil = new SlideMenuUtil();
		this.lv_arena_all = lv_arena_all;
		this.arenaAdapter = arenaAdapter;
		this.llc =llc;
		llc.setOnHeaderRefreshListener(new PullToRefresh.OnHeaderRefreshListener() {



			@Override
			public void onHeaderRefresh(final PullToRefresh view) {
				// After a one-second delay, restarts at page 1 for the current tab. A tag outside
				// "1" to "6" loads type "0"; for example, tag "9" requests type 0. The header
				// spinner is stopped right after the request is sent, not when its answer arrives.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						page=1;
						SlideMenuLayout.this.infolist.clear();
						SlideMenuLayout.this.arenaAdapter.notifyDataSetChanged();
						if(menuTag.equals("1")) {
							LoadGames("1",1);
						}else if(menuTag.equals("2")) {
							LoadGames("2",1);
						}else if(menuTag.equals("3")) {
							LoadGames("3",1);
						}else if(menuTag.equals("4")) {
							LoadGames("4",1);
						}else if(menuTag.equals("5")) {
							LoadGames("5",1);
						}else if(menuTag.equals("6")) {
							LoadGames("6",1);
						}else {
							LoadGames("0",1);
						}
						llc.onHeaderRefreshComplete();
					}
				}, 1000);
			}
		});

		llc.setOnFooterRefreshListener(new PullToRefresh.OnFooterRefreshListener() {



			@Override
			public void onFooterRefresh(final PullToRefresh view) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// page is raised before the request; if that request fails, LoadGames
						// lowers it again.
						page+=1;
						ispullup=true;
						ispull =true;
						LoadGames(menuTag,page);
					}
				}, 1000);
			}
		});

		slideMenuOnChange("0");
	}

	/**
	 * Builds one TextView per game type. Each gets weight 1 against a weight sum of 4, so four
	 * tabs share the width equally. A tab's tag holds its type id, which the click listener turns
	 * into menuTag.
	 */
	public View getSlideMenuLinerLayout(List<GameType.InfoBean> menuTextViews,
			int layoutWidth) {
		LinearLayout menuLinerLayout = new LinearLayout(activity);
		menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		menuLinerLayoutParames.gravity = Gravity.CENTER_HORIZONTAL;
		menuLinerLayout.setWeightSum(4);
		TextView tvMenu;
		for (int i = 0; i < menuTextViews.size(); i++) {
			tvMenu = new TextView(activity);
			tvMenu.setTag(menuTextViews.get(i).getId());
			tvMenu.setPadding(30, 14, 30, 10);
			tvMenu.setText(menuTextViews.get(i).getTitle());
			tvMenu.setTextColor(Color.parseColor("#412508"));
			tvMenu.setGravity(Gravity.CENTER_HORIZONTAL);
			tvMenu.setOnClickListener(SlideMenuOnClickListener);
			// count lives on menuUtil and is not reset here, so only the tab that brings it to 1
			// starts highlighted.
			menuUtil.count++;

			if (menuUtil.count == 1) {
				tvMenu.setBackgroundResource(R.mipmap.bt_bg3_y);
			}

			menuLinerLayout.addView(tvMenu, menuLinerLayoutParames);
			menuList.add(tvMenu);
		}
		return menuLinerLayout;
	}



	/**
	 * Makes the tapped tab the selected one: it clears the list for types 1 to 6, removes every
	 * tab's background, highlights the tapped tab and reloads page 1 of its type.
	 */
	View.OnClickListener SlideMenuOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuTag = v.getTag().toString();


			if(menuTag.equals("1")|| menuTag.equals("2")|| menuTag.equals("3")|| menuTag.equals("4")|| menuTag.equals("5")|| menuTag.equals("6")) {
				infolist.clear();
			}
			arenaAdapter.notifyDataSetChanged();
			if (v.isClickable()) {
				for (int i = 0; i < menuList.size(); i++) {
					menuList.get(i).setBackgroundDrawable(null);
				}
				textView = (TextView) v;
				textView.setBackgroundResource(R.mipmap.bt_bg3_y);
				slideMenuOnChange(menuTag);
			}

		}
	};


	/**
	 * Tab changes pass through here and pull-downs through the header listener; both set page back
	 * to 1, so the next pull-up asks for page 2.
	 */
	private void slideMenuOnChange(String menuTag) {


		llc.setTag("1");
		page =1;
		infolist.clear();
		LoadGames(menuTag,1);

	}

	/**
	 * Field initializers run before the constructor body, so this empty list is replaced by the
	 * list passed to the constructor. That is the list this class clears and appends to.
	 */
	private ArrayList<Game.InfoBean> infolist =new ArrayList<>();
	/** Counts the first-page loads, each after the list was cleared. */
	private int cleared = 0;

	private void LoadGames(String menuTag, final int page)
	{
		// A first page is asked for after the list was cleared: the answers to the requests made
		// before it are not added.
		if (page == 1) {
			cleared++;
		}
		// Snapshot compared in both callbacks. Example: a page-2 request taken with cleared = 3,
		// followed by a tab tap that makes it 4, finds 3 ≠ 4 and neither appends rows nor lowers
		// page.
		final int clearedAtRequest = cleared;
		// menuTag is parsed as the numeric type id; each page asks for 10 rows.
		GameManager.getGameListByType(Integer.parseInt(menuTag), 10, page, new IHttpCallBack<Game>() {
			@Override
			public void onFail(IOException e) {
				// The footer spinner is stopped on both failure and success so it never stays
				// spinning. A failed next page is asked for again by the next pull-up.
				if (page > 1 && clearedAtRequest == cleared) {
					// Example: page 3 fails, page drops to 2, and the next pull-up raises it to 3
					// again.
					SlideMenuLayout.this.page--;
				}
				llc.onFooterRefreshComplete();
			}

			@Override
			public void onSuccess(Game data) {

				// Rows are appended only when status is 1, info is non-empty and the list was not
				// cleared since the request. Otherwise the current list is left as it is.
				if (data.getStatus()==1 && clearedAtRequest == cleared) {
					if (data.getInfo() != null) {
						if (data.getInfo().size() > 0) {
							infolist.addAll(data.getInfo());
							arenaAdapter.notifyDataSetChanged();
						}
					}


				}
				llc.onFooterRefreshComplete();

			}
		});
	}

}
