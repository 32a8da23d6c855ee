/*
 * Shows one route-step string per row from a caller-owned list. It keeps no holder, so the row's
 * TextView is looked up again on every bind.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 路线详情列表：每行一步的文字说明（如“步行100米到…”）。
 */
public class MapRouteOverViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> mData;

    public MapRouteOverViewAdapter(Context context, List<String> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_map_route_overview, null);
        }
        // This lookup runs on every bind, recycled or new, because nothing is stored in the tag.
        TextView tv_route = (TextView) convertView.findViewById(R.id.tv_route);
        tv_route.setText(mData.get(position));
        return convertView;
    }

}
