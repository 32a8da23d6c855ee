/*
 * A title bar view that inflates its own layout. It offers setters for a left area with an icon
 * and text, a centred title, a right area with two icons and two texts, and a pair of tab buttons.
 * XML attributes read in the constructor set the first background, tab colours, tab backgrounds
 * and title; the setters later change the same child views. Clicking the left area finishes the
 * host Activity until another listener replaces that one. setCurrentIndex marks which tab is
 * current through the buttons' selected state.
 */
package com.talnolin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolin.lib.R;

/**
 * 自定义ActionBar 标题栏
 */
public class ActionBar extends RelativeLayout{
	/**
	 * Child views are looked up once in the constructor, and every setter writes straight to one
	 * of them, so the layout must contain each id.
	 */
	private LinearLayout mLeftView;
	private ImageView mLeftImageView;
	private TextView mLeftTextView;
	private LinearLayout mRightView;
	private Button mTabLeftView;
	private Button mTabRightView;
	private ImageView mRightImageView;
	private ImageView mRightImageView2;
	private TextView mRightTextView;
	private TextView mRightTextView2;
	private TextView mTitleView;
	private LinearLayout mTabView;

	/**
	 * Used only to finish the Activity from the left area. Creating this view with a context that
	 * is not an Activity throws ClassCastException.
	 */
	private Activity mActivity;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as the root, so the layout's children belong to this
		// RelativeLayout before the lookups below.
		mInflater.inflate(R.layout.widget_actionbar, this);

		mLeftView = (LinearLayout) findViewById(R.id.actionbar_left_layout);
		mLeftImageView = (ImageView) findViewById(R.id.actionbar_left_image);
		mLeftTextView = (TextView) findViewById(R.id.actionbar_left_text_tv);

		mRightView = (LinearLayout) findViewById(R.id.actionbar_right_layout);
		mRightImageView = (ImageView) findViewById(R.id.actionbar_right_image);
		mRightImageView2 = (ImageView) findViewById(R.id.actionbar_right_image2);
		mRightTextView = (TextView) findViewById(R.id.actionbar_right_text_tv);
		mRightTextView2 = (TextView) findViewById(R.id.actionbar_right_text_tv2);
		mTitleView = (TextView) findViewById(R.id.actionbar_title);

		mTabView = (LinearLayout) findViewById(R.id.actionbar_tabs);
		mTabLeftView = (Button) findViewById(R.id.actionbar_left_tabbtn);
		mTabRightView = (Button) findViewById(R.id.actionbar_right_tabbtn);

		// With no attributes, the child views keep the values from the layout.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.ActionBar);
			// Each attribute is applied only if it is present in XML, so missing ones never
			// overwrite the layout's own values.
			if (a.hasValue(R.styleable.ActionBar_bg_color)) {
				int color = a.getColor(R.styleable.ActionBar_bg_color,
						android.R.color.white);
				setBackgroundColor(color);
			}
			if (a.hasValue(R.styleable.ActionBar_tab_text_color)) {
				ColorStateList colorStateList = a
						.getColorStateList(R.styleable.ActionBar_tab_text_color);
				mTabRightView.setTextColor(colorStateList);
				mTabLeftView.setTextColor(colorStateList);
			}
			
			// Applied after the shared tab colour, so when both are set the left tab uses this one
			// and the right tab keeps the shared colour.
			if (a.hasValue(R.styleable.ActionBar_tab_text_color_left)) {
				ColorStateList colorStateList = a
						.getColorStateList(R.styleable.ActionBar_tab_text_color_left);
				mTabLeftView.setTextColor(colorStateList);
			}
			
			if (a.hasValue(R.styleable.ActionBar_left_tab_bg)) {
				Drawable drawable = a
						.getDrawable(R.styleable.ActionBar_left_tab_bg);
				mTabLeftView.setBackgroundDrawable(drawable);
			}
			
			if (a.hasValue(R.styleable.ActionBar_right_tab_bg)) {
				Drawable drawable = a
						.getDrawable(R.styleable.ActionBar_right_tab_bg);
				mTabRightView.setBackgroundDrawable(drawable);
			}
			
			// A missing title attribute gives null, which leaves the layout's text in place.
			CharSequence title = a.getString(R.styleable.ActionBar_title);
			if (title != null) {
				mTitleView.setText(title);
			}

