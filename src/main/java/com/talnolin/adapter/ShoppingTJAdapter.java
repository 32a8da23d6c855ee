/*
 * Fills recommendation rows from CannotEntity items with a rebuilt image and a name, using the
 * same adapter_tuijian_hotel layout as the hotel recommendation rows. The StarView is cached in
 * the holder but getView never sets it, so it stays as the layout defines it. The image view is
 * recreated on every bind with a 1.33 aspect ratio and the default placeholder hierarchy from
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

public class ShoppingTJAdapter extends BaseObjectListAdapter 
{
	private Resources mResources;
	public ShoppingTJAdapter(Context context, List<? extends Entity> datas) 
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
			// The container is emptied first so a recycled row holds only this item's image.
			holder.imageLayout.removeAllViews();
			SimpleDraweeView draweeView = new SimpleDraweeView(mContext);
			// Matching the parent width with a 1.33 ratio means a 400-pixel-wide row gets an image
			// about 301 pixels high.
			draweeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// 设置图片比例，必要时可更改
			draweeView.setAspectRatio(1.33f);
			// 设置图片占位图
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			draweeView.setHierarchy(ghb);
			// The stored image path is parsed as a URI, and the image view loads it from there.
			Uri uri = Uri.parse(hotel.getImgPath());
			draweeView.setImageURI(uri);
			holder.imageLayout.addView(draweeView);
			
			holder.tv_name.setText(hotel.getCnName());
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
