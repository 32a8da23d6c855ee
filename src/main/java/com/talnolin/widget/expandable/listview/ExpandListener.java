/*
 * Callback through which an adapter asks its host to collapse the group at a position.
 */
package com.talnolin.widget.expandable.listview;

/**
 * ExpandableListViewaAdapter 展开新的一组时，请宿主收起原来展开的那一组。
 */
public interface ExpandListener {
    void collapseGroup(int groupPosition);
}
