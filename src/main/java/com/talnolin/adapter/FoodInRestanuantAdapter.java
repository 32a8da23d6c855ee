/*
 * Binds each FoodEntity in the list to a row that shows its image cropped to a circle and its
 * Chinese name. A row's views are looked up once when it is inflated, kept in a ViewHolder stored
 * as the row's tag, and reused when the list recycles that row.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FoodEntity;
import com.talnolin.yesanpo.R;

import java.util.List;

public class FoodInRestanuantAdapter extends BaseObjectListAdapter {
    /**
     * Resources are taken from the constructor's Context and used only if an image view has no
     * Fresco hierarchy yet.
     */
    private Resources mResources;
    private int mWidth;

    public FoodInRestanuantAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only a brand-new row is inflated and has its children looked up; a recycled row gets
            // its cached holder back from the tag in the else branch.
            convertView = mInflater.inflate(R.layout.adapter_restanuant_item, null);
            holder = new ViewHolder();
            holder.imageLayout = (SimpleDraweeView) convertView.findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every list element must be a FoodEntity, or the cast throws a ClassCastException; for a
        // null element the row is returned unchanged, still showing whatever it was last bound to.
        FoodEntity food = (FoodEntity) mDatas.get(position);
        if (food != null) {
            //设置头像
            GenericDraweeHierarchy header_hierarchy = holder.imageLayout.getHierarchy();
            // Falls back to a default hierarchy built from mResources when the view has none, so
            // the rounding and fade settings below always have something to go on.
            if (header_hierarchy == null) {
                GenericDraweeHierarchyBuilder user_builder = new GenericDraweeHierarchyBuilder(mResources);
                header_hierarchy = user_builder.build();
            }
            // Circle rounding and the 300 ms fade are reapplied on every bind, so a recycled row
            // always ends up with the same look.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            header_hierarchy.setFadeDuration(300);
            header_hierarchy.setRoundingParams(roundingParams);
            holder.imageLayout.setHierarchy(header_hierarchy);
            holder.imageLayout.setImageURI(Uri.parse(food.getImageUrl()));
            holder.titleTv.setText(food.getCnName());
        }

        return convertView;
    }

    private class ViewHolder {
        private SimpleDraweeView imageLayout;
        private TextView titleTv;
    }

}
