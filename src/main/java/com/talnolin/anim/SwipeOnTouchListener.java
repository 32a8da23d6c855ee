/*
 * A touch listener that can also report whether a swipe is in progress.
 */
package com.talnolin.anim;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener {

    /**
     * 判断view是否在滑动
     */
    public abstract boolean isSwiping();
}
