/*
 * Builds a dialog that shows a story text or a custom view, a bt_dialog_pass button, and a toggle
 * icon whose state is stored under the "check" key. create() reads the stored flag from sp1 to
 * choose the icon. Each tap on the toggle row flips the flag, swaps the icon and commits the new
 * value to sp. The button and the story are set up only when their values were given, and the
 * story text takes priority over a custom content view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;

public class DialogArena extends Dialog {

    public DialogArena(Context context) {
        super(context);
    }

    public DialogArena(Context context, int theme) {
        super(context, theme);

    }

    public static class Builder {
        private Context context;
        private String story;
        private String negativeButtonText;
        /**
         * OnClickListener is DialogInterface.OnClickListener, inherited through Dialog.
         */
        private OnClickListener negativeButtonClickListener;
        private View contentView;
        /**
         * Set from the stored flag in create(), so a tap flips what the icon shows.
         */
        private Boolean check = false;
        private ImageView iv_dialog_never;
        private ImageView image;
        private OnClickListener checkClickListen;
        private SharedPreferences sp;
        /**
         * sp1 supplies the icon's starting state, and sp receives every toggle.
         */
        private SharedPreferences sp1;
        private String ischeck;

        /**
         * The icon's state is read from the same preferences the toggles are written to.
         */
        public Builder(Context context, SharedPreferences sp) {
            this.context = context;
            this.sp = sp;
            this.sp1 = sp;
        }


        /**
         * With two different stores, a toggle written to sp does not change what sp1 shows the
         * next time create() runs.
         */
        public Builder(Context context, SharedPreferences sp, SharedPreferences sp1) {
            this.context = context;
            this.sp = sp;
            this.sp1 = sp1;
        }

        public Builder setStory(String story) {
            this.story = story;
            return this;
        }

        /**
         * Resource-id form; the text is resolved right away with the Builder's context.
         */
        public Builder setStory(int story) {
            this.story = (String) context.getText(story);
            return this;
        }

        public Builder setCheck(int ischeck, OnClickListener listener) {
            this.ischeck = (String) context.getText(ischeck);
            this.checkClickListen = listener;
            return this;
        }


        public Builder setCheck(OnClickListener listener) {
            this.checkClickListen = listener;
            return this;
        }


        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call makes a fresh dialog and reads the stored flag again.
         */
        public DialogArena create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            DialogArena dialog = new DialogArena(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_arena_layout, null);
            iv_dialog_never = (ImageView) layout.findViewById(R.id.iv_dialog_never);


            // A missing key reads as false, so the first dialog shows bt_in.
            check = sp1.getBoolean("check", false);
            if (check) {
                iv_dialog_never.setImageResource(R.mipmap.bt_ins);
            } else {
                iv_dialog_never.setImageResource(R.mipmap.bt_in);
            }
            dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
            layout.findViewById(R.id.ll_ischeck).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: a stored true shows bt_ins; one tap sets check to false, shows
                    // bt_in and writes false.
                    if (check) {
                        check = false;
                        iv_dialog_never.setImageResource(R.mipmap.bt_in);
                    } else {
                        check = true;
                        iv_dialog_never.setImageResource(R.mipmap.bt_ins);
                    }
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean("check", check);
                    // commit writes synchronously on the calling thread before the click handler
                    // returns.
                    ed.commit();
                }
            });

            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.bt_dialog_pass)).setText(negativeButtonText);
                // The listener is attached only when both the button text and the listener were
                // given.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.bt_dialog_pass)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }


            // A content view replaces the children of the content container only when no story was
            // set.
            if (story != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_story)).setText(story);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
