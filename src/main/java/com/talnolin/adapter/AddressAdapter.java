/*
 * Binds address rows that show a contact name, phone number and address, a default marker, and
 * delete, edit and set-default buttons. Button taps only pass the row position to the matching
 * listener. The adapter never changes mDatas itself, so the caller must update the data and
 * refresh the list for a change to appear.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.entity.AddressEntity;
import com.talnolin.entity.Entity;
import com.talnolin.yesanpo.R;

import java.util.List;

public class AddressAdapter extends BaseObjectListAdapter {

    private Resources mResources = mContext.getResources();
    private OnDelListener onDelListener;
    private OnEditListener onEditListener;
    private OnDefaultListener onDefaultListener;

    public AddressAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // A new row is inflated only when no recycled view is offered; otherwise the cached
            // holder is reused.
            convertView = mInflater.inflate(R.layout.adapter_address, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.ll_default_address = (LinearLayout) convertView.findViewById(R.id.ll_default_address);
            holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final AddressEntity address = (AddressEntity) mDatas.get(position);
        if(address != null){
            holder.tv_name.setText(address.getPersonName());
            holder.tv_address.setText(address.getAddressDetail());
            holder.tv_phone.setText(address.getPhone());
            // Only the value 1 marks the default address; any other value shows the unselected
            // icon and the set-as-default label in the plain colour.
            if (address.getIsDefault() == 1) {//默认地址
                holder.iv_check.setImageResource(R.drawable.selected_address);
                holder.tv_default.setText("默认地址");
                holder.tv_default.setTextColor(mContext.getResources().getColor(R.color.address_red));
            } else {//非默认地址
                holder.iv_check.setImageResource(R.drawable.select_address);
                holder.tv_default.setText("设为默认");
                holder.tv_default.setTextColor(mContext.getResources().getColor(R.color.v_color_7));
            }
            // Click listeners are replaced on every bind so a recycled row reports its current
            // position. A tap is ignored when the matching listener is null.
            holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDelListener != null) {
                        onDelListener.onDel(position);
                    }
                }
            });
            holder.ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEditListener != null) {
                        onEditListener.onEdit(position);
                    }
                }
            });
            holder.ll_default_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDefaultListener != null) {
                        onDefaultListener.onDefault(position);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        LinearLayout ll_default_address;
        LinearLayout ll_delete;
        LinearLayout ll_edit;
        ImageView iv_check;
        TextView tv_default;
    }

    /**
     * The listener fields are read when a tap happens, so they can be set before or after the rows
     * are bound.
     */
    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setOnDefaultListener(OnDefaultListener onDefaultListener) {
        this.onDefaultListener = onDefaultListener;
    }

    /**
     * Each callback receives the row index into mDatas; the handler does the delete, edit or
     * default change and refreshes the list.
     */
    public interface OnDelListener {
        void onDel(int posi);
    }

    public interface OnEditListener {
        void onEdit(int posi);
    }

    public interface OnDefaultListener {
        void onDefault(int posi);
    }


}
