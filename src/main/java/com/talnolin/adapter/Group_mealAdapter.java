/*
 * Binds HotelEntity items into rows with a fixed-width 4:3 image, hotel name, lowest price,
 * address and distance. The image width is computed once in the constructor, from the screen
 * width, and shared by all rows. The price string is parsed and shown as a whole number with a
 * yuan sign.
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
import com.talnolin.entity.HotelEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class Group_mealAdapter extends BaseObjectListAdapter{
	
	private Resources mResources;
	/**
	 * Width in pixels for every row's image, computed once so each bind needs no screen lookup.
	 */
	private int mWidth;
	
	public Group_mealAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();
		// Two fifths of the screen width; a 1080 px screen gives 432 px, and the 1.33 aspect ratio
		// then makes the image about 324 px tall.
		mWidth = (int) (Utils.getScreenWidth(context)/2.5);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_groupmeal_item, null);

			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_juli);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HotelEntity hotel = (HotelEntity) mDatas.get(position);
		if (hotel != null) {
			// Cleared so the recycled container ends up with only the new image.
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutparams);
			imageView.setAspectRatio(1.33f);
			
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			
			Uri uri = Uri.parse(hotel.getImgUrl());
			imageView.setImageURI(uri);
			
			holder.imageLayout.addView(imageView);
			
			holder.tv_name.setText(hotel.getHotelName());
			// parseDouble throws on null or non-numeric text; the int cast truncates, so "128.9"
			// shows as ¥128.
			holder.tv_price.setText("¥"+(int)Double.parseDouble(hotel.getHotelLowerPrice()));
			holder.tv_address.setText(hotel.getHotelAddress());
			// The distance string is shown as received, with no formatting.
			holder.tv_juli.setText(hotel.getHotelDistance());
		}
		return convertView;
	}
	
private class ViewHolder {
	private LinearLayout imageLayout;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_address;
	private TextView tv_juli;
}

}
