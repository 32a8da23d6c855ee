/*
 * Fills recommendation rows from CannotEntity items with a newly created image view, the item's
 * name and a star rating derived from its star code. The StarView is made invisible when the code
 * maps to no rating, so the row keeps its layout space but shows no stars. The image view is
 * rebuilt on every bind from the item's image path, using the default placeholder hierarchy from
 * Utils.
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

public class ScenicTJAdapter extends BaseObjectListAdapter 
{
	private Resources mResources;
	public ScenicTJAdapter(Context context, List<? extends Entity> datas) 
	{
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
		CannotEntity hotel = (CannotEntity) mDatas.get(position);
		if (hotel != null) 
		{
			// The container is cleared before the new SimpleDraweeView is added; without this, a
			// recycled row would gain another image each time it is reused.
			holder.imageLayout.removeAllViews();
			SimpleDraweeView draweeView = new SimpleDraweeView(mContext);
			draweeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// 设置图片比例，必要时可更改
			draweeView.setAspectRatio(1.33f);
			// 设置图片占位图
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			draweeView.setHierarchy(ghb);
			Uri uri = Uri.parse(hotel.getImgPath());
			draweeView.setImageURI(uri);
			holder.imageLayout.addView(draweeView);
			
			holder.tv_name.setText(hotel.getCnName());
			holder.starView.setVisibility(View.VISIBLE);
			holder.starView.setImageResource(R.drawable.ico_a_full, R.drawable.ico_a_empty);
			// A star code that fails to parse leaves this at 0, which falls through the switch,
			// keeps level 0 and hides the stars.
			int hotelStarNo = 0;
			try {
				hotelStarNo = Integer.valueOf(hotel.getStarNo());
			} catch (NumberFormatException e) {
			}
			// 0=空额，1=五星级/豪华，2=四星级，3=三星级/高档，4=二星级，5=一星级/经济
			int level = 0;
			// Codes run opposite to stars: 128001 gives level 5 and 128005 gives level 1, and any
			// other value keeps level 0.
			switch (hotelStarNo) {
			case 128001:
				level = 5;
				break;
			case 128002:
				level = 4;
				break;
			case 128003:
				level = 3;
				break;
			case 128004:
				level = 2;
				break;
			case 128005:
				level = 1;
				break;
			}
			holder.starView.setImageLevel(level);
			// Visibility is set in both branches because a recycled row may have been hidden by an
			// earlier item.
			if (level == 0) {
				holder.starView.setVisibility(View.INVISIBLE);
			} else {
				holder.starView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		LinearLayout imageLayout;
		TextView tv_name;
		StarView starView;
	}
}
