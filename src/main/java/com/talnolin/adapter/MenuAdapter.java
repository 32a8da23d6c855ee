/*
 * Binds ForumModelEntity items to rows that show only the entity's name. Rows are recycled through
 * a one-field holder kept in the view tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.ForumModelEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 攻略版块分组菜单：每行一个分组名称。
 */
public class MenuAdapter extends BaseObjectListAdapter {

    public MenuAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated and the TextView found only for a new row.
            convertView = mInflater.inflate(R.layout.adapter_menu, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be ForumModelEntity or the cast throws. A null element keeps the recycled
        // row's old name.
        ForumModelEntity forum = (ForumModelEntity) mDatas.get(position);
        if (forum != null) {
            holder.tv_name.setText(forum.getName());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
    }

}
