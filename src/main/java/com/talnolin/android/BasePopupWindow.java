/*
 * Shared popup setup: a transparent background, dismissal on outside touch, and hooks that
 * subclasses fill in, with view lookups routed to the content view.
 */
package com.talnolin.android;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 弹出窗口基类：可获得焦点，点窗口外部关闭。构造时依次调用子类的 initViews、initEvents、init，
 * 子类在其中用 findViewById 取内容视图里的控件，用 context 和 mData 填充数据。
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Context context;
    protected List<String> mData;

    public BasePopupWindow(Context context, View contentView, int width, int height, List<String> data) {
        super(contentView, width, height, true);
        this.context = context;
        this.mData = data;
        // ColorDrawable(0) is fully transparent, so only the content view's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // The hooks run inside this constructor, before a subclass's field initializers and
        // constructor body. They can therefore rely only on context, mData and the content view.
        initViews();
        initEvents();
        init();
    }

    public BasePopupWindow(View contentView, List<String> data) {
        this(contentView.getContext(), contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, data);
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }
}
