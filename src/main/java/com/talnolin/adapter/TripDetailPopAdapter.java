/*
 * Builds the trip overview popup with one row per day: a title made from the day number and a
 * column of place rows inflated from that day's sub-list. Each title and place row gets its own
 * click listener, which captures the place index (or -1 for the title) and the day. The listener
 * forwards both to the single ScenicClick set through setScenicListener.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程总览弹窗：每行是一天，标题“第N天”下列出当天的地点（JourneyItemEntity.getList()）。
 * 点地点回调 onScenicClick(地点在当天的序号, 天)，点天标题回调序号 -1（即标题行本身）。
 * 天数 getDay() 必须是整数字符串。
 */
public class TripDetailPopAdapter extends BaseObjectListAdapter {

    /**
     * Only one listener is held, so a second call to setScenicListener replaces the first.
     */
    private ScenicClick mScenicListener;

    public TripDetailPopAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    /**
     * 地点/天的点击监听
     */
    public interface ScenicClick {
        void onScenicClick(int position, int day);
    }

    public void setScenicListener(ScenicClick listener) {
        this.mScenicListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_trip_detail_pop, null);
            holder = new ViewHolder();
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.ll_scenic = (LinearLayout) convertView.findViewById(R.id.ll_scenic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JourneyItemEntity dayItem = (JourneyItemEntity) mDatas.get(position);
        if (dayItem != null) {
            // Throws NumberFormatException when getDay() is not an integer string; for example,
            // "2" gives day 2 and the title 第2天.
            final int day = Integer.parseInt(dayItem.getDay());
            holder.tv_day.setText("第" + day + "天");
            // A new listener is attached on every bind, so a recycled row reports this row's day
            // rather than the day it was first built for.
            holder.tv_day.setOnClickListener(new ScenicClickListener(-1, day));

            // The place rows are rebuilt on every bind, so a recycled row never keeps another
            // day's places.
            holder.ll_scenic.removeAllViews();
            // getList() must not be null; an empty list leaves the day with only its title.
            ArrayList<JourneyItemEntity> list = dayItem.getList();
            for (int i = 0; i < list.size(); i++) {
                // The row is inflated with the container as its parent but not attached, so the
                // item layout's params are resolved against ll_scenic before addView.
                TextView tv_name = (TextView) mInflater.inflate(R.layout.adapter_trip_detail_pop_scenic,
                        holder.ll_scenic, false);
                tv_name.setText(list.get(i).getName());
                tv_name.setOnClickListener(new ScenicClickListener(i, day));
                holder.ll_scenic.addView(tv_name);
            }
        }
        return convertView;
    }

    private class ScenicClickListener implements View.OnClickListener {
        private final int position;
        private final int day;

        ScenicClickListener(int position, int day) {
            this.position = position;
            this.day = day;
        }

        @Override
        public void onClick(View v) {
            // Checked at click time, so the listener may be set after the list is shown.
            if (mScenicListener != null) {
                mScenicListener.onScenicClick(position, day);
            }
        }
    }

    private class ViewHolder {
        TextView tv_day;
        LinearLayout ll_scenic;
    }

}
