/*
 * Shows a custom toast that fills the screen with a text in a fixed gold color and one of two
 * icons. Both createToastConfig overloads lazily create and return the same shared instance, and
 * its ToastShow builds a new Toast on every call.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;

public class ToastAdd {

    private Toast toast;
    /**
     * Shared instance, created on the first call of either createToastConfig overload.
     */
    private static ToastAdd toastadd;
    private int atype;

    protected ToastAdd(){//单例模式

    }

    public static ToastAdd createToastConfig(int atype){
        if(toastadd==null){
            toastadd=new ToastAdd();
        }
		return toastadd;
    }

    public void ToastShow(Context context,ViewGroup viewGroup,String tvString,int atype){
        // With a non-null viewGroup the layout is attached to it and the group itself is returned,
        // so the toast then shows that group; with null, the inflated layout is returned.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_add, viewGroup);
        TextView text = (TextView) layout.findViewById(R.id.tv_add_toast);
        ImageView mImageView =(ImageView)layout.findViewById(R.id.iv_add_toast);

        // atype 0 shows the defeat icon; any other value shows the coin icon.
        if(atype == 0){
            mImageView.setBackgroundResource(R.mipmap.icon_defeate);
        }else{
            mImageView.setBackgroundResource(R.mipmap.icon_gold_coin);
        }
        text.setText(tvString);
        text.setTextColor(Color.parseColor("#F0B419"));
        // A new Toast is made for each call, and the field keeps only the latest one.
        toast = new Toast(context);
        //使用setGravity方法设置提示框的显示位置
        toast.setGravity(Gravity.FILL, 0, 0);
        //设置显示时长
        toast.setDuration(Toast.LENGTH_SHORT);
        //使toast的view指向自定义的view
        toast.setView(layout);
        toast.show();
    }

    public static ToastAdd createToastConfig() {
        if(toastadd==null){
            toastadd=new ToastAdd();
        }
        return toastadd;
    }
}
