/*
 * Binds product entities to list rows, each showing a thumbnail a third of the screen wide and a
 * star rating widget. Rows are recycled through a ViewHolder kept in the row's tag. The name,
 * price and distance views are looked up into the holder here.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.ProductEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;

import java.util.List;

public class ProductAdapter extends BaseObjectListAdapter {

    private int mWidth;
    /**
     * Initialized right after the super constructor returns, so mContext is already set by then.
     */
    private Resources mResources = mContext.getResources();

    public ProductAdapter(
            Context context,
            List<? extends Entity> datas) {
        super(context, datas);
        mWidth = Utils.getScreenWidth(context)
                / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and has its children looked up; recycled rows reuse the
        // cached tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_product_item, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView
                    .findViewById(R.id.image_layout);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            holder.tv_distance = (TextView) convertView
                    .findViewById(R.id.tv_distance);
            holder.starView = (StarView) convertView.findViewById(R.id.star_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductEntity item = (ProductEntity) mDatas.get(position);
        if (item != null) {
            // Cleared first so a recycled row holds exactly one thumbnail.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            // Width over height is 1.33, so a 360 px wide thumbnail is about 270 px tall.
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(item.getImgPath());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            // Every row gets the same diamond pair and a level of 5.0, whatever the item.
            holder.starView
                    .setImageResource(R.drawable.diamond, R.drawable.diamond_gray);
            holder.starView.setImageLevel(5.0f);
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView tv_name;
        TextView tv_price;
        TextView tv_distance;
        StarView starView;
    }

}
