/*
 * FrameLayout that shows one of four states: content, loading, empty or error. The constructor
 * inflates the three state views from attributes or default layouts and adds them before the XML
 * children, and onFinishInflate applies the initial state once those children exist. setViewState
 * treats any child that is not one of the three state views as content.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talnolin.yesanpo.R;

/**
 * 多状态视图：内容、加载中、空数据、出错四种状态，同一时间只显示一种。
 * XML 中的子视图是内容；其余三种状态的布局由 app:msv_loadingView、app:msv_emptyView、
 * app:msv_errorView 指定（缺省用 widget_msv_*），初始状态由 app:msv_viewState 指定（缺省 content）。
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, EMPTY, ERROR
    }

    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute values are read and the array recycled before any view is added.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        LayoutInflater inflater = LayoutInflater.from(context);
        mLoadingView = inflater.inflate(a.getResourceId(R.styleable.MultiStateView_msv_loadingView,
                R.layout.widget_msv_loading), this, false);
        mEmptyView = inflater.inflate(a.getResourceId(R.styleable.MultiStateView_msv_emptyView,
                R.layout.widget_msv_empty), this, false);
        mErrorView = inflater.inflate(a.getResourceId(R.styleable.MultiStateView_msv_errorView,
                R.layout.widget_msv_error), this, false);
        // The integer attribute indexes the enum in declaration order: 0 content, 1 loading, 2
        // empty, 3 error.
        mViewState = ViewState.values()[a.getInt(R.styleable.MultiStateView_msv_viewState, 0)];
        a.recycle();
        addView(mLoadingView);
        addView(mEmptyView);
        addView(mErrorView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applied here rather than in the constructor so the XML content children are shown or
        // hidden too.
        setViewState(mViewState);
    }

    public ViewState getViewState() {
        return mViewState;
    }

    /**
     * 切换状态：CONTENT 显示所有内容子视图，其他状态只显示对应的状态视图。
     */
    public void setViewState(ViewState state) {
        mViewState = state;
        // Uses GONE, so hidden children take no space; views added after this call keep their own
        // visibility until the next call.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean show;
            if (child == mLoadingView) {
                show = state == ViewState.LOADING;
            } else if (child == mEmptyView) {
                show = state == ViewState.EMPTY;
            } else if (child == mErrorView) {
                show = state == ViewState.ERROR;
            } else {
                show = state == ViewState.CONTENT;
            }
            child.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
