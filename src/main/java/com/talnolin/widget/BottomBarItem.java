/*
 * A bottom-bar button that inflates an icon and a label into itself and fills them from the
 * BottomBarItem XML attributes. When an attribute is absent, that part keeps whatever the layout
 * defines.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

/**
 *<p> 底部导航按钮
 * 
 */
public class BottomBarItem extends LinearLayout {
	private TextView mText;
	private ImageView mImage;

	/**
	 * 构造函数，初始化该控件
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public BottomBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_bottom_bar_item,
				this);

		mText = (TextView) findViewById(R.id.text);
		mImage = (ImageView) findViewById(R.id.image);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.BottomBarItem);

		// 索引1：文字属性
		CharSequence text = a.getString(1);
		if (text != null) {
			mText.setText(text);
		}

		// 索引0：图片属性
		if (a.hasValue(0)) {
			Drawable drawable = a.getDrawable(0);
			mImage.setImageDrawable(drawable);
		}

		a.recycle();
	}

}
