/*
 * Tab strip that mirrors a ViewPager, with one TextView tab per page coloured by selection and an
 * indicator bar drawn under the current tab. setViewPager attaches a page listener and builds the
 * tabs. That listener stores the position and swipe offset, which onDraw uses to slide the
 * indicator between tabs; on selection it recolours the tabs and scrolls the chosen tab toward the
 * centre. Page events are passed on to the single delegate set through setOnPageChangeListener.
 * notifyDataSetChanged must be called again when the adapter's pages change.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（标题取适配器的 getPageTitle），平分宽度，放不下时可横向滚动；
 * 当前页的标签用选中色，底部指示条随翻页滑动。点标签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    /**
     * Page index and fraction toward the next page as reported by the pager; together they place
     * the indicator.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mTextColor = Color.DKGRAY;
    private int mSelectedTextColor = Color.BLACK;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip's width, so the weighted tabs
        // share it.
        setFillViewport(true);
        // Needed so onDraw runs and the indicator is painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Indicator is 3 density-independent pixels high.
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(Color.BLACK);
    }

    public void setTextColorResource(int resId) {
        mTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        mSelectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Adds to the pager's listeners, so this works alongside other listeners on the same
        // pager.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                // The offset runs from 0 toward 1 as the next page slides in; invalidating redraws
                // the indicator for each frame.
                mCurrentPositionOffset = positionOffset;
                invalidate();
                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mCurrentPositionOffset = 0;
                updateTabStyles();
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centres the tab: a 400 pixel strip and a 100 pixel tab at left 500 give
                    // scroll x 350; out-of-range values are clamped by HorizontalScrollView.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** 按 ViewPager 适配器的页数和标题重建标签 */
    public void notifyDataSetChanged() {
        // Old tabs are cleared first, so without a pager or adapter the strip is left empty.
        mTabsContainer.removeAllViews();
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab keeps its own position; selecting that page triggers onPageSelected
                    // above.
                    mPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row's width equally among the tabs.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Syncs with the pager's current page so colours and indicator start there.
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        updateTabStyles();
    }

    private void updateTabStyles() {
        // Only the current tab gets the selected colour; all others get the normal colour.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTextColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Moves both edges toward the next tab. Example: current tab 0 to 100, next 100 to 250 and
        // offset 0.5 give an indicator from 50 to 175.
        if (next != null && mCurrentPositionOffset > 0) {
            left += (next.getLeft() - left) * mCurrentPositionOffset;
            right += (next.getRight() - right) * mCurrentPositionOffset;
        }
        // Drawn along the bottom edge in content coordinates, so it scrolls with the tabs.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
