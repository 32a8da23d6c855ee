/*
 * Holds one QuickAction entry's action id, title and icon; QuickAction reads these package-private
 * fields directly when it builds the entry's row.
 */
package com.talnolin.widget.menu;

import android.graphics.drawable.Drawable;

/**
 * QuickAction 里的一项：操作 id、标题和图标。
 */
public class ActionItem {

    final int mActionId;
    final String mTitle;
    final Drawable mIcon;

    public ActionItem(int actionId, String title, Drawable icon) {
        mActionId = actionId;
        mTitle = title;
        mIcon = icon;
    }
}
