/*
 * Wraps a list adapter for the base animation adapter, asking for a 100 ms delay and a 300 ms
 * duration but returning an empty animator array.
 */
package com.talnolin.anim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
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
        return new Animator[0];
    }
}
