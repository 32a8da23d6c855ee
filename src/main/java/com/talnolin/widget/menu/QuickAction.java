/*
 * Shows a popup whose LinearLayout holds one TextView per ActionItem, laid out left to right or
 * top to bottom depending on the constructor's orientation. addActionItem appends rows in call
 * order. A click on a row reports that row's index and action id to whichever listener is set at
 * the moment of the click. show places the popup below an anchor view.
 */
package com.talnolin.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 快捷操作弹窗：在锚点视图下方弹出一组 ActionItem（图标加标题），orientation 为 0 横排、1 竖排。
 * 点某项回调 OnActionItemClickListener(本弹窗, 下标, 操作 id)；点弹窗外关闭。
 */
public class QuickAction extends PopupWindow {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context mContext;
    private final LinearLayout mTrack;
    private final int mOrientation;
    private OnActionItemClickListener mListener;

    public QuickAction(Context context, int orientation) {
        super(context);
        mContext = context;
        mOrientation = orientation;
        mTrack = new LinearLayout(context);
        // Any orientation other than 0 gives a vertical track.
        mTrack.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mTrack.setBackgroundColor(Color.parseColor("#ee333333"));
        setContentView(mTrack);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable, so only the track's own colour shows behind the rows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void addActionItem(final ActionItem item) {
        // Read before addView, so the first item gets 0, the second gets 1, and so on.
        final int pos = mTrack.getChildCount();
        // Ten density-independent pixels converted to pixels: a density of 2.0 gives 20 px of
        // padding and 10 px between icon and text.
        int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        TextView tv = new TextView(mContext);
        tv.setText(item.mTitle);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(pad, pad, pad, pad);
        tv.setCompoundDrawablePadding(pad / 2);
        // Horizontal menus put the icon above the title, and vertical menus put it to the title's
        // left.
        if (mOrientation == 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, item.mIcon, null, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(item.mIcon, null, null, null);
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each click, so one set after the items were added
                // still receives their clicks. The popup itself stays open.
                if (mListener != null) {
                    mListener.onItemClick(QuickAction.this, pos, item.mActionId);
                }
            }
        });
        mTrack.addView(tv);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
