/*
 * Binds TicketEntity items into adapter_ticket rows with a name, a price and an order button, and
 * passes button taps to an OrderTicket callback set through setOrderTicketListener. Rows are
 * recycled through a ViewHolder in the view tag. The callback field is read at tap time, so it may
 * be set before or after the list is shown.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.TicketEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

public class TicketAdapter extends BaseObjectListAdapter {
	
	private Resources mResources;
	
	/**
	 * Null until setOrderTicketListener is called; taps made before then are ignored.
	 */
	private OrderTicket mOrderTicketListener;

	public TicketAdapter(Context context,
			List<? extends Entity> datas) {
		super(context, datas);
		
		mResources = mContext.getResources();
		
	}
	
	private class ViewHolder {
		TextView ticket_name;
		TextView tv_price;
		TextView orderBtn;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_ticket, null);
			holder = new ViewHolder();
			holder.ticket_name = (TextView) convertView.findViewById(R.id.ticket_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.orderBtn = (TextView) convertView.findViewById(R.id.order_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final TicketEntity ticket = (TicketEntity) mDatas.get(position);
		
		if (ticket != null) {
			
			holder.ticket_name.setText(ticket.getTicketName());
			ticket.getTicketCode();
			// An isReserve of 0 disables and hides the button (INVISIBLE keeps its space) and shows
			// no price. Any other value makes the row orderable and shows its price.
			if(ticket.getIsReserve() == 0){
				holder.tv_price.setText("");
				holder.orderBtn.setEnabled(false);
				holder.orderBtn.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_price.setText("¥"+ticket.getTicketPrice());
				holder.orderBtn.setEnabled(true);
				holder.orderBtn.setVisibility(View.VISIBLE);
				// The listener is replaced on each orderable bind so that it reports this
				// position's ticket; on non-orderable rows the button is disabled, so a listener
				// left from recycling does not fire.
				holder.orderBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOrderTicketListener != null) {
							mOrderTicketListener.onTicketOrder(ticket);
						}
					}
				});
			}
		}

		return convertView;
	}
	
	public void setOrderTicketListener(OrderTicket listener) {
		mOrderTicketListener = listener;
	}
	
	/**
	 * Receives the TicketEntity of the row whose order button was tapped.
	 */
	public interface OrderTicket {
		public void onTicketOrder(TicketEntity ticket);
	}
}
