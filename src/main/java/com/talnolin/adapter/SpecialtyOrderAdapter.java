/*
 * Binds SpecialtyEntity items into the adapter_specialty_item layout but fills only the image, the
 * name and the starting price. Rows are recycled through a ViewHolder in the view tag. Each bind
 * swaps in a fresh image view whose width is fixed at construction.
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
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class SpecialtyOrderAdapter extends BaseObjectListAdapter {
	
	private Resources mResources;
	
	private int mWidth;

	public SpecialtyOrderAdapter(Context context,
			List<? extends Entity> datas) {
		super(context, datas);
		
		mResources = mContext.getResources();
		
		// A 1080-pixel-wide screen gives (int)(1080 / 2.5) = 432 pixels; with the 1.33 aspect
		// ratio below, the image is about 325 pixels tall.
		mWidth = (int) (Utils.getScreenWidth(context) / 2.5);
	}
	
	private class ViewHolder {
		LinearLayout imageLayout;
		TextView tv_name;
		TextView tv_price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// Only three views are looked up here, so any other views in this layout keep their
			// inflated defaults.
			convertView = mInflater.inflate(R.layout.adapter_specialty_item, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SpecialtyEntity item = (SpecialtyEntity) mDatas.get(position);
		
		if (item != null) {
			// Removing the old children first keeps a recycled row to exactly one image.
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			Uri uri = Uri.parse(item.getImgPath());
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);
			holder.tv_name.setText(item.getCnName());
			// The sale price is placed between a leading yuan sign and a trailing suffix
			// character.
			holder.tv_price.setText("¥" + item.getSalePrice() + "起");
			
		}
		
		return convertView;
	}
}
