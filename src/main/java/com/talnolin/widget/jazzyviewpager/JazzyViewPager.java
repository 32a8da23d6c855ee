/*
 * A ViewPager that installs a page transformer in its constructor, scaling and fading each page by
 * its distance from the center.
 */
package com.talnolin.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页特效的 ViewPager：翻页时离开的页缩小淡出，进入的页放大淡入。
 */
public class JazzyViewPager extends ViewPager {

    private static final float MIN_SCALE = 0.85f;

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position is 0 for the centered page and ±1 one page away, clamped to 1. Example:
                // 0.5 gives scale 0.925 and alpha 0.75; 1 or more gives 0.85 and 0.5.
                float offset = Math.min(1, Math.abs(position));
                float scale = 1 - (1 - MIN_SCALE) * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1 - 0.5f * offset);
            }
        });
    }
}
