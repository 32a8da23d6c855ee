/*
 * Lets the child of a ScrollView be dragged past either end and springs it back on release.
 * onFinishInflate captures the first child. While isNeedMove reports the scroll is at an end,
 * onTouchEvent shifts that child by half of each finger movement, saving its resting bounds in
 * mNormal on the first shift. ACTION_UP or ACTION_CANCEL animates the child back and restores
 * those bounds. Scroll position changes go to an optional listener, and every touch still reaches
 * ScrollView's own handling afterwards.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 带回弹的 ScrollView：滚到顶部或底部后继续拖动，内部子视图跟着手指移动一半的距离，
 * 松手后动画回到原位。滚动位置变化时回调 ScrollViewListener。
 */
public class BounceScrollView extends ScrollView {

    private View mInner;
    /**
     * Y of the previous move event; -1 marks that no move has been seen since the last release, so
     * the first move of a drag adds no offset.
     */
    private float mLastY = -1;
    /** 内部子视图被拖动前的位置，为空表示没有拖动 */
    private final Rect mNormal = new Rect();
    private ScrollViewListener mScrollViewListener;

    public interface ScrollViewListener {
        void onScrollChanged(BounceScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is tracked; with no children mInner stays null and onTouchEvent
            // and isNeedMove do nothing.
            mInner = getChildAt(0);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mInner != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    // Positive when the finger moves up. Example: last Y 300 and now 260 gives
                    // deltaY 40, so the layout below moves the child up 20 pixels.
                    int deltaY = mLastY == -1 ? 0 : (int) (mLastY - y);
                    mLastY = y;
                    if (isNeedMove()) {
                        // Saves the resting bounds once per drag; later moves in the same drag
                        // keep the first saved rectangle.
                        if (mNormal.isEmpty()) {
                            mNormal.set(mInner.getLeft(), mInner.getTop(), mInner.getRight(), mInner.getBottom());
                        }
                        mInner.layout(mInner.getLeft(), mInner.getTop() - deltaY / 2,
                                mInner.getRight(), mInner.getBottom() - deltaY / 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLastY = -1;
                    if (!mNormal.isEmpty()) {
                        // The animation starts at the current displacement and ends at zero, while
                        // the layout call below puts the child back at once, so it is drawn
                        // sliding home. Example: a top of 80 against a resting top of 0 starts the
                        // animation 80 pixels down.
                        TranslateAnimation back = new TranslateAnimation(0, 0, mInner.getTop() - mNormal.top, 0);
                        back.setDuration(200);
                        mInner.startAnimation(back);
                        mInner.layout(mNormal.left, mNormal.top, mNormal.right, mNormal.bottom);
                        // An empty rectangle marks that no drag is pending, so the next drag
                        // records fresh bounds.
                        mNormal.setEmpty();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** 已滚到顶部或底部（内容不能再滚），此时拖动会移动内部子视图 */
    public boolean isNeedMove() {
        if (mInner == null) {
            return false;
        }
        // Largest scroll offset, child height minus viewport height; for a child shorter than the
        // view this is negative, so any scrollY passes the second test.
        int offset = mInner.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY >= offset;
    }

    /** 内部子视图当前的 top，被往下拉时为正 */
    public int getInnerTop() {
        return mInner == null ? 0 : mInner.getTop();
    }
}
