/*
 * Binds SpecialtyEntity items into rows of adapter_specialty_item, each showing a remotely loaded
 * image, a name, a starting price and a description. The constructor fixes the image width once
 * from the screen width. getView reuses recycled rows through a ViewHolder stored in the row's
 * tag, and on each bind it rebuilds only the image view and the texts. A global flag in Constant
 * decides on each bind whether the price row is shown.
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
import com.talnolin.entity.SpecialtyEntity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class SpecialtyAdapter extends BaseObjectListAdapter {
	
	private Resources mResources;
	
	private int mWidth;

	public SpecialtyAdapter(Context context,
			List<? extends Entity> datas) {
		super(context, datas);
		
		mResources = mContext.getResources();
		
		// Image width is 40% of the screen: a 1080-pixel screen gives (int)(1080 / 2.5) = 432
		// pixels.
		mWidth = (int) (Utils.getScreenWidth(context) / 2.5);
	}
	
	private class ViewHolder {
		LinearLayout imageLayout;
		TextView tv_name;
		TextView tv_price;
		TextView tv_summary;
		LinearLayout ll_price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_specialty_item, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
			holder.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The list must hold a SpecialtyEntity at every position, or this cast throws
		// ClassCastException.
		SpecialtyEntity item = (SpecialtyEntity) mDatas.get(position);
		
		if (item != null) {
			// Clearing first keeps a recycled row from stacking a second image beside the one from
			// its earlier item.
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
			// Height is the width divided by 1.33, so a 432-pixel-wide image is about 325 pixels
			// tall.
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			Uri uri = Uri.parse(item.getImgPath());
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);
			holder.tv_name.setText(item.getCnName());
			holder.tv_price.setText("¥" + item.getSalePrice() + "起");
			holder.tv_summary.setText(item.getProductDesc());
			// INVISIBLE keeps the price row's space, so rows keep the same layout whatever the
			// flag is.
			if(Constant.isSpecialtyPriceDisplay==1){
				holder.ll_price.setVisibility(View.VISIBLE);
			}else{
				holder.ll_price.setVisibility(View.INVISIBLE);
			}
			
		}
		
		return convertView;
	}
}
