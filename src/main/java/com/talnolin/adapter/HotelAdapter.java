/*
 * Fills hotel rows from HotelEntity items with a fresh image view, name, star or diamond rating,
 * score, lowest price, address and distance. Whether the price row shows is fixed for the whole
 * adapter by the flag passed to the constructor. Every other value is read from the entity on each
 * getView call.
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
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;

import java.util.List;

public class HotelAdapter extends BaseObjectListAdapter {
	private Resources mResources;
	
	/**
	 * Only the value 1 shows the price row; any other value hides it.
	 */
	private int isHotelPriceDisplay;//1-显示价格

	private class ViewHolder {
		LinearLayout imageLayout;
		TextView titleTv, priceTv, districtTv, distanceTv,commentnum;
		StarView starView;
		LinearLayout ll_price;
	}

	public HotelAdapter(Context context, List<? extends Entity> datas, int isHotelPriceDisplay) {
		super(context, datas);
		this.mResources = mContext.getResources();
		this.isHotelPriceDisplay=isHotelPriceDisplay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_hotel_item, null);

			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.starView = (StarView) convertView.findViewById(R.id.star_view);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.districtTv = (TextView) convertView.findViewById(R.id.district_tv);
			holder.commentnum=(TextView) convertView.findViewById(R.id.commentnum);
			holder.ll_price=(LinearLayout) convertView.findViewById(R.id.ll_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HotelEntity hotel = (HotelEntity) mDatas.get(position);
		if (hotel != null) {
			// The image container is emptied before one new SimpleDraweeView is added, so a
			// recycled row holds a single image.
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(parms);
			
			// Fresco's aspect ratio is width over height, so a full-width image on a 1080 px row
			// is drawn about 812 px tall.
			imageView.setAspectRatio(1.33f);
			
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			
			Uri uri = Uri.parse(hotel.getImgUrl());
			imageView.setImageURI(uri);

			holder.imageLayout.addView(imageView);

			holder.titleTv.setText(hotel.getHotelName());
			// An IsCountryRate of "0", compared ignoring case, picks diamond icons. Any other
			// value, null included, picks stars.
			if ("0".equalsIgnoreCase(hotel.getIsCountryRate())) {
				holder.starView.setImageResource(R.drawable.ico_diamond_full, R.drawable.ico_diamond_empty);
			} else {
				holder.starView.setImageResource(R.drawable.ico_star_full, R.drawable.ico_star_empty);
			}
			// An empty star number shows 0. Any other value must be an integer string, or
			// Integer.valueOf throws.
			holder.starView.setImageLevel("".equals(hotel.getHotelStarNo()) ? 0 : Integer.valueOf(hotel.getHotelStarNo()));
			
			String price = hotel.getHotelLowerPrice();
			
			// The flag is applied again on every bind, because a recycled row keeps its previous
			// visibility.
			if(isHotelPriceDisplay==1){
				//1-显示价格
				holder.ll_price.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the price row's space, so rows stay the same size whether or not
				// prices show.
				holder.ll_price.setVisibility(View.INVISIBLE);
			}
			
			holder.commentnum.setText("评分:" + hotel.getColligationScore());
			// The price string must parse as a double, or parseDouble throws. The cast truncates
			// the value, so "199.9" shows as ¥199.
			holder.priceTv.setText("¥" + (int)Double.parseDouble(price));
			holder.districtTv.setText(hotel.getHotelAddress());

			holder.distanceTv.setText("距离" + Utils.formatDistance(mContext, hotel.getHotelDistance()));
		}

		return convertView;
	}
}
