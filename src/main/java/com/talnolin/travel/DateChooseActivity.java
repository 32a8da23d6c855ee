/*
 * Lets the user pick dates on a calendar and returns them to the caller through setResult.
 * initWidget reads the mode, type, initial dates and any per-day prices from the extras, fills
 * mPriceMap and the calendar's price marks, and opens on the month of the start date. Calendar
 * taps go to onCalendarClick. In single mode it finishes at once. In range mode it uses
 * isChoosingEnd to turn two taps into a check-in and check-out pair, which markRange highlights
 * and sumPrice prices. The month buttons and onCalendarDateChanged keep the month label in step
 * with the calendar.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CalendarView;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 日期选择。mode 0：选一天（初始日期 "start_time" 或 "time"），返回 "time" 和当天价格 "price"
 * （type 3 时取 "linePrice" 中当天的团期价，没有则为空串）；mode 1：先选入住、再选离店
 * （初始 "start_time"、"end_time"），返回 "startTime"、"endTime"，type 2 时再返回这间房
 * （"room"）各晚价格之和 "sumPrice"。今天之前的日期不能选。日期均为 "yyyy-MM-dd"。
 */
public class DateChooseActivity extends BaseActivity implements CalendarView.OnCalendarClickListener,
        CalendarView.OnCalendarDateChangedListener {

    /**
     * Any mode other than 1, including a missing extra read as 0, is handled as single-day
     * selection.
     */
    private static final int MODE_RANGE = 1;
    private static final int TYPE_HOTEL_ORDER = 2;
    private static final int TYPE_LINE = 3;

    private CalendarView mCalendarView;
    private TextView mMonthTv;
    private TextView mTipTv;

    private int mMode;
    private int mType;
    private RoomEntity mRoom;
    private String mToday;
    private String mStartTime;
    private String mEndTime;
    /** 范围模式下是否已选了入住日期、正等离店日期 */
    private boolean isChoosingEnd = false;
    /** 日期 -> 价格（线路团期价或房间每日价） */
    private HashMap<String, String> mPriceMap = new HashMap<String, String>();

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_date_choose);
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setDisplayLeftViewEnabled(true);
        actionbar.setDisplayTitleEnabled(true);
        actionbar.setTitle(R.string.date_choose_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        mMonthTv = (TextView) findViewById(R.id.tv_month);
        mTipTv = (TextView) findViewById(R.id.tv_date_tip);
        findViewById(R.id.tv_last_month).setOnClickListener(this);
        findViewById(R.id.tv_next_month).setOnClickListener(this);
        mCalendarView = (CalendarView) findViewById(R.id.calendar_view);
        mCalendarView.setOnCalendarClickListener(this);
        mCalendarView.setOnCalendarDateChangedListener(this);

        mToday = Utils.getTime(System.currentTimeMillis());
        // A missing extras bundle is replaced by an empty one, so the getters below return 0 or
        // null instead of failing on a null bundle.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mMode = extras.getInt("mode");
        mType = extras.getInt("type");
        mStartTime = extras.getString("start_time");
        // "start_time" takes precedence; "time" is read only when it is absent.
        if (mStartTime == null) {
            mStartTime = extras.getString("time");
        }
        mEndTime = extras.getString("end_time");

        ArrayList<DayPriceEntity> dayPrices = null;
        if (mType == TYPE_LINE) {
            dayPrices = extras.getParcelableArrayList("linePrice");
        } else if (mType == TYPE_HOTEL_ORDER) {
            mRoom = extras.getParcelable("room");
            if (mRoom != null) {
                dayPrices = mRoom.getDayPriceList();
            }
        }
        if (dayPrices != null) {
            ArrayList<String> days = new ArrayList<String>();
            ArrayList<String> prices = new ArrayList<String>();
            for (DayPriceEntity dayPrice : dayPrices) {
                // Each date is cut to its first 10 characters, so a value that carries a time
                // after the day is keyed by its yyyy-MM-dd part alone; null or shorter dates are
                // skipped and get no mark.
                if (dayPrice.getDate() != null && dayPrice.getDate().length() >= 10) {
                    mPriceMap.put(dayPrice.getDate().substring(0, 10), dayPrice.getPrice());
                    days.add(dayPrice.getDate().substring(0, 10));
                    prices.add(dayPrice.getPrice());
                }
            }
            mCalendarView.addPriceMarks(days, prices);
        }

        // 打开时显示传入日期所在的月份，并标出已选的日期
        long start = Utils.formatString2long(mStartTime);
        String shown = start == 0 ? mToday : Utils.getTime(start);
        // Year and month are read from fixed positions of the yyyy-MM-dd string, characters 0-3
        // and 5-6.
        mCalendarView.showCalendar(Integer.parseInt(shown.substring(0, 4)), Integer.parseInt(shown.substring(5, 7)));
        if (start != 0) {
            // The start date is rewritten from its parsed value, so later comparisons and
            // highlights use the same text form as the calendar's own dates.
            mStartTime = shown;
            mCalendarView.setCalendarDayBgColor(mStartTime, R.drawable.calendar_date_focused);
            // The range is drawn only when the end is strictly after the start; otherwise only the
            // start stays focused.
            if (mMode == MODE_RANGE && Utils.compare_date(mEndTime, mStartTime) > 0) {
                markRange(mStartTime, mEndTime);
            }
        }
        mTipTv.setText(mMode == MODE_RANGE ? R.string.date_choose_start : R.string.date_choose_day);
    }

    @Override
    public void onCalendarClick(int row, int col, String date) {
        // Days before today are rejected in both modes, and the selection state is left unchanged.
        if (Utils.compare_date(date, mToday) < 0) {
            Toast.makeText(this, R.string.date_choose_before_today, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mMode != MODE_RANGE) {
            Intent intent = new Intent();
            intent.putExtra("time", date);
            String price = mPriceMap.get(date);
            // A day with no price returns an empty string rather than null.
            intent.putExtra("price", price == null ? "" : price);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Example: with a start on the 10th, tapping the 8th or the 10th makes that day the new
        // start, while tapping the 12th completes the range.
        if (!isChoosingEnd || Utils.compare_date(date, mStartTime) <= 0) {
            // 第一次点击，或离店日期不晚于入住日期：重新选入住日期
            mStartTime = date;
            isChoosingEnd = true;
            mCalendarView.removeAllBgColor();
            mCalendarView.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
            mTipTv.setText(R.string.date_choose_end);
            return;
        }
        mEndTime = date;
        markRange(mStartTime, mEndTime);
        Intent intent = new Intent();
        intent.putExtra("startTime", mStartTime);
        intent.putExtra("endTime", mEndTime);
        // Only hotel orders that carry a room get a "sumPrice" extra; other range callers receive
        // just the two dates.
        if (mType == TYPE_HOTEL_ORDER && mRoom != null) {
            intent.putExtra("sumPrice", sumPrice(mStartTime, mEndTime));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /** 入住当晚到离店前一晚每晚的价格之和；某天没有每日价时用房间的价格 */
    private double sumPrice(String startTime, String endTime) {
        double sum = 0;
        // The loop counts nights, running from check-in up to but not including check-out;
        // check-in on the 10th and check-out on the 13th sums the 10th, 11th and 12th.
        for (String day = startTime; Utils.compare_date(day, endTime) < 0; day = Utils.afterNDay(day, 1)) {
            String price = mPriceMap.get(day);
            try {
                sum += Double.parseDouble(price);
            } catch (Exception e) {
                sum += mRoom.getPrice();
            }
        }
        return sum;
    }

    private void markRange(String startTime, String endTime) {
        // Old highlights are cleared first so that a previous selection doesn't remain.
        mCalendarView.removeAllBgColor();
        // The loop starts the day after check-in and stops before check-out, so only the inner
        // nights get the range background; the two ends are then painted focused.
        for (String day = Utils.afterNDay(startTime, 1); Utils.compare_date(day, endTime) < 0; day = Utils.afterNDay(day, 1)) {
            mCalendarView.setCalendarDayBgColor(day, R.drawable.date_choose_range);
        }
        mCalendarView.setCalendarDayBgColor(startTime, R.drawable.calendar_date_focused);
        mCalendarView.setCalendarDayBgColor(endTime, R.drawable.calendar_date_focused);
    }

    @Override
    public void onCalendarDateChanged(int year, int month) {
        // The label is formatted from a string resource with two placeholders, filled with the
        // calendar's current year and month.
        mMonthTv.setText(getString(R.string.date_choose_month, year, month));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.tv_last_month:
            mCalendarView.lastMonth();
            break;
        case R.id.tv_next_month:
            mCalendarView.nextMonth();
            break;
        default:
            break;
        }
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
