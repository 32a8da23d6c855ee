/*
 * ListView with a pull-to-refresh header and a load-more footer, driven by one small state
 * machine. onTouchEvent tracks a drag that starts while the first row is visible, moves the header
 * through PULL and RELEASE and enters REFRESHING on release; onScrollStateChanged starts a load
 * when scrolling stops at the end. While refreshing or loading, neither gesture can fire again
 * until onRefreshFinish resets both flags.
 */
package com.talnolin.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。列表带一个刷新头（header，所以 onItemClick 的 position
 * 比数据下标大 1）和一个加载更多的尾部。
 * 在第一行下拉超过头部高度后松手 → onRefresh()；滚动停在最后一行 → onLoadMoring()。
 * 数据返回后调用 onRefreshFinish() 收起头部和尾部，之后才会再次触发。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private final TextView mHeader;
    private final TextView mFooterText;
    /**
     * The header's full natural height, including both paddings, measured once in the constructor.
     */
    private final int mHeaderHeight;
    private final int mPad;
    private int mState = DONE;
    private boolean mLoadingMore;
    private float mStartY = -1;
    private OnRefreshListener mOnRefreshListener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        mPad = pad;
        mHeader = new TextView(context);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(0, pad, 0, pad);
        // measure(0, 0) passes UNSPECIFIED specs, so the header reports the height of its text
        // plus padding.
        mHeader.measure(0, 0);
        mHeaderHeight = mHeader.getMeasuredHeight();
        setHeaderState(DONE);
        addHeaderView(mHeader, null, false);

        FrameLayout footer = new FrameLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(0, pad, 0, pad);
        mFooterText.setText("正在加载...");
        mFooterText.setVisibility(View.GONE);
        footer.addView(mFooterText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        // The list must stay its own scroll listener; a later setOnScrollListener call replaces it
        // and load-more stops firing.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** 刷新或加载更多结束：收起头部和尾部 */
    public void onRefreshFinish() {
        mLoadingMore = false;
        mFooterText.setVisibility(View.GONE);
        setHeaderState(DONE);
    }

    private void setHeaderState(int state) {
        mState = state;
        switch (state) {
            case PULL:
                mHeader.setText("下拉刷新");
                break;
            case RELEASE:
                mHeader.setText("松开刷新");
                break;
            case REFRESHING:
                mHeader.setText("正在刷新...");
                setHeaderHeight(mHeaderHeight);
                break;
            default:
                mHeader.setText("下拉刷新");
                setHeaderHeight(0);
                break;
        }
    }

    /** 用上内边距把头部的可见高度调成 height（0 为隐藏） */
    private void setHeaderHeight(int height) {
        // The top padding is negative for heights below the full one, so the text is shifted up
        // out of view. Example: mPad 45 and full height 147 with height 0 give top padding -102
        // and a visible height of 0; height 147 restores padding 45.
        mHeader.setPadding(0, height - mHeaderHeight + mPad, 0, mPad);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // -1 marks that no pull is being tracked; a drag can still start later once the
                // list reaches the top.
                mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartY == -1 && getFirstVisiblePosition() == 0) {
                    mStartY = ev.getY();
                }
                if (mStartY != -1 && mState != REFRESHING && !mLoadingMore) {
                    // Half the finger travel, so the header grows at half speed. Example: with
                    // full height 147, a 300 px drag gives 150 and switches to RELEASE.
                    int pull = (int) (ev.getY() - mStartY) / 2;
                    if (pull > 0) {
                        setHeaderState(pull > mHeaderHeight ? RELEASE : PULL);
                        setHeaderHeight(pull);
                        // Keeping the first row selected and returning true stops the list from
                        // scrolling while the header grows.
                        setSelection(0);
                        return true;
                    } else if (mState != DONE) {
                        setHeaderState(DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (mState == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                    setHeaderState(REFRESHING);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                } else if (mState == PULL || mState == RELEASE) {
                    setHeaderState(DONE);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer, so this needs at least one data row; the last
        // position is the footer, so the load fires only once the footer is on screen, and not
        // while a refresh is running.
        if (scrollState == SCROLL_STATE_IDLE && !mLoadingMore && mState == DONE
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            mLoadingMore = true;
            mFooterText.setVisibility(View.VISIBLE);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadMoring();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
