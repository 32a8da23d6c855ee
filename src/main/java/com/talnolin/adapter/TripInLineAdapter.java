/*
 * Binds trip lines to rows. Each row shows a day-count heading, a title taken from the first day
 * entry, and a nested list of that line's day entries. The nested list gets a fresh
 * TripInDaysAdapter on every bind. A divider line below the row is shown except on the last line.
 * Row views are cached in a ViewHolder stored as the view's tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.TripDetailInDayEntity;
import com.talnolin.entity.TripInLineEntity;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

public class TripInLineAdapter extends BaseObjectListAdapter {
	private Resources mResources ;
	public TripInLineAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_trip_line,null);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.lv_line_list = (LinearLayoutForListView) convertView.findViewById(R.id.trip_detail_list);
			holder.v_line = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TripInLineEntity line = (TripInLineEntity) mDatas.get(position);
		if(line != null){
			ArrayList<TripDetailInDayEntity> dayList = new ArrayList<TripDetailInDayEntity>();
            dayList = line.getDaysDetailInfoList();
			// The day count from getDays() is inserted as the format argument of the
			// day_name_string resource.
			holder.tv_day.setText(mResources.getString(R.string.day_name_string,line.getDays()));
			if (position == (mDatas.size()-1)){
				// GONE, rather than INVISIBLE, so the last row takes no space for the divider.
				holder.v_line.setVisibility(View.GONE);
			} else {
				holder.v_line.setVisibility(View.VISIBLE);
			}
			// The title and nested list are set only when the line has at least one day entry. The
			// first entry's title serves as the line's title.
			if(dayList.size() > 0) {
			    holder.tv_line.setText(dayList.get(0).getTitle());
                // A new nested adapter is created on each bind and set on the custom
                // LinearLayoutForListView.
                TripInDaysAdapter adapter = new TripInDaysAdapter(mContext, dayList);
                holder.lv_line_list.setAdapter(adapter);
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tv_day;
		private TextView tv_line;
		private LinearLayoutForListView lv_line_list;
		private View v_line;
	}

}
