/*
 * Shows a target number at once, then on start() animates the shown value from 0 to that target
 * and notifies an end listener. The withNumber overload that was called sets both the target and
 * whether values print as whole numbers or with two decimals; duration and listener are read when
 * start() runs.
 */
package com.talnolin.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字滚动的 TextView：withNumber 给出终值（整数或两位小数）并立即显示；start() 后在 duration 内
 * 从 0 增长到终值，结束时回调 EndListener。
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private float mNumber;
    private boolean mIsInt = true;
    private long mDuration = 1500;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void withNumber(int endNum) {
        mNumber = endNum;
        mIsInt = true;
        show(endNum);
    }

    @Override
    public void withNumber(float endNum) {
        mNumber = endNum;
        mIsInt = false;
        show(endNum);
    }

    private void show(float value) {
        // Integer mode truncates the animated float, so with target 7 a frame value of 6.9 shows
        // "6"; float mode rounds to two places, so 12.5 shows "12.50".
        setText(mIsInt ? String.valueOf((int) value) : new DecimalFormat("0.00").format(value));
    }

    @Override
    public void setDuration(long time) {
        mDuration = time;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        // Each call builds a fresh animator from the current target and duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
