/*
 * Hosts one content fragment picked by the integer "position" extra of the launching intent, then
 * swaps among a prebuilt list of fragments in response to header and bottom clicks. mContent
 * always names the visible fragment: curoverFragment sets it first, displayView hides it and shows
 * or adds the next one, and onKeyDown forwards key events to it while its class reports an open
 * detail view. Menu selection state is kept in mOldGroupPosition and mOldChildPosition and pushed
 * to the expandable list through setItemChecked.
 */
package com.talnolin.travel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.fragment.BlogFragment;
import com.talnolin.fragment.CitySituationFragment;
import com.talnolin.fragment.EntertainmentListFragment;
import com.talnolin.fragment.FestivalActivityFragment;
import com.talnolin.fragment.FoodListFragment;
import com.talnolin.fragment.Fragment_MyInfo_new;
import com.talnolin.fragment.Group_mealsOrderListFragment;
import com.talnolin.fragment.Guest_roomsOrderListFragment;
import com.talnolin.fragment.HTML5Fragment;
import com.talnolin.fragment.HotelListFragment;
import com.talnolin.fragment.HotelOrderListFragment;
import com.talnolin.fragment.LineOrderListFragment;
import com.talnolin.fragment.MainPageFragment;
import com.talnolin.fragment.MapFragment;
import com.talnolin.fragment.Metting_roomOrderListFragment;
import com.talnolin.fragment.NearByFragment;
import com.talnolin.fragment.RestaurantListFragment;
import com.talnolin.fragment.ScenicListFragment;
import com.talnolin.fragment.ScenicOrderListFragment;
import com.talnolin.fragment.SpecialtyListFragment;
import com.talnolin.fragment.SpecialtyOrderListFragment;
import com.talnolin.fragment.StartFragment;
import com.talnolin.fragment.StrategyFragment;
import com.talnolin.fragment.TrafficFragment;
import com.talnolin.fragment.TravelNewPlanFragment;
import com.talnolin.fragment.TravelTrendFragment;
import com.talnolin.fragment.TravelnotesFragment;
import com.talnolin.utils.Utils;
import com.talnolin.widget.expandable.listview.ExpandListener;
import com.talnolin.widget.expandable.listview.ExpandableListViewaAdapter;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * 二级菜单显示页面
 * 
 */
