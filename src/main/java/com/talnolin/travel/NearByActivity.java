/*
 * Lists places near a given point in three tabs of a CommonTabListFragment. Each tab is a
 * NearbyListFragment built with type 1, 2 or 5 and the same coordinates. Longitude and latitude
 * come from the intent extras lng and lat, which default to 0 when absent. The nearby_classify
 * array supplies both the tab labels and the action bar title, which follows the selected tab. The
 * left action bar button closes the activity.
 */
package com.talnolin.travel;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.fragment.CommonTabListFragment;
import com.talnolin.fragment.NearbyListFragment;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class NearByActivity extends BaseFragmentActivity implements CommonTabListFragment.OnTabChangeListener {

	private ActionBar mActionbar;
	private ArrayList<Fragment> mFragmentList;
	private double lng;
	private double lat;

	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_list_with_action_tab);

		// Read before the fragments are built, since each fragment receives them in its
		// constructor.
		lng = getIntent().getDoubleExtra("lng", 0);
		lat = getIntent().getDoubleExtra("lat", 0);

		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftViewOnClickListener(this);
		mActionbar.setDisplayTitleEnabled(true);
		mActionbar.setTitle(getResources().getStringArray(R.array.nearby_classify)[0]);
		mActionbar.setDisplayRightViewEnabled(false);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int height = Utils.getStatusHeight(this);
			mActionbar.setPadding(0, height, 0, 0);
		}

		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new NearbyListFragment(1, lng, lat));
		mFragmentList.add(new NearbyListFragment(2, lng, lat));
		// The third tab uses type 5, so from here on the tab position and the type number no
		// longer line up.
		mFragmentList.add(new NearbyListFragment(5, lng, lat));

		CommonTabListFragment fragment = new CommonTabListFragment(getResources().getStringArray(R.array.nearby_classify), 0, mFragmentList);
		fragment.setOnTabChangeListener(this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.iss_contentFrame, fragment).commit();

	}

	@Override
	public void onTabSelected(int position) {
		// Indexes nearby_classify by tab position, so the array's order must match the fragment
		// list.
		mActionbar.setTitle(getResources().getStringArray(R.array.nearby_classify)[position]);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_layout:
			finish();
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}
}
