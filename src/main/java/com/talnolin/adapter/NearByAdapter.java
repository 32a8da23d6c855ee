/*
 * Lists TypeEntity names and highlights the checked ones: checked rows get orange text on white,
 * the rest black text on the type_list_bg colour. Rows reuse their ViewHolder through the view
 * tag, and the adapter never changes the checked flags itself.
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

/**
 * 附近类型列表适配器
 * @package com.talnolin.adapter
 *
 */
public class NearByAdapter extends BaseObjectListAdapter {

    private Resources  mResources;

    public NearByAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = mContext.getResources();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.adapter_nearby_item1,
                    null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ll_nearby_item= (LinearLayout) convertView.findViewById(R.id.ll_nearby_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires every element to be a TypeEntity.
        TypeEntity item = (TypeEntity) mDatas.get(position);
        if (item != null) {

            holder.tv_name.setText(item.getName());
            // Both branches set the text colour and the background, because a recycled row may
            // still carry the colours of the other state.
            if(item.isIschecked()){
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.orange_text_color_2));
                holder.ll_nearby_item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }else{

                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
                holder.ll_nearby_item.setBackgroundColor(mContext.getResources().getColor(R.color.type_list_bg));
            }


        }
        return convertView;
    }

    /**
     * Caches the name view and its container once per inflated row, so rebinding skips the
     * lookups.
     */
    private class ViewHolder {
        TextView tv_name;
        LinearLayout ll_nearby_item;
    }

}
