/*
 * Draws 27 labels evenly spaced down the view's height and maps each touch back to one of them by
 * its vertical position. While the finger moves, the touched label goes to the optional dialog
 * TextView and to the optional UpdateListView callback. The list side calls updateLetterIndexView
 * to set which label is drawn red. Touching never changes that highlight; only
 * updateLetterIndexView does.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条: A-Z and # down the side of the friend list. Touching a letter shows it in the centre
 * dialog and tells the list to jump there; the list marks the letter of its top row.
 */
public class LetterIndexView extends View {
    /**
     * The index in this array is both the drawing row and the touch row, so the order here is the
     * order on screen, with "#" at the bottom.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface UpdateListView {
        void updateListView(String currentchar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textViewDialog;
    private UpdateListView updateListView;
    /**
     * Index of the red label in LETTERS; -1 means no label is red, so onDraw's comparison matches
     * no row.
     */
    private int current = -1;

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setTextViewDialog(TextView textViewDialog) {
        this.textViewDialog = textViewDialog;
    }

    public void setUpdateListView(UpdateListView updateListView) {
        this.updateListView = updateListView;
    }

    /** Marks the letter whose char is the section ('A'..'Z', '#'); any other value marks none. */
    public void updateLetterIndexView(int section) {
        current = -1;
        // The letters are all different, so at most one of them matches the section.
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].charAt(0) == section) {
                current = i;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal slice of the height; for example, 540px / 27 gives 20px per
        // row.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == current ? Color.RED : Color.DKGRAY);
            // The baseline sits a quarter of a row above the row's bottom; for row 0 with 20px
            // rows that is y = 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release or cancel only hides the dialog; the list is not told anything.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (textViewDialog != null) {
                textViewDialog.setVisibility(View.GONE);
            }
            return true;
        }
        // Row from finger height: y 105 in a 540px bar gives 105 / 540 * 27 = 5.25, truncated to
        // 5, which is "F"; a y below the bar gives 27 or more and is dropped.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length) {
            if (textViewDialog != null) {
                textViewDialog.setText(LETTERS[index]);
                textViewDialog.setVisibility(View.VISIBLE);
            }
            if (updateListView != null) {
                // The callback fires on every move event inside the bar, so the same letter can be
                // sent many times in a row.
                updateListView.updateListView(LETTERS[index]);
            }
        }
        // Returning true for every action keeps the whole gesture on this bar.
        return true;
    }
}
