/*
 * Shows forum guide sections as tabs under an action bar, with a menu of section groups that can
 * be toggled. onCreateView sets up the bar and starts a single request for all groups; its reply,
 * tagged id 1, is parsed into dataList, and then initMenu builds the menu. initMenu puts the first
 * group's sections into a child CommonTabListFragment, one StrategyListFragment per section, and
 * choosing a menu row rebuilds the tabs for that group. titles and mFragmentList are filled
 * together, so a tab index means the same section in both, and onTabSelected reads titles by that
 * index.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talnolin.adapter.MenuAdapter;
import com.talnolin.entity.ForumModelEntity;
import com.talnolin.entity.SectionEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.ContentActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功略
 *
 */
@SuppressLint("ValidFragment")
public class StrategyFragment extends Fragment implements CommonTabListFragment.OnTabChangeListener,
		DataLoader.OnCompletedListener, View.OnClickListener {
	private ActionBar mActionbar;
	private String[] titles;
	private int mType;//未赋值，始终为0
	private ArrayList<Fragment> mFragmentList;
	
	private Context mContext;
	private LinearLayout ll_menu;
	private MenuAdapter mAdapter;
	private FrameLayout iss_contentFrame;
	private ListView lv_menu;
	private ArrayList<ForumModelEntity> dataList = new ArrayList<ForumModelEntity>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_list_with_action_tab, container, false);
		mActionbar=(ActionBar)view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);//显示返回按钮
		mActionbar.setLeftText("返回");//设置左侧文字
		// The host must be a ContentActivity; attaching this fragment to any other activity makes
		// this cast throw.
		mActionbar.setLeftViewOnClickListener((ContentActivity) mContext);
		mActionbar.setRightImage(R.drawable.forum_menu);
		mActionbar.setRightViewOnClickListener(this);
		// From KitKat on, the bar is padded down by the status bar height so that its content sits
		// below the status bar.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			int height=Utils.getStatusHeight(mContext);
			mActionbar.setPadding(0,height,0,0);
		}
		
		iss_contentFrame=(FrameLayout)view.findViewById(R.id.iss_contentFrame);
		ll_menu=(LinearLayout)view.findViewById(R.id.ll_menu);
		lv_menu=(ListView)view.findViewById(R.id.lv_menu);
		
		initGroup();

		// initMenu clears and refills this list, so it has to exist by the time the section reply
		// is handled.
		mFragmentList=new ArrayList<Fragment>();//用来存放fragment的集合，会作为参数传给CommonTabListFragment
		
		
		return view;
	}
	
	/**
	 * Loader id 1 is what routes the reply into the parsing branch of onCompletedSucceed; the
	 * parameters go in the query string even though the method is POST.
	 */
	private void initGroup() {
		// 全部攻略版块数据
		DataLoader mDataLoader = new DataLoader(mContext, 1, "http://203.0.113.10:8088/Handler/Forum.ashx",
				HttpRequest.HttpMethod.POST);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "2");
        params.addQueryStringParameter("jsonParm", "{\"groupId\":0}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(true);
	}
	
	
	@Override
	public void onTabSelected(int position) {
		// titles is null until initMenu has built the tabs, and position has to be within the
		// current group's section count.
		mActionbar.setTitle(titles[position]);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1://初始化板块信息
			try {
				JSONObject jo = new JSONObject(result);
				if(jo != null)
				{
					JSONArray ja_result = jo.optJSONArray("result");
					// A missing or empty result array leaves dataList empty, and initMenu then
					// builds nothing.
					if(ja_result != null && ja_result.length() > 0)
					{
						for (int i = 0; i < ja_result.length(); i++) {
							JSONObject jo_forum = ja_result.optJSONObject(i);
							ForumModelEntity forum = new ForumModelEntity();
							forum.setName(jo_forum.optString("GroupName"));
							
							JSONArray ja_section = jo_forum.optJSONArray("SectionsArray");
							ArrayList<SectionEntity> sectionList = new ArrayList<SectionEntity>();
							// A group without SectionsArray still gets an empty list rather than
							// null, which lets initMenu call size() on every group.
							for (int j = 0; ja_section != null && j < ja_section.length(); j++) {
								JSONObject jo_section = ja_section.optJSONObject(j);
								SectionEntity section = new SectionEntity();
								section.setSectionID(jo_section.optInt("SectionID"));
								section.setSectionName(jo_section.optString("SectionName"));
								sectionList.add(section);
							}
							forum.setSectionList(sectionList);
							// Groups are appended, not replaced, so a second successful reply
							// would add the same groups again.
							dataList.add(forum);
						}
					}
				}			
				
				// Runs only when the whole reply parses; a JSONException skips it and leaves the
				// screen without tabs or menu.
				initMenu();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String result) {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			// The right action bar button toggles the group menu panel between shown and gone.
			if (ll_menu.getVisibility()==View.VISIBLE) {
				ll_menu.setVisibility(View.GONE);
			} else {
				ll_menu.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	private void initMenu() {
		// Builds the menu and the first set of tabs only when at least one group was parsed.
		if(dataList.size() > 0)//有板块信息
		{
			//新建菜单listview对应的adapter并设置数据源
			mAdapter = new MenuAdapter(mContext, dataList);
			lv_menu.setAdapter(mAdapter);
			//默认显示第一组第一个版块名称
			if(dataList.get(0).getSectionList().size() > 0)
				mActionbar.setTitle(dataList.get(0).getSectionList().get(0).getSectionName());
			//设置第一组板块到tab见面显示
			if(dataList.size() > 0)
			{
				mFragmentList.clear();
				// For example, a first group with sections A (id 5) and B (id 7) gives titles {A,
				// B} and fragments for sections 5 and 7, matched by index.
				titles=new String[dataList.get(0).getSectionList().size()];
				for (int i = 0; i < dataList.get(0).getSectionList().size(); i++) {
					mFragmentList.add(new StrategyListFragment(dataList.get(0).getSectionList().get(i).getSectionID()));
					titles[i]=dataList.get(0).getSectionList().get(i).getSectionName();
				}			
			}
			CommonTabListFragment fragment=new CommonTabListFragment(titles, mType, mFragmentList);
			fragment.setOnTabChangeListener(StrategyFragment.this);
			FragmentManager fragmentManager=getChildFragmentManager();
			// The first tab fragment is added; later menu picks use replace on the same container.
			fragmentManager.beginTransaction().add(R.id.iss_contentFrame, fragment).commit();
			//菜单listview的点击事件
			lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row position indexes dataList directly, because the menu adapter was
					// built on that same list.
					ArrayList<SectionEntity> sectionList = dataList.get(position).getSectionList();
					// If the chosen group has no sections, titles and mFragmentList keep the
					// previous group's contents, and the tabs below are rebuilt from them.
					if(sectionList.size() > 0)
					{
						iss_contentFrame.removeAllViews();//清空fragment
						mFragmentList.clear();
						mActionbar.setTitle(sectionList.get(0).getSectionName());
						titles=new String[sectionList.size()];
						for (int i = 0; i < sectionList.size(); i++) {
							mFragmentList.add(new StrategyListFragment(sectionList.get(i).getSectionID()));
							titles[i]=sectionList.get(i).getSectionName();
						}
					}
					CommonTabListFragment fragment=new CommonTabListFragment(titles, mType, mFragmentList);
					fragment.setOnTabChangeListener(StrategyFragment.this);
					FragmentManager fragmentManager=getChildFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.iss_contentFrame, fragment).commit();
					// The menu closes after every pick, whether or not the group had sections.
					ll_menu.setVisibility(View.GONE);
				}
			});
		}		
	}

}
