/*
 * Shows a dialog with a story text, a single button and a row that toggles a "checkpub" flag kept
 * in SharedPreferences. Chained Builder setters store the story and the button's text and
 * listener. create() inflates the pub layout into a DialogArena and sets the starting icon from
 * the saved flag. It then hooks the row, which flips checkpub, changes the icon and commits to sp
 * on every tap, and the button, which forwards clicks to the supplied listener as a
 * negative-button event.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;

public class DialogPub extends Dialog {

	public DialogPub(Context context) {
		super(context);
	}

	public DialogPub(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String negativeButtonText;//按钮
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private View contentView;//对话框主界面
		/**
		 * sp receives every write made by the toggle. sp1 supplies only the initial value when
		 * create() runs.
		 */
		private SharedPreferences sp;
		private SharedPreferences sp1;
		private String story;
		private ImageView image;
		private String ischeck;
		/**
		 * The false default is replaced by the stored value inside create(), before any tap can
		 * reach the row's handler.
		 */
		private Boolean checkpub=false;
		private DialogInterface.OnClickListener checkClickListen;
		private ImageView iv_dialog_never;
	
		public Builder(Context context, SharedPreferences sp) {
			this.context = context;
			this.sp=sp;
			// Passing a single store makes reads and writes hit the same file, so the next dialog
			// reopens with the saved state.
			this.sp1=sp;
		}
		
		public Builder(Context context, SharedPreferences sp,SharedPreferences sp1) {
			this.context = context;
			this.sp=sp;
			this.sp1=sp1;
		}

		/***
		 * 设置故事简述的内容
		 * @param story
		 * @return
		 */
		public Builder setStory(String story){
			this.story=story;
			return this;
		}
		/***
		 * 设置故事简述的内容，参数为资源id
		 * @param story
		 * @return
		 */
		public Builder setStory(int story){
			// The text resource must be unstyled: getText returns a spanned CharSequence for
			// styled text, and the String cast would throw.
			this.story=(String)context.getText(story);
			return this;
		}
		/***
		 * 设置是否不再提醒的文本，参数为资源id
		 * @param ischeck
		 * @return
		 */
		public Builder setCheck(int ischeck,DialogInterface.OnClickListener listener){
			this.ischeck=(String) context.getText(ischeck);
			this.checkClickListen=listener;
			return this;
		}
		
		public Builder setCheck(DialogInterface.OnClickListener listener){
			this.checkClickListen=listener;
			return this;
		}
		
		

		
			
		/**
		 * content 是自定义对话框显示的内容
		 * @param v
		 */
		public Builder setContentView(View v){
			this.contentView = v;
			return this;
		}
		/**
		 * 下一步按钮， 参数是显示的文本的资源id
		 * @param negativeButtonText 
		 * @param listener 点击时的监听，每个需要点击的子控件都要写点击事件
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener){
			// This follows the same plain-string rule for the resource id as setStory(int).
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * 
		 * @param negativeButtonText 
		 * @param listener 点击时的监听，每个需要点击的子控件都要写点击事件
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener){
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public DialogArena create(){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DialogArena dialog = new DialogArena(context, R.style.Dialog);
			// The layout is inflated without a parent. addContentView then gives it full width and
			// content height.
			View layout = inflater.inflate(R.layout.dialog_pub_layout, null);
			iv_dialog_never=(ImageView) layout.findViewById(R.id.iv_dialog_never_pub);
			// The initial icon and the toggle's state are read from sp1 (sp itself with the
			// two-argument constructor).
			checkpub=sp1.getBoolean("checkpub", false);
			if(checkpub){
				iv_dialog_never.setImageResource(R.mipmap.bt_ins);
			}else{
				iv_dialog_never.setImageResource(R.mipmap.bt_in);
			}
			dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT));
			// Tapping anywhere in the row, not only on the image, runs the toggle.
			layout.findViewById(R.id.ll_ischeck_pub).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// checkpub starts from the stored value, so a tap flips what the icon shows.
					if(checkpub){
						checkpub=false;
						iv_dialog_never.setImageResource(R.mipmap.bt_in);
					}else{
						checkpub=true;
						iv_dialog_never.setImageResource(R.mipmap.bt_ins);
					}
					// The new value is written synchronously with commit(), matching what the icon
					// now shows.
					SharedPreferences.Editor ed=sp.edit();
					ed.putBoolean("checkpub", checkpub);
					ed.commit();
				}
			});
						
			//设置Button按钮
			if(negativeButtonText !=null){
				((Button)layout.findViewById(R.id.bt_dialog_pass_pub)).setText(negativeButtonText);
				if(negativeButtonClickListener !=null){
					((Button)layout.findViewById(R.id.bt_dialog_pass_pub)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The dialog is handed to the listener as the DialogInterface. Closing
							// it is left to the listener.
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			// If no story was set, the layout's own text stays.
			if(story !=null){
				((TextView)layout.findViewById(R.id.tv_dialog_story_pub)).setText(story);
			}
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
