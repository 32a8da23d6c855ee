/*
 * Shows an itinerary as a flat list in which day headings and stop names share one row layout with
 * a single TextView. Rows flagged as parent titles show a day label built from getDay, and all
 * other rows show the item's name.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程总览列表
 * 
 * 
 */
public class JourneyOverViewAdapter extends BaseAdapter {

	private LayoutInflater listContainer; // 视图容器
	/**
	 * The adapter's own copy of the items. The constructor adds the references one by one, so
	 * later adds or removes on the caller's list do not show up here.
	 */
	private List<JourneyItemEntity> listItems = new ArrayList<JourneyItemEntity>();

	public JourneyOverViewAdapter(Context context, List<JourneyItemEntity> listItems) {
		listContainer = LayoutInflater.from(context);
		// 创建视图容器并设置上下文

		/**
		 * 复制列表元素
		 */
		for (int i = 0; i < listItems.size(); i++) {
			this.listItems.add(listItems.get(i));

		}
	}

	public final class ViewHolder {
		public ImageView scenicImage;
		public TextView title;
		public TextView scenicName; // 景点名称
		public TextView scenicAddr; // 景点地址
		public TextView scenicPlayTime; // 游玩时间
		public LinearLayout scenicLayout; // 主体布局
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();

	}

	@Override
	public Object getItem(int index) {
		// An index at or past the end returns null instead of throwing.
		return (index >= getCount() || listItems == null) ? null : listItems.get(index);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.iss_journey_overview_list_adapter, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.journey_overview_name);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		JourneyItemEntity journeyItem = listItems.get(position);
		if (journeyItem != null) {
			// An IsParentTitle of "1" marks a day heading, so day 2 shows 第2天. Any other value,
			// null included, shows the item's name. Both branches set VISIBLE, so a recycled row
			// is always shown.
			if("1".equals(journeyItem.getIsParentTitle())){
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText("第" + journeyItem.getDay() + "天");
			}else{
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(journeyItem.getName());
				
			}
		}

		return convertView;
	}

}
