/*
 * Ordered list of buttons for one row's swipe menu, filled by a creator and read directly by the
 * list's row views; the package-private constructor keeps creation inside this package.
 */
package com.talnolin.widget.listview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：SwipeMenuCreator 往里添加按钮，按添加顺序从左到右排在行的右侧。
 */
public class SwipeMenu {

    final Context mContext;
    final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu(Context context) {
        mContext = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
