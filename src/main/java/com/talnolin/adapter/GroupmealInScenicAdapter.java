/*
 * Binds scenery entries to rows of the adapter_scenery_item layout. Each row shows a circular
 * image and a name. getView reuses recycled rows through a ViewHolder stored as the row's tag. It
 * then casts the item at each position to SceneryEntity, so the list given to the constructor must
 * hold only that type, and a null item leaves the recycled row's old content in place.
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

public class GroupmealInScenicAdapter extends BaseObjectListAdapter {
	private Resources mResources;
	private int mWidth;

	private class ViewHolder {
		SimpleDraweeView imageLayout;
		TextView titleTv;
	}

	public GroupmealInScenicAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		// Resources are kept only so getView can build a fallback drawee hierarchy.
		this.mResources = mContext.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_scenery_item, null);

			holder = new ViewHolder();
			holder.imageLayout = (SimpleDraweeView) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SceneryEntity scenery = (SceneryEntity) mDatas.get(position);
		if (scenery != null) {

			// Circle rounding and a 300 ms fade are reapplied on every bind. They go onto the
			// view's existing hierarchy, or onto a freshly built default one when none is
			// returned, so a recycled row is rounded again after being rebound.
			GenericDraweeHierarchy header_hierarchy = holder.imageLayout.getHierarchy();
			if (header_hierarchy == null) {
				GenericDraweeHierarchyBuilder user_builder = new GenericDraweeHierarchyBuilder(mResources);
				header_hierarchy = user_builder.build();
			}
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
}
