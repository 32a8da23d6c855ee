/*
 * Displays the booking notes of the ticket passed in the "ticket" extra. Each note sits in its own
 * layout, and setSection either fills the note's text view or hides its whole layout when the text
 * is empty. Without the extra, the layout is left as inflated.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.TicketEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

/**
 * 门票预订须知：显示下单页传来的门票（ticket）的说明、费用包含、预订说明、安全提示等
 */
public class ScenicOrderShouldKnowActivity extends BaseActivity {

    private ActionBar mActionBar;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_scenic_order_should_know);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("预订须知");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        TicketEntity ticket = getIntent().getParcelableExtra("ticket");
        if (ticket == null) {
            // Returning here skips every setSection call, so no section is filled or hidden.
            return;
        }
        ((TextView) findViewById(R.id.tv_ticket_name)).setText(ticket.getTicketName());
        // The validity line appears only when an end date exists, e.g. start 2 and end 5 become "2
        // 至 5"; otherwise "" hides the section.
        setSection(R.id.tv_valid_date, R.id.ll_valid_date, TextUtils.isEmpty(ticket.getValidDateE()) ? ""
                : ticket.getValidDateS() + " 至 " + ticket.getValidDateE());
        setSection(R.id.tv_explain, R.id.ll_explain, ticket.getExplain());
        setSection(R.id.tv_fees_explain, R.id.ll_fees_explain, ticket.getFeesExplain());
        setSection(R.id.tv_travel_notes, R.id.ll_travel_notes, ticket.getTravelNotes());
        setSection(R.id.tv_reserve_limit, R.id.ll_reserve_limit, ticket.getReserveLimit());
        setSection(R.id.tv_saft_hint, R.id.ll_saft_hint, ticket.getSaftHint());
        setSection(R.id.tv_reminder, R.id.ll_reminder, ticket.getReminder());
    }

    // 有内容时显示该项，没有内容时整项隐藏
    private void setSection(int textId, int layoutId, String text) {
        // The literal text "null" is handled like an empty value, so a note that arrives as that
        // string is hidden.
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            findViewById(layoutId).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(textId)).setText(text);
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
