/*
 * Builds a confirmation dialog for an acceleration that costs h platform coins, and reports the
 * outcome. create() puts h into the tip text, lets the close image and the cancel button dismiss
 * the dialog, and sends IndexManager.accelerate(h) from the confirm button. A response with status
 * 1 shows a completion toast, dismisses the dialog, and then notifies the IAccelerateListener. Any
 * other status is reported as insufficient coins, and a failed request shows the exception text.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.listener.IAccelerateListener;
import cn.it.picliu.fanyu.shuyou.utils.ToastCommom;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.IndexManager;
import com.fy.sy.dataapi.appModel.BaseRes;

import java.io.IOException;

public class CompleteDialog extends Dialog {

    public CompleteDialog(Context context) {
        super(context);
    }

    public CompleteDialog(Context context, int theme) {
        super(context, theme);
    }    private static ToastCommom toastCommom;

    /**
     * Uses the outer class's static toastCommom, which all builders share; it is assigned on each
     * confirm click before the request is sent.
     */
    public static class Builder {
        private View contentView;
        private Context context;
        private ViewGroup toast_layout_root;
        private CompleteDialog dialog;
        /**
         * h is both the amount shown in the tip and the value sent to accelerate.
         */
        int h;
        IAccelerateListener iAccelerateListener;
        /**
         * The listener must not be null, because it is called without a check after a successful
         * response.
         */
        public Builder(Context context,int h,IAccelerateListener iAccelerateListener) {
            this.context = context;
            this.h=h;
            this.iAccelerateListener=iAccelerateListener;
        }
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public CompleteDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CompleteDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_comolete_layout, null);
            TextView tvtip=(TextView)layout.findViewById(R.id.tvtip);
                // For example, h = 30 makes the tip read "此操作将使用30平台币".
                tvtip.setText("此操作将使用"+h+"平台币");
            dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
            toast_layout_root = (ViewGroup) layout.findViewById(R.id.toast_layout_root);
            ImageView closesec_comolete=(ImageView)layout.findViewById(R.id.closesec_comolete);
            closesec_comolete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            Button negativeButtonsec_cancler=(Button)layout.findViewById(R.id.negativeButtonsec_cancler);
            negativeButtonsec_cancler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button negativeButtonsec_compelet=(Button)layout.findViewById(R.id.negativeButtonsec_compelet);
            negativeButtonsec_compelet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Assigned before the request so that both callback branches can use it.
                    toastCommom = ToastCommom.createToastConfig();
                    IndexManager.accelerate(h, new IHttpCallBack<BaseRes>() {
                        @Override
                        public void onFail(IOException e) {
                            // A failed request shows the exception's message and closes the
                            // dialog; the listener is not called.
                            toastCommom.ToastShow(context,toast_layout_root,e.getMessage(),0);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(BaseRes resp) {
                            // Only status 1 counts as success; every other status is reported as
                            // insufficient platform coins.
                            if (resp.getStatus()==1){
                                toastCommom.ToastShow(context,toast_layout_root,"加速完成",1);
                                dialog.dismiss();
                                // Called after dismiss, so the listener runs with the dialog
                                // already closed.
                                iAccelerateListener.onSuccess();
                            }else {
                                toastCommom.ToastShow(context,toast_layout_root,"平台币不足",0);
                                dialog.dismiss();
                            }

                        }
                    });
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
