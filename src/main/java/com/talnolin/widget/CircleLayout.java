/*
 * Arranges children evenly on a circle centred in the view, the first at the top and later ones
 * clockwise. onMeasure measures each child at its natural size and takes the size the parent
 * offers. onLayout shrinks the radius by half the largest child so children stay inside.
 * onViewAdded gives every added child a click listener that reports its index, id and content
 * description.
 */
package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 圆形菜单：子视图按 XML 顺序从正上方开始顺时针均匀排在一个圆上（圆半径为可用空间的一半减去子视图大小）。
 * 点子视图回调 OnItemClickListener(子视图, 下标, 子视图 id, 子视图的 contentDescription)。
 */
public class CircleLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id, String name);
    }

    private OnItemClickListener mOnItemClickListener;

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        // Replaces any click listener the child already had; the index is looked up at click time,
        // so it stays correct after other children are removed.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    CharSequence name = v.getContentDescription();
                    mOnItemClickListener.onItemClick(v, indexOfChild(v), v.getId(),
                            name == null ? null : name.toString());
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unspecified specs let each child take its natural size whatever this view's size is.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        int maxChild = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // Example: a 400 by 300 area with a largest child of 60 gives centre (200, 150) and radius
        // 150 minus 30, which is 120; the radius is never negative.
        int radius = Math.max(0, Math.min(cx, cy) - maxChild / 2);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Starts at minus 90 degrees, the top, and grows clockwise because screen y points
            // down; four children land at top, right, bottom and left.
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            int x = cx + (int) (radius * Math.cos(angle));
            int y = cy + (int) (radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        }
    }
}
