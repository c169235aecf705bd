/*
 * Hosts HTML mini games from the app's assets in a WebView with JavaScript enabled, and exposes a
 * JsInterface object to page scripts as JSInterface2. Each time a page finishes loading,
 * webviewClient wires the two game buttons. Each button shows the game layer, sets backstate to 1
 * and loads its game's index page. onKeyDown reads backstate: while a game layer is open, Back
 * hides it and resets backstate; otherwise Back finishes the activity.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.inter.JsInterface;

/**
 * 玩游戏界面
 * 
 */
public class PlayGameActivity extends SyActivity {
	private Button btn_found_pic_head, btn_push_ice, btn_unknown_game;
	private LinearLayout rel_platgame_background;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palygame);
		initid();
		inithead();
		
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(JSInterface2, "JSInterface2");
		wv.setWebViewClient(new webviewClient());
		wv.loadUrl("file:///android_asset/qmxzfzm/index.html");

	}

	/**
	 * 初始化页面头
	 */
	private void inithead() {
		TextView tv = (TextView) findViewById(R.id.NavigateTitle);
		tv.setText("小游戏");
		ImageView back = (ImageView) findViewById(R.id.backtitle);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				PlayGameActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化控件id
	 */
	private void initid() {
		btn_found_pic_head = (Button) findViewById(R.id.btn_found_pic_head);
		btn_push_ice = (Button) findViewById(R.id.btn_push_ice);
		rel_platgame_background = (LinearLayout) findViewById(R.id.rel_platgame_background);
		// wv must be found here, because onCreate configures it right after initid returns.
		wv = (WebView) findViewById(R.id.wv_js2java);
	}

	// 返回键:游戏层打开时关闭游戏层,否则退出页面
	private JsInterface JSInterface2=new JsInterface();
	private WebView wv;
	private int backstate=0;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("ewqewq", backstate + "");
			if (backstate == 0) {
				PlayGameActivity.this.finish();
			} else {
				backstate = 0;
				rel_platgame_background.setVisibility(View.GONE);
			}
			// Returning true keeps the default Back handling from also running.
			return true;
		}
		// Other keys return false without calling super, so they are reported as unhandled.
		return false;
	}
	
	class webviewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The listeners are set again on every page finish; each new one replaces the previous
			// listener on the button.
			btn_found_pic_head.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					rel_platgame_background.setVisibility(View.VISIBLE);
					backstate=1;
					wv.loadUrl(String.format("file:///android_asset/qmxzfzm/index.html"));
				}
			});
			btn_push_ice.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					rel_platgame_background.setVisibility(View.VISIBLE);
					backstate=1;
					wv.loadUrl(String.format("file:///android_asset/duimutou/index.html"));
				}
			});

		};
	}
}
