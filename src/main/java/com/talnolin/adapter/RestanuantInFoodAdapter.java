/*
 * Binds restaurant entities to rows that show a circular image loaded from the entity's image URL
 * and the Chinese name. Rows are reused through a ViewHolder kept in the view tag. On every bind
 * the row's drawee view gets its circular rounding and a 300 ms fade reapplied, so a recycled row
 * keeps the same look.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 美食详情中的餐厅适配器
 */
public class RestanuantInFoodAdapter extends BaseObjectListAdapter {
	private Resources mResources;
	private int       mWidth;
	public RestanuantInFoodAdapter(Context context,
			List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_restanuant_item,
					null);
			holder = new ViewHolder();
			holder.imageLayout = (SimpleDraweeView) convertView
					.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RestaurantEntity restaurant = (RestaurantEntity) mDatas.get(position);
		if (restaurant != null) {

			// 圆角图片
			GenericDraweeHierarchy header_hierarchy = holder.imageLayout
					.getHierarchy();
			// A drawee view without a hierarchy gets a default one built from resources, so
			// rounding can always be applied below.
			if (header_hierarchy == null) {

				GenericDraweeHierarchyBuilder user_builder = new GenericDraweeHierarchyBuilder(
						mResources);
				header_hierarchy = user_builder.build();
			}
			// The rounding settings are built fresh on each bind and attached through
			// setHierarchy.
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setRoundAsCircle(true);
			header_hierarchy.setFadeDuration(300);
			header_hierarchy.setRoundingParams(roundingParams);
			holder.imageLayout.setHierarchy(header_hierarchy);

			holder.imageLayout
					.setImageURI(Uri.parse(restaurant.getImageUrl()));

			holder.titleTv.setText(restaurant.getCnName());

		}

		return convertView;
	}

	/**
	 * Row views cached on the row's tag so each bind skips findViewById.
	 */
	private class ViewHolder {

		private SimpleDraweeView imageLayout;
		private TextView         titleTv;

	}

}
