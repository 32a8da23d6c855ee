/*
 * Binds read-only visitor rows in an order's detail from VisitorEntity items: the name, and the
 * ID-card number after the 身份证号： label. Views are recycled through a ViewHolder.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 订单详情里的游客列表：姓名和身份证号，只读。
 */
public class VisitorOrderAdapter extends BaseObjectListAdapter {

    public VisitorOrderAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_visitor_order, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_idcard = (TextView) convertView.findViewById(R.id.tv_idcard);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each item must be a VisitorEntity; a null item leaves the recycled row showing whatever
        // it held before.
        VisitorEntity visitor = (VisitorEntity) mDatas.get(position);
        if (visitor != null) {
            holder.tv_name.setText(visitor.getName());
            // The number is shown exactly as getIdcard() returns it, with the label joined in
            // front.
            holder.tv_idcard.setText("身份证号：" + visitor.getIdcard());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_idcard;
    }

}
