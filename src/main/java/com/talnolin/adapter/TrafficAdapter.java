/*
 * Binds ParkEntity items to grid cells showing the park name and the count of people visiting it.
 * Cells are recycled through a two-field holder in the view tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.ParkEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 景区人流网格：每格景区名称和正在参观的人数。
 */
public class TrafficAdapter extends BaseObjectListAdapter {

    public TrafficAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated and both views found only for a new cell.
            convertView = mInflater.inflate(R.layout.adapter_traffic, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be ParkEntity or the cast throws. A null element leaves the recycled cell
        // as it was.
        ParkEntity park = (ParkEntity) mDatas.get(position);
        if (park != null) {
            // Name and count are both reset on every bind. A count of 35 becomes "35人".
            holder.tv_name.setText(park.getName());
            // An unknown count shows blank rather than "null人".
            holder.tv_num.setText(park.getSecnicPeopleNum() == null ? "" : park.getSecnicPeopleNum() + "人");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_num;
    }

}
