/*
 * Lists activities from HuodongEntity items with a thumbnail, title, date range, address, sign-up
 * count and a colored status tag. The constructor fixes the thumbnail width at a quarter of the
 * screen. Each getView call reuses the row's ViewHolder, rebuilds the thumbnail view and fills the
 * text fields from the entity.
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
import com.talnolin.entity.HuodongEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 活动列表
 * 
 */
public class HuodongAdapter extends BaseObjectListAdapter {
	private Resources mResources;
	private int mWidth;

	private class ViewHolder {
		LinearLayout imageLayout;
		TextView tv_name, tv_time, tv_address, tv_num, tv_max_num;
		TextView tv_status;
		LinearLayout ll_num;
	}

	public HuodongAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		this.mResources = mContext.getResources();
		// On a 1080 px wide screen this gives 270 px thumbnails, and the 1.33 aspect ratio set
		// below makes them about 203 px tall.
		this.mWidth = Utils.getScreenWidth(context) / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_huodong, null);

			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_max_num = (TextView) convertView.findViewById(R.id.tv_max_num);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ll_num = (LinearLayout) convertView.findViewById(R.id.ll_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HuodongEntity help = (HuodongEntity) mDatas.get(position);
		if (help != null) {
			// The container is cleared so a recycled row shows only this activity's thumbnail.
			holder.imageLayout.removeAllViews();
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(parms);
			imageView.setAspectRatio(1.33f);

			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);

			Uri uri = Uri.parse(help.getF_SmallImage());
			imageView.setImageURI(uri);

			holder.imageLayout.addView(imageView);

			holder.tv_name.setText(help.getHead());
			// Both date strings need at least 10 characters, or substring throws. When their first
			// 10 characters match, that one value is shown. Otherwise both values are joined with
			// 至, so an activity spanning two days shows both.
			if(help.getBeginDate().substring(0, 10).equals(help.getEndDate().substring(0, 10))){
				holder.tv_time.setText("时间：" + help.getBeginDate().substring(0, 10));
			}else{
				holder.tv_time.setText("时间：" + help.getBeginDate().substring(0, 10) + "至" + help.getEndDate().substring(0, 10));
			}
			holder.tv_address.setText("地点：" + help.getAddress());
			// The "" prefix turns the count into a string, so setText receives text and never a
			// number it would treat as a resource id.
			holder.tv_num.setText("" + help.getSignCount());
			holder.tv_max_num.setText("/" + help.getTopNum());

			// The count row shows only when both the registration flag and the limit flag equal 1.
			// INVISIBLE keeps the row's space.
			if (help.getIsNeedRegist() == 1 && help.getIsLimitNum() == 1) {
				holder.ll_num.setVisibility(View.VISIBLE);
			} else {
				holder.ll_num.setVisibility(View.INVISIBLE);
			}
			// States 1 to 5 each set a label and a background: red for 1, green for 3, and gray
			// for 2, 4 and 5. Any other value leaves the tag as it already is.
			switch (help.getActivityState()) {
			case 1: // 进行中
				holder.tv_status.setText("进行中");
				holder.tv_status.setBackgroundResource(R.drawable.huodong_status_red);
				break;
			case 2: // 已结束
				holder.tv_status.setText("已结束");
				holder.tv_status.setBackgroundResource(R.drawable.huodong_status_gray);
				break;
			case 3: // 报名中
				holder.tv_status.setText("报名中");
				holder.tv_status.setBackgroundResource(R.drawable.huodong_status_green);
				break;
			case 4: // 未开始
				holder.tv_status.setText("未开始");
				holder.tv_status.setBackgroundResource(R.drawable.huodong_status_gray);
				break;
			case 5: // 未结束
				holder.tv_status.setText("未结束");
				holder.tv_status.setBackgroundResource(R.drawable.huodong_status_gray);
				break;

			default:
				break;
			}
		}

		return convertView;
	}
}
