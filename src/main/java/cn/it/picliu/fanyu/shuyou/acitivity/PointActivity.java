/*
 * Shows a two-page guide in a NoScrollViewPager filled with FristFragment and SecondFragment.
 * onCreate registers the activity with syApplication, writes checklauncher as true to the
 * isconfiglaunch preferences on every creation, and then builds the pages. goodNet checks
 * connectivity; when no network is available it shows a dialog whose Retry checks again and whose
 * Back key closes the dialog and finishes the activity. goodNet returns true in both cases.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.fragment.FristFragment;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.ui.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class PointActivity extends  FragmentActivity {
	private TextView tiyan;
	// 定义所有fragment
	private Fragment[] fragment = null;
	private List<ImageView> views = new ArrayList<ImageView>();
	private NoScrollViewPager guidePager;
	private List<Fragment> fragments = null;
	private Fragment fragment2 = null;
	/**
	 * The adapter is built while the fields initialise, but getItem reads fragments only when the
	 * pager asks for a page, so it works once initFragment has filled the list.
	 */
	private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {
		
		public int getCount() {
			// Fixed at 2 to match the two fragments added in initFragment; adding a page means
			// changing both.
			return 2;
		}
		
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	};
	private ViewPager viewpager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		syApplication application=(syApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.activity_point);
		
		SharedPreferences isconfiglaunch = this.getSharedPreferences(
				"isconfiglaunch", MODE_PRIVATE);
		SharedPreferences.Editor ed = isconfiglaunch.edit();
		ed.putBoolean("checklauncher",true);
		// commit writes synchronously and returns whether it succeeded; the result is not checked.
		ed.commit();
		
		initMainPanle();
	}
	
	public boolean goodNet() {
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			// 当前网络不可用
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("没有可以使用的网络,请检查网络后重试");

			builder.setPositiveButton("重试",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Retry calls goodNet again, which shows a fresh dialog if the network
							// is still missing; the button click also closes this one.
							goodNet();
						}
					});

			AlertDialog dialog = builder.create();
			// Touching outside does not close the dialog; only Retry or Back does.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			Intent intent = new Intent();
			
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Checking getRepeatCount() == 0 reacts to the first press only, not to key
					// repeats while Back is held.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						dialog.dismiss();
						PointActivity.this.finish();
						return true;
					}
					return false;
				}
			});
		} 
		return true;
	}
	
	
	private void initMainPanle(){
		// initFragment must run first, because it finds guidePager and fills fragments, which the
		// adapter's getItem reads.
		initFragment();
		guidePager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
	}
	
	private void initFragment(){
		fragments = new ArrayList<Fragment>();
		guidePager = (NoScrollViewPager) findViewById(R.id.point_fragment_container);
		guidePager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touch handling to the pager itself.
				return false;
			}
		});
		fragments.add(new FristFragment());
		fragments.add(new cn.it.picliu.fanyu.shuyou.fragment.SecondFragment());
	}
}
