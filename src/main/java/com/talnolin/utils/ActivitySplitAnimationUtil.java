/*
 * Captures the current window into a bitmap, then in the next activity covers the window with two
 * image views cut from its top and bottom halves and slides them apart. The three static fields
 * carry this state between activities, so the calls must come in order: startActivity,
 * prepareAnimation, then animate. Each step clears what it consumed, so repeating prepareAnimation
 * or animate without a new capture does nothing.
 */
package com.talnolin.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 分屏打开界面：打开前截取当前界面，新界面先被截图的上下两半盖住，再让两半分别向上、向下滑开。
 * 用法：startActivity(当前界面, intent)；新界面 setContentView 之前 prepareAnimation(this)，之后 animate(this, 时长)。
 */
public class ActivitySplitAnimationUtil {

    /**
     * Holds the capture only between startActivity and prepareAnimation.
     */
    private static Bitmap sBitmap;
    private static ImageView sTopImage;
    private static ImageView sBottomImage;

    /** 截取当前界面后无动画地打开 intent */
    public static void startActivity(Activity currentActivity, Intent intent) {
        View root = currentActivity.getWindow().getDecorView();
        // A window not laid out yet gives no capture; a height above 1 keeps the top half at least
        // one row high, since a zero-height bitmap cannot be created.
        if (root.getWidth() > 0 && root.getHeight() > 1) {
            sBitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(sBitmap));
        } else {
            sBitmap = null;
        }
        currentActivity.startActivity(intent);
        // Passing 0, 0 suppresses the system transition so only the split halves animate.
        currentActivity.overridePendingTransition(0, 0);
    }

    /** 用截图的上下两半盖住新界面（没有截图时不做任何事） */
    public static void prepareAnimation(Activity destActivity) {
        if (sBitmap == null) {
            return;
        }
        int w = sBitmap.getWidth();
        // Integer division, so an odd height such as 1921 gives a 960-row top and a 961-row bottom
        // that together cover every row.
        int half = sBitmap.getHeight() / 2;
        sTopImage = addHalf(destActivity, Bitmap.createBitmap(sBitmap, 0, 0, w, half), Gravity.TOP);
        sBottomImage = addHalf(destActivity,
                Bitmap.createBitmap(sBitmap, 0, half, w, sBitmap.getHeight() - half), Gravity.BOTTOM);
        // Dropping the reference releases the full capture; only the two halves stay referenced by
        // their views.
        sBitmap = null;
    }

    /** 两半分别向上、向下滑出屏幕，结束后移除 */
    public static void animate(Activity destActivity, int duration) {
        // Both are null when prepareAnimation found no capture or was not called.
        if (sTopImage == null || sBottomImage == null) {
            return;
        }
        slideOut(sTopImage, -1, duration);
        slideOut(sBottomImage, 1, duration);
        // Cleared so the views are not held after they remove themselves.
        sTopImage = null;
        sBottomImage = null;
    }

    private static ImageView addHalf(Activity activity, Bitmap half, int gravity) {
        ImageView iv = new ImageView(activity);
        iv.setImageBitmap(half);
        // The decor view is a FrameLayout, so these params with TOP or BOTTOM gravity pin each
        // half to its edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(half.getWidth(), half.getHeight(), gravity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(iv, lp);
        return iv;
    }

    /** direction -1 向上，1 向下 */
    private static void slideOut(final ImageView iv, int direction, int duration) {
        // The Y delta is relative to the view's own height, so -1 moves the top half up by exactly
        // its height and 1 moves the bottom half down.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, direction);
        anim.setDuration(duration);
        // Keeps each half at its final off-screen position until it is removed.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so the view is not detached while the animation callback is
                // still being dispatched during drawing.
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) iv.getParent();
                        // The parent is null if the view was already removed.
                        if (parent != null) {
                            parent.removeView(iv);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iv.startAnimation(anim);
    }
}
