/*
 * Binds footprint posts to rows showing content, address, a time formatted by Utils.formatTime and
 * a grid of images. A departure time header is shown only above the first row. Each bind builds a
 * new GridAdapter over the post's image URLs. Tapping an image opens ImagePagerActivity with the
 * whole URL list and the tapped index.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.big.image.ImagePagerActivity;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FootShowEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

public class FootShowAdapter extends BaseObjectListAdapter implements DataLoader.OnCompletedListener {
	
	/**
	 * Overwritten on every bind; it only refers to the grid of the row bound most recently.
	 */
	private GridAdapter gridadapter;
	

	public FootShowAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_foot_show, null);

			holder = new ViewHolder();
			holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
			holder.gv_img = (GridView) convertView.findViewById(R.id.gv_img);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
			holder.ll_start_time = (LinearLayout) convertView.findViewById(R.id.ll_start_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FootShowEntity show = (FootShowEntity) mDatas.get(position);
		if (show != null) {
			// Only row 0 shows the start time block, so the departure time appears once, at the
			// top of the list.
			if (position == 0) {
				holder.ll_start_time.setVisibility(View.VISIBLE);
			} else {
				holder.ll_start_time.setVisibility(View.GONE);
			}
			holder.tv_start_time.setText("出发时间：" + show.getCreateTime());
			holder.tv_content.setText(show.getContent());
			holder.tv_position.setText(show.getAddress());
			// When the create time is null, tv_time is not set, so a recycled row keeps the time
			// from its earlier bind.
			if(show.getCreateTime()!=null){
				holder.tv_time.setText(Utils.formatTime(show.getCreateTime()));
			}
			
			final ArrayList<String> imgUrls = show.getImageList();
			// A single image gets one column at full width; any other count, empty included, uses
			// two. For example, three images fill two columns over two rows.
			if (imgUrls.size() == 1) {
				holder.gv_img.setNumColumns(1);
			} else {
				holder.gv_img.setNumColumns(2);
			}
			gridadapter = new GridAdapter(mContext, imgUrls);
			holder.gv_img.setAdapter(gridadapter);
			// The inner position parameter shadows the row position: it is the tapped image's
			// index in imgUrls, not the row's index.
			holder.gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//预览
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					// The pager reads the full URL list and the start index from these two extra
					// keys.
					intent.putExtra("image_urls", imgUrls);
					intent.putExtra("image_index", position);
					mContext.startActivity(intent);
				}
			});
			
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_start_time;
		private TextView tv_content;
		private TextView tv_position;
		private GridView gv_img;
		private TextView tv_time;
		private ImageView iv_comment;
		private LinearLayout ll_start_time;
	}

	@Override
	public void onCompletedSucceed(int tag, String object) {
	}

	@Override
	public void onCompletedFailed(int tag, String message) {
	}

}
