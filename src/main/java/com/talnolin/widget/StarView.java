/*
 * Shows a five-star rating whose full, empty and half star drawables come from XML attributes or
 * setImageResource. init inflates the five star ImageViews and shows all of them as the empty
 * drawable. setImageLevel then fills stars from left to right according to a float rating.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnolin.lib.R;

public class StarView extends LinearLayout{
    private Context mContext;
    private ImageView mStarImage1;
    private ImageView mStarImage2;
    private ImageView mStarImage3;
    private ImageView mStarImage4;
    private ImageView mStarImage5;

    /** 实心星  */
    private Drawable mImageFull;
    /** 空心星  */
    private Drawable mImageEmpty;
    /** 半星  */
    private Drawable mImageHalf;

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StarView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Without attributes the three drawables stay null, so the stars show no image until
     * setImageResource and setImageLevel are called; with attributes, any missing one falls back
     * to a bundled ico_stars drawable.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.widget_star, this, true);
        mStarImage1 = (ImageView) findViewById(R.id.star_image_1);
        mStarImage2 = (ImageView) findViewById(R.id.star_image_2);
        mStarImage3 = (ImageView) findViewById(R.id.star_image_3);
        mStarImage4 = (ImageView) findViewById(R.id.star_image_4);
        mStarImage5 = (ImageView) findViewById(R.id.star_image_5);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.starView);
            if (typedArray.hasValue(R.styleable.starView_starImage)) {
                mImageFull = typedArray.getDrawable(R.styleable.starView_starImage);
            } else {
                mImageFull = getResources().getDrawable(R.drawable.ico_stars);
            }
            if (typedArray.hasValue(R.styleable.starView_starImageEmpty)) {
                mImageEmpty = typedArray.getDrawable(R.styleable.starView_starImageEmpty);
            } else {
                mImageEmpty = getResources().getDrawable(R.drawable.ico_stars_empty);
            }
            if (typedArray.hasValue(R.styleable.starView_starImageHalf)) {
                mImageHalf = typedArray.getDrawable(R.styleable.starView_starImageHalf);
            } else {
                mImageHalf = getResources().getDrawable(R.drawable.ico_stars_half);
            }
            typedArray.recycle();
        }

        mStarImage1.setImageDrawable(mImageEmpty);
        mStarImage2.setImageDrawable(mImageEmpty);
        mStarImage3.setImageDrawable(mImageEmpty);
        mStarImage4.setImageDrawable(mImageEmpty);
        mStarImage5.setImageDrawable(mImageEmpty);
    }

    /**
     * Truncates the rating to a count of full stars and shows a half star for any nonzero
     * fraction: 3.5 and 3.1 both give three full, one half and one empty star, and 5 or more fills
     * all five.
     */
    public void setImageLevel(float level) {

        int whole = (int) level;
        float decimal = level - whole;
        for (int i = 0; i < 5; i++) {
            // Stars are reached through the first child, so widget_star's root must be a
            // LinearLayout holding the five ImageViews in order; the mStarImage fields are not
            // read here.
            ImageView child = (ImageView)((LinearLayout)this.getChildAt(0)).getChildAt(i);
            if (i < whole) {
                child.setImageDrawable(mImageFull);

            } else {
                child.setImageDrawable(mImageEmpty);
            }
        }
        // The whole < 5 guard keeps getChildAt(whole) within the five stars.
        if (whole < 5) {
            if (decimal != 0) {
                ImageView child = (ImageView)((LinearLayout)this.getChildAt(0)).getChildAt(whole);
                child.setImageDrawable(mImageHalf);
            }
        }
    }

    /**
     * <br/>功能简述:设置星星的三种图片 
     * @param idFull
     * @param idEmpty
     * @param idHalf
     */
    public void setImageResource(int idFull, int idEmpty, int idHalf) {
        // Only the drawables are replaced; the visible stars change on the next setImageLevel
        // call.
        mImageFull = mContext.getResources().getDrawable(idFull);
        mImageEmpty = mContext.getResources().getDrawable(idEmpty);
        mImageHalf = mContext.getResources().getDrawable(idHalf);
    }

    /**
     * <br/>功能简述:设置星星的两种图片 
     * @param idFull
     * @param idEmpty
     */
    public void setImageResource(int idFull, int idEmpty) {
        // The existing half-star drawable is kept.
        mImageFull = mContext.getResources().getDrawable(idFull);
        mImageEmpty = mContext.getResources().getDrawable(idEmpty);
    }
}
