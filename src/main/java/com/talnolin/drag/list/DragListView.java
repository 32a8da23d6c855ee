/*
 * Lets a row of a ListView be dragged to a new position by its handle view. A press on a visible
 * handle is intercepted, the row is drawn into a bitmap and the adapter is told to hide that row.
 * Move events update the target row and the bitmap's y, and scroll the list near its top and
 * bottom sixth. On release after the row moved, the adapter's exchange, disExchange and pastList
 * run in that order; on release or cancel the adapter's drag state is reset and the bitmap is
 * freed. A non-null bitmap marks a drag in progress and routes touches.
 */
package com.talnolin.drag.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talnolin.yesanpo.R;

/**
 * 可拖动排序的行程列表，配合 DragListAdapter 使用：按住某行的拖动把手（R.id.drag_btn，只在兴趣点行
 * 显示）拖动，该行变空位，行的截图跟着手指走；松手后把它移到落点（adapter.exchange），再由
 * adapter.disExchange 检查同一天重复/超量（不合格则撤回）并改写天数，最后 pastList 刷新。
 * 落点不能在第一行（第一天的标题）之前。
 */
public class DragListView extends ListView {

    /**
     * Alpha 180 of 255, so the dragged image is drawn translucent over the rows.
     */
    private final Paint mPaint = new Paint();
    /**
     * Non-null only between startDrag and stopDrag.
     */
    private Bitmap mDragBitmap;
    /**
     * Row where the drag began; it stays fixed while mDragPosition follows the finger.
     */
    private int mStartPosition = INVALID_POSITION;
    private int mDragPosition = INVALID_POSITION;
    private int mDragY;
    /**
     * Distance from the touch point to the row top, so the image keeps the point where it was
     * grabbed.
     */
    private int mDragOffset;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAlpha(180);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only with a DragListAdapter, because startDrag and stopDrag cast to it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getAdapter() instanceof DragListAdapter) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position gives the child index.
                View item = getChildAt(position - getFirstVisiblePosition());
                View handle = item.findViewById(R.id.drag_btn);
                // isShown rules out rows whose handle is hidden, so those rows cannot be dragged.
                if (handle != null && handle.isShown() && isInside(handle, item, x, y)) {
                    startDrag(item, position, y);
                    // Returning true takes the gesture from the list, so the later events reach
                    // onTouchEvent.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** 触点是否落在把手上（把手在行内的位置换算到列表坐标） */
    private boolean isInside(View handle, View item, int x, int y) {
        int left = item.getLeft();
        int top = item.getTop();
        // Adds each parent's offset from the handle up to the row: with the row top at 200, the
        // handle at 10 inside a parent at 5, top becomes 215.
        for (View v = handle; v != item; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }

    private void startDrag(View item, int position, int y) {
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        mStartPosition = position;
        mDragPosition = position;
        mDragOffset = y - item.getTop();
        mDragY = y;
        mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(mDragBitmap));
        // The adapter is set up before the redraw below, with the pressed row as both the hidden
        // row and the current drag position.
        adapter.copyList();
        adapter.setHeight(item.getHeight());
        adapter.setLastFlag(-1);
        adapter.showDropItem(false);
        adapter.setInvisiblePosition(position);
        adapter.setCurrentDragPosition(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragY = y;
                // The middle x is used so only the vertical position picks the row.
                int position = pointToPosition(getWidth() / 2, y);
                if (position != INVALID_POSITION) {
                    // At least 1, so a drop never lands on row 0; an invalid position, as between
                    // rows, keeps the last target.
                    mDragPosition = Math.max(1, position);
                }
                // 拖到边缘时滚动列表
                if (y < getHeight() / 6) {
                    // Each move near an edge scrolls 20 pixels at once: with a height of 600, the
                    // edges are y below 100 and above 500.
                    smoothScrollBy(-20, 0);
                } else if (y > getHeight() * 5 / 6) {
                    smoothScrollBy(20, 0);
                }
                // The image is moved by dispatchDraw, so a redraw is needed on each move.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel passes false, so only a real release changes the data.
                stopDrag(ev.getAction() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        return true;
    }

    private void stopDrag(boolean drop) {
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        // Dropping back on the starting row leaves the data as it was.
        if (drop && mDragPosition != mStartPosition) {
            adapter.exchange(mStartPosition, mDragPosition);
            adapter.disExchange(mStartPosition, mDragPosition);
            adapter.pastList();
        }
        // The adapter's drag state is reset whether or not a drop happened.
        adapter.setInvisiblePosition(-1);
        adapter.showDropItem(true);
        adapter.setCurrentDragPosition(-1);
        adapter.notifyDataSetChanged();
        // The bitmap is freed and nulled, so the next touches fall back to normal list handling.
        mDragBitmap.recycle();
        mDragBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // Drawn after the children so it sits on top, at the left edge, with the grab offset
            // kept.
            canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, mPaint);
        }
    }
}
