/*
 * Shows recommended lodging from CannotEntity items as rows with a full-width image, a name and a
 * star or diamond rating. Each getView call reuses the row's ViewHolder and rebuilds the image
 * view. It then converts the entity's star code into a star count for StarView.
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
 * 推荐住宿列表
 * 
 */
public class HotelTJAdapter extends BaseObjectListAdapter {
	private Resources mResources;

	private class ViewHolder {
		LinearLayout imageLayout;
		TextView tv_name;
		StarView starView;
	}

	public HotelTJAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		this.mResources = mContext.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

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
		if (hotel != null) {
			// Clearing the container first keeps one image per row when rows are recycled.
			holder.imageLayout.removeAllViews();
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);

			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(parms);

			// Width over height is 1.33, so a 720 px wide image is drawn about 541 px tall.
			imageView.setAspectRatio(1.33f);

			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);

			// The image path is parsed as a URI exactly as given; no base address is added.
			Uri uri = Uri.parse(hotel.getImgPath());
			imageView.setImageURI(uri);

			holder.imageLayout.addView(imageView);

			holder.tv_name.setText(hotel.getCnName());

			// The rating is made visible on every bind, whatever state a recycled row left it in.
			holder.starView.setVisibility(View.VISIBLE);
			// An IsCountryRate of "0" selects diamond icons and any other value selects stars.
			// Only the icon set changes, not the level.
			if ("0".equalsIgnoreCase(hotel.getIsCountryRate())) {
				holder.starView.setImageResource(R.drawable.ico_diamond_full, R.drawable.ico_diamond_empty);
			} else {
				holder.starView.setImageResource(R.drawable.ico_star_full, R.drawable.ico_star_empty);
			}
			// 星级编码转换为星数
			int level = "".equals(hotel.getStarNo()) ? 0 : Integer.valueOf(hotel.getStarNo());
			// Codes 109001 to 109005 give 1 to 5 stars, and any other code gives 0. getStarNo must
			// still parse as an integer or be empty.
			switch (level) {
			case 109001:
				level = 1;
				break;
			case 109002:
				level = 2;
				break;
			case 109003:
				level = 3;
				break;
			case 109004:
				level = 4;
				break;
			case 109005:
				level = 5;
				break;
			default:
				level = 0;
				break;
			}
			// For example, a star code of "109004" gives level 4, while a plain "4" falls to the
			// default case and gives 0.
			holder.starView.setImageLevel(level);
		}

		return convertView;
	}
}
