/*
 * Stand-in for loopj's SmartImageView (android-smart-image-view, not served by any registry): an
 * ImageView whose setImageUrl hands the loading to Glide, which is served. Glide loads into a target
 * of its own, so the view's tag stays the app's (PlayerAdapter sets it).
 */
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class SmartImageView extends ImageView {
    private SimpleTarget<GlideDrawable> target;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        if (target != null) {
            Glide.clear(target);
        }
        target = new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                setImageDrawable(resource);
            }
        };
        Glide.with(getContext().getApplicationContext()).load(url).into(target);
    }
}
