/*
 * Decorates another BaseAdapter by forwarding every adapter query to it, while getView adds a
 * one-time entrance animation to rows whose position is beyond any already animated. Start times
 * are spaced on a shared clock so rows bound in one pass play in sequence. Running animations are
 * tracked per row view so that a recycled view is finished before reuse. Subclasses supply the
 * spacing, the duration and any extra animators.
 */
package com.talnolin.anim;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 给列表项加入场动画的 adapter 包装：数据、行视图都来自被包装的 adapter，
 * 每个位置第一次显示时淡入并执行子类给出的动画；同时出现的多项依次间隔 getAnimationDelayMillis() 开始。
 * 被包装的 adapter 的 notifyDataSetChanged 会转发给列表。需先 setAbsListView 才有动画。
 */
public abstract class AnimationAdapter extends BaseAdapter {

    private final BaseAdapter mDecoratedBaseAdapter;
    private AbsListView mAbsListView;
    /** 已做过动画的最大位置 */
    private int mLastAnimatedPosition = -1;
    /** 下一项动画最早的开始时间，用于错开同时出现的各项 */
    private long mNextStartMillis;
    /**
     * Weak keys let entries for row views that are no longer referenced drop out without explicit
     * cleanup.
     */
    private final Map<View, Animator> mAnimators = new WeakHashMap<View, Animator>();

    public AnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
        // Registered once here and never unregistered, so the wrapped adapter holds this wrapper
        // for as long as it lives.
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** 执行动画的列表 */
    public void setAbsListView(AbsListView listView) {
        mAbsListView = listView;
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedBaseAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedBaseAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedBaseAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // 复用的行如果还在动画中，直接跳到结束状态
            Animator running = mAnimators.remove(convertView);
            if (running != null) {
                running.end();
            }
        }
        View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
        // Animation only moves forward: scrolling back up rebinds lower positions without
        // animating, and a data change does not reset mLastAnimatedPosition.
        if (mAbsListView != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            animateView(parent, view);
        }
        return view;
    }

    private void animateView(ViewGroup parent, View view) {
        long now = SystemClock.uptimeMillis();
        // With 100 ms spacing, three rows bound at now=1000 start at 1000, 1100 and 1200, which
        // means delays of 0, 100 and 200. Once the clock passes mNextStartMillis, a new row starts
        // at once.
        long start = Math.max(now, mNextStartMillis);
        mNextStartMillis = start + getAnimationDelayMillis();

        Animator[] childAnimators = getAnimators(parent, view);
        Animator[] all = new Animator[childAnimators.length + 1];
        System.arraycopy(childAnimators, 0, all, 0, childAnimators.length);
        // The fade is added last, after the subclass animators, and all of them play together with
        // the same delay and duration.
        all[childAnimators.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

        // Alpha is zeroed before the start so the row stays hidden during the start delay instead
        // of showing first.
        ViewHelper.setAlpha(view, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(all);
        set.setStartDelay(start - now);
        set.setDuration(getAnimationDurationMillis());
        set.start();
        // Recorded so getView can end this set when the view is recycled.
        mAnimators.put(view, set);
    }

    /** 相邻两项动画开始的间隔 */
    protected abstract long getAnimationDelayMillis();

    /** 每项动画的时长 */
    protected abstract long getAnimationDurationMillis();

    /** 淡入之外，行视图 view 要同时执行的动画 */
    public abstract Animator[] getAnimators(ViewGroup parent, View view);
}
