/*
 * Binds second-level category rows from TypeEntity items: the name, the count in brackets, and a
 * name color that marks the checked entry. Rows are recycled through a ViewHolder kept in the
 * view's tag.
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
 * 第二级分类列表：名称加括号内的数量，白底，选中项橙字。
 */
public class TypeAdapter2 extends BaseObjectListAdapter {

    public TypeAdapter2(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_type_item2, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every item must be a TypeEntity; any other Entity type fails the cast.
        TypeEntity item = (TypeEntity) mDatas.get(position);
        if (item != null) {
            holder.tv_name.setText(item.getName());
            // A count of 12 shows as "(12)".
            holder.tv_num.setText("(" + item.getNum() + ")");
            // Both branches set the color because a recycled row would otherwise keep the orange
            // from a previously checked item.
            if (item.isIschecked()) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.orange_text_color_2));
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_num;
    }

}
