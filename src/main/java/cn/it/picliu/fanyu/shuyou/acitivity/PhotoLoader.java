package cn.it.picliu.fanyu.shuyou.acitivity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载: loads a picture as a bitmap into the target, which draws it.
 */
public class PhotoLoader {

    public static void displayImageTarget(ImageView imageView, String url, BitmapImageViewTarget target) {
        Glide.with(imageView.getContext()).load(url).asBitmap().into(target);
    }
}
