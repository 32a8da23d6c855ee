/*
 * Booking notes for one route: reads the RouteEntity from "line" and adds one inflated
 * title/detail item for each notes section that has text, in a fixed order. When the extra is
 * missing, the method returns after setting up the action bar and leaves the content area empty.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.RouteEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

/**
 * 线路预订须知：显示线路（line）的费用包含、费用不含、预订限制、退改说明、安全提示和备注，没有内容的项不显示
 */
public class OrderShouldKnowActivity extends BaseActivity {

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_order_should_know);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("预订须知");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            actionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        RouteEntity line = getIntent().getParcelableExtra("line");
        if (line == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_line_name)).setText(line.getRouteName());
        LinearLayout content = (LinearLayout) findViewById(R.id.ll_content);
        // Each pair holds a heading and its text. The order of this array is the order shown on
        // screen.
        String[][] sections = {{"费用包含", line.getFeeincludes()}, {"费用不含", line.getNotincluded()},
                {"预订限制", line.getReserveLimit()}, {"退改说明", line.getTravelNotes()},
                {"安全提示", line.getSaftHint()}, {"备注", line.getReminderBZ()}};
        for (String[] section : sections) {
            // Skips null, empty and the literal four-letter text "null".
            if (!TextUtils.isEmpty(section[1]) && !"null".equals(section[1])) {
                // The item is inflated with attachToRoot false so it takes its layout params from
                // the content area, then it is added once by addView.
                View item = LayoutInflater.from(this).inflate(R.layout.item_order_should_know, content, false);
                ((TextView) item.findViewById(R.id.tv_title)).setText(section[0]);
                ((TextView) item.findViewById(R.id.tv_detail)).setText(section[1]);
                content.addView(item);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
