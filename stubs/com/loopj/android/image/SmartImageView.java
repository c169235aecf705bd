/*
 * Stand-in for loopj's SmartImageView (android-smart-image-view, not served by any registry): an
 * ImageView whose setImageUrl hands the loading to Glide, which is served.
 */
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).into(this);
    }
}
