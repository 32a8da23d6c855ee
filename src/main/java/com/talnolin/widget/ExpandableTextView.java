/*
 * Shows text capped at three lines, with a toggle below when it would run longer. setText marks a
 * relayout; the next onMeasure measures the text with no line limit, and only if it exceeds three
 * lines does it cap it, show the toggle and measure again. Clicking the toggle flips mCollapsed
 * and the line cap without recounting lines.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文字：超过 3 行时先只显示 3 行，下面出现“展开全文/收起”，点击切换。
 * 布局里给它 android:id="@+id/expand_text_view"（代码用 com.talnolin.lib.R.id.expand_text_view 查找）。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private final TextView mTextView;
    private final TextView mToggleView;
    private boolean mCollapsed = true;
    /**
     * Set by setText so only the first measure after new text recounts lines; later measures keep
     * the current collapsed or expanded state.
     */
    private boolean mRelayout;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.DKGRAY);
        mTextView.setLineSpacing(0, 1.2f);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggleView = new TextView(context);
        mToggleView.setGravity(Gravity.END);
        mToggleView.setTextColor(Color.parseColor("#0A93DB"));
        mToggleView.setOnClickListener(this);
        mToggleView.setVisibility(GONE);
        addView(mToggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mRelayout = true;
        // New text always starts collapsed.
        mCollapsed = true;
        mTextView.setText(text);
        requestLayout();
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        // Integer.MAX_VALUE works as no line limit for the expanded state.
        mTextView.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        mToggleView.setText(mCollapsed ? "展开全文" : "收起");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a pending relayout, measures normally with whatever line cap is set.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先不限行数量出总行数，超过才折叠并显示切换按钮
        mToggleView.setVisibility(GONE);
        mTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Three lines or fewer: the toggle stays hidden and the unlimited measure stands.
        if (mTextView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        mTextView.setMaxLines(MAX_COLLAPSED_LINES);
        mToggleView.setText("展开全文");
        mToggleView.setVisibility(VISIBLE);
        // Measures again so the reported height reflects the three-line cap and the now visible
        // toggle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
