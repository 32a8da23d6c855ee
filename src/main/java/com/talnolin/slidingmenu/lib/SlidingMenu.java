/*
 * A FrameLayout that keeps the menu as child 0, sized to the behind width and aligned to the
 * chosen side. It reveals the menu by shifting every other child sideways with translationX.
 * slideTo is the one place that sets the open flag, the child offsets and the menu alpha, either
 * at once during a drag or animated over 250 ms. onInterceptTouchEvent decides when a gesture
 * becomes a drag or a tap on the exposed content. onTouchEvent then follows the finger and snaps
 * open or closed on release.
 */
package com.talnolin.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单（setMenu）藏在内容下面，打开时内容向一侧滑开 behindWidth，露出菜单，菜单随之
 * 由暗到亮（fadeDegree）。XML 里的子视图就是内容；也可 attachToActivity 把它套在 Activity 的
 * 内容外面。toggle() 开关菜单；菜单打开时点内容会关闭菜单。
 * 拖动开关：TOUCHMODE_MARGIN 只在屏幕边缘开始拖，TOUCHMODE_FULLSCREEN 任意位置，TOUCHMODE_NONE 不能拖。
 */
public class SlidingMenu extends FrameLayout {

    /** 菜单在左边 */
    public static final int LEFT = 0;
    /** 菜单在右边 */
    public static final int RIGHT = 1;

    /**
     * Any touch mode value other than these two lets a drag start anywhere (see canStartDrag).
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * The length in milliseconds of slide animations and menu fades.
     */
    private static final int DURATION = 250;

