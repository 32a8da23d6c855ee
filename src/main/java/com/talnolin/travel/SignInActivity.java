/*
 * Shows a one-month calendar for daily sign-in and lets the user sign in for today. initWidget
 * derives today's date string from the CalendarView, shows that month with flipping disabled and
 * requests this month's sign-in records under loader id 2, while tapping the sign-in area sends a
 * POST under loader id 1. Both replies arrive in onCompletedSucceed, which branches on the loader
 * id: a successful sign-in, or a record list containing today, greys out the button, relabels it
 * and makes it unclickable, and returned dates are highlighted on the calendar. mToday is the
 * shared key for both requests and for the highlighting.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CalendarView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements DataLoader.OnCompletedListener {

    private CalendarView mCalendarView;
    private TextView mCalendarMonthTv;
    /**
     * Today as a "yyyy-MM-dd" string; matched as plain text against server results and used as
     * calendar day keys.
     */
    private String mToday;

    private RelativeLayout ll_signin;
    private TextView tv_signin;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_sign_in);

        ActionBar mACtionBar = (ActionBar) findViewById(R.id.actionbar);

        mACtionBar.setTitle("签到");
        // From KitKat on the status bar is made translucent, so the action bar is padded by the
        // status bar height to stay below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            mACtionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        mCalendarMonthTv = (TextView) findViewById(R.id.popupwindow_calendar_month);
        mCalendarView = (CalendarView) findViewById(R.id.popupwindow_calendar);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        mToday = df.format(mCalendarView.getThisday());

        ll_signin = (RelativeLayout) findViewById(R.id.ll_signin);
        ll_signin.setOnClickListener(this);

        tv_signin = (TextView) findViewById(R.id.tv_signin);

        String mDate = mToday;
        // For a "YYYY-MM-DD" string the text before the first dash is the year and the text
        // between the first and last dash is the month; parseInt drops a leading zero, so "07"
        // shows as 7.
        int years = Integer.parseInt(mDate.substring(0, mDate.indexOf("-")));
        int month = Integer.parseInt(mDate.substring(mDate.indexOf("-") + 1,
                mDate.lastIndexOf("-")));
        mCalendarMonthTv.setText(years + "年" + month + "月");
        mCalendarView.showCalendar(years, month);
        // Flipping is switched off so the calendar stays on the month whose records were
        // requested.
        mCalendarView.setFlipperEnable(false);

        getsignInList();

    }

    @Override
    public void widgetClick(View v) {
        // Dispatch by view id; in initWidget only ll_signin is registered with this activity as
        // its click listener.
        switch (v.getId()) {

            case R.id.popupwindow_calendar_last_month: {
                mCalendarView.lastMonth();
                break;
            }

            case R.id.popupwindow_calendar_next_month: // 下个月
            {
                mCalendarView.nextMonth();
                break;
            }

            case R.id.ll_signin: {
                signin();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }

    private void signin() {
        String ExchangeTime = com.talnolin.utils.Utils.getTime2(System.currentTimeMillis());

        // The body is built by concatenation: ExchangeTime is quoted, UserID goes in unquoted, and
        // RuleCode is fixed. GlobalParameter.mCurrentUser must already be set when this runs.
        String strJson = "{\"ExchangeTime\":\"" + ExchangeTime + "\",\"UserID\":" + GlobalParameter.mCurrentUser.getUserId()
                + ",\"RuleCode\":\"QD\"}";

        DataLoader mDataLoader = new DataLoader(this, 1,
                "http://203.0.113.10:8084/api/Score/ScoreExchange", HttpRequest.HttpMethod.POST);
        mDataLoader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("conditionParams", strJson);
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading(true);
    }

    private void getsignInList() {
        // The first seven characters ("YYYY-MM") plus "-01" give the first day of the month, so
        // the query spans month start through today.
        String startDay = mToday.substring(0, 7) + "-01";
        // PageSize 31 lets a single page hold one record per day of any month.
        String strJson = "{\"Page\":{\"PageIndex\":1,\"PageSize\":31},"
                +
                "\"Search\":[{\"SearchField\":\"ExchangeBeginTime\",\"ConditionType\":2,\"AndOR\":\"and\",\"ListSearchValue\": [{\"ItemValue\":\""
                + startDay + "\"}]},"
                +
                "{\"SearchField\":\"ExchangeEndTime\",\"ConditionType\":2,\"AndOR\":\"and\",\"ListSearchValue\":[{\"ItemValue\":\""
                + mToday + "\"}]},"
                +
                "{\"SearchField\":\"RuleCode\",\"ConditionType\":2,\"AndOR\":\"and\",\"ListSearchValue\":[{\"ItemValue\":\"JG130600000001\"}]},"
                +
                "{\"SearchField\":\"UserID\",\"ConditionType\": 2,\"AndOR\":\"and\",\"ListSearchValue\": [{\"ItemValue\":\""
                + GlobalParameter.mCurrentUser.getUserId() + "\"}]}],\"Order\":[]}";

        DataLoader mDataLoader = new DataLoader(this, 2,
                "http://203.0.113.10:8084/api/Score/GetScoreList", HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("conditionParams", strJson);
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading(true);
    }

    @Override
    public void onCompletedSucceed(int id, String result) {

        switch (id) {
            case 1: {
                try {
                    JSONObject jo = new JSONObject(result);

                    String message = jo.optString("message");
                    String results = jo.optString("results");

                    // Status 0 means success; the button is then disabled so today cannot be
                    // signed twice from this screen, and on failure the server's results text is
                    // appended to the toast.
                    if (jo.optInt("status") == 0) {
                        Toast.makeText(SignInActivity.this, "签到成功", Toast.LENGTH_SHORT).show();

                        ll_signin.setBackgroundColor(getResources().getColor(R.color.gray));
                        tv_signin.setText("已签到");
                        mCalendarView.setCalendarDayBgColor(
                                mToday, R.drawable.calendar_date_focused);
                        ll_signin.setClickable(false);

                    } else {
                        Toast.makeText(SignInActivity.this, "签到失败-" + results,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                break;
            }

            case 2: {
                try {
                    JSONObject jo = new JSONObject(result);

                    if (jo.optInt("status") == 0) {

                        String results = jo.optString("results");

                        // results is treated as text, so today's date appearing anywhere in it
                        // counts as already signed in.
                        if (results.contains(mToday)) {
                            ll_signin.setBackgroundColor(getResources().getColor(R.color.gray));
                            tv_signin.setText("已签到");

                            ll_signin.setClickable(false);
                        }

                        // Results of two characters or fewer are taken as having no dates;
                        // otherwise each comma-separated piece is passed unchanged as a calendar
                        // day key, so the pieces must match the calendar's key format exactly.
                        if (results.length() > 2) {
                            String[] datas = results.split(",");
                            for (int i = 0; i < datas.length; i++) {
                                String data = datas[i];

                                mCalendarView.setCalendarDayBgColor(
                                        data, R.drawable.calendar_date_focused);

                            }
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                break;
            }

            default:
                break;

        }
    }

    /**
     * A failed request is ignored, leaving the button clickable and the calendar unmarked.
     */
    @Override
    public void onCompletedFailed(int id, String result) {

    }
}
