/*
 * Binds restaurant entities to list rows with an image, name, address and a distance text. On each
 * bind the row's image container is cleared and a fresh drawee view is added with a 1.33 aspect
 * ratio and the shared default hierarchy from Utils. This way a recycled row never shows two
 * images or an earlier item's image.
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
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 美食列表
 */
public class RestaurandAdapter extends BaseObjectListAdapter {
	private Resources mResources;

	private int mWidth;
	@SuppressWarnings("deprecation")
	public RestaurandAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();

		// Screen width divided by 2.5, cut to an int; a 1080 px screen gives 432.
		mWidth = (int) (Utils.getScreenWidth(context) / 2.5);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.adapter_restaurant_item,
					null);

			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);

			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RestaurantEntity restaurant = (RestaurantEntity) mDatas.get(position);

		if (restaurant != null) {

			// Clearing before adding keeps exactly one image view in the container.
			holder.imageLayout.removeAllViews();
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Height follows from width at a 1.33 ratio; a 400 px wide image is about 300 px tall.
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = Utils
					.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);

			Uri uri = Uri.parse(restaurant.getImageUrl());

			imageView.setImageURI(uri);

			holder.imageLayout.addView(imageView);

			holder.tv_name.setText(restaurant.getCnName());
            
			holder.tv_distance.setText(restaurant.getFeature());
			
			holder.tv_address.setText(restaurant.getAddress());
			
			// The final text on this view is the formatted distance prefixed with 距离, replacing
			// the text set on the same view two lines above.
			holder.tv_distance.setText("距离"+Utils.formatDistance(mContext, restaurant.getDistance()));
			
			
		}

		return convertView;
	}

	/**
	 * Row views cached on the row's tag so each bind skips findViewById.
	 */
	private class ViewHolder {

		private LinearLayout imageLayout;

		private TextView tv_distance;

		private TextView tv_name;
		
		private TextView tv_price;
		
		private TextView tv_address;

	}
}
