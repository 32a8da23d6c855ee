/*
 * Shows a horizontally swiping set of child fragments with a tab strip of titles. The fragment
 * list is passed in through the constructor, while titles and starting page are read back from the
 * arguments. The view opens on page mType. Each page selection is passed to an optional
 * OnTabChangeListener. The tab strip is hidden when there is at most one title.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.adapter.ViewPagerAdapter;
import com.talnolin.widget.PagerSlidingTabStrip;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * 横向滑动页签切换的Fragment
 */

@SuppressLint("ValidFragment")
public class CommonTabListFragment extends Fragment{
	// 当前模块为新闻
	public static final int TYPE_NEWS = 0;

	// 当前模块为活动
	public static final int TYPE_ACTIVITY = 1;

	/**
	 * tab标题
	 */
	private String[] mTitles;

	private int i;

	/**
	 * 当前Fragment类型
	 */
	private int mType;

	private PagerSlidingTabStrip mPagerTabs;
	private ViewPager mViewPager;
	private ArrayList<Fragment>  mFragmentList;
	private ViewPagerAdapter mViewPagerAdapter;

	/**
	 * The system re-creates fragments through the no-argument constructor. Titles and type are
	 * also kept in the arguments; the pages are held only in a field, so a re-created fragment
	 * shows no pages until its host puts a new one in its place.
	 */
	public CommonTabListFragment() {
	}

	/**
	 * The fragment list is kept only in this field, while titles and type also go into the
	 * arguments that onCreateView reads.
	 */
	public CommonTabListFragment(String[] titles, int type, ArrayList<Fragment> mFragmentList) {

		mTitles = titles;
		mType = type;
		this.mFragmentList=mFragmentList;
		Bundle args = new Bundle();
		args.putStringArray("titles", titles);
		args.putInt("type", type);
		setArguments(args);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_common_tab_list, container, false);
		// Read from the arguments instead of the fields, so a fragment re-created by the system
		// still gets its titles and type.
		mTitles = getArguments().getStringArray("titles");
		mType = getArguments().getInt("type");

		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mPagerTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

		// 填充fragment
		mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),mFragmentList);
		mViewPagerAdapter.setTitles(mTitles);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPagerAdapter.notifyDataSetChanged();
		// The type doubles as the starting page index; e.g. TYPE_ACTIVITY (1) opens the second
		// tab.
		mViewPager.setCurrentItem(mType);

		//对PagerSlidingTabStrip进行设置
		mPagerTabs.setTextColorResource(R.color.v_color_7);
		mPagerTabs.setIndicatorColorResource(R.color.v_color_2);
		mPagerTabs.setSelectedTextColorResource(R.color.v_color_2);
		// The strip needs the pager attached before notifyDataSetChanged can build its tabs from
		// the pager's titles.
		mPagerTabs.setViewPager(mViewPager);
		mPagerTabs.notifyDataSetChanged();

		mPagerTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The listener is read at each selection, so it can be set or replaced any time; a
				// null listener means selections are simply not reported.
				if (mOnTabChangeListener != null) {
					mOnTabChangeListener.onTabSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 只有一个Tab是不需要显示
		if (mTitles.length <= 1) {
			mPagerTabs.setVisibility(View.GONE);
		}

		return view;
	}


	private OnTabChangeListener mOnTabChangeListener;

	/**
	 * May be called before or after the view is created.
	 */
	public void setOnTabChangeListener(OnTabChangeListener listener) {
		mOnTabChangeListener = listener;
	}

	public interface OnTabChangeListener {
		void onTabSelected(int position);
	}
}
