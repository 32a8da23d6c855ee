/*
 * Pairs an icon with a title label inflated from widget_text_with_left_icon, reading title, icon
 * and text color from XML attributes by position. setIconColor replaces the icon with a tinted
 * copy of a drawable resource.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

/**
 * 左边带有Icon的TextView组件
 */
public class TextViewWithLeftIcon extends LinearLayout {
    
    private TextView mTitleTv;
    private ImageView mIconImage;
    
    /**
     * This is the only constructor, so the view is built from XML; attributes are read by raw
     * index, which must match the declaration order in TextWithLeftIcon.
     */
    public TextViewWithLeftIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater.from(context).inflate(R.layout.widget_text_with_left_icon, this);
        mTitleTv = (TextView)findViewById(R.id.text);
        mIconImage = (ImageView)findViewById(R.id.icon);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextWithLeftIcon);
        // 属性下标: 0 标题, 1 左侧图标, 2 文字颜色
        CharSequence title = typedArray.getString(0);
        if (title != null) {
            mTitleTv.setText(title);
        }
        if (typedArray.hasValue(1)) {
            Drawable drawable = typedArray.getDrawable(1);
            mIconImage.setImageDrawable(drawable);
        }
        if (typedArray.hasValue(2)) {
            // The default 0 is never used, because hasValue was checked first.
            int color = typedArray.getColor(2, 0);
            mTitleTv.setTextColor(color);
        }
        typedArray.recycle();
    }

    public void setText(String title) {
        mTitleTv.setText(title);
    }
    
    /**
     * The value is passed straight to TextView.setTextColor, so it is a packed ARGB color, not a
     * resource id.
     */
    public void setTextColor(int idColor) {
        mTitleTv.setTextColor(idColor);
    }
    
    public void setIconColor(int idDrawable, int idColor) {
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same resource; the color id is resolved into a single-color list.
        Drawable originBitmapDrawable = getResources().getDrawable(idDrawable).mutate();

        mIconImage.setImageDrawable(tintDrawable(originBitmapDrawable,
                ColorStateList.valueOf(getResources().getColor(idColor))));
    }
    
    /**
     * Returns the DrawableCompat wrapper, which must be displayed in place of the original for the
     * tint to show on older platforms.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) { 
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable); 
        DrawableCompat.setTintList(wrappedDrawable, colors); 
        return wrappedDrawable; 
    } 
}
