/*
 * Binds FoodEntity items to rows with a thumbnail, a name and a feature text. Resources and the
 * thumbnail width are read once in the constructor. Each bind then builds a new SimpleDraweeView
 * of that width and loads the food's image URL into it.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FoodEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 美食（菜品）列表：左侧图片，右侧名称和特色。
 */
public class FoodAdapter extends BaseObjectListAdapter {

    /**
     * Cached once so each bind can build a hierarchy without asking the context again.
     */
    private Resources mResources;
    /**
     * Thumbnail width from Utils.getScreenWidth; a screen width of 1080 gives (int)(1080 / 2.5) =
     * 432, since the cast drops the fraction.
     */
    private int mWidth;

    public FoodAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = mContext.getResources();
        // Same thumbnail width as the specialty list: 1/2.5 of the screen.
        mWidth = (int) (Utils.getScreenWidth(context) / 2.5);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_food_item, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_feature = (TextView) convertView.findViewById(R.id.tv_feature);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be FoodEntity or the cast throws. A null element skips binding.
        FoodEntity food = (FoodEntity) mDatas.get(position);
        if (food != null) {
            // Recycled rows drop the previous image before the new one is added.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            // The width is fixed and the height is left to the aspect ratio below. For example, a
            // width of 432 at 1.33 gives a height of roughly 325.
            imageView.setLayoutParams(new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);
            imageView.setImageURI(Uri.parse(food.getImageUrl()));
            holder.imageLayout.addView(imageView);
            // Name and feature are shown exactly as the entity returns them.
            holder.tv_name.setText(food.getCnName());
            holder.tv_feature.setText(food.getFeature());
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView tv_name;
        TextView tv_feature;
    }

}
