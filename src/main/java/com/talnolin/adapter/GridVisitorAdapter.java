/*
 * Fills grid cells with visitor names and marks the selected ones. A getIsCheck value of 1 gives a
 * green background, a visible check icon and green text; any other value gives gray for both and
 * hides the icon. Recycled cells reuse their ViewHolder from the tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 游客列表Adapter
 */
public class GridVisitorAdapter extends BaseObjectListAdapter {

	private Resources mResources;

	public GridVisitorAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = mContext.getResources();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_grid_visitor, null);

			holder = new ViewHolder();
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Items must be VisitorEntity objects; a null item leaves the cell's previous name and
		// state.
		VisitorEntity visitor = (VisitorEntity) mDatas.get(position);
		if (visitor != null) {
			
			holder.tv_name.setText(visitor.getName());
			
			// Only exactly 1 counts as checked; 0, 2 or any other value renders as unchecked.
			if(visitor.getIsCheck()==1){
				holder.rl_bg.setBackgroundResource(R.drawable.order_date_green_bg);
				holder.iv_check.setVisibility(View.VISIBLE);
				holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.green_order));
			}else{
				holder.rl_bg.setBackgroundResource(R.drawable.order_date_gray_bg);
				// INVISIBLE keeps the icon's space, so the name does not shift when the selection
				// changes.
				holder.iv_check.setVisibility(View.INVISIBLE);
				holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_text_color_1));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rl_bg;
		TextView tv_name;
		ImageView iv_check;
	}
}
