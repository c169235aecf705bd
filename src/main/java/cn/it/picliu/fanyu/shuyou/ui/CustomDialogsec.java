/*
 * Builds a simple dialog from a layout that has a close image and one button. The Builder collects
 * text and listeners. create() gives the close image a click handler only when a close listener
 * was set. It sets the button's text and listener only when button text was set, and otherwise
 * hides the button. Both the close image and the button pass the created dialog and
 * DialogInterface.BUTTON_NEGATIVE to their listeners.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.it.picliu.fanyu.shuyou.R;

public class CustomDialogsec extends Dialog {

    public CustomDialogsec(Context context) {
        super(context);
    }

    public CustomDialogsec(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String scroe;
        private String negativeButtonText;
        /**
         * OnClickListener here is DialogInterface.OnClickListener, inherited through Dialog; it
         * receives the dialog and a button code.
         */
        private OnClickListener negativeButtonClickListener;
        private OnClickListener closeClickListen;
        private View contentView;
        private ImageView close;



        public Builder(Context context) {
            this.context = context;
        }

        public Builder setScroe(String scroe) {
            this.scroe = scroe;
            return this;
        }
        /**
         * The int is a resource id; the CharSequence from getText is cast to String.
         */
        public Builder setScroe(int scroe) {
            this.scroe = (String) context.getText(scroe);
            return this;
        }

        /**
         * Only the listener is stored. create() always uses the layout's closesec image, whatever
         * is passed here.
         */
        public Builder setClose(int close, OnClickListener closeClickListen) {
            this.closeClickListen = closeClickListen;
            return this;
        }
        /**
         * As with the int form, the ImageView argument is not stored.
         */
        public Builder setClose(ImageView close, OnClickListener closeClickListen) {
            this.closeClickListen = closeClickListen;
            return this;
        }



        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resource-id form, resolved immediately with the Builder's context.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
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
         * Each call builds a new dialog and layout from the Builder's current state, so one
         * Builder can make several dialogs.
         */
        public CustomDialogsec create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CustomDialogsec dialog = new CustomDialogsec(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_normalsec_layout, null);
            dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
            // Without a close listener, the close image gets no click handler from this code.
            if (closeClickListen != null) {
                ImageView close = ((ImageView) layout.findViewById(R.id.closesec));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close image reports BUTTON_NEGATIVE, the same code the button uses,
                        // so the code alone does not tell the two apart.
                        closeClickListen.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButtonsec)).setText(negativeButtonText);
                // With text but no listener, the button shows the text but gets no click handler.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButtonsec)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // With no text, the button is removed from the layout entirely.
                layout.findViewById(R.id.negativeButtonsec).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
