/*
 * Binds ShopEntity items into rows that show the shop name and a StarView set to diamond icons at
 * a fixed level of 5. The item supplies only the name; the rating is the same for every row.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.ShopEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;

import java.util.List;

public class ShopAdapter extends BaseObjectListAdapter {

	private Resources mResources;

	public ShopAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();
		// Set to a third of the screen width, for example 360 pixels on a 1080-pixel screen.
		this.mWidth = Utils.getScreenWidth(context) / 3;
	}

	private int mWidth;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_shop_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.starView = (StarView) convertView.findViewById(R.id.star_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopEntity shop = (ShopEntity) mDatas.get(position);
		if (shop != null) {
			// Icons and level are reapplied on each bind, and because the level is the constant
			// 5.0, every shop shows five full diamonds.
			holder.starView.setImageResource(R.drawable.diamond, R.drawable.diamond_gray);
			holder.starView.setImageLevel(5.0F);
			holder.tv_name.setText(shop.getName());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		StarView starView;

	}
}
