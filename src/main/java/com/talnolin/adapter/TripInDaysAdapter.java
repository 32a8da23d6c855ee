/*
 * Binds one day's trip entries (time, trip name and itinerary) to rows, drawing a vertical
 * connector line beside each entry. The line is dropped only under the final entry of the last
 * day. TripInLineAdapter builds one of these for each line row and sets it on that row's nested
 * list. Row views are cached through a ViewHolder kept in each row's tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.TripDetailInDayEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

public class TripInDaysAdapter extends BaseObjectListAdapter {
	private Resources mResources ;
	public TripInDaysAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_trip_in_days,null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_trip = (TextView) convertView.findViewById(R.id.tv_trip);
			// The connector is a plain View, so no cast is needed.
			holder.v_line = convertView.findViewById(R.id.v_line);
			holder.tv_itinerary = (TextView) convertView.findViewById(R.id.tv_itinerary); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TripDetailInDayEntity trip = (TripDetailInDayEntity) mDatas.get(position);
		
		if(trip != null){
			holder.tv_time.setText(trip.getTravelTime());
			holder.tv_trip.setText(trip.getTravelName());
            //这里添加一个判断，如果当前最后一天，则隐藏其中的竖线
            if(trip.isLastDay() && position == (mDatas.size() -1)) {
                holder.v_line.setVisibility(View.INVISIBLE);
            } else {
                holder.v_line.setVisibility(View.VISIBLE);
            }
			// Set on every bind so a recycled row shows this entry's itinerary.
			holder.tv_itinerary.setText(trip.getItinerary());
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tv_time; //具体日期
		private TextView tv_trip; //具体行程
		private View v_line;
        private TextView tv_itinerary;
	}

}
