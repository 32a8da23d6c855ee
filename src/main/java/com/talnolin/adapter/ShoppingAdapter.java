/*
 * Binds ShoppingEntity items into rows with a full-width image, a Chinese name, a distance label
 * and a district. On each bind the image view is rebuilt from the item's image URL, using the
 * default placeholder hierarchy from Utils. The list items are cast to ShoppingEntity, so the list
 * passed in must hold only that type.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.ShoppingEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class ShoppingAdapter extends BaseObjectListAdapter {

	private Resources mResources;

	public ShoppingAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_shopping_item, null);
			holder = new ViewHolder();
			holder.imagelayout = (LinearLayout) convertView.findViewById(R.id.imagelayout);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.district = (TextView) convertView.findViewById(R.id.tv_district);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShoppingEntity hotel = (ShoppingEntity) mDatas.get(position);
		if (hotel != null) {
			// Clearing before adding keeps exactly one image in a recycled row.
			holder.imagelayout.removeAllViews();
			SimpleDraweeView draweeView = new SimpleDraweeView(mContext);
			// The image takes the full parent width and a 1.33 ratio, so a 360-pixel-wide row gets
			// an image about 271 pixels high.
			draweeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// 设置图片比例，必要时可更改
			draweeView.setAspectRatio(1.33f);
			// 设置图片占位图
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			draweeView.setHierarchy(ghb);
			Uri uri = Uri.parse(hotel.getImgUrl());
			draweeView.setImageURI(uri);
			holder.imagelayout.addView(draweeView);
			holder.title.setText(hotel.getCnName());
			// The distance is prefixed with "距离", and the entity's raw distance value is formatted
			// by Utils.formatDistance.
			holder.distance.setText("距离" + Utils.formatDistance(mContext, hotel.getDistance()));
			holder.district.setText(hotel.getDistrict());
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout imagelayout;
		private TextView title;
		private TextView distance;
		private TextView district;
	}
	
}
