/*
 * Binds FootShowEntity items to rows of content, address and formatted create time. All three
 * fields are reset on every bind, so a recycled row shows only the current entry.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.FootShowEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 足迹详情里的图文条目：内容、地点和时间。
 * 图片不在这里显示：详情页把所有条目的图片合成一个网格单独展示。
 */
public class FootShowDetailAdapter extends BaseObjectListAdapter {

    public FootShowDetailAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once for a new row and reused through the holder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_foot_show_detail, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be FootShowEntity or the cast throws. A null element skips binding
        // entirely.
        FootShowEntity show = (FootShowEntity) mDatas.get(position);
        if (show != null) {
            // Content and address are shown raw. Only the time goes through Utils.formatTime.
            holder.tv_content.setText(show.getContent());
            holder.tv_position.setText(show.getAddress());
            // formatTime is only called with a non-null create time, as in FootShowAdapter.
            if (show.getCreateTime() != null) {
                holder.tv_time.setText(Utils.formatTime(show.getCreateTime()));
            } else {
                // The empty string clears a time left by a recycled row when this entry has none.
                holder.tv_time.setText("");
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_content;
        TextView tv_position;
        TextView tv_time;
    }

}
