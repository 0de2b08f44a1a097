/*
 * Keeps the shown year and month in fields, and fillPage writes them into one of two prebuilt
 * pages of 42 TextViews. It sets each cell's text, colour, saved background and date tag. Moving
 * by one month fills the hidden page and flips to it with a slide, while showCalendar refills the
 * visible page in place; both then call the date-changed listener. A click reports the cell's
 * fixed row and column and the date currently in its tag.
 */
package com.syrorio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syrorio.app.R;
import com.syrorio.app.utils.Apputils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Month grid: a week-day header and 6 x 7 days, Sunday first, with the days of the neighbouring
 * months greyed. Two pages live in the flipper so a month change slides the new page in.
 * Day backgrounds set with setCalendarDayBgColor are kept by date and shown again whenever that
 * day is on the page.
 */
public class KCalendar extends ViewFlipper {

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    /**
     * Six rows of seven always fit a month: at most six leading days plus 31 days makes 37 of the
     * 42 cells.
     */
    private static final int ROWS = 6;
    private static final int COLS = 7;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private int calendarYear;
    // 1-based
    private int calendarMonth;
    // cells[page][row][col], the tag of a cell is its "yyyy-MM-dd"
    private TextView[][][] cells = new TextView[2][ROWS][COLS];
    /**
     * Index, 0 or 1, of the page in cells that is on screen; flip toggles it.
     */
    private int page;
    private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    private Animation pushLeftIn, pushLeftOut, pushRightIn, pushRightOut;

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both pages must exist before fillPage, because createPage is what fills the cells array.
        addView(createPage(0));
        addView(createPage(1));
        pushLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        pushLeftOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
        pushRightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
        pushRightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
        Calendar today = Calendar.getInstance();
        calendarYear = today.get(Calendar.YEAR);
        calendarMonth = today.get(Calendar.MONTH) + 1;
        fillPage(page);
    }

    private LinearLayout createPage(int p) {
        Context context = getContext();
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(LinearLayout.VERTICAL);
        int headHeight = getResources().getDimensionPixelSize(R.dimen.kcalendar_week_height);
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.kcalendar_cell_height);

        LinearLayout head = new LinearLayout(context);
        for (int col = 0; col < COLS; col++) {
            TextView week = newText(context);
            week.setText(WEEK[col]);
            week.setTextColor(getResources().getColor(R.color.kcalendar_week_text));
            head.addView(week, new LinearLayout.LayoutParams(0, headHeight, 1));
        }
        pageView.addView(head);

        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < COLS; col++) {
                TextView cell = newText(context);
                final int r = row;
                final int c = col;
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCalendarClickListener != null) {
                            // The date is read from the tag at click time, so after a month change
                            // the same cell reports its new date.
                            onCalendarClickListener.onCalendarClick(r, c, (String) v.getTag());
                        }
                    }
                });
                cells[p][row][col] = cell;
                line.addView(cell, new LinearLayout.LayoutParams(0, cellHeight, 1));
            }
            pageView.addView(line);
        }
        return pageView;
    }

    private TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return text;
    }

    /**
     * Writes calendarYear/calendarMonth into page p.
     */
    private void fillPage(int p) {
        Calendar day = new GregorianCalendar(calendarYear, calendarMonth - 1, 1);
        // Back to the Sunday on or before the 1st.
        day.add(Calendar.DATE, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        String today = Apputils.calendarToString(Calendar.getInstance());
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                TextView cell = cells[p][row][col];
                String date = Apputils.calendarToString(day);
                cell.setTag(date);
                cell.setText(String.valueOf(day.get(Calendar.DATE)));
                int color;
                // Comparing only the month is enough, since the 42 days span at most three
                // consecutive months; a neighbouring month's day is greyed even if it is today.
                if (day.get(Calendar.MONTH) + 1 != calendarMonth) {
                    color = R.color.kcalendar_other_month_text;
                } else if (date.equals(today)) {
                    color = R.color.kcalendar_today_text;
                } else {
                    color = R.color.kcalendar_day_text;
                }
                cell.setTextColor(getResources().getColor(color));
                Integer bg = dayBgColorMap.get(date);
                // Resource 0 clears the background, which is needed because cells are reused
                // across months.
                cell.setBackgroundResource(bg == null ? 0 : bg);
                day.add(Calendar.DATE, 1);
            }
        }
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * Shows the month without animation. month is 1-based.
     */
    public void showCalendar(int year, int month) {
        // There is no range check. The grid comes from a lenient GregorianCalendar, so month 13
        // would show next January's days while calendarMonth stays 13 and every cell is greyed.
        calendarYear = year;
        calendarMonth = month;
        fillPage(page);
        dateChanged();
    }

    public void lastMonth() {
        // January wraps to December of the previous year; nextMonth wraps December to January of
        // the next.
        if (calendarMonth == 1) {
            calendarYear--;
            calendarMonth = 12;
        } else {
            calendarMonth--;
        }
        flip(pushRightIn, pushRightOut);
    }

    public void nextMonth() {
        if (calendarMonth == 12) {
            calendarYear++;
            calendarMonth = 1;
        } else {
            calendarMonth++;
        }
        flip(pushLeftIn, pushLeftOut);
    }

    private void flip(Animation in, Animation out) {
        // The hidden page is filled before setDisplayedChild, so the slide shows the new month,
        // not stale days.
        page = 1 - page;
        fillPage(page);
        setInAnimation(in);
        setOutAnimation(out);
        setDisplayedChild(page);
        dateChanged();
    }

    private void dateChanged() {
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    /**
     * Clears every day background set with setCalendarDayBgColor.
     */
    public void removeAllBgColor() {
        dayBgColorMap.clear();
        // Only the shown page is cleared by hand; the hidden page is refilled from the now empty
        // map before it next appears.
        for (TextView[] line : cells[page]) {
            for (TextView cell : line) {
                cell.setBackgroundResource(0);
            }
        }
    }

    /**
     * date is "yyyy-MM-dd"; resId is any drawable or colour resource for setBackgroundResource.
     */
    public void setCalendarDayBgColor(String date, int resId) {
        // Saved first so the background comes back whenever fillPage redraws this day, on either
        // page; only the shown page is updated now.
        dayBgColorMap.put(date, resId);
        for (TextView[] line : cells[page]) {
            for (TextView cell : line) {
                // date must match the tag string exactly, as written by Apputils.calendarToString.
                if (date.equals(cell.getTag())) {
                    cell.setBackgroundResource(resId);
                }
            }
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }
}
