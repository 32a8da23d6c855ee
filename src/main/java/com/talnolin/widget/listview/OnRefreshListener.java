/*
 * Declares a listener with two parameterless callbacks, onRefresh and onLoadMoring.
 */
package com.talnolin.widget.listview;

public interface OnRefreshListener {
    public void onRefresh();
    public void onLoadMoring();
}
