/*
 * Shows the user's orders as three tabs inside a CommonTabListFragment. Each tab is a
 * MyOrderListFragment built with type 1, 2 or 3 and the same orderStatus from the launching
 * intent, which is 0 when the extra is absent. The order_classify array supplies the tab titles
 * and the action bar title, so its entries must follow the order of the fragment list.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.fragment.CommonTabListFragment;
import com.talnolin.fragment.MyOrderListFragment;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

public class MyOrderListActivity extends BaseFragmentActivity implements CommonTabListFragment.OnTabChangeListener {

	private ActionBar mActionbar;
	private ArrayList<Fragment> mFragmentList;
	private int orderStatus;

	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_list_with_action_tab);

		// Shared by all three tabs; only the first constructor argument tells them apart.
		orderStatus = getIntent().getIntExtra("orderStatus", 0);

		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setTitle(getResources().getStringArray(R.array.order_classify)[0]);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int height = Utils.getStatusHeight(this);
			mActionbar.setPadding(0, height, 0, 0);
		}

		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new MyOrderListFragment(1, orderStatus));
		mFragmentList.add(new MyOrderListFragment(2, orderStatus));
		mFragmentList.add(new MyOrderListFragment(3, orderStatus));

		// Starts on tab 0, which matches the title set above.
		CommonTabListFragment fragment = new CommonTabListFragment(getResources().getStringArray(R.array.order_classify), 0, mFragmentList);
		fragment.setOnTabChangeListener(this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.iss_contentFrame, fragment).commit();

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onTabSelected(int position) {
		// position indexes order_classify directly, so a tab position past the array's end would
		// throw.
		mActionbar.setTitle(getResources().getStringArray(R.array.order_classify)[position]);
	}

}
