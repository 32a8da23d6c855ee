/*
 * Binds scenic area entities into hotel-item layout rows. Each row shows a thumbnail, the name, a
 * star rating taken from the level string, a score, the address and a formatted distance. The
 * thumbnail is rebuilt each bind in the cleared image container at a 1.33 aspect ratio with the
 * default hierarchy from Utils. The star view is hidden when the level yields zero stars.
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
import com.talnolin.entity.ScenicEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 门票预订 --> 景区列表
 * 
 */
public class ScenicAdapter extends BaseObjectListAdapter {
	private Resources mResources;

	public ScenicAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.adapter_hotel_item, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.starView = (StarView) convertView
					.findViewById(R.id.star_view);
			holder.distanceTv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			holder.districtTv = (TextView) convertView
					.findViewById(R.id.district_tv);
			holder.commentnum = (TextView) convertView
					.findViewById(R.id.commentnum);

			holder.tv_word = (TextView) convertView.findViewById(R.id.tv_word);

			holder.ll_price = (LinearLayout) convertView
					.findViewById(R.id.ll_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScenicEntity scenic = (ScenicEntity) mDatas.get(position);
		if (scenic != null) {

			// Clearing first keeps one thumbnail per row when views are recycled.
			holder.imageLayout.removeAllViews();
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = Utils
					.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);

			Uri uri = Uri.parse(scenic.getThumbnail());

			imageView.setImageURI(uri);

			holder.imageLayout.addView(imageView);

			holder.titleTv.setText(scenic.getName());
			// The full and empty icons are set before the level, so the star view draws its count
			// with these icons.
			holder.starView.setImageResource(R.drawable.ico_a_full,
					R.drawable.ico_a_empty);

			// 处理 未评级 的情况
			int hotelStarNo = 0;

			// "未评级" gives 0 stars; any other level counts one star per character, so a
			// four-character level gives 4.
			if (scenic.getLevel().equals("未评级")) {
				hotelStarNo = 0;
			} else {
				hotelStarNo = scenic.getLevel().length();
			}

			holder.starView.setImageLevel(hotelStarNo);
			// Zero stars hides the star view with INVISIBLE, which keeps its space in the row.
			if (hotelStarNo == 0) {
				holder.starView.setVisibility(View.INVISIBLE);
			} else {
				holder.starView.setVisibility(View.VISIBLE);
			}
			holder.commentnum.setText("评分:" + scenic.getColligationScore());
			holder.districtTv.setText(scenic.getAddress());
			holder.distanceTv.setText("距离"
					+ Utils.formatDistance(mContext, scenic.getDistance()));

		}

		return convertView;
	}

	/**
	 * Row views cached on the row's tag so each bind skips findViewById.
	 */
	private class ViewHolder {

		private LinearLayout imageLayout;

		private TextView titleTv;

		private TextView priceTv;

		private StarView starView;

		private TextView districtTv;

		private TextView distanceTv;

		// 评分
		private TextView commentnum;

		private TextView tv_word;

		private LinearLayout ll_price;

	}
}
