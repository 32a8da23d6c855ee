/*
 * Single-method interface whose create receives a SwipeMenu instance.
 */
package com.talnolin.widget.listview;

/**
 * Create menu.
 * 
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
