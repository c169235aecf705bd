/*
 * Builds a dialog with a story text, one button and a tappable row that toggles a flag kept in
 * SharedPreferences under "checkcollection". The Builder collects the story and the button's text
 * and listener through chained setters. create() then inflates the collection layout into a new
 * DialogArena, reads the stored flag to choose the first icon, and wires the row and the button.
 * Each tap on the row flips the Builder's check field, swaps the icon and commits the new value to
 * sp straight away, so the icon and the stored flag stay in step while the dialog is open.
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

public class DialogCollection extends Dialog {

	public DialogCollection(Context context) {
		super(context);
	}

	public DialogCollection(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String negativeButtonText;//按钮
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private View contentView;//对话框主界面
		/**
		 * Only the row's click handler writes to sp. The other store, sp1, is only read once, in
		 * create(), to get the starting state.
		 */
		private SharedPreferences sp;
		private SharedPreferences sp1;
		private String story;
		private ImageView image;
		private String ischeck;
		/**
		 * This is a boxed Boolean. create() overwrites it from the stored flag before any tap can
		 * happen, so the false default matters only before create() runs.
		 */
		private Boolean check=false;
		private DialogInterface.OnClickListener checkClickListen;
		private ImageView iv_dialog_never;
	
		public Builder(Context context, SharedPreferences sp) {
			this.context = context;
			this.sp=sp;
			// With this constructor the flag is read from and written to the same preferences, so
			// each new dialog opens showing the last saved choice.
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
			// getText returns a CharSequence, and it is styled text when the resource contains
			// markup. The String cast therefore needs a plain, unstyled string resource, or it
			// throws ClassCastException.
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
		 * 收藏按钮， 参数是显示的文本的资源id
		 * @param negativeButtonText 
		 * @param listener 点击时的监听，每个需要点击的子控件都要写点击事件
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener){
			// The cast has the same rule as setStory(int): the resource must be a plain string.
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
			// The layout is inflated with a null parent, so its size comes from the params passed
			// to addContentView below: fill the width, wrap the height.
			View layout = inflater.inflate(R.layout.dialog_collection_layout, null);
			iv_dialog_never=(ImageView) layout.findViewById(R.id.iv_dialog_never_collection);
			// The icon's first state comes from "checkcollection" in sp1 (sp itself with the
			// two-argument constructor), and the toggle starts from it.
			boolean checkcollection=sp1.getBoolean("checkcollection", false);
			check=checkcollection;
			if(checkcollection){
				iv_dialog_never.setImageResource(R.mipmap.bt_ins);
			}else{
				iv_dialog_never.setImageResource(R.mipmap.bt_in);
			}
			dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT));
			// The listener is on the whole row, not just the icon, so a tap anywhere on the row
			// toggles the flag.
			layout.findViewById(R.id.ll_ischeck_collection).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// check starts from the stored value, so a tap flips what the icon shows.
					if(check){
						check=false;
						iv_dialog_never.setImageResource(R.mipmap.bt_in);
					}else{
						check=true;
						iv_dialog_never.setImageResource(R.mipmap.bt_ins);
					}
					// commit() writes synchronously. The stored value therefore already matches
					// the icon when this handler returns.
					SharedPreferences.Editor ed=sp.edit();
					ed.putBoolean("checkcollection", check);
					ed.commit();
				}
			});
						
			//设置Button按钮
			if(negativeButtonText !=null){
				((Button)layout.findViewById(R.id.bt_dialog_pass_collection)).setText(negativeButtonText);
				if(negativeButtonClickListener !=null){
					((Button)layout.findViewById(R.id.bt_dialog_pass_collection)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The listener receives the dialog and BUTTON_NEGATIVE. Nothing here
							// dismisses the dialog, so the listener must call dismiss() itself if
							// it wants the dialog closed.
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			// If no story was set, the TextView keeps whatever text the layout gives it.
			if(story !=null){
				((TextView)layout.findViewById(R.id.tv_dialog_story_collection)).setText(story);
			}
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
