/*
 * Binds HotelEntity items to meeting-room rows, each with a remote image, name, lowest price,
 * address, area and capacity. The constructor caches the Resources and an image width of screen
 * width divided by 2.5. getView reuses each row's ViewHolder through the view tag, then rebuilds
 * the image and fills the text on every call.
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
import com.talnolin.entity.HotelEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 会议室适配器
 * @package com.talnolin.adapter
 *
 */
public class MettingroomAdapter extends BaseObjectListAdapter {

    private Resources  mResources;
    private int mWidth;

    public MettingroomAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = mContext.getResources();
        // The width is the screen width over 2.5, so a 1080-pixel screen gives 432 pixels; the int
        // cast drops any fraction.
        mWidth = (int) (Utils.getScreenWidth(context) / 2.5);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a freshly inflated row looks up its child views. A recycled row takes the holder
        // from its tag, so the tag must be set whenever a row is inflated.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.adapter_mettingroom_item,
                    null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView
                    .findViewById(R.id.image_layout);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            holder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.tv_acreage = (TextView) convertView
                    .findViewById(R.id.tv_acreage);
            holder.tv_Number_of_people = (TextView) convertView
                    .findViewById(R.id.tv_number_of_people);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires every element to be a HotelEntity; any other Entity subtype throws
        // ClassCastException here.
        HotelEntity item = (HotelEntity) mDatas.get(position);
        if (item != null) {
            // A new drawee view is made on each bind, so the container is cleared first; otherwise
            // a recycled row would stack images.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The width is fixed and the aspect ratio is 1.33, so the height is the width divided
            // by 1.33: 432 wide gives about 324 tall.
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb = Utils
                    .getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(item.getImgUrl());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            holder.tv_name.setText(item.getHotelName());
            // The price string is parsed as a double and truncated to int, so "299.8" shows as
            // ¥299. A null or non-numeric price makes parseDouble throw.
            holder.tv_price
                    .setText("¥"
                            + (int) Double
                                    .parseDouble(item.getHotelLowerPrice()));
            holder.tv_address.setText(item.getHotelAddress());
            holder.tv_acreage.setText(item.getHotelArea() + "㎡");
            holder.tv_Number_of_people.setText(item.getPeople() + "人");
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding skips findViewById.
     */
    private class ViewHolder {
        LinearLayout imageLayout;
        TextView tv_name;
        TextView tv_price;
        TextView tv_address;
        TextView tv_acreage;
        TextView tv_Number_of_people;
    }
}
