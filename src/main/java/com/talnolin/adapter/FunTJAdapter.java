/*
 * Binds CannotEntity items into the recommendation layout, showing a 4:3 image and a name. Each
 * bind empties the image container and adds a new SimpleDraweeView that uses the default hierarchy
 * from Utils, loaded from the item's image path.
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
import com.talnolin.entity.CannotEntity;
import com.talnolin.entity.Entity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 *娱乐推荐Adapter
 */
public class FunTJAdapter extends BaseObjectListAdapter {

	/**
	 * Taken from mContext after super has run, and reused for each image hierarchy.
	 */
	private Resources mResources;

	public FunTJAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_tuijian_hotel, null);

			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_hotel_name);
			holder.starView = (StarView) convertView.findViewById(R.id.star_view);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Items must be CannotEntity objects or this cast throws; a null item leaves the row as
		// last bound.
		CannotEntity fun = (CannotEntity) mDatas.get(position);
		if (fun != null) {
			// Removing old children first keeps exactly one image in a recycled row.
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutparams);
			// With width MATCH_PARENT and height WRAP_CONTENT, the height is width / 1.33; for
			// example, 360 px wide gives about 270 px tall.
			imageView.setAspectRatio(1.33f);
			
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			
			Uri uri = Uri.parse(fun.getImgPath());
			imageView.setImageURI(uri);
			
			holder.imageLayout.addView(imageView);
			
			holder.tv_name.setText(fun.getCnName());
		}
		return convertView;
	}
	
	private class ViewHolder {
		LinearLayout imageLayout;
		TextView tv_name;
		StarView starView;
	}
}
