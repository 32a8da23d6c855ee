/*
 * Binds type entities to list rows showing a name and a count in parentheses. Each entity's own
 * checked flag picks the highlight: orange_text_color_2 text on a white background when checked,
 * black_text_color text on type_list_bg otherwise. The adapter only reads that flag and never
 * changes it. Row views are cached in a ViewHolder stored as the view's tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.TypeEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

public class TypeAdapter extends BaseObjectListAdapter {

    private Resources mResources ;

    public TypeAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = mContext.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_type_item,null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.ll_type_item = (LinearLayout) convertView.findViewById(R.id.ll_type_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TypeEntity item = (TypeEntity) mDatas.get(position);
        if(item != null) {
            holder.tv_name.setText(item.getName());
            // A count of 12 is shown as "(12)".
            holder.tv_num.setText("("+item.getNum()+")");
            // Each branch sets both the text colour and the background, so a recycled row never
            // keeps the previous item's highlight.
            if(item.isIschecked()){
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.orange_text_color_2));
                holder.ll_type_item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }else{
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
                holder.ll_type_item.setBackgroundColor(mContext.getResources().getColor(R.color.type_list_bg));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_num;
        LinearLayout ll_type_item;
    }

}
