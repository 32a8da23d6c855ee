/*
 * Slide-up entrance with 100 ms between row starts and 300 ms per row.
 */
package com.talnolin.anim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 列表项从列表底部滑入（同时淡入）
 */
public class SwingBottomInAnimationAdapter extends AnimationAdapter {

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 100;
    }

    @Override
    protected long getAnimationDurationMillis() {
        return 300;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // Each row starts half the list's height below its place and ends at 0; for example, it
        // starts 400 px down in an 800 px list.
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", parent.getHeight() / 2f, 0)};
    }
}
