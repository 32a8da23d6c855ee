package com.talnolin.fragment;

/**
 * The paged list base under the name the strategy and travel-notes lists use; it works exactly
 * as RefreshListFragment.
 */
public abstract class RefreshListFragment2 extends RefreshListFragment {
}
