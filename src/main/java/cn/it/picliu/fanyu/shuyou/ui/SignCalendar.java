/*
 * Builds a month calendar from plain views: a fixed row of weekday names, then rows of seven
 * TextView cells that show() rebuilds for the month held in `month`. Marks and backgrounds are
 * stored as yyyy-MM-dd strings, so any Date on the same day matches a cell. Each change calls
 * show() again. Touches go to a GestureDetector whose fling moves `month` by one, rebuilds, and
 * then tells the listener.
 */
package cn.it.picliu.fanyu.shuyou.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cn.it.picliu.fanyu.shuyou.R;

/**
 * 签到日历: the days of one month in rows of a week, Sunday first. A marked (signed) day is filled,
 * a day may be given its own background on top, and a swipe left or right turns to the next or
 * the previous month, which the OnCalendarDateChangedListener hears (month counted from 1).
 */
public class SignCalendar extends LinearLayout {

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * The same format builds the keys in addMark, setCalendarDayBgColor and show, so the keys
     * match; the time of day is dropped.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /** The first day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    private final Date thisday = new Date();
    private final Set<String> marks = new HashSet<>();
    private final Map<String, Integer> backgrounds = new HashMap<>();
    private final LinearLayout days;
    private final GestureDetector swipe;
    private OnCalendarDateChangedListener listener;

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Keeping day 1 lets show() count back from the weekday of the month's first day, and
        // month steps never land on a missing day.
        month.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout week = new LinearLayout(context);
        for (String name : WEEK) {
            week.addView(cell(name));
        }
        addView(week);
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        addView(days);
        swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector receive the rest of the gesture, so
                // onFling can fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A mostly vertical fling is ignored.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A fling to the left (negative x velocity) goes forward one month.
                month.add(Calendar.MONTH, velocityX < 0 ? 1 : -1);
                show();
                if (listener != null) {
                    // Calendar months count from 0, so +1 turns March's 2 into 3.
                    listener.onCalendarDateChanged(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
                }
                return true;
            }
        });
        show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the detector; the cells have no click listeners.
        return swipe.onTouchEvent(event);
    }

    /** Marks a signed day; the app only gives id 0, the one kind of mark. */
    public void addMark(Date date, int id) {
        if (date != null) {
            // The id is not used; every mark is drawn the same way.
            marks.add(format.format(date));
            show();
        }
    }

    /** Today, when the calendar was made. */
    public Date getThisday() {
        return thisday;
    }

    /** Draws the drawable behind the day, over its mark. */
    public void setCalendarDayBgColor(Date date, int drawable) {
        // A later call for the same day replaces that day's drawable.
        backgrounds.put(format.format(date), drawable);
        show();
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.listener = listener;
    }

    private void show() {
        days.removeAllViews();
        Calendar day = (Calendar) month.clone();
        // Steps back to the Sunday on or before the first, since SUNDAY is 1. For example, a first
        // falling on a Wednesday (4) gets -3.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        do {
            LinearLayout week = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                // Days outside the month show no number and never get a mark or background.
                boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                TextView cell = cell(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                String key = format.format(day.getTime());
                Drawable mark = inMonth && marks.contains(key) ? getResources().getDrawable(R.drawable.bg_sign_mark) : null;
                Drawable background = inMonth && backgrounds.containsKey(key) ? getResources().getDrawable(backgrounds.get(key)) : null;
                // In the LayerDrawable the mark is drawn first and the background is drawn on top
                // of it.
                cell.setBackgroundDrawable(mark != null && background != null
                        ? new LayerDrawable(new Drawable[]{mark, background}) : mark != null ? mark : background);
                week.addView(cell);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            days.addView(week);
        } while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH));
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        // Width 0 with weight 1 splits each row into seven equal cells, each 40dp high.
        cell.setLayoutParams(new LayoutParams(0, (int) (40 * getResources().getDisplayMetrics().density), 1));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(getResources().getColor(R.color.text_dark));
        cell.setText(text);
        return cell;
    }
}
