/*
 * A filter menu row that inflates a name label and a value label and fills them from the
 * filterSlideMenuItem XML attributes. Code can later read or replace the value label.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

/**
 * <p>
 * 滑动菜单的列表元素项，包括元素名称和元素值
 * 
 */
public class FilterSlideMenuItem extends LinearLayout {
	// 滑动菜单元素项名称
	private TextView mNameTv;
	// 滑动菜单元素项值
	private TextView mValueTv;

	/**
	 * 构造函数，加载布局文件，并初始化内部成员
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public FilterSlideMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_filt_slide_menu_item,this);

		// 初始化名称、值
		mNameTv = (TextView) findViewById(R.id.slide_menu_name);
		mValueTv = (TextView) findViewById(R.id.slide_menu_value);

		// 获取名称、值属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.filterSlideMenuItem);

		// 设置名称（属性索引0）
		CharSequence name = a.getString(0);
		// The raw indexes 0 and 1 depend on attribute order in the filterSlideMenuItem styleable.
		// A missing attribute leaves the layout's own text in place.
		if (name != null) {
			mNameTv.setText(name);
		}
		// 设置值（属性索引1）
		CharSequence value = a
				.getString(1);
		if (value != null) {
			mValueTv.setText(value);
		}

		a.recycle();
	}

	/**
	 * <p>
	 * 设置滑动菜单值
	 * 
	 * @param value
	 *            滑动菜单值
	 */
	public void setValue(String value) {
		mValueTv.setText(value);
	}

	/**
	 * <p>
	 * 获取滑动菜单值
	 * 
	 * @return 滑动菜单值
	 */
	public String getValue() {
			// The value is trimmed, so text set with surrounding spaces reads back without them.
			return mValueTv.getText().toString().trim();
	}
}
