/*
 * Stand-in for PhotoPicker's MultiPickResultView (me.iwf.photopicker, not served by any registry):
 * the row in which a screen picks its photos and lists them. Its "+" cell opens the system's
 * picture picker; the screen hands the result back through onActivityResult, and the picked
 * pictures (copied to files when the picker answers content: uris) show as thumbnails.
 */
package me.iwf.photopicker.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Keeps a list of up to nine picked photo paths and redraws them as 64dp thumbnails, followed by a
 * "+" cell while there is room. The "+" cell opens the system picker with REQUEST_CODE, and the
 * host screen must pass its onActivityResult here. Each returned uri is then added: file: uris by
 * path, other uris copied into the cache directory.
 */
public class MultiPickResultView extends LinearLayout {
    /** The request code of the picker it opens. */
    public static final int REQUEST_CODE = 233;
    private static final int MAX = 9;
    private Activity activity;
    private final ArrayList<String> photos = new ArrayList<>();

    public MultiPickResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** action 1 picks photos; photos are those already picked, or null. */
    public void init(Activity activity, int action, ArrayList<String> photos) {
        this.activity = activity;
        if (photos != null) {
            this.photos.addAll(photos);
        }
        show();
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            add(clip.getItemAt(i).getUri());
        }
        if (clip == null && data.getData() != null) {
            add(data.getData());
        }
        show();
    }

    private void add(Uri uri) {
        if (photos.size() >= MAX) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            photos.add(uri.getPath());
            return;
        }
        File file = new File(activity.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            photos.add(file.getPath());
        } catch (IOException e) {
            file.delete();
        }
    }

    private void show() {
        removeAllViews();
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (String photo : photos) {
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(thumb, new LayoutParams(size, size));
            Glide.with(getContext().getApplicationContext()).load(new File(photo)).into(thumb);
        }
        if (photos.size() < MAX) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xFFE0E0E0);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    activity.startActivityForResult(pick, REQUEST_CODE);
                }
            });
            addView(add, new LayoutParams(size, size));
        }
    }
}
