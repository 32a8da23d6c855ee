/*
 * A bottom navigation bar with five tabs that keeps its highlighted tab in step with a ViewPager.
 * Clicking a tab first asks an optional PageChange listener, which can intercept the switch;
 * otherwise the click moves the pager. The pager's page-selected callback then updates the
 * highlight, so both swipes and clicks end in changeBarStatus. The pager and the listener are both
 * optional and can be set in either order after construction.
 */
package com.talnolin.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnolin.yesanpo.R;

/**
 * 底部栏自定义控件, 该控件使用<code>ViewPager</code>来切换页面
 * 
 */
public class BottomBar extends LinearLayout {
	/**
	 * 底部栏index HOME_INDEX
	 */
	public static final int HOME_INDEX = 0;
	/**
	 * 底部栏index OUTING_INDEX
	 */
	public static final int OUTING_INDEX = 1;
	
	/**
	 * 底部栏index BOOKING_INDEX
	 */
	public static final int BOOKING_INDEX = 2;
	/**
	 * 底部栏index FIND_INDEX
	 */
	public static final int FIND_INDEX = 3;
	/**
	 * 底部栏index MINE_INDEX
	 */
	public static final int MINE_INDEX = 4;
	// 主页页面
	private LinearLayout mHomeLayout;
	// 行程页面
	private LinearLayout mOutingLayout;
	// 预定页面
	private LinearLayout mBookingLayout;
	// 发现页面
	private LinearLayout mFindLayout;
	// 我的页面
	private LinearLayout mMineLayout;
	// ViewPager
	private ViewPager mViewPager;
	// OnPageChangeListener
	private PageChange mOnPageChangeListener;

	/**
	 * <p>
	 * 设置底部栏状态为改变状态
	 * 
	 * @param pageIndex
	 *            该下标为改变后的状态
	 */
	public void changeBarStatus(int pageIndex) {
		// For a known index, exactly one of the five tab layouts ends selected. An index outside 0
		// to 4 leaves the current selection unchanged.
		switch (pageIndex) {
            case HOME_INDEX:
                mHomeLayout.setSelected(true);
                mFindLayout.setSelected(false);
                mOutingLayout.setSelected(false);
                mBookingLayout.setSelected(false);
                mMineLayout.setSelected(false);
                break;
            case OUTING_INDEX:
                mHomeLayout.setSelected(false);
                mFindLayout.setSelected(false);
                mOutingLayout.setSelected(true);
                mBookingLayout.setSelected(false);
                mMineLayout.setSelected(false);
                break;
            case FIND_INDEX:
                mHomeLayout.setSelected(false);
                mFindLayout.setSelected(true);
                mOutingLayout.setSelected(false);
                mBookingLayout.setSelected(false);
                mMineLayout.setSelected(false);
                break;
            case BOOKING_INDEX:
                mHomeLayout.setSelected(false);
                mFindLayout.setSelected(false);
                mOutingLayout.setSelected(false);
                mBookingLayout.setSelected(true);
                mMineLayout.setSelected(false);
                break;
            case MINE_INDEX:
                mHomeLayout.setSelected(false);
                mFindLayout.setSelected(false);
                mOutingLayout.setSelected(false);
                mBookingLayout.setSelected(false);
                mMineLayout.setSelected(true);
                break;
            default:
                break;
		}
	}
	
	/**
	 * 构造函数，加载布局文件并绑定控件
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
    public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this bar as the root attaches the tab layouts directly to it, so the
		// findViewById calls below search the bar itself.
		LayoutInflater.from(context).inflate(R.layout.widget_bottom_bar, this);
		
		// 获取主页页面控件
		mHomeLayout = (LinearLayout) findViewById(R.id.home_layout);
		// 获取行程页面控件
		mOutingLayout = (LinearLayout) findViewById(R.id.outing_layout);
		
		mBookingLayout = (LinearLayout) findViewById(R.id.booking_layout);
		// 获取发现页面控件
		mFindLayout = (LinearLayout) findViewById(R.id.find_layout);
		// 获取我的页面控件
		mMineLayout = (LinearLayout) findViewById(R.id.mine_layout);

		// 设置各个页面控件的点击事件监听
		mHomeLayout.setOnClickListener(new GuideButtonClickListener(
				HOME_INDEX));
		mOutingLayout
				.setOnClickListener(new GuideButtonClickListener(OUTING_INDEX));
		mFindLayout.setOnClickListener(new GuideButtonClickListener(FIND_INDEX));
		mBookingLayout.setOnClickListener(new GuideButtonClickListener(BOOKING_INDEX));
		mMineLayout.setOnClickListener(new GuideButtonClickListener(	MINE_INDEX));

		// Home starts highlighted before any pager is attached.
		changeBarStatus(0);
	}

	/**
	 * 页面点击事件监听类，用于监听点击事件，并切换页面
	 * 
	 */
	protected class GuideButtonClickListener implements View.OnClickListener {

		private int index = 0;

		public GuideButtonClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
		    boolean isIntercept = false;
			// When a listener is set, the highlight moves at once, even if the listener returns
			// true to keep the pager where it is. For example, tapping Find while the listener
			// intercepts highlights Find but leaves the current page on screen.
			if (mOnPageChangeListener != null) {
			    isIntercept = mOnPageChangeListener.OnPageChange(index);
				changeBarStatus(index);
			}
			
			// Without a listener, the click does not change the highlight here. It changes only
			// when the smooth scroll below fires onPageSelected, so with no pager set either, a
			// click does nothing.
			if (!isIntercept && mViewPager != null) {
				mViewPager.setCurrentItem(index, true);
			}
		}
	}

	/**
	 * <p>
	 * 页面改变监听器接口，用于设置页面改变时的操作
	 * 
	 * 
	 */
	public interface PageChange {
		/**
		 * <p>
		 * 页面改变时的操作
		 * 
		 * @param pageIndex
		 *            待切换到的页面的下标
		 */
        boolean OnPageChange(int pageIndex);
	}

	/**
	 * <p>
	 * 设置底部栏对应的页面
	 * 
	 * @param viewPager
	 *            页面
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// The pager keeps one listener set this way, so this replaces any page-change listener set
		// on it earlier.
		mViewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * <p>
	 * 页面改变监听器，用于在页面改变时切换底部栏
	 * 
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// This runs for swipes as well as clicks, so the bar follows whatever page the pager
			// reports, using the same 0 to 4 index mapping.
			changeBarStatus(arg0);
		}
	}

	/**
	 * <p>
	 * 设置页面切换监听器
	 * 
	 * @param l
	 *            页面切换监听器
	 */
	public void setPageChangeListener(PageChange l) {
		mOnPageChangeListener = l;
	}
	
	/**
	 * <p> 隐藏预订
	 */
	public void setBookingTabHide() {
		// GONE removes the booking tab's space, but BOOKING_INDEX stays 2, so pager page 2 still
		// maps to the hidden tab.
		mBookingLayout.setVisibility(View.GONE);
	}
}
