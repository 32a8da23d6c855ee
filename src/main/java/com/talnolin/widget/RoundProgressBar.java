/*
 * Draws a circular progress ring: a full background circle, an arc for the progress and the
 * whole-number percentage in the center. setProgress clamps the value into a volatile field and
 * posts an invalidate; onDraw derives stroke, radius and text size from the smaller side of the
 * view.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talnolin.yesanpo.R;

/**
 * 圆环进度条（0~100）：灰色底环上画进度弧，中间显示百分比。颜色可由 app:rpb_roundColor、
 * app:rpb_progressColor 指定。setProgress 可在任意线程调用。
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mRoundColor;
    private final int mProgressColor;
    private volatile float mProgress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = a.getColor(R.styleable.RoundProgressBar_rpb_roundColor, Color.parseColor("#dddddd"));
        mProgressColor = a.getColor(R.styleable.RoundProgressBar_rpb_progressColor, Color.parseColor("#0A93DB"));
        a.recycle();
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is pulled in by half the stroke so the ring's outer edge touches the view
        // edge. Example: a 200x300 view gives size 200, stroke 20, center (100,150), radius 90.
        float r = size / 2 - stroke / 2;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(mProgressColor);
        // The arc starts at 12 o'clock (-90°) and sweeps clockwise; progress 25 sweeps 90°.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting half of descent plus ascent centers the text
        // vertically; the label truncates, so 99.9 reads 99%.
        canvas.drawText((int) mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
