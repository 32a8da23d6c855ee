/*
 * Builds list rows for FlowEntity items, each showing an area name, a visitor count and a StarView
 * level that reflects how full the area is compared with its capacity over its days. Circle
 * backgrounds, selection colours and icon sets all come from seven-entry tables built in the
 * constructor, picked by position modulo the table length. The three tables must therefore stay
 * the same length and line up by index. Selected items get a translucent background from the
 * matching colour entry, and all other items are reset to transparent.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.FlowEntity;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;

import java.util.List;

public class ScenicFlowAdapter extends BaseObjectListAdapter {

	private Resources mResources;
	/**
	 * Static, so each construction replaces the table for every instance; getView uses its length
	 * to cycle the style index.
	 */
	public static int[] drawables;
	public static int[] colors_transparent;
	/**
	 * Each row holds the full, empty and half icons, in the order that StarView.setImageResource
	 * receives them below.
	 */
	public int[][] starDrawables;
	private ScenicItemClick mScenicItemClickLister;

	/**
	 * 设置景点项的点击事件
	 */
	public void setScenicItemClickListener(ScenicItemClick listener) {
		this.mScenicItemClickLister = listener;
	}

	/**
	 * 景点项的点击监听
	 */
	public interface ScenicItemClick {
		/**
		 * 点击详情itemClick
		 */
		public void onScenicItemClick(int position);
	}

	public ScenicFlowAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		mResources = context.getResources();
		drawables = new int[] { R.drawable.circle_search_blx, R.drawable.circle_search_bcp,
				R.drawable.circle_search_ygd, R.drawable.circle_search_lmtg, R.drawable.circle_search_jmh,
				R.drawable.circle_search_ysppl, R.drawable.circle_search_blxpl };
		colors_transparent = new int[] { R.color.blx_color_transparent, R.color.bcp_color_transparent,
				R.color.ygd_color_transparent, R.color.lmtg_color_transparent, R.color.jmh_color_transparent,
				R.color.ysppl_color_transparent, R.color.blxpl_color_transparent };
		starDrawables = new int[][] {
				{ R.drawable.ico_people1_full2x, R.drawable.ico_people_empty2x, R.drawable.ico_people1_half2x },
				{ R.drawable.ico_people2_full2x, R.drawable.ico_people_empty2x, R.drawable.ico_people2_half2x },
				{ R.drawable.ico_people3_full2x, R.drawable.ico_people_empty2x, R.drawable.ico_people3_half2x },
				{ R.drawable.ico_people4_full2x, R.drawable.ico_people_empty2x, R.drawable.ico_people4_half2x },
				{ R.drawable.ico_people5_full2x, R.drawable.ico_people_empty2x, R.drawable.ico_people5_half2x },
				{ R.drawable.ico_people6_full2x, R.drawable.ico_people_empty2x, R.drawable.ico_people6_half2x },
				{ R.drawable.ico_people7_full2x, R.drawable.ico_people_empty2x, R.drawable.ico_people7_half2x } };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are cached in a holder on the tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_scenic_flow, null);
			holder = new ViewHolder();

			holder.ll_circle = (LinearLayout) convertView.findViewById(R.id.ll_circle);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mStarView = (StarView) convertView.findViewById(R.id.starview);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.rl_scenic = (RelativeLayout) convertView.findViewById(R.id.rl_scenic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FlowEntity flow = (FlowEntity) mDatas.get(position);
		if (flow != null) {
			// The index cycles from 0 to 6; position 9 gives 9 % 7 = 2, the third background,
			// colour and icon set.
			int index = position % drawables.length;
			holder.ll_circle.setBackgroundDrawable(mResources.getDrawable(drawables[index]));
			holder.tv_name.setText(flow.getAreaName());
			holder.mStarView.setImageResource(starDrawables[index][0],starDrawables[index][1],starDrawables[index][2]);
			holder.tv_number.setText(flow.getNumber() + "人");
			// Both branches set a colour because a recycled row may still carry the selected
			// background of another item.
			if (flow.isSelect()) {
				holder.rl_scenic.setBackgroundColor(mContext.getResources().getColor(colors_transparent[index]));
			} else {
				holder.rl_scenic.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}
			int type = flow.getType();
			int maxNumber = flow.getMaxNumber();
			// Capacity is scaled by the number of days, so a 2-day item with maxNumber 100 is
			// compared against 200.
			maxNumber *= flow.getDays();
			// 每20%一个图标，余数超过10%算整个，否则算半个
			float lev = (float)(flow.getNumber() * 100 / maxNumber / 20);
			float lev2, lev3 = 0;
			// lev2 is the float percentage left over above the last whole step; 35 of 100 gives 35
			// % 20 = 15, and an exact multiple adds nothing.
			if ((lev2 = (flow.getNumber() * 100.0F / maxNumber)%20) == 0) {
				lev3 = 0;
			}else {
				// A remainder above 10 adds a whole icon, so 15 turns level 1 into 2; a remainder
				// of 10 or less adds half, so 30 of 100 gives 1.5.
				if ( lev2> 10) {
					lev3 = 1;
				}else {
					lev3 = 0.5f;
				}
			}
			lev = lev + lev3;
			holder.mStarView.setImageLevel((float)lev);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_circle;
		TextView tv_name;
		StarView mStarView;
		TextView tv_number;
		RelativeLayout rl_scenic;
	}

}
