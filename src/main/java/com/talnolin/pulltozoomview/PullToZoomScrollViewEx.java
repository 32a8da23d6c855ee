/*
 * A ScrollView whose only child is a vertical LinearLayout. That layout holds a FrameLayout
 * header, with the zoom view beneath and the header view on top, followed by the content view.
 * While scrolled to the top, a downward finger move makes the header taller by half the movement,
 * stretching the zoom view. On release or cancel, a 200 ms animation returns the header to its
 * stored rest height. Each setter replaces the view it set before.
 */
package com.talnolin.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的 ScrollView：内容是 [头部（放大视图 + 其上的头部视图）, 内容视图]。
 * 滚到顶后继续下拉，头部随手指增高（放大视图跟着拉伸），松手后动画恢复原高度。
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /**
     * This is the ScrollView's single direct child, and it stacks the header container above the
     * content.
     */
    private final LinearLayout mRoot;
    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    /**
     * The rest height in pixels, which the header never shrinks below. Until set, it is -1. A
     * non-positive value, such as WRAP_CONTENT's -2, is replaced by the measured height on the
     * first pull.
     */
    private int mHeaderHeight = -1;
    /**
     * The y of the previous move event. -1 means no gesture has moved yet, so the next move gives
     * a zero delta.
     */
    private float mLastY = -1;
    /**
     * True while the header is taller than its rest height. This keeps later moves, including
     * upward ones, working on the header.
     */
    private boolean mZooming;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 draws the zoom view beneath the header view, and MATCH_PARENT lets it stretch as
        // the container grows.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        // Added last, so the header view draws above the zoom view.
        mHeaderContainer.addView(headerView);
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRoot.removeView(mContentView);
        }
        mContentView = contentView;
        mRoot.addView(contentView);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        mHeaderContainer.setLayoutParams(params);
        // The given height becomes the rest height that a pull returns to.
        mHeaderHeight = params.height;
    }

    /** 排版完成后把内容滚动到 y（像素） */
    public void scrollmContentViewTo(final int y) {
        // Posting the scroll runs scrollTo after the current layout pass, once the content height
        // is known.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // The first move of a gesture only records the baseline.
                if (mLastY == -1) {
                    mLastY = y;
                }
                float dy = y - mLastY;
                mLastY = y;
                // The header changes only at the top of the scroll: on a downward move, or on any
                // move while already zoomed, so pushing up can shrink it again.
                if (getScrollY() == 0 && (dy > 0 || mZooming)) {
                    if (mHeaderHeight <= 0) {
                        mHeaderHeight = mHeaderContainer.getHeight();
                    }
                    ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
                    // Half the finger travel is applied, never going below the rest height. With
                    // rest 300 and current 340, dy 20 gives 350, while dy -100 gives max(300, 290)
                    // = 300 and ends the zoom.
                    lp.height = Math.max(mHeaderHeight, (int) (mHeaderContainer.getHeight() + dy / 2));
                    mZooming = lp.height > mHeaderHeight;
                    mHeaderContainer.setLayoutParams(lp);
                    if (mZooming) {
                        // Consuming the event stops the ScrollView from also scrolling. Once the
                        // header is back at rest, moves fall through to normal scrolling.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next gesture starts from a fresh baseline.
                mLastY = -1;
                if (mZooming) {
                    mZooming = false;
                    // Animates the height from its current stretched value back to the rest
                    // height, setting the layout params on each frame.
                    ValueAnimator back = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
                    back.setDuration(200);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
                            lp.height = (Integer) animation.getAnimatedValue();
                            mHeaderContainer.setLayoutParams(lp);
                        }
                    });
                    back.start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
