/*
 * Builds the trip planning screen: a pull-to-zoom scroll view whose header holds a background
 * image and whose content holds a three-page ViewPager. onCreateView creates the three page
 * fragments just after it sets the pager adapter, and the adapter's getItem returns those same
 * instances by position. Selecting a page shows the submit button only on the third page; clicking
 * it opens the trip detail screen and finishes the host activity. The header image plays a
 * scale-down animation when the view is created and again each time the fragment is shown after
 * being hidden.
 */
package com.talnolin.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnolin.pulltozoomview.PullToZoomScrollViewEx;
import com.talnolin.travel.TripDetailActivity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

/**
 * 制定行程或则更改行程的碎片
 * 
 */
public class TravelNewPlanFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private Context mContext;
	//头部缩放的部分
	private ImageView iv_plan_bg;
	private ImageView iv_menu;
	private View v_top_view;
	private PullToZoomScrollViewEx scrollView;
	private TextView tv_submit;
	private Fragment createTravelFragment;
	private Fragment travelThemeFragment;
	private Fragment travelNotMissedFragment;
	private RelativeLayout rl_padding;
	private ScrollView sc_main;
    View contentView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.activity_pull_to_zoom_scroll_view, container, false);
		scrollView=(PullToZoomScrollViewEx)rootView.findViewById(R.id.scroll_view);
		
	    // Both views are inflated without a parent because they are given to the zoom scroll view
	    // rather than attached here.
	    View headView = inflater.inflate(R.layout.profile_zoom_view, null, false);
	    contentView=inflater.inflate(R.layout.profile_content_view, null, false);
	    scrollView.setZoomView(headView);
	    scrollView.setScrollContentView(contentView);
	    scrollView.scrollmContentViewTo(450);
	    
	    
	    //状态栏适配
	    rl_padding=(RelativeLayout)rootView.findViewById(R.id.rl_padding);
	    iv_menu=(ImageView)rootView.findViewById(R.id.iv_menu);
	    // The host activity handles menu clicks, so it must implement View.OnClickListener or this
	    // cast throws.
	    iv_menu.setOnClickListener((View.OnClickListener) getActivity());
	    v_top_view=rootView.findViewById(R.id.v_top_view);
	    tv_submit=(TextView)rootView.findViewById(R.id.tv_submit);
	    tv_submit.setOnClickListener(this);
	    // From KitKat on, the spacer view gets the status bar's height so the content below it
	    // clears the status bar.
	    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
    		int height=Utils.getStatusHeight(getActivity());
    		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.MATCH_PARENT, height);
    		v_top_view.setLayoutParams(params);  		
    	}

	    
	    // getItem returns the fragment fields assigned just below, so they must be set before the
	    // pager first asks for a page.
	    mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
	    mViewPager=(ViewPager) contentView.findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		
		createTravelFragment=new CreateTravelFragment();
		travelThemeFragment=new TravelThemeFragment();
		travelNotMissedFragment=new TravelNotMissedFragment();
		// A limit of 2 with three pages keeps every page alive, so switching tabs does not
		// recreate them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(this);
		
		
		//背景图X、Y方向同时缩放
		  iv_plan_bg=(ImageView) headView.findViewById(R.id.iv_plan_bg);
	    togetherRun(iv_plan_bg);
	    return rootView;
	}
	
	
	
	
	/**
	 * X、Y方向同时缩放
	 */
	public void togetherRun(View view){
		
		
		// Each axis scales from 3x down to 1x; both run together over 2000 ms at a constant rate.
		ObjectAnimator anim1=ObjectAnimator.ofFloat(view,"scaleX", 3,1);
		ObjectAnimator anim2=ObjectAnimator.ofFloat(view,"scaleY",3,1);
		
		AnimatorSet animatorSet=new AnimatorSet();
		animatorSet.setDuration(2000);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.playTogether(anim1,anim2);
		animatorSet.start();
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		 // The animation replays only when the fragment becomes visible again, not when it is
		 // hidden.
		 if(!hidden){
			 togetherRun(iv_plan_bg);
		 }
	}



	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	/**
	 * A FragmentStatePagerAdapter that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment=createTravelFragment;
				break;
			case 1:
				fragment=travelThemeFragment;
				break;
			case 2:
				fragment=travelNotMissedFragment;
				break;

			// Any position other than 1 or 2 falls back to the first page's fragment.
			default:
				fragment=createTravelFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 3 total pages.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			// A position outside 0 to 2 gets a null title.
			switch (position) {
			case 0:
				title = "创建行程";
				break;
			case 1:
				title = "行程主题";
				break;
			case 2:
				title = "不容错过";
				break;
			}

			return title;
		}
	}


	@Override
	public void onPageScrollStateChanged(int position) {
		
	}


	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}


	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			// Pages 0 and 1 hide the submit button; only page 2 shows it.
			tv_submit.setVisibility(View.GONE);
			break;
		case 1:
			tv_submit.setVisibility(View.GONE);
			break;

		case 2:
			
			tv_submit.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			//点击提交跳转到行程详情界面
			Intent intent=new Intent(getActivity(),TripDetailActivity.class);
			// The detail screen receives this fixed id string as its "id" extra.
			intent.putExtra("id", "831208af-35fd-447d-8eaf-4fed6c33e8f4");
			startActivity(intent);
			// Finishing the host activity takes the planning screen off the back stack, so going
			// back from the detail screen does not return here.
			getActivity().finish();
			break;

		default:
			break;
		}
	}

}
