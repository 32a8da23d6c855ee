/*
 * Copies a string array into a list of its own and answers the count, item and id queries of an
 * Android list adapter. Row building is left to each subclass's getView.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串数组 adapter 的基类，子类只需实现 getView
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<String> mDatas;

    public BaseArrayListAdapter(Context context, String[] datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null array gives an empty list, so getCount returns 0. Otherwise the elements are
        // copied into a new ArrayList, so later writes to the caller's array don't reach the
        // adapter and the list can grow or shrink.
        mDatas = datas == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(datas));
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}
