/*
 * Binds each row of a scenic-area status list from a TrafficEntity: the name, the head count with
 * 人 appended, and a state label chosen from two parallel tables by StateValue. Rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.TrafficEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 景区当前状况列表：名称、当前人数和状态（StateValue 1 舒适、2 较拥挤、3 及以上 拥挤，
 * 0 或负数不显示状态）。
 */
public class TrafficStatusAdapter extends BaseObjectListAdapter {

    /**
     * STATE_TEXT and STATE_COLOR are parallel, so one index picks both a label and its color
     * resource. Both arrays must keep the same length and order.
     */
    private static final String[] STATE_TEXT = { "舒适", "较拥挤", "拥挤" };
    private static final int[] STATE_COLOR = { R.color.traffic_state_comfortable,
            R.color.traffic_state_busy, R.color.traffic_state_crowded };

    public TrafficStatusAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_traffic_status, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list must hold only TrafficEntity items here; any other Entity type fails this cast.
        TrafficEntity traffic = (TrafficEntity) mDatas.get(position);
        if (traffic != null) {
            holder.tv_name.setText(traffic.getName());
            holder.tv_num.setText(traffic.getNum() + "人");
            int state = traffic.getStateValue();
            if (state <= 0) {
                holder.tv_state.setText("");
            } else {
                // Values above 3 count as crowded.
                int index = Math.min(state, STATE_TEXT.length) - 1;
                // The capped index maps StateValue 1 to 0 (舒适) and 2 to 1 (较拥挤), while 7 is capped
                // to 3 and gives 2 (拥挤).
                holder.tv_state.setText(STATE_TEXT[index]);
                holder.tv_state.setTextColor(mContext.getResources().getColor(STATE_COLOR[index]));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_num;
        TextView tv_state;
    }

}
