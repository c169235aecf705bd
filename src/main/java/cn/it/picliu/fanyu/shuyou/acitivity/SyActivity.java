/*
 * Base activity that the app's screens extend: on creation it registers itself with the
 * application object, locks the screen to portrait and checks connectivity. With no usable network
 * it shows a dialog that touching outside won't close; its retry button checks again, and the back
 * key closes it and finishes the activity.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.it.picliu.fanyu.shuyou.syApplication;

public class SyActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 syApplication myApplication=(syApplication)getApplication();
	     myApplication.addActivity(this);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	//竖屏显示
		 goodNet();	//判断手机网络

	}

	/**
	 * Returns true on every path, so callers learn nothing from the result; the network state
	 * shows only through the dialog.
	 */
	public boolean goodNet(){
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		   if (networkinfo == null || !networkinfo.isAvailable()) {
			   AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setMessage("没有可以使用的网络,请检查网络后重试");
		       builder.setPositiveButton("重试",new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialogInterface,int which) {
					   // The button press closes this dialog, and goodNet shows a new one if the
					   // network is still down.
					   goodNet();
				   }
		       });
			   final AlertDialog dialog = builder.create();
			   dialog.setCanceledOnTouchOutside(false);
			   dialog.show();
			   Intent intent = new Intent();
			   dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
				   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					   boolean isformer=false;
					   // repeatCount 0 lets only the first back press act; returning true consumes
					   // that key event.
					   if(keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
						   dialog.dismiss();
						   SyActivity.this.finish();
						   isformer=true;
					   }
					   return isformer;
               }
			   });
		  }
		  return true;
	}

	
}
