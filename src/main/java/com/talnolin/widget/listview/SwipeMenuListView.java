/*
 * Adds per-row swipe menus to the refresh list. setAdapter wraps the data adapter so each row view
 * is a SwipeRow holding the data view and a menu laid out just past its right edge; onTouchEvent
 * turns a mostly horizontal drag into a scrollX change of the touched row and snaps it open or
 * shut on release. At most one row is tracked as open, and a touch on another row closes it.
 */
package com.talnolin.widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 可左滑出菜单的下拉刷新列表。setAdapter 的每一行外面包一层 SwipeRow，行右侧是
 * SwipeMenuCreator 建的菜单；向左滑超过菜单一半宽度松手即展开，点菜单按钮回调
 * OnMenuItemClickListener(数据下标, 菜单, 按钮下标) 并收起。
 */
public class SwipeMenuListView extends RefreshListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Distance a finger must move before a drag counts as a swipe rather than a tap.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mDownScroll;
    private boolean mSwiping;
    private SwipeRow mTouchRow;
    /**
     * The row currently left open, or null; used to close it when another row is touched or when
     * the row is recycled for another position.
     */
    private SwipeRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // pointToPosition gives -1 off any row, and header or footer views are not
                // SwipeRows, so those touches leave mTouchRow null and never swipe.
                View v = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = v instanceof SwipeRow ? (SwipeRow) v : null;
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.scrollTo(0, 0);
                    mOpenRow = null;
                }
                // Starting from the row's current scroll lets a drag on an open row continue from
                // the open position.
                mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - ev.getX();
                // A swipe starts only on a row with a menu, after the slop, when horizontal travel
                // beats vertical; the synthetic cancel makes the superclass drop its pending press
                // and any pull-to-refresh state.
                if (!mSwiping && mTouchRow != null && mTouchRow.mMenuWidth > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // dx is positive for a leftward drag, and the scroll is clamped to [0, menu
                    // width]. Example: menu 200, start 0, dx 250 gives 200; dx -30 gives 0.
                    int x = (int) Math.max(0, Math.min(mTouchRow.mMenuWidth, mDownScroll + dx));
                    mTouchRow.scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The row snaps open past half the menu width. Example: with menu 200, scroll
                    // 120 opens to 200 and scroll 80 closes to 0.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.mMenuWidth / 2;
                    mTouchRow.scrollTo(open ? mTouchRow.mMenuWidth : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 一行：左边是数据行（与列表同宽），右边是菜单，靠 scrollX 滑出菜单 */
    private class SwipeRow extends ViewGroup {
        View mContent;
        final SwipeMenu mMenu;
        final LinearLayout mMenuView;
        int mMenuWidth;
        int mPosition;

        SwipeRow(Context context) {
            super(context);
            mMenu = new SwipeMenu(context);
            // The menu is built once per row view from the creator set at that moment, so the
            // creator must be set before rows are first created.
            if (mMenuCreator != null) {
                mMenuCreator.create(mMenu);
            }
            mMenuView = new LinearLayout(context);
            for (int i = 0; i < mMenu.mItems.size(); i++) {
                final int index = i;
                SwipeMenuItem item = mMenu.mItems.get(i);
                ImageView button = new ImageView(context);
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackground(item.mBackground);
                if (item.mIcon != 0) {
                    button.setImageResource(item.mIcon);
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this row before notifying; mPosition is the position in the
                        // wrapped data adapter, so headers are not counted.
                        scrollTo(0, 0);
                        mOpenRow = null;
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
                mMenuWidth += item.mWidth;
            }
            addView(mMenuView);
        }

        void setContent(View content) {
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                // Index 0 keeps the data view before the menu among the children; getting the same
                // view back skips the remove and add.
                addView(content, 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContent.getLayoutParams();
            // A positive fixed height from the data view's layout params is used exactly;
            // otherwise the data view picks its own height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = mContent.getMeasuredHeight();
            // The menu gets exactly its summed width and the data view's height, so the buttons
            // match the row height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, b - t);
            // The menu sits just past the right edge, outside the row's width, and comes into view
            // only as scrollX grows.
            mMenuView.layout(width, 0, width + mMenuWidth, b - t);
        }
    }

    /** 把数据适配器的每一行包进 SwipeRow，其余全部转给原适配器 */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            // The old data view goes back as convertView so the wrapped adapter can reuse it; view
            // types are forwarded, so a recycled row holds a data view of the matching type.
            row.setContent(mAdapter.getView(position, row.mContent, row));
            // A recycled open row that now shows another position is forgotten and scrolled shut;
            // the open row still at its own position stays open.
            if (row == mOpenRow && row.mPosition != position) {
                mOpenRow = null;
            }
            row.mPosition = position;
            if (row != mOpenRow) {
                row.scrollTo(0, 0);
            }
            return row;
        }

        @Override public boolean areAllItemsEnabled() { return mAdapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return mAdapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { mAdapter.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { mAdapter.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return mAdapter.getCount(); }
        @Override public Object getItem(int position) { return mAdapter.getItem(position); }
        @Override public long getItemId(int position) { return mAdapter.getItemId(position); }
        @Override public boolean hasStableIds() { return mAdapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return mAdapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return mAdapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return mAdapter.isEmpty(); }
    }
}
