/*
 * Draws a horizontal progress bar with its percentage text riding just past the filled end.
 * `setProgress` clamps the value, notifies the listener and requests a redraw. `onDraw` then
 * splits the width into a coloured reached part, the text and a grey remainder.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带数字的进度条: a bar filled up to the progress (0 to 100) with the percentage written after
 * it; each change is reported to the OnProgressBarListener.
 */
public class NumberProgressBar extends View {
    private int max = 100;
    private int progress;
    private OnProgressBarListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is 10sp converted to pixels, so it follows the user's font scale.
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // The value is clamped to the range 0 to `max`: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        if (listener != null) {
            listener.onProgressChange(this.progress, max);
        }
        invalidate();
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        // The bar length excludes the text and 8 pixels of gap, 4 on each side of the text.
        float barWidth = getWidth() - textWidth - 8;
        // With width 200 and text width 24, `barWidth` is 168; at 50% the reached part ends at x =
        // 84.
        float reached = barWidth * progress / max;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor("#FF7043"));
        canvas.drawLine(0, y, reached, y, paint);
        paint.setColor(Color.parseColor("#CCCCCC"));
        // The grey remainder starts after the text and its gap, so it never runs under the
        // percentage.
        canvas.drawLine(reached + textWidth + 8, y, getWidth(), y, paint);
        paint.setColor(Color.parseColor("#FF7043"));
        // Shifting by half of `ascent` plus `descent` centres the text vertically on the bar's
        // line.
        canvas.drawText(text, reached + 4, y - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
