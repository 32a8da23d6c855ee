/*
 * Hosts a section with an action bar and a child CommonTabListFragment holding three
 * FootListFragment pages, built with the codes 1, 0 and 3 and titled from the foot_classify array.
 * The action bar's add button leads to login or publishing. The tab fragment reports tab changes
 * back here, and picking the tab at position 2 sends a logged-out user to login.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.android.GlobalParameter;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.PublishFootActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

public class Fragment_Foot extends Fragment implements View.OnClickListener,CommonTabListFragment.OnTabChangeListener { 

	private ActionBar mActionBar;
	
	private Context mContext;
	
	private ArrayList<Fragment> mFragmentList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_foot, null);
		mActionBar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionBar.setDisplayLeftViewEnabled(false);
		mActionBar.setDisplayTabViewEnabled(false);
		mActionBar.setDisplayRightViewEnabled(true);
		mActionBar.setRightViewOnClickListener(this);
		mActionBar.setRightImage(R.drawable.add);
		mActionBar.setLeftText("");
		mActionBar.setTitle("足迹");
		// The host activity must implement View.OnClickListener, or this cast throws
		// ClassCastException.
		mActionBar.setLeftViewOnClickListener((View.OnClickListener) mContext);
		if(Build.VERSION.SDK_INT>=19){
			int height=Utils.getStatusHeight(mContext);
			mActionBar.setPadding(0,height,0,0);
		}
		mFragmentList=new ArrayList<Fragment>();
		// Each page receives its code and this fragment's root view, and is added in tab order.
		mFragmentList.add(new FootListFragment(1,view));
		mFragmentList.add(new FootListFragment(0,view));
		mFragmentList.add(new FootListFragment(3,view));
		CommonTabListFragment fragment=new CommonTabListFragment(getResources().getStringArray(R.array.foot_classify), 0,mFragmentList);
		fragment.setOnTabChangeListener(this);
		FragmentManager fragmentManager=getChildFragmentManager();
		// Uses the child fragment manager so the tabs live inside this fragment. A new tab
		// fragment replaces any existing one each time the view is created.
		fragmentManager.beginTransaction().replace(R.id.iss_contentFrame, fragment).commit();;
	return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_right_layout:
				if(GlobalParameter.mCurrentUser==null){
					startActivity(new Intent(mContext, LoginActivity.class));
				}else {
					startActivity(new Intent(mContext, PublishFootActivity.class));
				}
				break;
		}
	}

	@Override
	public void onTabSelected(int position) {
		switch (position){
			// Only position 2 is checked. Without a logged-in user the login screen opens, but the
			// tab switch itself is not undone here.
			case 2:
				if (GlobalParameter.mCurrentUser==null){
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
}
