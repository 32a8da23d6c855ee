/*
 * Rotates a container view away around the vertical axis through the screen centre over 300 ms,
 * then calls the listener so the caller can open the next screen.
 */
package com.talnolin.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

/**
 * 界面切换动画：把当前界面的内容绕 Y 轴转出屏幕，转完后通知调用者（再打开下一个界面）
 */
public class ActivitySwitcher {

    private static final int DURATION = 300;

    public interface AnimationFinishedListener {
        void onAnimationFinished();
    }

    public static void animationOut(View container, WindowManager windowManager,
                                    final AnimationFinishedListener listener) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Turns from 0 to -90 degrees about the display centre, e.g. (540, 960) on a 1080x1920
        // screen, not about the view's own centre.
        Rotate3dAnimation rotation = new Rotate3dAnimation(0, -90,
                dm.widthPixels / 2.0f, dm.heightPixels / 2.0f, 310.0f, true);
        rotation.setDuration(DURATION);
        // The view is kept edge-on after the animation, so it stays hidden while the next screen
        // opens.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null listener is allowed; the rotation then just ends.
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(rotation);
    }
}
