/*
 * Sets the height of a ListView or GridView to the summed measured height of all its rows plus
 * dividers or spacing, so every row shows when the list itself does not scroll.
 */
package com.talnolin.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中的 ListView/GridView 按内容设置高度，使所有行都显示出来
 */
public class ListViewUtil {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no recycled view makes getView build a fresh view for every item; measure(0,
            // 0) passes UNSPECIFIED specs, so each item reports its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = Math.max(gridView.getNumColumns(), 1);
        // Rows round up: 7 items in 3 columns give 3 rows, measured from items 0, 3 and 6. A
        // column count under 1 is treated as 1.
        int rows = (adapter.getCount() + columns - 1) / columns;
        int totalHeight = 0;
        for (int row = 0; row < rows; row++) {
            // 每行取该行第一项的高度
            View item = adapter.getView(row * columns, null, gridView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(rows - 1, 0);
        gridView.setLayoutParams(params);
    }
}
