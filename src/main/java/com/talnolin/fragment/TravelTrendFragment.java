/*
 * Hosts the three tabbed news lists inside a page with its own action bar. onCreateView sets the
 * bar's back button, first title and status-bar padding, then puts a CommonTabListFragment holding
 * three TravelNewsListFragments into the child container. onTabSelected keeps the bar title in
 * step with the chosen tab by indexing the same string array.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.travel.ContentActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TravelTrendFragment extends Fragment implements CommonTabListFragment.OnTabChangeListener{
	private Context mContext;
	private ActionBar mActionbar;
	private ArrayList<Fragment> mFragmentList;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_list_with_action_tab, container,false);
		mActionbar=(ActionBar)view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("返回");
		mActionbar.setTitle(getResources().getStringArray(R.array.travel_trend_classify)[0]);
		// The cast needs the host activity to be a ContentActivity, otherwise it throws
		// ClassCastException.
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		mActionbar.setDisplayRightViewEnabled(false);
		// On SDK 19 and later the bar is padded down by the height that Utils.getStatusHeight
		// returns.
		if (Build.VERSION.SDK_INT >= 19) {
			int height =Utils.getStatusHeight(getActivity());
			mActionbar.setPadding(0, height, 0, 0);
		}
		/*
		 * 此处三项对应后台项目的第0、1、2项
		 */
		mFragmentList=new ArrayList<Fragment>();		
		// The order must match R.array.travel_trend_classify, because onTabSelected uses the tab
		// position as an index into that array.
		mFragmentList.add(new TravelNewsListFragment(0)); //TYPE_LYDT
		mFragmentList.add(new TravelNewsListFragment(1)); //TYPE_HZJA
		mFragmentList.add(new TravelNewsListFragment(2)); //TYPE_HD
		CommonTabListFragment fragment=new CommonTabListFragment(
				getResources().getStringArray(R.array.travel_trend_classify),0,mFragmentList);
		fragment.setOnTabChangeListener(this);
		FragmentManager fragmentManager=getChildFragmentManager();
		// A child fragment manager nests the tab fragment inside this one, and replace swaps out
		// whatever was in the container, so rebuilding the view does not stack copies.
		fragmentManager.beginTransaction().replace(R.id.iss_contentFrame, fragment).commit();
		return view;
	}

	@Override
	public void onTabSelected(int position) {
		// position must be less than the length of the array, or this throws
		// ArrayIndexOutOfBoundsException.
		mActionbar.setTitle(getResources().getStringArray(R.array.travel_trend_classify)[position]);
		mActionbar.setDisplayRightViewEnabled(false);
	}
}
