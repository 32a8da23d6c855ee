/*
 * Hosts three tabbed travel-notes lists below its own action bar, using the same layout as the
 * news page. onCreateView sets the back button, the first title from R.array.blog_classify and the
 * status-bar padding, then places a CommonTabListFragment over three TravelnotesListFragments in
 * the child container. onTabSelected updates the title by tab position. Resources are read through
 * mContext, which is set in onAttach before the view is built.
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
public class TravelnotesFragment extends Fragment implements CommonTabListFragment.OnTabChangeListener{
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
		mActionbar.setTitle(mContext.getResources().getStringArray(R.array.blog_classify)[0]);
		// mContext must be a ContentActivity, since it is cast to one to handle the back button.
		mActionbar.setLeftViewOnClickListener((ContentActivity)mContext);
		mActionbar.setDisplayRightViewEnabled(false);
		if (Build.VERSION.SDK_INT >= 19) {
			int height =Utils.getStatusHeight(mContext);
			mActionbar.setPadding(0, height, 0, 0);
		}
		mFragmentList=new ArrayList<Fragment>();		
		// There must be at least as many entries in blog_classify as there are tabs, because the
		// title is looked up by tab position.
		mFragmentList.add(new TravelnotesListFragment(0));
		mFragmentList.add(new TravelnotesListFragment(1));
		mFragmentList.add(new TravelnotesListFragment(2));
		CommonTabListFragment fragment=new CommonTabListFragment(
				mContext.getResources().getStringArray(R.array.blog_classify),0,mFragmentList); 
		fragment.setOnTabChangeListener(this);
		FragmentManager fragmentManager=getChildFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.iss_contentFrame, fragment).commit();
		return view;
	}

	@Override
	public void onTabSelected(int position) {
		// Unlike the news page, this does not touch the right view, so it stays as onCreateView
		// left it.
		mActionbar.setTitle(mContext.getResources().getStringArray(R.array.blog_classify)[position]);
	}
}
