/*
 * Binds each TypeEntity in the list to a grid cell showing its name and styles the cell by its
 * checked flag. Cells are recycled through a ViewHolder stored as the view tag. This adapter only
 * reads the flag, so a change shows after the caller calls notifyDataSetChanged.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.TypeEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 筛选网格（多选）：每格一个名称，选中的格子橙字白底。
 * 选中状态由调用方在 TypeEntity 上切换，这里只负责显示。
 */
public class CheckAdapter1 extends BaseObjectListAdapter {

    public CheckAdapter1(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new cell inflates the layout and looks up its TextView. A recycled cell reuses
        // the holder kept in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_check_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every element must be a TypeEntity, or the cast throws ClassCastException. A null
        // element skips binding, so a recycled cell keeps whatever it showed before.
        TypeEntity item = (TypeEntity) mDatas.get(position);
        if (item != null) {
            holder.tv_name.setText(item.getName());
            // Both colours are set in each branch, so a recycled cell never keeps the old state.
            if (item.isIschecked()) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.orange_text_color_2));
                holder.tv_name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
                holder.tv_name.setBackgroundColor(mContext.getResources().getColor(R.color.type_list_bg));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
    }

}
