/*
 * Keeps the caller's entity list by reference and serves count, item and id for an Android list
 * adapter, while subclasses build the rows. Changes the caller makes to that list appear once the
 * adapter is told via notifyDataSetChanged.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.talnolin.entity.Entity;

import java.util.List;

/**
 * 实体列表 adapter 的基类：持有数据列表（直接引用调用者的列表），子类只需实现 getView
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<? extends Entity> mDatas;

    public BaseObjectListAdapter(Context context, List<? extends Entity> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks for an item and getItem is not
        // reached.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
