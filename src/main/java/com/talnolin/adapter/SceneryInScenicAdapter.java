/*
 * Binds scenery entities to rows with a circular image from the entity's image URL and the scenery
 * name. Rows are reused through a ViewHolder in the view tag. Circular rounding and a 300 ms fade
 * are reapplied to the row's drawee view on every bind.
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
import com.talnolin.entity.SceneryEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 景点详情中的景点适配器
 * 
 */
public class SceneryInScenicAdapter extends BaseObjectListAdapter {
	private Resources mResources;
	private int       mWidth;
	public SceneryInScenicAdapter(Context context,
			List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_scenery_item,
					null);
			holder = new ViewHolder();
			holder.imageLayout = (SimpleDraweeView) convertView
					.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SceneryEntity scenery = (SceneryEntity) mDatas.get(position);
		if (scenery != null) {

			// 圆角图片
			GenericDraweeHierarchy header_hierarchy = holder.imageLayout
					.getHierarchy();
			// A drawee view without a hierarchy gets a default one built from resources, so
			// rounding can always be set.
			if (header_hierarchy == null) {

				GenericDraweeHierarchyBuilder user_builder = new GenericDraweeHierarchyBuilder(
						mResources);
				header_hierarchy = user_builder.build();
			}
			// The rounding settings are created fresh each bind and attached with setHierarchy.
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setRoundAsCircle(true);
			header_hierarchy.setFadeDuration(300);
			header_hierarchy.setRoundingParams(roundingParams);
			holder.imageLayout.setHierarchy(header_hierarchy);

			holder.imageLayout.setImageURI(Uri.parse(scenery.getImage()));

			holder.titleTv.setText(scenery.getName());

		}

		return convertView;
	}

	/**
	 * Row views cached on the row's tag so each bind skips findViewById.
	 */
	private class ViewHolder {

		private SimpleDraweeView imageLayout;
		private TextView titleTv;

	}

}
