/*
 * Binds FunEntity items into rows with a 4:3 image, name, formatted distance, address and
 * per-person price. Each bind replaces the image with a new SimpleDraweeView that uses the default
 * hierarchy from Utils. Whether the price block shows depends on the global flag
 * Constant.isEntertainmentPriceDisplay, which is read on every bind.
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
import com.talnolin.entity.FunEntity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class FunAdapter extends BaseObjectListAdapter {
	
	/**
	 * Cached once here and handed to Utils.getDefaultDraweeHierarchy on each bind.
	 */
	private Resources mResources;

	public FunAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = context.getResources();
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
			holder.ll_price=(LinearLayout) convertView.findViewById(R.id.ll_price);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FunEntity fun = (FunEntity) mDatas.get(position);
		if (fun != null) {
			// Emptied first so a recycled row holds only the new image, not the old one too.
			holder.imagelayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutparams);
			// The width fills the parent and the height follows from width / 1.33; a 400 px wide
			// row gets an image about 300 px tall.
			imageView.setAspectRatio(1.33f);
			
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			
			Uri uri = Uri.parse(fun.getImgUrl());
			imageView.setImageURI(uri);
			
			holder.imagelayout.addView(imageView);
			
			holder.title.setText(fun.getCnName());
			// The formatted distance is prefixed with 距离.
			holder.distance.setText("距离"+Utils.formatDistance(mContext, fun.getDistance()));
			holder.district.setText(fun.getAddress());
			
			// Only the value 1 shows the price. Other values use INVISIBLE rather than GONE, so
			// the block keeps its space and rows stay the same height.
			if (Constant.isEntertainmentPriceDisplay == 1) {
				holder.ll_price.setVisibility(View.VISIBLE);
			} else {
				holder.ll_price.setVisibility(View.INVISIBLE);
			}
			// The price text is set even when its block is hidden.
			holder.tv_price.setText("人均：¥"+fun.getExpense());
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout imagelayout;
		private TextView title;
		private TextView distance;
		private TextView district;
		private LinearLayout ll_price;
		private TextView tv_price;
	}
}
