/*
 * Favourites screen: one CommonTabListFragment hosts five MyCollectListFragment pages, one per
 * category, with tab names taken from the collect_classify array. Selecting a tab calls
 * onTabSelected, which retitles the action bar with the array entry at that position. The fragment
 * list must stay in the same order as the array.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.fragment.CommonTabListFragment;
import com.talnolin.fragment.MyCollectListFragment;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * 我的收藏：按类型分页签显示 MyCollectListFragment（标题 collect_classify）
 */
public class MyCollectListActivity extends BaseFragmentActivity implements CommonTabListFragment.OnTabChangeListener {

	private ActionBar mActionbar;

	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_list_with_action_tab);

		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setTitle(getResources().getStringArray(R.array.collect_classify)[0]);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}

		// 顺序与 collect_classify 一致
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new MyCollectListFragment(MyCollectListFragment.TYPE_SCENIC));
		fragmentList.add(new MyCollectListFragment(MyCollectListFragment.TYPE_HOTEL));
		fragmentList.add(new MyCollectListFragment(MyCollectListFragment.TYPE_ENTERTAINMENT));
		fragmentList.add(new MyCollectListFragment(MyCollectListFragment.TYPE_LINE));
		fragmentList.add(new MyCollectListFragment(MyCollectListFragment.TYPE_FOOT));

		// The second argument, 0, selects the first tab when the screen opens.
		CommonTabListFragment fragment = new CommonTabListFragment(getResources().getStringArray(R.array.collect_classify), 0, fragmentList);
		fragment.setOnTabChangeListener(this);
		// The tab fragment is added on each initWidget call.
		getSupportFragmentManager().beginTransaction().add(R.id.iss_contentFrame, fragment).commit();
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onTabSelected(int position) {
		// The position indexes straight into collect_classify, so the array needs at least as many
		// entries as there are tabs.
		mActionbar.setTitle(getResources().getStringArray(R.array.collect_classify)[position]);
	}
}
