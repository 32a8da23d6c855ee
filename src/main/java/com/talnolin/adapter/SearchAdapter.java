/*
 * Binds SearchEntity results into rows with an optional thumbnail, a name, an address, a distance
 * and three actions: navigate, call and open details. The mode passed to the constructor decides
 * whether names get a 1-based rank prefix. The call and detail actions are enabled or greyed out
 * for each item, depending on whether it has a telephone number or a code. Detail taps go through
 * toMerchantDetils, which picks one of five detail activities from the item's type. Navigation
 * reads the current location from GlobalParameter when the button is tapped, not when the row is
 * bound.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.Entity;
import com.talnolin.entity.SearchEntity;
import com.talnolin.travel.EntertainmentDetailActivity;
import com.talnolin.travel.FoodDetailActivity;
import com.talnolin.travel.HotelDetailActivity;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.travel.SpecialtyDetailActivity;
import com.talnolin.travel.map.ASNavigationActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.TextViewWithLeftIcon;
import com.talnolin.yesanpo.R;

import java.util.List;

public class SearchAdapter extends BaseObjectListAdapter {

	private Resources mResources;
	/**
	 * Search mode numbers the rows; nearby mode shows bare names.
	 */
	public static final int MODE_FOR_SEARCH = 0;
	public static final int MODE_FOR_NEARBY = 1;
	private int mMode;

	public SearchAdapter(Context context, List<? extends Entity> datas, int mode) {
		super(context, datas);
		mResources = mContext.getResources();
		// Thumbnails are a fifth of the screen width: on a 1080-pixel screen that is 216 pixels,
		// and the 1.4 aspect ratio makes them about 154 pixels high.
		this.mWidth = Utils.getScreenWidth(context) / 5;
		this.mMode = mode;
	}
	
	private int mWidth;	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_search, null);
			holder = new ViewHolder();

			holder.nameTv = (TextView) convertView.findViewById(R.id.merchant_name_tv);
			holder.addressTv = (TextView) convertView.findViewById(R.id.merchant_address_tv);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.merchant_distance_tv);
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.mMerchantTelTv = (TextViewWithLeftIcon) convertView.findViewById(R.id.telephone_tv);
			holder.mMerchantMapTv = (TextViewWithLeftIcon) convertView.findViewById(R.id.goto_tv);
			holder.divider = convertView.findViewById(R.id.three_divider);
			holder.mMerchantDetailTv = (TextViewWithLeftIcon) convertView.findViewById(R.id.detail_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchEntity search = (SearchEntity) mDatas.get(position);
		if (search != null) {
			
			String imageUrl = search.getImgPath();
			// Rows without an image URL hide the container so the text can take its place; the
			// else branch must reset it to VISIBLE for recycled rows.
			if (TextUtils.isEmpty(imageUrl)) {
				holder.imageLayout.setVisibility(View.GONE);
			} else {
				holder.imageLayout.setVisibility(View.VISIBLE);
				holder.imageLayout.removeAllViews();
				SimpleDraweeView draweeView = new SimpleDraweeView(mContext);
				draweeView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
				// 设置图片比例，必要时可更改
				draweeView.setAspectRatio(1.4f);
				// 设置图片占位图
				GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
				draweeView.setHierarchy(ghb);
				Uri uri = Uri.parse(imageUrl);
				draweeView.setImageURI(uri);
				holder.imageLayout.addView(draweeView);
			}
				
			
			
			// Position 0 is shown as "1.", so the rank is position + 1.
			if (mMode == MODE_FOR_SEARCH) {
				holder.nameTv.setText(String.valueOf(position + 1) + "." + search.getName());
			} else {
				holder.nameTv.setText(search.getName());
			}
			
			holder.addressTv.setText(search.getAddress());
			String distance = search.getDistance();
			// Distance is hidden when empty and otherwise formatted through Utils.formatDistance;
			// both branches set visibility because rows are recycled.
			if (TextUtils.isEmpty(distance)) {
				holder.distanceTv.setVisibility(View.GONE);
			} else {
				holder.distanceTv.setVisibility(View.VISIBLE);
				holder.distanceTv.setText(Utils.formatDistance(mContext, distance));
			}

			// A new listener on each bind captures this row's final search entity, so a recycled
			// view always navigates to the item it currently shows.
			View.OnClickListener l=new View.OnClickListener() {
				public void onClick(View v) {
					// The origin is written into the adapter fields lon and lat, which all rows
					// share, and is sent as strings along with the target's longitude and
					// latitude.
					lon = String.valueOf(GlobalParameter.mCurrentLocation.getLongitude());
					lat = String.valueOf(GlobalParameter.mCurrentLocation.getLatitude());
					Intent intent = new Intent(mContext,ASNavigationActivity.class);
					intent.putExtra("fromPointX", lon);
					intent.putExtra("fromPointY", lat);
					intent.putExtra("toPointX",search.getLongitude());
					intent.putExtra("toPointY", search.getLatitude());
					intent.putExtra("city_name", "野三坡");
					mContext.startActivity(intent);
				}
			};
			holder.mMerchantMapTv.setOnClickListener(l );
			// Without a merchant code, the detail action is greyed out and its listener cleared,
			// so a listener left by the row's previous item cannot fire.
			if (TextUtils.isEmpty(search.getCode())) {
				holder.mMerchantDetailTv.setIconColor(R.drawable.icon_detail, R.color.list_btn_icon_unclick);
				holder.mMerchantDetailTv.setOnClickListener(null);
				holder.mMerchantDetailTv.setTextColor(mContext.getResources().getColor(R.color.v_color_7_gray));
			} else {
				holder.mMerchantDetailTv.setIconColor(R.drawable.icon_detail,  R.color.list_btn_icon);
				holder.mMerchantDetailTv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						toMerchantDetils(search.getType(), search.getCode());	
					}
				});
				holder.mMerchantDetailTv.setTextColor(mContext.getResources().getColor(R.color.v_color_7));
			}
			
			// The phone action follows the same enable-or-grey rule; ACTION_CALL dials the tel:
			// URI directly, which on Android needs the CALL_PHONE permission.
			if (TextUtils.isEmpty(search.getTelephone())) {
				holder.mMerchantTelTv.setIconColor(R.drawable.icon_phone, R.color.list_btn_icon_unclick);
				holder.mMerchantTelTv.setOnClickListener(null);
				holder.mMerchantTelTv.setTextColor(mContext.getResources().getColor(R.color.v_color_7_gray));
			} else {
				holder.mMerchantTelTv.setIconColor(R.drawable.icon_phone, R.color.list_btn_icon);
				holder.mMerchantTelTv.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, 
								Uri.parse("tel:" + search.getTelephone()));
						mContext.startActivity(intent);	
					}
				});
				holder.mMerchantTelTv.setTextColor(mContext.getResources().getColor(R.color.v_color_7));
			}
		}
		return convertView;
	}
	
	/**
	 * Opens the detail screen for a type code: 1 scenic, 2 hotel, 3 food, 4 specialty, 5
	 * entertainment; any other type does nothing. Each intent carries the merchant code under the
	 * "code" extra.
	 */
	private void toMerchantDetils(int type, String merchantCode) {
		switch (type) {
		case 1:
			Intent intent_scenic = new Intent(mContext, ScenicDetailActivity.class);
			intent_scenic.putExtra("code", merchantCode);
			mContext.startActivity(intent_scenic);
			break;

		case 2:
			Intent intent_hotel = new Intent(mContext, HotelDetailActivity.class);
			intent_hotel.putExtra("code", merchantCode);
			// Hotel details open with a one-night stay, from now until now plus 24*60*60*1000 =
			// 86,400,000 ms, with both times formatted by Utils.getTime.
			intent_hotel.putExtra("start_time", Utils.getTime(System.currentTimeMillis()));
			intent_hotel.putExtra("end_time", Utils.getTime(System.currentTimeMillis() + 24*60*60*1000));
			mContext.startActivity(intent_hotel);	
			break;
			
		case 3:
			Intent intent_food = new Intent(mContext, FoodDetailActivity.class);
			intent_food.putExtra("code", merchantCode);
			mContext.startActivity(intent_food);	
			break;
			
		case 4:
			Intent intent_shopping = new Intent(mContext, SpecialtyDetailActivity.class);
			intent_shopping.putExtra("code", merchantCode);
			mContext.startActivity(intent_shopping);	
			break;
			
		case 5:
			Intent intent_ent = new Intent(mContext, EntertainmentDetailActivity.class);
			intent_ent.putExtra("code", merchantCode);
			mContext.startActivity(intent_ent);	
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Holds the origin coordinates from the last navigation tap; they are written only inside the
	 * map listener.
	 */
	String lon,lat;

	private class ViewHolder
	{
		TextView nameTv;
		TextView addressTv;
		TextView distanceTv;
		TextViewWithLeftIcon mMerchantMapTv;
		TextViewWithLeftIcon mMerchantTelTv;
		TextViewWithLeftIcon mMerchantDetailTv;
		LinearLayout imageLayout;
		View divider;
	}
}
