/*
 * Shows a month as a row of weekday headings above a fixed 6 by 7 grid of TextViews, starting on
 * the Sunday on or before the 1st. showCalendar fills mDates with a yyyy-MM-dd string for every
 * cell and colours days outside the month grey. refresh then redraws text and backgrounds from
 * mDates, mPriceMap and mBgMap, so those maps must be keyed by the same date string. Cell clicks
 * report row, column and stored date, and a release more than a quarter of the width away from the
 * press moves one month back or forward. The constructor builds all views and shows the current
 * month.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：一行星期标题加 6×7 的日期格，首行从当月 1 号所在的星期日开始，前后补上个月、下个月的日期
 * （灰色）。日期都用 "yyyy-MM-dd" 表示。可给某天设背景（setCalendarDayBgColor）、标价格
 * （addPriceMarks，显示在日期下面）；点日期格回调 OnCalendarClickListener(行, 列, 日期)；
 * 换月回调 OnCalendarDateChangedListener(年, 月)。允许翻页时左右滑动切换月份。
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Cell views and the date each cell shows, indexed [row][col] in parallel; showCalendar fills
     * mDates before refresh reads it.
     */
    private final TextView[][] mCells = new TextView[6][7];
    private final String[][] mDates = new String[6][7];
    /**
     * Background resource ids and price labels keyed by yyyy-MM-dd; entries persist across month
     * changes, and only removeAllBgColor clears backgrounds.
     */
    private final Map<String, Integer> mBgMap = new HashMap<String, Integer>();
    private final Map<String, String> mPriceMap = new HashMap<String, String>();
    private int mYear;
    private int mMonth;
    private boolean mFlipperEnable = true;
    private float mDownX;
    private OnCalendarClickListener mOnCalendarClickListener;
    private OnCalendarDateChangedListener mOnCalendarDateChangedListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Six density-independent pixels converted to pixels, used as vertical cell padding.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        LinearLayout week = new LinearLayout(context);
        for (String w : WEEK) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, pad, 0, pad);
            tv.setText(w);
            week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                final int r = row;
                // Final copies so each listener reports its own cell; the date is read from mDates
                // at click time, so it follows month changes.
                final int c = col;
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, pad, 0, pad);
                tv.setLines(2);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCalendarClickListener != null) {
                            mOnCalendarClickListener.onCalendarClick(r, c, mDates[r][c]);
                        }
                    }
                });
                mCells[row][col] = tv;
                line.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line);
        }
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, while showCalendar takes 1 to 12.
        showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /** 今天 */
    public Date getThisday() {
        return new Date();
    }

    /** 当前显示的月份（1~12） */
    public int getCalendarMonth() {
        return mMonth;
    }

    /** 显示某年某月（month 为 1~12） */
    public void showCalendar(int year, int month) {
        mYear = year;
        mMonth = month;
        Calendar c = Calendar.getInstance();
        // Clearing drops the time-of-day fields so only year, month and day are set.
        c.clear();
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this steps back to the Sunday that starts the first row.
        // Example: if the 1st is a Wednesday (4) the date moves back 3 days; if it is a Sunday it
        // stays put.
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                mDates[row][col] = String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                // Dates in the displayed month are black; spill-over days from the adjacent months
                // are light grey.
                mCells[row][col].setTextColor(c.get(Calendar.MONTH) == month - 1 ? Color.BLACK : Color.LTGRAY);
                c.add(Calendar.DATE, 1);
            }
        }
        refresh();
        if (mOnCalendarDateChangedListener != null) {
            mOnCalendarDateChangedListener.onCalendarDateChanged(year, month);
        }
    }

    public void lastMonth() {
        // January wraps to December of the previous year; other months just decrement.
        showCalendar(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    public void nextMonth() {
        // December wraps to January of the next year; other months just increment.
        showCalendar(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    /** 是否允许左右滑动翻月 */
    public void setFlipperEnable(boolean enable) {
        mFlipperEnable = enable;
    }

    /** 给某天（yyyy-MM-dd）设背景 drawable */
    public void setCalendarDayBgColor(String date, int resId) {
        mBgMap.put(date, resId);
        refresh();
    }

    public void removeAllBgColor() {
        mBgMap.clear();
        refresh();
    }

    /** 在日期下标价格，days 与 prices 一一对应 */
    public void addPriceMarks(ArrayList<String> days, ArrayList<String> prices) {
        // Pairs entries by index and stops at the shorter list; a day given twice keeps the last
        // price.
        for (int i = 0; i < days.size() && i < prices.size(); i++) {
            mPriceMap.put(days.get(i), prices.get(i));
        }
        refresh();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mOnCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        mOnCalendarDateChangedListener = listener;
    }

    private void refresh() {
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                String date = mDates[row][col];
                String price = mPriceMap.get(date);
                // Characters from index 8 are the day digits of yyyy-MM-dd, so a string ending in
                // -09 gives 9.
                int day = Integer.parseInt(date.substring(8));
                // A priced day shows two lines, the day number and the price after a currency
                // sign, which fits the two lines each cell reserves.
                mCells[row][col].setText(price == null ? String.valueOf(day) : day + "\n¥" + price);
                Integer bg = mBgMap.get(date);
                if (bg == null) {
                    // Cells with no stored background are reset to transparent so a cell loses the
                    // previous month's highlight.
                    mCells[row][col].setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mCells[row][col].setBackgroundResource(bg);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Records the press position so the release can measure the horizontal travel.
            mDownX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mFlipperEnable) {
            float dx = ev.getX() - mDownX;
            // Travel must exceed a quarter of the width: on a 400 pixel view a 120 pixel drag to
            // the right shows the previous month, while 80 pixels does nothing.
            if (Math.abs(dx) > getWidth() / 4f) {
                if (dx > 0) {
                    lastMonth();
                } else {
                    nextMonth();
                }
                // Intercepting the release sends the touched cell a cancel, so its click does not
                // also fire.
                return true;
            }
        }
        // All other events pass through to the cells, so taps still reach their click listeners.
        return false;
    }
}
