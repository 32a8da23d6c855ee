/*
 * Hosts a tabbed list of nearby places, one NearbyListFragment per tab, inside a
 * CommonTabListFragment placed in the child fragment manager. Tab titles come from the
 * nearby_classify string array and the action bar title follows the selected tab through
 * onTabSelected. The host must be a ContentActivity, which handles the action bar's left button.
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
public class NearByFragment extends Fragment implements CommonTabListFragment.OnTabChangeListener{

	private Context context;
	private ActionBar mActionbar;
	private ArrayList<Fragment> mFragmentList;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_with_action_tab, container, false);
		mActionbar = (ActionBar)view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftViewOnClickListener((ContentActivity)context);
		mActionbar.setDisplayTitleEnabled(true);
		// Starts on the first title, matching the initial tab index 0 given below.
		mActionbar.setTitle(context.getResources().getStringArray(R.array.nearby_classify)[0]);

		mActionbar.setDisplayRightViewEnabled(false);
		
		//Android 4.4及以上，ActionBar下移状态栏的高度
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
    		int mStatusHeight = Utils.getStatusHeight(context);
	    	mActionbar.setPadding(0, mStatusHeight, 0, 0);
    	}
		
		// List order pairs with the title array by position, so the fourth tab is built with 5 and
		// the fifth with 4.
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new NearbyListFragment(1));
		mFragmentList.add(new NearbyListFragment(2));
		mFragmentList.add(new NearbyListFragment(3));
		mFragmentList.add(new NearbyListFragment(5));
		mFragmentList.add(new NearbyListFragment(4));
		
		FragmentManager fragmentManager = getChildFragmentManager();
		Fragment existing = fragmentManager.findFragmentById(R.id.iss_contentFrame);
		// After recreation the child manager already holds the tab fragment, so only the listener
		// is reattached and no second copy is added.
		if (existing instanceof CommonTabListFragment) {
			((CommonTabListFragment) existing).setOnTabChangeListener(this);
		} else {
			CommonTabListFragment fragment = new CommonTabListFragment(context.getResources().getStringArray(R.array.nearby_classify), 0, mFragmentList);
			fragment.setOnTabChangeListener(this);
			fragmentManager.beginTransaction().add(R.id.iss_contentFrame, fragment).commit();
		}
		
		return view;
	}

	@Override
	public void onTabSelected(int position) {
		// The position indexes the same title array, so it must be below that array's length.
		mActionbar.setTitle(context.getResources().getStringArray(R.array.nearby_classify)[position]);
	}

}
