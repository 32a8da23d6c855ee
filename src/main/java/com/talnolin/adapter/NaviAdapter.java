/*
 * Binds NaviEntity items to rows with two text lines, filled from getS1 and getS2. The strings are
 * displayed as the entity holds them, with no formatting here.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.NaviEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 导航方案列表：驾车时是策略名称，公交时是换乘线路加站数，如 “1路->3路” “(12站)”。
 */
public class NaviAdapter extends BaseObjectListAdapter {

    public NaviAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The two TextViews are looked up once per new row and reused through the holder tag.
            convertView = mInflater.inflate(R.layout.adapter_navi, null);
            holder = new ViewHolder();
            holder.tv_s1 = (TextView) convertView.findViewById(R.id.tv_s1);
            holder.tv_s2 = (TextView) convertView.findViewById(R.id.tv_s2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be NaviEntity or the cast throws. A null element skips binding.
        NaviEntity navi = (NaviEntity) mDatas.get(position);
        if (navi != null) {
            // Both lines are set on every bind, so a recycled row shows none of its previous text.
            holder.tv_s1.setText(navi.getS1());
            holder.tv_s2.setText(navi.getS2());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_s1;
        TextView tv_s2;
    }

}
