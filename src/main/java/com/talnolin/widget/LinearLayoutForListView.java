/*
 * Lays out an adapter's rows as direct children of this LinearLayout so it can sit inside a
 * ScrollView, and inserts a divider view between consecutive rows. setAdapter clears the layout
 * and binds at once. A click on a row goes to the optional OnItemClickListener along with that
 * row's position.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.lib.R;

/**
 * 
 * 类说明：这里用这个外层的Linearlayout放到scrollview里面来代替原来的ListView
 */
public class LinearLayoutForListView extends LinearLayout {

	/**要填充的子view的适配器**/
	private BaseAdapter adapter;
	private Drawable mDividerDrawable;
	private int mDividerHeight;
	private OnItemClickListener onItemClickListener;

	/**
	 * Adds to whatever children are already present; setAdapter clears them before calling this.
	 */
	public void bindLinearLayout() {
		// Every row is created with a null convertView and parent, so all rows exist at once with
		// no recycling. Example: 3 items give 5 children: row, divider, row, divider, row.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, null);
			// Each listener captures its own index, so a click reports the position the row was
			// built for.
			final int position = i;
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null){
						onItemClickListener.onItemClicked(v, position);
					}
				}
			});
			addView(v);
			// No divider follows the last row.
			if (i != count - 1){
				TextView tv = new TextView(getContext());
				tv.setLayoutParams(
						new LayoutParams(LayoutParams.MATCH_PARENT,
								mDividerHeight));
				tv.setBackgroundDrawable(mDividerDrawable);
				addView(tv);
			}
		}
	}

	public LinearLayoutForListView(Context context) {
		super(context);
		init(context, null);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = null;
		if(null != attrs) {
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.linearLayoutForListView);
			if(typedArray.hasValue(R.styleable.linearLayoutForListView_divider)) {
				mDividerDrawable = typedArray.getDrawable(
						R.styleable.linearLayoutForListView_divider);
			} 
			// Defaults to 10 pixels when the attribute is absent. Built without XML attributes,
			// the height stays 0 and the drawable null, so dividers take no space.
			mDividerHeight = typedArray.getDimensionPixelSize(
					R.styleable.linearLayoutForListView_dividerHeight, 10);
		}
	}

	/**
	 * 
	 * 获取适配器
	 * @return
	 */
	public BaseAdapter getAdpater() {
		return adapter;
	}

	/**
	 * 
	 * 设置适配器
	 * @param adpater
	 */
	public void setAdapter(BaseAdapter adpater) {
		// Binding happens right away, in place of any earlier rows; the adapter's later data
		// changes are not observed.
		this.adapter = adpater;
		removeAllViews();
		bindLinearLayout();
	}

	/**
	 * 
	 * 子view的点击事件的接口
	 */
	public interface OnItemClickListener {
		public void onItemClicked(View v, int position);
	}

	/**
	 * 
	 * 设置子view的点击事件
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