@SuppressLint("HandlerLeak")
public class ContentActivity extends BaseFragmentActivity implements
		ExpandListener ,View.OnClickListener{

	/**
	 * Status bar height, set only on API 19 and above by setTranslucentStatus, otherwise left at
	 * 0; being static, it keeps whatever value the last instance wrote.
	 */
	public static int height;
	private LinearLayout ll_main, ll_main_content, ll_bottom;

	/**
	 * Fragment currently visible in content_frame; displayView hides it before showing the next,
	 * and onKeyDown dispatches on its runtime type.
	 */
	private Fragment mContent;

	/**
	 * Filled in initWidget; displayView indexes it directly, so the numbers passed from
	 * widgetClick depend on this add order, e.g. 6 is the food list, 9 the scenic list and 20 the
	 * strategy page.
	 */
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();

	private ExpandableListView mExpandableListView;

	private ExpandableListViewaAdapter mMenuAdapter;

	/**
	 * Starts as the launch position from onCreate, then widgetClick overwrites it with a menu
	 * group index before calling setItemChecked.
	 */
	private int mOldGroupPosition = -1; // 存入之前点击的父item id

	private int mOldChildPosition = -1; // 存入之前添加的子item id
	private SimpleDraweeView head;
	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras is dereferenced without a check, so the launching intent must carry extras; a
		// missing "position" key reads as 0, which selects the food list.
		Bundle mainBundle = getIntent().getExtras();
		int position = mainBundle.getInt("position");
		mOldGroupPosition = position;
		setTranslucentStatus();
		curoverFragment(position);
	}

	/**
	 * Position must be within 0–21 so that mContent is set before the add; e.g. 19 gives
	 * MapFragment(1) and 21 gives MapFragment(1, 8), while 20 gives the start page.
	 */
	private void curoverFragment(int position) {
		// 按子项Item的id分发
		if (position == 0) {// 美食
			mContent = new FoodListFragment();

		} else if (position == 1) {
			mContent = new HotelListFragment();// 酒店
		} else if (position == 2) {// 景点
			mContent = new ScenicListFragment();
		} else if (position == 3) {// 特产
			mContent = new SpecialtyListFragment();
		} else if (position == 4) {// 娱乐
			mContent = new EntertainmentListFragment();
		} else if (position == 5) {// 餐厅
			mContent = new RestaurantListFragment();
		} else if (position == 6) {// 攻略
			mContent = new StrategyFragment();
		} else if (position == 7) {// 做攻略
			mContent = new TravelNewPlanFragment();
		} else if (position == 8) {// 旅游动态
			mContent = new TravelTrendFragment();
		} else if (position == 9) {// 旅游笔记
			mContent = new TravelnotesFragment();
		} else if (position == 10) {// 附近
			mContent = new NearByFragment();
		} else if (position == 11) {// 活动
			mContent = new FestivalActivityFragment();
		} else if (position == 12) {// 客房订单
			mContent = new Guest_roomsOrderListFragment();
		} else if (position == 13) {// 会议室订单
			mContent = new Metting_roomOrderListFragment();
		} else if (position == 14) {// 团餐订单
			mContent = new Group_mealsOrderListFragment();
		} else if (position == 15) {// 景点订单
			mContent = new ScenicOrderListFragment();
		} else if (position == 16) {// 酒店订单
			mContent = new HotelOrderListFragment();
		} else if (position == 17) {// 线路订单
			mContent = new LineOrderListFragment();
		} else if (position == 18) {// 特产订单
			mContent = new SpecialtyOrderListFragment();
		} else if (position == 19) {// 首页导航地图
			mContent = new MapFragment(1);
		} else if (position == 20) {// 首页
			mContent = new StartFragment();
		} else if (position == 21) {
			mContent = new MapFragment(1, 8);
		}

		// These instances are separate from the entries in mFragmentsList, so the first
		// displayView call always finds mContent different from its target and hides this launch
		// fragment rather than removing it.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Uses add rather than replace; content_frame must already exist in the activity's layout
		// by the time the transaction runs.
		fragmentTransaction.add(R.id.content_frame, mContent);
		fragmentTransaction.commit();

	}

	@TargetApi(19)
	private void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS only exists from API 19, so on older devices the status bar
		// stays opaque and height is not measured.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			height = Utils.getStatusHeight(this);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void initWidget() {
		// Indexes 0–24 are fixed by the order below; changing it silently retargets every
		// displayView call in widgetClick.
		setContentView(R.layout.activity_content);
		mFragmentsList.add(new Fragment_MyInfo_new());
		mFragmentsList.add(new StartFragment());
		mFragmentsList.add(new MainPageFragment());
		mFragmentsList.add(new CitySituationFragment());
		mFragmentsList.add(new TravelTrendFragment());
		mFragmentsList.add(new FestivalActivityFragment());
		mFragmentsList.add(new FoodListFragment());
		mFragmentsList.add(new HotelListFragment());
		mFragmentsList.add(new TrafficFragment());
		mFragmentsList.add(new ScenicListFragment());
		mFragmentsList.add(new EntertainmentListFragment());
		mFragmentsList.add(new SpecialtyListFragment());
		mFragmentsList.add(new TravelNewPlanFragment());
		mFragmentsList.add(new HotelOrderListFragment());
		mFragmentsList.add(new ScenicOrderListFragment());
		mFragmentsList.add(new LineOrderListFragment());
		// The four HTML5Fragment instances, constructed with 0 to 3, occupy indexes 16 to 19.
		mFragmentsList.add(new HTML5Fragment(0));
		mFragmentsList.add(new HTML5Fragment(1));
		mFragmentsList.add(new HTML5Fragment(2));
		mFragmentsList.add(new HTML5Fragment(3));
		mFragmentsList.add(new StrategyFragment());
		mFragmentsList.add(new TravelnotesFragment());
		mFragmentsList.add(new BlogFragment());
		mFragmentsList.add(new NearByFragment());
		mFragmentsList.add(new MapFragment(1));
		ll_main_content = (LinearLayout) findViewById(R.id.ll_main_content);
	}

	@Override
	protected void onResume() {
		// Location updates are started only while no current location is known, so returning to
		// the activity does not restart them once a fix exists.
		if (GlobalParameter.mCurrentLocation == null) {
			app_manager.startLocationClient();

		}
		super.onResume();
	}

	/**
	 * 设置被选项
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */

	@SuppressLint("NewApi")
	private void setItemChecked(int groupPosition, int childPosition) {
		// Converts a group/child pair into the flat list position used by the check state. The
		// count is the headers of all groups up to and including this one, plus the children of
		// earlier expanded groups, plus the child index. Example: group 2, child 1, with group 0
		// expanded holding 3 children and group 1 collapsed, gives 2 + 1 + 3 + 1 = 7.
		if (mExpandableListView != null) {
			int pos = 0;
			// 判断展开的group个数
			int numberOfGroupThatIsOpened = 0;
			for (int i = 0; i < groupPosition; i++) {
				if (mExpandableListView.isGroupExpanded(i))
					numberOfGroupThatIsOpened += mMenuAdapter
							.getChildrenCount(i);
			}

			pos = groupPosition + childPosition + numberOfGroupThatIsOpened
					+ 1;

			// The adapter is updated only when the row is not already checked, so repeated clicks
			// on the same entry cause no extra adapter work.
			if (!mExpandableListView.isItemChecked(pos)) { // 未被选中时
				mExpandableListView.setItemChecked(pos, true);// 设置被选项
				mMenuAdapter.setCheckPosition(groupPosition, childPosition);

			}
		}
	}

	/**
	 * 分发页面
	 * 
	 * @param position
	 *            页面在列表中的位置
	 */
	public void displayView(int position) {

		// Position must be a valid index into mFragmentsList (0–24).
		Fragment fragment = mFragmentsList.get(position);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// When the target is already showing, no transaction is built, though mContent is still
		// reassigned below.
		if (mContent != fragment) {
			if (fragment.isAdded() == false) {
				// Leaving the main page uses the app's push animations; every other transition
				// uses the platform slide animations.
				if (!(mContent instanceof MainPageFragment)) {
					transaction.setCustomAnimations(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				} else {
					transaction.setCustomAnimations(R.anim.push_right_in,
							R.anim.push_left_out);
				}

				// Hiding instead of removing keeps the previous fragment's state in the manager,
				// so a later visit goes through the show branch below rather than adding it again.
				transaction.hide(mContent).add(R.id.content_frame, fragment)
						.commit();
			} else {
				if (!(mContent instanceof MainPageFragment)) {
					transaction.setCustomAnimations(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				} else {
					transaction.setCustomAnimations(R.anim.push_right_in,
							R.anim.push_left_out);
				}

				transaction.hide(mContent).show(fragment).commit();
			}

		}

		// Updated even when nothing changed, so the field always matches the last requested index.
		mContent = fragment;
	}

	@Override
	public void widgetClick(View v) {
		// Back-style controls all finish the activity. Each category click records its menu group
		// and child first, because setItemChecked reads those fields right after displayView has
		// switched the page.
		switch (v.getId()) {
		case R.id.ll_bottom:
			finish();
			break;
		case R.id.iv_menu:// 菜单
		case R.id.ll_menu_gray:
		case R.id.tv_back:
		case R.id.actionbar_left_layout:
			finish();
			break;
		case R.id.center_header:// 头像
			displayView(0);
			break;
		case R.id.ll_food:// 美食
			mOldGroupPosition = 2;
			mOldChildPosition = 0;
			displayView(6);
			setItemChecked(mOldGroupPosition, mOldChildPosition);
			break;
		case R.id.ll_hotel:// 酒店
			mOldGroupPosition = 2;
			mOldChildPosition = 1;
			displayView(7);
			setItemChecked(mOldGroupPosition, mOldChildPosition);
			break;
		case R.id.ll_traffic:// 交通
			// Traffic and the start page switch pages without recording or checking a menu entry.
			displayView(8);
			break;
		case R.id.rl_start://首页
			displayView(1);
			break;
		case R.id.ll_scenic:// 景点
			mOldGroupPosition = 2;
			mOldChildPosition = 3;
			displayView(9);
			setItemChecked(mOldGroupPosition, mOldChildPosition);
			break;
		case R.id.ll_shopping:// 购物
			mOldGroupPosition = 2;
			mOldChildPosition = 4;
			displayView(11);
			setItemChecked(mOldGroupPosition, mOldChildPosition);
			break;
		case R.id.ll_entertainment:// 娱乐
			mOldGroupPosition = 2;
			mOldChildPosition = 5;
			displayView(10);
			setItemChecked(mOldGroupPosition, mOldChildPosition);
			break;
		case R.id.rl_gl:// 攻略
			mOldGroupPosition = 1;
			mOldChildPosition = 0;
			displayView(20);
			setItemChecked(mOldGroupPosition, mOldChildPosition);
			break;
		case R.id.ll_trip:// 行程
			
			// The itinerary opens a separate activity instead of a fragment, so mContent is left
			// unchanged.
			startActivity(new Intent(this, TravelPlanActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void collapseGroup(int groupPosition) {

		// Collapses the list view and notifies the adapter together so the adapter's own group
		// state stays in step with what is shown.
		mExpandableListView.collapseGroup(groupPosition);
		mMenuAdapter.onGroupCollapsed(groupPosition);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each branch reads a static flag on the fragment class, so the flag reflects whichever
		// instance of that class last set it. The event is consumed only when the fragment's own
		// onKeyDown returns true; otherwise it falls through to the activity's default handling.
		if (mContent instanceof HotelListFragment) {
			if (HotelListFragment.isDetail) {
				if (((HotelListFragment) mContent).onKeyDown(keyCode, event)) {
					return true;
				}
			}
		} else if (mContent instanceof ScenicListFragment) {
			if (ScenicListFragment.isDetail) {
				if (((ScenicListFragment) mContent).onKeyDown(keyCode, event)) {
					return true;
				}
			}
		} else if (mContent instanceof SpecialtyListFragment) {
			if (SpecialtyListFragment.isDetail) {
				if (((SpecialtyListFragment) mContent).onKeyDown(keyCode, event)) {
					return true;
				}
			}
		} else if (mContent instanceof EntertainmentListFragment) {
			if (EntertainmentListFragment.isDetail) {
				if (((EntertainmentListFragment) mContent).onKeyDown(keyCode,
						event)) {
					return true;
				}
			}
		} else if (mContent instanceof FoodListFragment) {
			// The food list can have two kinds of detail view open, so either flag makes it a
			// target for forwarding.
			if (FoodListFragment.isRestaurantDetail
					|| FoodListFragment.isFoodDetail) {
				if (((FoodListFragment) mContent).onKeyDown(keyCode, event)) {
					return true;
				}
			}
		} else if (mContent instanceof HotelOrderListFragment) {
			if (HotelOrderListFragment.isDetail) {
				if (((HotelOrderListFragment) mContent).onKeyDown(keyCode,
						event)) {
					return true;
				}
			}
		} else if (mContent instanceof ScenicOrderListFragment) {
			if (ScenicOrderListFragment.isDetail) {
				if (((ScenicOrderListFragment) mContent).onKeyDown(keyCode,
						event)) {
					return true;
				}
			}
		} else if (mContent instanceof LineOrderListFragment) {
			if (LineOrderListFragment.isDetail) {
				if (((LineOrderListFragment) mContent).onKeyDown(keyCode,
						event)) {
					return true;
				}
			}
		} else if (mContent instanceof Guest_roomsOrderListFragment) {
			if (Guest_roomsOrderListFragment.isDetail) {
				if (((Guest_roomsOrderListFragment) mContent).onKeyDown(
						keyCode, event)) {
					return true;
				}
			}
		} else if (mContent instanceof Metting_roomOrderListFragment) {
			if (Metting_roomOrderListFragment.isDetail) {
				if (((Metting_roomOrderListFragment) mContent).onKeyDown(
						keyCode, event)) {
					return true;
				}
			}
		} else if (mContent instanceof Group_mealsOrderListFragment) {
			if (Group_mealsOrderListFragment.isDetail) {
				if (((Group_mealsOrderListFragment) mContent).onKeyDown(
						keyCode, event)) {
					return true;
				}
			}
		} else if (mContent instanceof SpecialtyOrderListFragment) {
			if (SpecialtyOrderListFragment.isDetail) {
				if (((SpecialtyOrderListFragment) mContent).onKeyDown(keyCode,
						event)) {
					return true;
				}
			}
		} else if (mContent instanceof HTML5Fragment) {
			// HTML5 pages have no detail flag and receive every key event first.
			if (((HTML5Fragment) mContent).onKeyDown(keyCode, event)) {
				return true;
			}
		}else if(mContent instanceof RestaurantListFragment)
		{
			if(RestaurantListFragment.isRestaurantDetail)
			{
				if(((RestaurantListFragment) mContent).onKeyDown(keyCode, event))
				{
					return true;
				}
			}
		}
		// Reached when no detail view is open or the fragment declined the event, so the base
		// class handles it, e.g. back closes the activity.
		return super.onKeyDown(keyCode, event);

	}
}
