/*
 * Shows TypeEntity names, each with an on/off switch icon that flips the item's checked flag when
 * tapped. A tap changes the entity held in the list and redraws every row. getCheckedList later
 * collects each item whose flag is set.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.TypeEntity;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选类型列表适配器
 * @package com.talnolin.adapter
 *
 */
public class NotmissAdapter extends BaseObjectListAdapter {

    private Resources  mResources;

    public NotmissAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = mContext.getResources();

    }
    /**
     * Scans the whole list and returns a new list of the checked items in list order. With none
     * checked, it returns an empty list, not null.
     */
    public ArrayList<TypeEntity> getCheckedList(){

        ArrayList<TypeEntity>  checkedList=new ArrayList<TypeEntity>();
        for(int i=0;i<mDatas.size();i++){
           if (((TypeEntity) mDatas.get(i)).isIschecked()){
               checkedList.add(((TypeEntity) mDatas.get(i)));
           }
        }
       return checkedList;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.adapter_notmiss_item,
                    null);
            holder = new ViewHolder();
            holder.iv_name = (TextView) convertView.findViewById(R.id.iv_name);
            holder.iv_check= (ImageView) convertView.findViewById(R.id.iv_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TypeEntity hotel = (TypeEntity) mDatas.get(position);
        if (hotel != null) {
            holder.iv_name.setText(hotel.getName());
            // The icon is set for both states, because a recycled row keeps the drawable of its
            // previous item.
            if(hotel.isIschecked()){
                holder.iv_check.setImageResource(R.drawable.push_switch_on);

               }else{
                holder.iv_check.setImageResource(R.drawable.push_switch_off);

               }


            // The handler captures this row's entity and is replaced on every bind, so a tap
            // toggles the item currently shown.
            holder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!hotel.isIschecked()){
                        hotel.setIschecked(true);

                    }else{
                        hotel.setIschecked(false);
                    }
                    // Redrawing all rows refreshes each icon from its new flag; getCheckedList
                    // reads the same flags.
                    notifyDataSetChanged();

                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView iv_name;
        ImageView  iv_check;
    }

}
