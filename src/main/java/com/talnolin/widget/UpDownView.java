/*
 * Builds a minus button, a numeric text field and a plus button in a row, and keeps mNum, the
 * field's text and the button enable states in step. Button clicks go through changeTo, which
 * detaches the text watcher while rewriting the field so no edit callback fires; typed input
 * reaches afterTextChanged, which accepts only in-range whole numbers. The constructors that take
 * a number chain to the AttributeSet one, which builds the children, before setting the start
 * number.
 */
package com.talnolin.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件：[-] 数字 [+]，数量限制在 [最小值, 最大值] 内（缺省 0 和不限）。
 * 点 + 回调 onNumChange(本控件, 新数量, "Add")，点 - 回调 "Sub"；可编辑时手输数字回调 "Edit"。
 */
public class UpDownView extends LinearLayout implements View.OnClickListener, TextWatcher {

    public interface OnNumChangeListener {
        void onNumChange(View view, int num, String mAction);
    }

    private final TextView mMinusBtn;
    private final TextView mPlusBtn;
    private final EditText mNumEdit;
    /**
     * Current count; it stays 0 unless a constructor that takes a number sets it.
     */
    private int mNum;
    private int mMinNumber = 0;
    private int mMaxNumber = Integer.MAX_VALUE;
    private OnNumChangeListener mOnNumChangeListener;

    public UpDownView(Context context, int num) {
        this(context, num, true);
    }

    /** editable 为 false 时数字只能用按钮改 */
    public UpDownView(Context context, int num, boolean editable) {
        // After this call the children and the text watcher exist; mNum is set before setText so
        // the watcher sees no change and reports no edit.
        this(context, (AttributeSet) null);
        mNum = num;
        mNumEdit.setText(String.valueOf(num));
        mNumEdit.setFocusable(editable);
        mNumEdit.setFocusableInTouchMode(editable);
        mNumEdit.setCursorVisible(editable);
        updateButtons();
    }

    public UpDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        mMinusBtn = new TextView(context);
        mMinusBtn.setText("-");
        mMinusBtn.setGravity(Gravity.CENTER);
        mMinusBtn.setOnClickListener(this);
        addView(mMinusBtn, new LayoutParams(size, size));
        mNumEdit = new EditText(context);
        mNumEdit.setGravity(Gravity.CENTER);
        mNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mNumEdit.setPadding(0, 0, 0, 0);
        addView(mNumEdit, new LayoutParams(size * 3 / 2, size));
        mPlusBtn = new TextView(context);
        mPlusBtn.setText("+");
        mPlusBtn.setGravity(Gravity.CENTER);
        mPlusBtn.setOnClickListener(this);
        addView(mPlusBtn, new LayoutParams(size, size));
        mNumEdit.setText(String.valueOf(mNum));
        mNumEdit.addTextChangedListener(this);
        updateButtons();
    }

    public void setMaxNumber(int max) {
        mMaxNumber = max;
        updateButtons();
    }

    public void setMinNumber(int min) {
        mMinNumber = min;
        updateButtons();
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        mOnNumChangeListener = listener;
    }

    public void setButtonBgResource(int plusRes, int minusRes) {
        mPlusBtn.setBackgroundResource(plusRes);
        mMinusBtn.setBackgroundResource(minusRes);
    }

    public void setEditTextBgResource(int resId) {
        mNumEdit.setBackgroundResource(resId);
    }

    /**
     * Each button is disabled at its bound. Example: min 0, max 3, num 3 disables plus and enables
     * minus.
     */
    private void updateButtons() {
        mMinusBtn.setEnabled(mNum > mMinNumber);
        mPlusBtn.setEnabled(mNum < mMaxNumber);
    }

    private void changeTo(int num, String action) {
        mNum = num;
        // Removing the watcher around setText keeps this programmatic change from being reported a
        // second time as an Edit.
        mNumEdit.removeTextChangedListener(this);
        mNumEdit.setText(String.valueOf(num));
        mNumEdit.addTextChangedListener(this);
        updateButtons();
        if (mOnNumChangeListener != null) {
            mOnNumChangeListener.onNumChange(this, num, action);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks move the count by exactly one and never past a bound.
        if (v == mPlusBtn && mNum < mMaxNumber) {
            changeTo(mNum + 1, "Add");
        } else if (v == mMinusBtn && mNum > mMinNumber) {
            changeTo(mNum - 1, "Sub");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int num;
        try {
            // Empty or non-numeric text, including values beyond int range, is ignored and leaves
            // mNum unchanged.
            num = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Out-of-range typed values are also ignored: with max 10, typing 25 leaves mNum and the
        // callback untouched while the field still shows 25.
        if (num != mNum && num >= mMinNumber && num <= mMaxNumber) {
            mNum = num;
            updateButtons();
            if (mOnNumChangeListener != null) {
                mOnNumChangeListener.onNumChange(this, num, "Edit");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }
}
