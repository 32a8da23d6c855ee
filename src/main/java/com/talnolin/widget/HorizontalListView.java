/*
 * AdapterView that lays every adapter item side by side and scrolls them horizontally through a
 * GestureDetector. When there are no children, onMeasure creates a view for each position;
 * onLayout places them left to right and records the total width in mContentWidth, which bounds
 * scrolling. A new adapter or any data change calls reset, which drops all children and scrolls
 * home so the next measure rebuilds them. Taps are matched against child bounds and reported
 * through performItemClick.
 */
package com.talnolin.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的每一项从左到右排成一行（不回收，适合项数不多的列表），左右拖动滚动，
 * 点一项回调 OnItemClickListener。高度为 wrap_content 时取最高的一项。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Padding plus all child widths, set in onLayout; scrolling stays between zero and this width
     * minus the view width.
     */
    private int mContentWidth;
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Both callbacks rebuild from scratch, since children are created only while there are
            // none.
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a drag starts, stops the parent from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                int max = Math.max(0, mContentWidth - getWidth());
                // distanceX is positive when the finger moves left, which raises the scroll.
                // Example: content 900 and width 300 give a max of 600, so a 100 pixel move from
                // 550 clamps to 600.
                scrollTo((int) Math.max(0, Math.min(max, getScrollX() + distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap to content coordinates, because child bounds do not change with
                // scrolling.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child index equals adapter position because children are added in
                        // adapter order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer reset this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reset();
    }

    private void reset() {
        // The in-layout removal avoids a layout request per child; a single request follows.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are built only when there are none, that is after reset; later measures reuse
        // them.
        if (getChildCount() == 0 && mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without layout params default to wrap width and full height.
                    lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Added without requesting layout, since this runs during measure.
                addViewInLayout(child, -1, lp, true);
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A positive fixed width is used exactly; match or wrap widths get an unbounded spec,
            // so items take their natural width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // An exact height forces every child to that height minus vertical padding; otherwise
            // a positive fixed item height is used, else the natural height.
            int heightSpec = heightMode == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec)
                            - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY)
                    : lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Without an exact height the view is as tall as the tallest child plus padding; the width
        // always takes the spec size.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : maxHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Read by onScroll to clamp the scroll range.
        mContentWidth = x + getPaddingRight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first, then the gesture detector gets every event too; the event
        // counts as handled if either consumes it.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}
