/*
 * Binds FestivalEntity items into adapter_specialty_booking_item rows, each with an image, a name,
 * a current price and an old price. Rows are recycled through a ViewHolder kept in the view tag.
 * Each bind replaces the image view and sets all texts. It then hides the price row and view v
 * together when both price texts are blank.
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
import com.talnolin.entity.FestivalEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class SpecialtyInBookingAdapter extends BaseObjectListAdapter {

	private Resources mResources;

	private int mWidth;

	public SpecialtyInBookingAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);

		mResources = mContext.getResources();

	}

	private class ViewHolder {
		LinearLayout imageLayout;
		TextView titleTv;
		TextView price;
		TextView oldprice;
		LinearLayout ll;
		View v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_specialty_booking_item, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.techan);
			holder.titleTv = (TextView) convertView.findViewById(R.id.specialty_name);
			holder.price = (TextView) convertView.findViewById(R.id.specialty_price);
			holder.oldprice = (TextView) convertView.findViewById(R.id.specialty_oldprice);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.v = convertView.findViewById(R.id.v);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every position must hold a FestivalEntity, or the cast throws ClassCastException.
		FestivalEntity scenery = (FestivalEntity) mDatas.get(position);
		if (scenery != null) {
			holder.imageLayout.removeAllViews();

			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			// The image fills its container instead of taking a computed width, so its size comes
			// wholly from the layout; no aspect ratio is set here.
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			Uri uri = Uri.parse(scenery.getImageUrl());
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);

			holder.titleTv.setText(scenery.getName());
			holder.price.setText(scenery.getPrice());
			holder.oldprice.setText(scenery.getOldprice());

			// hide the price row when neither price is given
			if (holder.price.getText().toString().trim().equals("")
					&& holder.oldprice.getText().toString().trim().equals("")) {
				// The check reads the TextViews back after setText, so a price of "  " and an old
				// price of "" both trim to empty and hide the row; one non-blank value is enough
				// to show it.
				holder.ll.setVisibility(View.GONE);
				holder.v.setVisibility(View.GONE);
			} else {
				// Both branches set visibility, because a recycled row may still be GONE from an
				// earlier item.
				holder.ll.setVisibility(View.VISIBLE);
				holder.v.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
}
