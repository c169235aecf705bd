/*
 * Shows the user's gift keys in an expandable list, or an empty-state prompt that opens
 * ArenaActivity when there are none. onResume rebuilds the layout, reloads the labels of all
 * installed applications, and calls initlistview. initlistview requests the gift list from
 * GameManager, and the callback passes the result to handler as a Message. handler builds the
 * adapter from the gift info, the labels and the application list. Only message what 1 changes the
 * screen; the failure message with what 0 falls to the default branch. Returning from
 * ArenaActivity with request and result code 1000 triggers another fetch.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.MyExpandableSrehouseListViewAdapter;

import com.fy.sy.dataapi.GameManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.GiftKey;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的仓库页面
 * 
 */
public class MySrehouseActivity extends SyActivity {

	private ExpandableListView expandableListView;
	private List<ApplicationInfo> installedPackages;
	private ArrayList<String> appnames;
	private MyExpandableSrehouseListViewAdapter adapter=null;
	/**
	 * Runs handleMessage on the thread that created it, so the view changes below happen on the UI
	 * thread whatever thread the callback used.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case  1:
				GiftKey res=(GiftKey) msg.obj;
				LinearLayout ll_mysrehouse_nodate=(LinearLayout) findViewById(R.id.ll_mysrehouse_nodate);
				TextView tv_mysrehouse_nodate=(TextView) findViewById(R.id.tv_mysrehouse_nodate);
				// The empty-state views are hidden first and shown again only when the result
				// holds no entries.
				ll_mysrehouse_nodate.setVisibility(View.GONE);
				tv_mysrehouse_nodate.setVisibility(View.GONE);
				Gson gson=new Gson();
				if(res.getInfo().size()>0){
					adapter=new MyExpandableSrehouseListViewAdapter(MySrehouseActivity.this, res.getInfo(), appnames, installedPackages);
					expandableListView.setAdapter(adapter);
					// The count is read once, right after setAdapter while every group is
					// collapsed, because each expandGroup adds that group's child rows to the
					// list's count; every group is then opened so children show at once.
					int groupCount = expandableListView.getCount();
					for (int i = 0; i < groupCount; i++) {
						expandableListView.expandGroup(i);
					}
				}else{
					ll_mysrehouse_nodate.setVisibility(View.VISIBLE);
					tv_mysrehouse_nodate.setVisibility(View.VISIBLE);
					ExpandableListView expendlist_mysrehouse=(ExpandableListView) findViewById(R.id.expendlist_mysrehouse);
					expendlist_mysrehouse.setVisibility(View.GONE);
					// Request code 1000 ties this launch to onActivityResult, which refetches only
					// when ArenaActivity finishes with result code 1000.
					tv_mysrehouse_nodate.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent=new Intent(MySrehouseActivity.this, ArenaActivity.class);
							startActivityForResult(intent, 1000);
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysrehouse);
		initheader();
		initgameinfo();
	}
	/**
	 * 初始化游戏信息
	 */
	private void initgameinfo() {
		//获取游戏信息
		PackageManager pm=getPackageManager();
		//所有安装的应用
		installedPackages = pm.getInstalledApplications(0);
		// appnames is rebuilt from scratch on each call, and index i holds the label of
		// installedPackages.get(i), so both lists line up by index when handed to the adapter.
		appnames=new ArrayList<String>();
		for(ApplicationInfo appinfo:installedPackages){
			String appname=appinfo.loadLabel(pm).toString();
			appnames.add(appname);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume repeats the onCreate setup and then fetches, so the list is reloaded each time
		// the page comes to the foreground, including right after the first onCreate.
		setContentView(R.layout.activity_mysrehouse);
		initheader();
		initgameinfo();
		initlistview();
	}
	private void initheader(){
		TextView tv=(TextView) findViewById(R.id.NavigateTitle);
		tv.setText("我的仓库");
		ImageView back=(ImageView) findViewById(R.id.backtitle);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				MySrehouseActivity.this.finish();
			}
		});
	}
	/**
	 * 初始化listview
	 */
	private void initlistview(){
		expandableListView=(ExpandableListView) findViewById(R.id.expendlist_mysrehouse);
		GameManager.getMyGroupGiftList(new IHttpCallBack() {
			// The callback fills this Message and hands it to handler, which then works on the UI
			// thread.
			Message message=new Message();
			public void onSuccess(Object t) {
				message.what=1;
				message.obj=t;
				handler.sendMessage(message);
			}
			public void onFail(IOException exception) {
				message.what=0;
				message.obj=exception.getMessage();
				handler.sendMessage(message);
			}
		});
		expandableListView.setGroupIndicator(null);
		//当点击分组的时候调用这个函数
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@SuppressLint("NewApi")
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so tapping a group cannot collapse it and
				// groups stay expanded as set in handleMessage.
				return true;
			}
		});
		//当点击二级条目的时候调用这个函数
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning true marks child clicks as handled without doing anything.
				return true;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1000&&resultCode==1000){
			initlistview();
		}
	}
}
