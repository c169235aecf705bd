/*
 * Extends the parent dialog builder to store a message and a score string, and writes them into
 * the title and score TextViews after the parent has built the dialog. The setters only store the
 * values, so they must be called before create() to show.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.content.Context;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;

/**
 * The CustomDialogsec dialog that also shows its message (the title) and its score text (the body).
 */
public class CustomDialog extends CustomDialogsec {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomDialogsec.Builder {
        private String message;
        private String scroe;

        public Builder(Context context) {
            super(context);
        }

        /**
         * This returns this Builder type, so calls can still be chained on the subclass.
         */
        @Override
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public Builder setScroe(String scroe) {
            this.scroe = scroe;
            return this;
        }

        @Override
        public CustomDialogsec create() {
            // super.create() must run first because findViewById needs the dialog's inflated
            // content; an unset message or score leaves its TextView empty.
            CustomDialogsec dialog = super.create();
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(message);
            ((TextView) dialog.findViewById(R.id.tv_dialog_scroe)).setText(scroe);
            return dialog;
        }
    }
}
