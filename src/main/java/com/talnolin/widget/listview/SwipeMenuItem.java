/*
 * Holds one menu button's settings, read directly by the row that builds the button.
 */
package com.talnolin.widget.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一个按钮：背景、宽度（像素）和图标。
 */
public class SwipeMenuItem {

    final Context mContext;
    Drawable mBackground;
    /**
     * In pixels; left at 0 the button has no width, and a menu whose widths sum to 0 cannot be
     * swiped open.
     */
    int mWidth;
    /**
     * Drawable resource id; 0 means no icon is set.
     */
    int mIcon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }
}
