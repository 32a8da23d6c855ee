/*
 * Renders each visitor entity in the list as a row with a check mark, a name and an ID-card label,
 * and reports taps on the delete icon by position. Rows are recycled: a new row is inflated once,
 * and its child views are cached in a ViewHolder stored as the view's tag, so later calls only
 * rebind data. The type passed to the constructor decides whether the check mark is shown at all.
 * Deletion itself is left to whoever registers an OnDelListener.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class VisitorAdapter extends BaseObjectListAdapter {
    private Resources mResources;
    private int mWidth;
    private int type;
    private OnDelListener onDelListener;

    public VisitorAdapter(Context context, List<? extends Entity> d, int type) {
        super(context, d);
        mResources = mContext.getResources();
        // One sixth of the screen width in pixels, computed once at construction.
        mWidth = Utils.getScreenWidth(context) / 6;
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_visitor, null);
            holder = new ViewHolder();
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_idcard = (TextView) convertView.findViewById(R.id.tv_idcard);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast assumes every element of the list is a VisitorEntity; any other Entity subclass
        // would throw ClassCastException here.
        final VisitorEntity visitor = (VisitorEntity) mDatas.get(position);
        if (visitor != null) {
            // Type 2 hides the check mark entirely; any other value shows it and picks the icon
            // from the entity's flag.
            if (type == 2) {
                holder.iv_check.setVisibility(View.GONE);
            } else {
                holder.iv_check.setVisibility(View.VISIBLE);
                // Only a flag of exactly 1 counts as checked; 0 or any other value shows the
                // unchecked icon.
                if (visitor.getIsCheck() == 1) {
                    holder.iv_check.setImageResource(R.drawable.icon_order_checked_blue);
                } else {
                    holder.iv_check.setImageResource(R.drawable.icon_order_unchecked_blue);
                }
            }
            holder.tv_name.setText(visitor.getName());
            holder.tv_idcard.setText("身份证号：" + visitor.getIdcard());

            // The listener is replaced on every bind, so a recycled row reports its current
            // position rather than the one it was created for. The null check runs at tap time, so
            // the listener may be set or cleared after rows exist.
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDelListener != null) {
                        onDelListener.onDel(position);
                    }
                }
            });
        }
        return convertView;
    }
    private class ViewHolder {
        ImageView iv_check;
        ImageView iv_del;
        TextView tv_name;
        TextView tv_idcard;
    }

    /**
     * Callback for the delete icon, given the adapter position of the tapped row.
     */
    public interface OnDelListener{
        void onDel(int position);
    }

    public void setOnDelListener(OnDelListener onDelListener){
        this.onDelListener = onDelListener;
    }
}
