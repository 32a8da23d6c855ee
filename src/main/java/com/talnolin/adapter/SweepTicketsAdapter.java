/*
 * Binds TicketEntity items into adapter_sweep_ticket_item rows with a full-width image, a ticket
 * name, a price and an order link. Rows are recycled through a ViewHolder in the view tag. The
 * order link appears only for tickets whose isReserve is 1. Tapping it starts ScenicOrderActivity
 * with the ticket's shop code and ticket code.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.talnolin.entity.TicketEntity;
import com.talnolin.travel.ScenicOrderActivity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class SweepTicketsAdapter extends BaseObjectListAdapter {
	private Resources mResources;

	public SweepTicketsAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		
		mResources = context.getResources();

	}

	private class ViewHolder {
		private LinearLayout imagelayout;
		private TextView title;
		private TextView tv_price;
		private TextView tv_order;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_sweep_ticket_item, null);
			holder = new ViewHolder();
			holder.imagelayout = (LinearLayout) convertView.findViewById(R.id.imagelayout);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
			final TicketEntity fun = (TicketEntity) mDatas.get(position);
			if (fun != null) {
				holder.imagelayout.removeAllViews();
				
				
				SimpleDraweeView imageView = new SimpleDraweeView(mContext);
				// The image spans the row's width and its height comes from the 1.33 aspect ratio,
				// so a 1080-pixel-wide row gets an image about 812 pixels tall.
				imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				imageView.setAspectRatio(1.33f);
				GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
				imageView.setHierarchy(ghb);
				Uri uri = Uri.parse(fun.getImgurl());
				imageView.setImageURI(uri);
				holder.imagelayout.addView(imageView);
				
				holder.title.setText(fun.getTicketName());
				holder.tv_price.setText("￥" + fun.getSalePrice());
				
				// Any isReserve other than 1 hides the link with GONE, which also frees its space
				// in the row.
				if(fun.getIsReserve()==1){
					holder.tv_order.setVisibility(View.VISIBLE);
				}else{
					holder.tv_order.setVisibility(View.GONE);
				}

				// A new listener is set on every bind and replaces any left on a recycled row, so
				// the link always orders the ticket shown now; it captures the final fun for this.
				holder.tv_order.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										ScenicOrderActivity.class);
								// The activity receives type 1, the shop code under "scenicCode"
								// and the ticket code under "ticketCode".
								intent.putExtra("type", 1);
								intent.putExtra("scenicCode",
										fun.getShopCode());
								intent.putExtra("ticketCode",
										fun.getTicketCode());
								mContext.startActivity(intent);
							}
						});

			}
		return convertView;
	}

}
