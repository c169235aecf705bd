/*
 * Builds a dialog that sends a friend application, with editable text, to the account given by id.
 * create() inflates the layout, prefills the input using itemname, and connects the close image
 * and the send button. The send button calls TeamManager.applyFriend, whose callback posts a
 * Message to the Builder's handler. The handler shows a fixed network-timeout toast on failure and
 * the server's message when the status is 0; otherwise it shows a custom success toast and
 * dismisses the dialog.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.ToastCommom;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.BaseRes;

import java.io.IOException;

public class AddFrendsDialog extends Dialog{
    public AddFrendsDialog(Context context) {
        super(context);
    }

    public AddFrendsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Keeps the dialog, the input field and the toast root in fields so the handler can reach them
     * after create() has returned.
     */
    public static class Builder {
        private EditText et_input_addfrends;
        private ToastCommom toastCommom;
        private View contentView;
        private String itemname;
        private int id;
        private Context context;
        private AddFrendsDialog dialog;
        private String s;
        private ViewGroup toast_layout_root;
        /**
         * id is passed unchanged to applyFriend as the account the application goes to.
         */
        public Builder(Context context,String itemname,int id) {
            this.context = context;
            this.itemname=itemname;
            this.id=id;
        }
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }


        public AddFrendsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new AddFrendsDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_addfrends_layout, null);
            dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
            toast_layout_root = (ViewGroup) layout.findViewById(R.id.toast_layout_root);
            ImageView closesec_addfrends=(ImageView)layout.findViewById(R.id.closesec_addfrends);
            closesec_addfrends.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            et_input_addfrends=(EditText)layout.findViewById(R.id.et_input_addfrends);
            // Prefills the message as "我是" followed by itemname; the user may edit it before
            // sending.
            et_input_addfrends.setText("我是"+itemname);
            Button negativeButtonsec_addfrends=(Button)layout.findViewById(R.id.negativeButtonsec_addfrends);
            negativeButtonsec_addfrends.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Sends whatever text is in the box at the moment of the click, without
                    // trimming.
                    TeamManager.applyFriend(id,et_input_addfrends.getText().toString(), new IHttpCallBack() {
                        // Each click creates a new callback, so each request carries its own
                        // Message.
                        Message message =new Message();
                        @Override
                        public void onFail(IOException e) {
                            // what 0 marks failure. The exception text is attached, but the
                            // handler shows its fixed message instead.
                            message.what=0;
                            message.obj=e.getMessage();
                            handler.sendMessage(message);

                        }

                        @Override
                        public void onSuccess(final Object o) {
                            message.what=1;
                            message.obj=o;
                            handler.sendMessage(message);



                        }
                    });
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
        /**
         * Built with no Looper argument, so it runs on the Looper of the thread that created the
         * Builder; the toasts and the dismiss happen there.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what ) {
                    case 0:
                        Toast.makeText(context, "连接网络超时,请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        BaseRes res = (BaseRes) msg.obj;
                        // Status 0 is treated as a refusal and the server's text is shown; any
                        // other status counts as sent.
                        if (res.getStatus() == 0) {

                            Toast.makeText(context, res.getStatus_msg(), Toast.LENGTH_SHORT).show();

                        }else {
                            s =et_input_addfrends.getText().toString().trim();
                            toastCommom = ToastCommom.createToastConfig();
                            // The custom toast is drawn into toast_layout_root before the dialog
                            // is dismissed.
                            toastCommom.ToastShow(context,toast_layout_root,"发送成功",1);
                            dialog.dismiss();
                        }
                        break;
                }

            }
        };


    }
}
