/*
 * Callback told which positions of a list view were dismissed.
 */
package com.talnolin.anim;

import android.widget.AbsListView;

public interface OnDismissCallback {

    void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
