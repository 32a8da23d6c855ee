/*
 * Renders one tab per stop. Numbers 1 to 5 get labels for the first through fifth stop. The
 * checked tab gets a white background and a delete icon, and the others get a blue background.
 * Delete taps report the row position to the listener set through setOnDelListener.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.FootTabEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

public class FootTabAdapter extends BaseObjectListAdapter {
	
	/**
	 * Null until setOnDelListener is called; delete taps are dropped while it is null.
	 */
	private OnFootDelListener onDelListener;

	public FootTabAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_foot_tab, null);

			holder = new ViewHolder();
			holder.ll_tab = (LinearLayout) convertView.findViewById(R.id.ll_tab);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FootTabEntity tab = (FootTabEntity) mDatas.get(position);
		if (tab != null) {
			// Numbers outside 1 to 5 fall through every branch and leave tv_num with whatever text
			// the recycled row last had.
			if(tab.getNum()==1){
				holder.tv_num.setText("第一站");
			}else if(tab.getNum()==2){
				holder.tv_num.setText("第二站");
			}else if(tab.getNum()==3){
				holder.tv_num.setText("第三站");
			}else if(tab.getNum()==4){
				holder.tv_num.setText("第四站");
			}else if(tab.getNum()==5){
				holder.tv_num.setText("第五站");
			}
			if(tab.isIscheck()){
				holder.ll_tab.setBackgroundResource(R.drawable.foot_tab_white_bg);
				holder.iv_del.setVisibility(View.VISIBLE);
			}else{
				holder.ll_tab.setBackgroundColor(mContext.getResources().getColor(R.color.foot_blue_bg));
				holder.iv_del.setVisibility(View.GONE);
			}
			
			// With only one tab in the list, the delete icon is hidden even when that tab is
			// checked, so the last tab cannot be removed from here.
			if (mDatas.size() == 1 && position == 0) {
				holder.iv_del.setVisibility(View.GONE);
			}
			
			// The listener is attached even when the icon is hidden; a GONE view receives no taps,
			// so only the checked tab can fire onDel.
			holder.iv_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onDelListener!=null){
						onDelListener.onDel(position);
					}
				}
			});
			
		}
		
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout ll_tab;
		private TextView tv_num;
		private ImageView iv_del;
	}
	
	public interface OnFootDelListener{
		public void onDel(int position);
	}

	public void setOnDelListener(OnFootDelListener onDelListener) {
		this.onDelListener = onDelListener;
	}
	
}
