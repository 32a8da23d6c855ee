/*
 * Binds ProductEntity items to grid cells with an image, a name and a price. Each bind empties the
 * cell's image container and adds a new SimpleDraweeView that uses the default hierarchy and a
 * 1.33 aspect ratio, loaded from the product's image path.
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
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * “猜你喜欢”商品网格：每格一张图、商品名和价格。
 */
public class GuessLikeAdapter extends BaseObjectListAdapter {

    /**
     * Cached once for building a hierarchy on every bind.
     */
    private Resources mResources;

    public GuessLikeAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);
        mResources = mContext.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_guess_like, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be ProductEntity or the cast throws. A null element leaves the recycled
        // cell unchanged.
        ProductEntity item = (ProductEntity) mDatas.get(position);
        if (item != null) {
            // The image fills the cell width; the container is emptied first for recycled cells.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The height follows from the cell width; a cell 300 wide gives an image about 225
            // tall.
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
            imageView.setHierarchy(ghb);
            imageView.setImageURI(Uri.parse(item.getImgPath()));
            holder.imageLayout.addView(imageView);
            holder.tv_name.setText(item.getName());
            // The price is appended in its own string form with no rounding; a price of 59 shows
            // as "¥59".
            holder.tv_price.setText("¥" + item.getPrice());
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView tv_name;
        TextView tv_price;
    }

}
