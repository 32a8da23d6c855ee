/*
 * Binds NewsEntity items into adapter_travel_trend rows with a thumbnail, a title, a time, a
 * description and a click count. Rows are recycled through a ViewHolder in the view tag. Each bind
 * replaces the image view, sets every text and shows or hides the click count, so values from a
 * row's earlier item are overwritten.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.NewsEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class TravelTrendAdapter extends BaseObjectListAdapter {
	
	private Resources mResources;
	
	private int mWidth;

	public TravelTrendAdapter(Context context,
			List<? extends Entity> datas) {
		super(context, datas);
		
		mResources = mContext.getResources();
		
		// Thumbnails are a third of the screen width: 1080 pixels gives 360, and the 1.33 aspect
		// ratio makes them about 271 pixels tall.
		mWidth = Utils.getScreenWidth(context) / 3;
	}
	
	private class ViewHolder {
		LinearLayout imageLayout;
		TextView titleTv;
		TextView timeTv;
		TextView clickCountTv;
		TextView descTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_travel_trend, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.clickCountTv = (TextView) convertView.findViewById(R.id.click_count_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NewsEntity news = (NewsEntity) mDatas.get(position);
		
		if (news != null) {
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			Uri uri = Uri.parse(news.getImage());
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);
			holder.titleTv.setText(news.getTitle());
			holder.timeTv.setText(news.getTime());
			// The literal string "null" is treated like a real null, and either one clears the
			// text instead of showing it.
			if (news.getDesc() != null && !news.getDesc().equals("null")) {
				holder.descTv.setText(news.getDesc());
			} else {
				holder.descTv.setText("");
			}

			// a click count of -1 means the count is not available
			int clickCount = news.getClickCount();
			if (clickCount == -1) {
				holder.clickCountTv.setVisibility(View.GONE);
			} else {
				// VISIBLE is set again because a recycled row may have been hidden for an earlier
				// item with -1; String.valueOf is used because setText with an int would be read
				// as a resource id.
				holder.clickCountTv.setVisibility(View.VISIBLE);
				holder.clickCountTv.setText(String.valueOf(clickCount));
			}
			
		}
		
		return convertView;
	}
}