			// Releases the TypedArray; it must not be read after this point.
			a.recycle();
		}
		
		// Default back action. setLeftViewOnClickListener replaces it, because a view keeps only
		// one click listener.
		mLeftView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();			
			}
		});

	}

	/**
	 * 设置ActionBar背景色
	 * 
	 * @param androidcolorxxx
	 */
	public void setActionbarBgColor(int androidcolorxxx) {
		// Takes a colour resource ID, not a colour value, and resolves it through the resources.
		setBackgroundColor(getResources().getColor(androidcolorxxx));
	}

	/**
	 * 设置导航栏文字颜色
	 * 
	 * @param color
	 */
	public void setTabTextColor(ColorStateList color) {
		// A ColorStateList can react to the selected state, so together with setCurrentIndex the
		// current tab can show a different colour.
		mTabLeftView.setTextColor(color);
		mTabRightView.setTextColor(color);
	}
	
	/**
	 * 设置左边导航文字颜色
	 * 
	 * @param color
	 */
	public void setLeftTabTextColor(ColorStateList color) {
		mTabLeftView.setTextColor(color);
	}
	
	/**
	 * 设置左边视图的背景图片
	 * @param drawable
	 */
	public void setLeftTabBg(Drawable drawable) {
		// Sets the background of the whole left area container, not of a tab button; setTabLeftBg
		// changes the left tab button.
		mLeftView.setBackgroundDrawable(drawable);
	}
	
	/**
	 * 设置右边视图的背景图片
	 * @param drawable
	 */
	public void setRightTabBg(Drawable drawable) {
		// Changes the right area container; setTabRightBg is the one for the right tab button.
		mRightView.setBackgroundDrawable(drawable);
	}
	
	/**
	 * 设置导航栏左边tab按钮背景
	 * 
	 * @param drawable
	 */
	public void setTabLeftBg(Drawable drawable) {
		mTabLeftView.setBackgroundDrawable(drawable);
	}
	
	/**
	 * 设置导航栏右边tab按钮背景
	 * 
	 * @param drawable
	 */
	public void setTabRightBg(Drawable drawable) {
		mTabRightView.setBackgroundDrawable(drawable);
	}
	
	/**
	 * 设置左边导航内容的padding
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setTabLeftPadding(int left, int top, int right, int bottom) {
		// View padding is measured in pixels, so density-independent sizes must be converted
		// first.
		mTabLeftView.setPadding(left, top, right, bottom);
	}
	
	/**
	 * 设置右边导航内容的padding
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setTabRightPadding(int left, int top, int right, int bottom) {
		mTabRightView.setPadding(left, top, right, bottom);
	}
	
	
	/**
	 * 设置左边View是否显示
	 * 
	 * @param boolean isEnabled
	 */
	public void setDisplayLeftViewEnabled(boolean isEnabled) {
		// GONE also removes the area's space from the layout, which lets the neighbouring views
		// move into it.
		mLeftView.setVisibility(isEnabled ? VISIBLE : GONE);
	}

	/**
	 * 设置左边图标(资源ID)
	 * 
	 * @param int resId
	 */
	public void setLeftImage(int resId) {
		mLeftImageView.setImageResource(resId);
	}

	/**
	 * 设置左边图标(Drawable)
	 * 
	 * @param Drawable
	 *            drawable
	 */
	public void setLeftImage(Drawable drawable) {
		mLeftImageView.setImageDrawable(drawable);
	}

	/**
	 * 设置左边文字(资源ID)
	 * 
	 * @param int resId
	 */
	public void setLeftText(int resId) {
		mLeftTextView.setText(resId);
	}

	/**
	 * 设置左边文字(String)
	 * 
	 * @param String
	 */
	public void setLeftText(String text) {
		mLeftTextView.setText(text);
	}

	/**
	 * 设置中间Title是否显示
	 * 
	 * @param boolean isEnabled
	 */
	public void setDisplayTitleEnabled(boolean isEnabled) {
		// Hiding the title keeps its text, so showing it again brings back the last value set.
		mTitleView.setVisibility(isEnabled ? VISIBLE : GONE);
	}

	/**
	 * 设置中间title文本内容(String)
	 * 
	 * @param String
	 *            title
	 */
	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * 设置中间title文本内容(资源ID)
	 * 
	 * @param int resId
	 */
	public void setTitle(int resId) {
		mTitleView.setText(resId);
	}

	/**
	 * The length filter applies to text set after this call; for example, with length 5, "Hello
	 * World" is cut to "Hello". Ellipsis at the end is requested as well.
	 */
	public void setTitleLength(int length) {
		mTitleView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * 设置导航tab是否显示
	 * 
	 * @param isEnabled
	 */
	public void setDisplayTabViewEnabled(boolean isEnabled) {
		// Hides or shows both tab buttons together through their container.
		mTabView.setVisibility(isEnabled ? VISIBLE : GONE);
	}

	/**
	 * 设置左点击块的文字内容(String类型)
	 * 
	 * @param String
	 */
	public void setLeftTabText(String text) {
		mTabLeftView.setText(text);
	}

	/**
	 * 设置左点击块的文字内容(资源ID)
	 * 
	 * @param int resId
	 */
	public void setLeftTabText(int resId) {
		mTabLeftView.setText(resId);
	}

	/**
	 * 设置右点击块的文字内容(String类型)
	 * 
	 * @param String
	 */
	public void setRightTabText(String text) {
		mTabRightView.setText(text);
	}

	/**
	 * Replaces any earlier listener on the left tab button; passing null removes it.
	 */
	public void setLeftTabOnClickListener(OnClickListener l) {
		mTabLeftView.setOnClickListener(l);
	}

	public void setRightTabOnClickListener(OnClickListener l) {
		mTabRightView.setOnClickListener(l);
	}

	/**
	 * 设置右点击块的文字内容(资源ID)
	 * 
	 * @param int resId
	 */
	public void setRightTabText(int resId) {
		mTabRightView.setText(resId);
	}

	/**
	 * 设置右边View是否显示
	 * 
	 * @param boolean isEnabled
	 */
	public void setDisplayRightViewEnabled(boolean isEnabled) {
		// Hides or shows the whole right area, so both right icons and both right texts change
		// together.
		mRightView.setVisibility(isEnabled ? VISIBLE : GONE);
	}

	/**
	 * 设置右边图标(资源ID)
	 * 
	 * @param int resId
	 */
	public void setRightImage(int resId) {
		mRightImageView.setImageResource(resId);
	}

	/**
	 * 设置右边图标(图标资源)
	 * 
	 * @param Drawable
	 *            drawable
	 */
	public void setRightImage(Drawable drawable) {
		mRightImageView.setImageDrawable(drawable);
	}

	/**
	 * 设置右边第二图标(资源ID)
	 * 
	 * @param int resId
	 */
	public void setRightImage2(int resId) {
		// Sets the second right icon, which sits next to the first in the right area and has its
		// own click listener.
		mRightImageView2.setImageResource(resId);
	}

	/**
	 * 设置右边第二图标(图标资源)
	 * 
	 * @param Drawable
	 *            drawable
	 */
	public void setRightImage2(Drawable drawable) {
		mRightImageView2.setImageDrawable(drawable);
	}

	/**
	 * 设置右边文字(资源ID)
	 * 
	 * @param int resId
	 */
	public void setRightText(int resId) {
		mRightTextView.setText(resId);
	}

	public void setRightText(String text) {
		mRightTextView.setText(text);
	}
	
	/**
	 * 设置右边第二文字(资源ID)
	 * 
	 * @param int resId
	 */
	public void setRightText2(int resId) {
		mRightTextView2.setText(resId);
	}

	public void setRightText2(String text) {
		mRightTextView2.setText(text);
	}

	/**
	 * Replaces the default listener that finishes the Activity; after this call, the left area no
	 * longer closes the screen by itself.
	 */
	public void setLeftViewOnClickListener(OnClickListener l) {
		mLeftView.setOnClickListener(l);
	}

	public void setRightViewOnClickListener(OnClickListener l) {
		mRightView.setOnClickListener(l);
	}

	/**
	 * Listeners on a single right text or icon are separate from the right area's listener, so
	 * each part can react on its own.
	 */
	public void setRightTextOnClickListener(OnClickListener l) {
		mRightTextView.setOnClickListener(l);
	}
	
	public void setRightText2OnClickListener(OnClickListener l) {
		mRightTextView2.setOnClickListener(l);
	}

	public void setRightImageView1OnClickListener(OnClickListener l) {
		mRightImageView.setOnClickListener(l);
	}
	
	public void setRightImageView2OnClickListener(OnClickListener l) {
		mRightImageView2.setOnClickListener(l);
	}

	/**
	 * 0 selects the left tab and 1 the right. Any other value, such as -1, clears both, so neither
	 * tab appears current.
	 */
	public void setCurrentIndex(int position) {
		switch (position) {
		case 0:
			mTabLeftView.setSelected(true);
			mTabRightView.setSelected(false);
			break;
		case 1:
			mTabLeftView.setSelected(false);
			mTabRightView.setSelected(true);
			break;
		default:
			mTabLeftView.setSelected(false);
			mTabRightView.setSelected(false);
			break;
		}
	}
	/**
	 * Like setActionbarBgColor, these four colour setters take a colour resource ID and resolve it
	 * through the resources; passing a raw colour value will not resolve.
	 */
	public void setLeftTextColor(int color_id){
		mLeftTextView.setTextColor(getResources().getColor(color_id));
	}
	public void setRightTextColor(int color_id){
		mRightTextView.setTextColor(getResources().getColor(color_id));
	}
	public void setRightText2Color(int color_id){
		mRightTextView2.setTextColor(getResources().getColor(color_id));
	}
	public void setTitleTextColor(int color_id){
		mTitleView.setTextColor(getResources().getColor(color_id));
	}
}
