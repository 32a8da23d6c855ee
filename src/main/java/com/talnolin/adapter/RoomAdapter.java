/*
 * Binds hotel room entities to rows showing the name, a ¥-prefixed price and an order button.
 * Rooms whose reserve flag is 0 hide the button; others show it and pass clicks to the OrderRoom
 * listener. The listener field is read at click time, so setOrderRoomListener can be called before
 * or after rows are bound.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

public class RoomAdapter extends BaseObjectListAdapter {
	private Resources mResources;
	
	private OrderRoom mOrderRoomListener;
	
	public RoomAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
		
		mResources = mContext.getResources();
	}
    
	
	
	/**
	 * Receives the room whose order button was clicked.
	 */
	public interface OrderRoom{
		void onRoomOrder(RoomEntity room);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_hotel_room_item,null);
			holder      = new ViewHolder();
			holder.nameTv        = (TextView)convertView.findViewById(R.id.ticket_name);
			holder.orderBtn      = (Button)convertView.findViewById(R.id.order_btn);
			holder.tv_price      = (TextView)convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final RoomEntity room = (RoomEntity)mDatas.get(position);
		if( room != null ){
			
			holder.nameTv.setText(room.getCnName());
			// The button background is reset on every bind, so recycled rows look the same.
			holder.orderBtn.setBackgroundResource(R.drawable.ticket_hotel_btn_bg);
			holder.tv_price.setText("¥"+room.getPrice());
			
			
			// INVISIBLE keeps the button's space, so the row layout does not shift between rooms
			// that can and cannot be reserved.
			if(room.getIsReserve() == 0){
				
				holder.orderBtn.setVisibility(View.INVISIBLE);
				
			}else{
				
				
				holder.orderBtn.setVisibility(View.VISIBLE);
				
				holder.orderBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Clicks before a listener is registered are ignored.
						if(mOrderRoomListener != null)
						{
							mOrderRoomListener.onRoomOrder(room);
						}
					}
				});
				
			}
			
			
		}
		
		
		return convertView;
	}
	
	public void setOrderRoomListener(OrderRoom listener){
		
		this.mOrderRoomListener = listener;
	}
	
	/**
	 * Row views cached on the row's tag so each bind skips findViewById.
	 */
	private class ViewHolder{
		private TextView nameTv;
		private Button   orderBtn;
		private TextView tv_price;
	}
	
	
}
