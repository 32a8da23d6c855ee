/*
 * Binds DayPriceEntity items to rows of a date and a price. The date is shown exactly as the
 * entity returns it.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.Entity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 房间每日价格列表：每行一个日期和当日价格。
 */
public class RoomPriceAdapter extends BaseObjectListAdapter {

    public RoomPriceAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are looked up once per new row and kept in the holder.
            convertView = mInflater.inflate(R.layout.adapter_room_price, null);
            holder = new ViewHolder();
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be DayPriceEntity or the cast throws. A null element skips binding.
        DayPriceEntity dayPrice = (DayPriceEntity) mDatas.get(position);
        if (dayPrice != null) {
            holder.tv_date.setText(dayPrice.getDate());
            // The price is concatenated in its own string form; a price of 288 shows as "¥288".
            holder.tv_price.setText("¥" + dayPrice.getPrice());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_date;
        TextView tv_price;
    }

}