    private View mMenu;
    private int mMode = LEFT;
    private int mTouchMode = TOUCHMODE_MARGIN;
    /**
     * The content offset in pixels when fully open. It defaults to two thirds of the screen width,
     * for example 720 on a 1080-pixel screen.
     */
    private int mBehindWidth;
    /**
     * Menu alpha is 1 - degree * (1 - fraction), so a degree of 0.35 gives 0.65 when closed and 1
     * when open.
     */
    private float mFadeDegree;
    /**
     * True whenever the last slideTo target was above zero, including partway through a drag.
     */
    private boolean mOpen;
    private final int mTouchSlop;
    /**
     * The width of the edge zone where a drag may begin while closed in margin mode.
     */
    private final int mMarginWidth;
    private float mDownX;
    private float mDownY;
    /**
     * The content translation at touch down, so a drag continues from wherever the content already
     * was.
     */
    private float mDownOffset;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts 48 dp to pixels, for example 144 at density 3.
        mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        mBehindWidth = getResources().getDisplayMetrics().widthPixels * 2 / 3;
    }

    public void setMode(int mode) {
        mMode = mode;
        updateMenuParams();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
    }

    /** 不设阴影图片时没有阴影可画，宽度只为兼容调用 */
    public void setShadowWidthRes(int resId) {
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        updateMenuParams();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        // The menu stays hidden until the first slide. slideTo shows it, and the end of an
        // animated close hides it again.
        mMenu.setVisibility(INVISIBLE);
        // Index 0 puts the menu beneath the content children, which draw after it.
        addView(mMenu, 0, new LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        updateMenuParams();
    }

    /**
     * 把 Activity 现有的内容移进本视图，本视图放到 Activity 的内容区（slideStyle 只支持内容区）。
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // Moves every child of android.R.id.content into this view in order, then makes this view
        // that container's only child. slideStyle is not read.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // Always takes index 0, because each removal shifts the remaining children down.
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            addView(child);
        }
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        // Opens or closes the menu fully, with animation.
        slideTo(mOpen ? 0 : 1, true);
    }

    private void updateMenuParams() {
        if (mMenu != null) {
            LayoutParams lp = (LayoutParams) mMenu.getLayoutParams();
            lp.width = mBehindWidth;
            // Gravity picks the edge the menu hugs; offsetFor moves the content the opposite way.
            lp.gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
            mMenu.setLayoutParams(lp);
        }
    }

    /** 打开程度 0（关）~1（开）对应的内容偏移 */
    private float offsetFor(float fraction) {
        // The offset is positive for a left menu and negative for a right one. For example, width
        // 720 at fraction 0.5 gives 360 or -360.
        return (mMode == RIGHT ? -mBehindWidth : mBehindWidth) * fraction;
    }

    private void slideTo(float fraction, boolean animate) {
        if (mMenu == null) {
            return;
        }
        // The open flag changes as soon as a target is requested, before any animation finishes.
        mOpen = fraction > 0;
        // The menu is made visible even when closing, so it shows while the content slides back
        // over it.
        mMenu.setVisibility(VISIBLE);
        float offset = offsetFor(fraction);
        float alpha = 1 - mFadeDegree * (1 - fraction);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mMenu) {
                continue;
            }
            if (animate) {
                // Every non-menu child moves by the same offset.
                child.animate().translationX(offset).setDuration(DURATION);
            } else {
                // Cancelling any running slide first stops it from overwriting the position the
                // drag sets.
                child.animate().cancel();
                child.setTranslationX(offset);
            }
        }
        if (animate) {
            // The menu is hidden only if it is still closed when the fade ends, so reopening
            // mid-animation keeps it visible.
            mMenu.animate().alpha(alpha).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!mOpen) {
                        mMenu.setVisibility(INVISIBLE);
                    }
                }
            });
        } else {
            mMenu.setAlpha(alpha);
        }
    }

    /**
     * The first non-menu child's translation stands for the content offset. It is 0 when there is
     * no content child.
     */
    private float currentOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mMenu) {
                return getChildAt(i).getTranslationX();
            }
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMenu == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Recorded on every down event, because both touch handlers measure drags from
                // these values.
                mDownOffset = currentOffset();
                mDragging = false;
                // 菜单打开时按在内容上：交给 onTouchEvent，松手即关闭
                return mOpen && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A drag starts only when the touch mode allows it and the horizontal travel
                // exceeds both the touch slop and the vertical travel. While closed, it must also
                // move in the opening direction, for example dx > 0 for a left menu.
                if (canStartDrag() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                        && (mOpen || (mMode == RIGHT ? dx < 0 : dx > 0))) {
                    mDragging = true;
                    // Intercepting routes the rest of the gesture to onTouchEvent instead of the
                    // children.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean canStartDrag() {
        if (mTouchMode == TOUCHMODE_NONE) {
            return false;
        }
        if (mTouchMode == TOUCHMODE_MARGIN && !mOpen) {
            // When closed in margin mode, the touch must start within mMarginWidth of the menu's
            // edge, for example x < 144 for a left menu at density 3.
            return mMode == RIGHT ? mDownX > getWidth() - mMarginWidth : mDownX < mMarginWidth;
        }
        return true;
    }

    private boolean isOnContent(float x) {
        float offset = currentOffset();
        // For a left menu with offset 720, content is at x > 720. For a right menu with offset
        // -720 on a 1080-wide view, content is at x < 360.
        return mMode == RIGHT ? x < getWidth() + offset : x > offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenu == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // This is also reached after a down on open content was intercepted, so a drag can
                // still start here, this time without the vertical-travel check.
                if (!mDragging && canStartDrag() && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The new offset divided by the full offset. For example, a left menu with
                    // down offset 720, dx -360 and width 720 gives 0.5. A right menu with -720 +
                    // 360 over -720 also gives 0.5. The result is then clamped to 0..1.
                    float fraction = (mDownOffset + dx) / offsetFor(1);
                    slideTo(Math.max(0, Math.min(1, fraction)), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // On release, a menu more than half open opens fully; exactly half or less
                    // closes.
                    slideTo(currentOffset() / offsetFor(1) > 0.5f ? 1 : 0, true);
                } else if (mOpen) {
                    // A tap on the exposed content while open closes the menu.
                    slideTo(0, true);
                }
                mDragging = false;
                // Returning true keeps every later event of the gesture with this view.
                return true;
            default:
                return true;
        }
    }
}
