/*
 * Binds one shop's cart products to rows showing a square thumbnail, name, price, a quantity
 * stepper, a check icon and a delete icon. Check and delete taps are forwarded by row position to
 * listeners set through the setters; ProductCarShopAdapter uses these to add the shop position.
 * The isedit flag, fixed at construction, decides whether the check icon is shown, while its
 * checked or unchecked image follows each item.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.ProductEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.UpDownView;
import com.talnolin.yesanpo.R;

import java.util.List;

public class ProductCarAdapter extends BaseObjectListAdapter implements
        UpDownView.OnNumChangeListener {

    private int mWidth;
    private Resources mResources = mContext.getResources();
    /**
     * When true, the check icon is shown on every row; when false, it is hidden on every row.
     */
    private boolean isedit;
    /**
     * Both listeners may stay null, because the click handlers test for null before calling.
     */
    private OnDelListener onDelListener;
    private OnCheckListener onCheckListener;

    /**
     * Receives the position of the product whose delete icon was tapped.
     */
    public interface OnDelListener {
        void onDel(int productPosition);
    }

    /**
     * Receives the position of the product whose check icon was tapped.
     */
    public interface OnCheckListener {
        void onCheck(int productPosition);
    }

    public ProductCarAdapter(Context context,
                             List<? extends Entity> datas, boolean isedit) {
        super(context, datas);
        mWidth = Utils.getScreenWidth(context)
                / 3;
        this.isedit = isedit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.adapter_shoppingcar_product_item, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView
                    .findViewById(R.id.image_layout);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            holder.up_down_view_layout = (LinearLayout) convertView
                    .findViewById(R.id.up_down_view_layout);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductEntity item = (ProductEntity) mDatas.get(position);
        if (item != null) {
            // Cleared so a recycled row shows only this item's image.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            // An aspect of 1.0 makes the thumbnail square, as tall as its third-of-screen width.
            imageView.setAspectRatio(1.0f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(item.getImgPath());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            holder.tv_name.setText(item.getName());

            // A new stepper replaces the old one on every bind instead of being cached in the
            // holder.
            holder.up_down_view_layout.removeAllViews();
            UpDownView mUpdownView = new UpDownView(mContext, 1);
            // Integer.MAX_VALUE leaves the count with no practical upper limit.
            mUpdownView.setMaxNumber(Integer.MAX_VALUE);
            // Count changes are reported to this adapter's onNumChange.
            mUpdownView.setOnNumChangeListener(this);
            mUpdownView.setButtonBgResource(R.drawable.iss_updown_plus,
                    R.drawable.iss_updown_minus);
            mUpdownView.setEditTextBgResource(R.drawable.icon_input_background);
            holder.up_down_view_layout.addView(mUpdownView);
            if (isedit) {
                holder.iv_check.setVisibility(View.VISIBLE);
            } else {
                holder.iv_check.setVisibility(View.GONE);
            }
            // 0 means unchecked; any other value shows the checked image.
            if (item.getIscheck() == 0) {
                holder.iv_check.setImageResource(R.drawable.icon_order_unchecked);
            } else {
                holder.iv_check.setImageResource(R.drawable.icon_order_checked);
            }
            // position is final, so each listener reports the row it was bound for; rebinding a
            // recycled row sets a new listener.
            holder.iv_check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onCheckListener != null) {
                        onCheckListener.onCheck(position);
                    }
                }


            });
            holder.iv_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onDelListener != null) {
                        onDelListener.onDel(position);
                    }
                }


            });
            // The price is appended to the currency sign as is, with no number formatting.
            holder.tv_price.setText("¥" + item.getPrice());
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView tv_name;
        TextView tv_price;
        LinearLayout up_down_view_layout;
        ImageView iv_check;
        ImageView iv_del;
    }

    @Override
    public void onNumChange(View view, int num, String mAction) {

    }

    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

}
