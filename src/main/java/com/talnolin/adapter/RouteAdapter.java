/*
 * Binds route entities to list rows with a thumbnail, route name, score, travel agent name,
 * round-trip transport, feature text and day count. The thumbnail is drawn the same way as in the
 * other list adapters: the row's image container is cleared and a new drawee view is added at a
 * 1.33 aspect ratio with the default hierarchy from Utils. Rows are reused through a ViewHolder
 * stored in the view tag.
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
import com.talnolin.entity.RouteEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 线路列表apdater
 * 
 */
public class RouteAdapter extends BaseObjectListAdapter {
	private Resources mResources;

	public RouteAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = context.getResources();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_line_list_item,
					null);
			holder.ll_image_layout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);

			holder.tv_pv_price = (TextView) convertView
					.findViewById(R.id.tv_price_pv);

			holder.tv_ps_price = (TextView) convertView
					.findViewById(R.id.tv_price_ps);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_commentscore);

			holder.tv_travelAgentName = (TextView) convertView
					.findViewById(R.id.tv_travelAgentName);

			holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);

			holder.tv_words = (TextView) convertView.findViewById(R.id.tv_word2);

			holder.tv_roundtriptransportation = (TextView) convertView
					.findViewById(R.id.tv_roundtriptransportation);

			holder.tv_characterystic = (TextView) convertView
					.findViewById(R.id.tv_characterystic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RouteEntity item = (RouteEntity) mDatas.get(position);
		if (item != null) {
			// Clearing first keeps a single thumbnail per row when views are recycled.
			holder.ll_image_layout.removeAllViews();
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = Utils
					.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);

			Uri uri = Uri.parse(item.getThumbnail());

			imageView.setImageURI(uri);

			holder.ll_image_layout.addView(imageView);

			holder.tv_title.setText(item.getRouteName());

			// The score string is compared exactly: "0.0" shows the no_score string, while "4.5"
			// shows "评分:4.5"; other forms such as "0" take the else branch.
			if ("0.0".equals(item.getColligationScore())) {
				holder.tv_score.setText(mResources.getString(R.string.no_score));
			} else {
				holder.tv_score.setText("评分:" + item.getColligationScore());
			}

			holder.tv_travelAgentName.setText(item.getTravelAgentName());

			holder.tv_roundtriptransportation.setText(item
					.getRoundtriptransportation());

			holder.tv_characterystic.setText(Utils.replaceNull(item
					.getCharacterystic()));

			// The day count is joined with 天, so 3 shows as "3天".
			holder.tv_days.setText(item.getDateType() + "天");
		}

		return convertView;
	}

	/**
	 * Holds every view found at inflate time; the row's tag keeps it for reuse.
	 */
	private class ViewHolder {

		private TextView tv_characterystic;

		private TextView tv_roundtriptransportation;

		private TextView tv_words;

		private TextView tv_days;

		// 评分
		private TextView tv_score;

		// 旅行社
		private TextView tv_travelAgentName;

		// 标题
		private TextView tv_title;

		// 原价
		private TextView tv_pv_price;

		// 现价
		private TextView tv_ps_price;

		// 图片布局
		private LinearLayout ll_image_layout;

	}

}
