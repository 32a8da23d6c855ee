// Replacement for markmao's pull-to-refresh XScrollView (small working replacement): a ScrollView
// holding the app's content between a refresh header and a load-more footer. Pulling down at the
// top calls onRefresh, pulling up at the bottom (or tapping the footer) calls onLoadMore.
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Unlike the library's view, whose header stretches with the drag and shows an arrow and a
 * progress wheel, this one only shows or hides a plain text header and footer, with no animation.
 * A refresh starts only when the finger is lifted more than 60 dp below where it went down while
 * the view is scrolled to the top.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 拉动超过此距离（dp）松开才触发 */
    private static final int PULL_DISTANCE_DP = 60;

    private final TextView header;
    private final FrameLayout content;
    private final TextView footer;
    private final int pullDistance;
    private IXScrollViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private String refreshTime;
    private float downY = -1;

    public XScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        pullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        setFillViewport(true);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(pad, pad, pad, pad);
        header.setVisibility(GONE);
        layout.addView(header);
        content = new FrameLayout(context);
        layout.addView(content);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        layout.addView(footer);
        addView(layout);
        updateFooter();
    }

    /** 放入要滚动的内容 */
    public void setView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            header.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        updateFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                float dy = ev.getY() - downY;
                if (pullRefreshEnable && !refreshing && getScrollY() == 0 && dy > 0) {
                    header.setVisibility(VISIBLE);
                    header.setText((dy > pullDistance ? "松开刷新数据" : "下拉刷新")
                            + (refreshTime != null ? "\n最后更新：" + refreshTime : ""));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > pullDistance
                        && getScrollY() == 0 && pullRefreshEnable && !refreshing) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && -pulled > pullDistance && isAtBottom()) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtBottom() {
        View child = getChildAt(0);
        return child == null || getScrollY() + getHeight() >= child.getHeight();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateFooter() {
        footer.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        footer.setText(loading ? "正在加载..." : "查看更多");
    }
}
