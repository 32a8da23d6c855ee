/*
 * Binds CannotEntity items to list rows that show a title, an optional rating area, one image and
 * a description. The mType value fixed in the constructor picks the rating area. With 2 it shows
 * the star number as text. With 1 it shows a StarView whose icon set and level come from the
 * entity. Any other value hides the area. The image is a newly created drawee view, added to a
 * container that is emptied on each bind.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.entity.CannotEntity;
import com.talnolin.entity.Entity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;

import java.util.List;

/**
 * 不能错过适配器
 */
public class CannotAdapter extends BaseObjectListAdapter {

    /**
     * Field initializers run after the super constructor returns, so mContext must already be set
     * by BaseObjectListAdapter at that point.
     */
    private Resources mResources = mContext.getResources();
    /**
     * Fixed for the adapter's life; only 1 and 2 make the rating area visible.
     */
    private int mType;
    
    public CannotAdapter(Context context, List<? extends Entity> datas, int type) {
        super(context, datas);
        
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	
        // Reuses the tagged holder when the list hands back a recycled row, otherwise inflates and
        // caches a new one.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.adapter_cannot, null);
        	holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.starLayout = (FrameLayout) convertView.findViewById(R.id.star_layout);
            holder.starTextView = (TextView) convertView.findViewById(R.id.star_text_tv);
            holder.starView = (StarView) convertView.findViewById(R.id.star_view);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
            holder.ll_cannot=(LinearLayout) convertView.findViewById(R.id.ll_cannot);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // A null entry skips all binding, so a recycled row keeps showing what it held before.
        CannotEntity cannot = (CannotEntity) mDatas.get(position);
        
        if (cannot != null) {
            holder.titleTv.setText(cannot.getCnName());
            if (mType == 2) {
            	holder.starLayout.setVisibility(View.VISIBLE);
            	holder.starView.setVisibility(View.GONE);
            	holder.starTextView.setText(cannot.getStarNo());
            } else if (mType == 1) {
            	
            	holder.starLayout.setVisibility(View.VISIBLE);
            	holder.starTextView.setVisibility(View.GONE);
            	String isCountryRate = cannot.getIsCountryRate();
            	// Only the text "false", in any letter case, selects diamond icons; null or any
            	// other value selects star icons.
            	if ("false".equalsIgnoreCase(isCountryRate)) {
            		holder.starView.setImageResource(R.drawable.ico_diamond, R.drawable.ico_diamond_empty, R.drawable.ico_diamond_half);
            	} else {
            		holder.starView.setImageResource(R.drawable.ico_stars, R.drawable.ico_stars_empty, R.drawable.ico_stars_half);
            	}

				// Each known code sets a fixed level, e.g. "109003" gives 3 and "109006" gives 0.
				// An unknown or null code calls nothing, so the StarView keeps whatever level it
				// already had.
				String starNo = cannot.getStarNo();
				if("109005".equals(starNo)) {
					holder.starView.setImageLevel(5);
				} else if("109004".equals(starNo)) {
					holder.starView.setImageLevel(4);
				} else if("109003".equals(starNo)) {
					holder.starView.setImageLevel(3);
				} else if("109002".equals(starNo)) {
					holder.starView.setImageLevel(2);
				} else if("109001".equals(starNo)) {
					holder.starView.setImageLevel(1);
				} else if("109006".equals(starNo)) {
					holder.starView.setImageLevel(0);
				}
            } else {
            	holder.starLayout.setVisibility(View.GONE);
            }
            // Emptied before adding so a recycled row shows one image rather than piling up
            // earlier ones.
            holder.imageLayout.removeAllViews();
            
			// 图片宽高比固定为1.4
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            // Full width with a wrap height lets the aspect ratio set the height, e.g. 700px wide
            // gives 700 / 1.4 = 500px tall.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setAspectRatio(1.4f);
			
			// Built from the cached Resources rather than asking the context again on each bind.
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mResources);
			imageView.setHierarchy(ghb);
			
            Uri uri = Uri.parse(cannot.getImgPath());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            holder.descTv.setText(cannot.getDescribes());
        }
        
        return convertView;
    }
    
    /**************************************** ViewHolder ****************************************/
    private class ViewHolder{
    	TextView titleTv;
        FrameLayout starLayout;
        TextView starTextView;
        StarView starView;
        LinearLayout imageLayout;
        TextView descTv;
        LinearLayout ll_cannot;
    }

}
