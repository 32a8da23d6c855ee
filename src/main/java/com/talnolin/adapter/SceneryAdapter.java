/*
 * Binds scenery entities to rows with an image and a name. The image is a custom drawee view one
 * third of the screen wide, rebuilt on each bind inside the row's cleared container. It uses a
 * size-swapped version of the entity's image URL.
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
import com.talnolin.entity.Entity;
import com.talnolin.entity.SceneryEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.MyDraweeView;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 景点列表适配器
 */
public class SceneryAdapter extends BaseObjectListAdapter {
	private Resources mResources;

	private int mWidth;

	public SceneryAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();

		// Integer division cuts the width down: a 1080 px screen gives 360.
		mWidth = Utils.getScreenWidth(context) / 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.adapter_scenery, null);

			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SceneryEntity scenery = (SceneryEntity) mDatas.get(position);
		if (scenery != null) {

			holder.imageLayout.removeAllViews();
			MyDraweeView imageView = new MyDraweeView(mContext);
			// At a width of 360 and an aspect ratio of 1.33, the image is about 270 px tall.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			imageView.setAspectRatio(1.33f);

			GenericDraweeHierarchy ghb = Utils
					.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);

			// Every "/Middle/" in the URL becomes "/Small/"; URLs without that segment are used as
			// they are.
			Uri uri = Uri.parse(scenery.getImage().replace("/Middle/", "/Small/"));

			imageView.setImageURI(uri);

			holder.imageLayout.addView(imageView);

			holder.titleTv.setText(scenery.getName());

		}

		return convertView;
	}

	/**
	 * Row views cached on the row's tag so each bind skips findViewById.
	 */
	private class ViewHolder {

		private LinearLayout imageLayout;

		private TextView titleTv;
	}
}
