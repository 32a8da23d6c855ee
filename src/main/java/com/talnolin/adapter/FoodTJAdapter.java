/*
 * Binds each CannotEntity in the list to a row with a wide image and a Chinese name. On every bind
 * the row's image container is emptied, and a new SimpleDraweeView with the shared default Fresco
 * hierarchy from Utils is created and added to it. The row's views are cached in a ViewHolder kept
 * in the row's tag.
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
import com.talnolin.entity.CannotEntity;
import com.talnolin.entity.Entity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class FoodTJAdapter extends BaseObjectListAdapter {
    private Resources mResources;

    public FoodTJAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_tuijian_hotel, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_hotel_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // List elements must be CannotEntity instances, or the cast throws; a null element leaves
        // the row as it was last bound.
        CannotEntity hotel = (CannotEntity) mDatas.get(position);
        if (hotel != null) {
            // A new image view is added on each bind, so the container is cleared first; without
            // this a recycled row would pile up one image per bind.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Fresco's aspect ratio is width divided by height, so with a width that fills the
            // parent the height becomes width / 1.33; for example, a 400 px wide row gets an image
            // about 301 px high.
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(hotel.getImgPath());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            holder.tv_name.setText(hotel.getCnName());
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout imageLayout;
        private TextView tv_name;
    }
}
