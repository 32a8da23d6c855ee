/*
 * Builds the app's home screen: a scrolling content page over a blurred background, a sliding left
 * menu, a Baidu map view, and a bottom bar of category buttons that open list screens. initWidget
 * wires up the views, blurs the background on a worker thread and plays an entry animation. When
 * that animation ends, MyAnimationListener starts a chain that reveals three content sections one
 * after another, each replacing its loading spinner. Scrolling hides and re-shows the bottom bar
 * through a pair of animations guarded by a flag. The back arrow and the Back key run a two-half
 * 3D flip of ll_main (applyRotation, DisplayNextView, SwapViews, showView) that ends with layout_1
 * visible.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.talnolin.android.BaseActivity;
import com.talnolin.slidingmenu.lib.SlidingMenu;
import com.talnolin.utils.ActivitySplitAnimationUtil;
import com.talnolin.utils.ActivitySwitcher;
import com.talnolin.utils.ImageUtils;
import com.talnolin.utils.Rotate3dAnimation;
import com.talnolin.utils.Utils;
import com.talnolin.widget.BounceScrollView;
import com.talnolin.widget.expandable.listview.ExpandListener;
import com.talnolin.widget.expandable.listview.ExpandableListViewaAdapter;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * 首页
 * 
 */
public class MainPageActivity extends BaseActivity implements ExpandListener, BounceScrollView.ScrollViewListener {

	/**
	 * The two faces of the flip: SwapViews makes one visible and sets the other to GONE.
	 */
	private FrameLayout layout_1;
	private LinearLayout layout_2;

	/**
	 * 地图控件
	 */
	MapView mMapView = null;

	private ImageView iv_menu;
	// 最外部的layout
	public FrameLayout ll_main;
	// 背景渲染
	private Drawable drawable;
	/**
	 * Blurred copy of the background image, produced by the worker thread in initWidget and
	 * recycled in onDestroy.
	 */
	private Bitmap bmp;
	private View v_bg;
	private BounceScrollView sc_main;
	// 一些图标
	private ImageView iv_loading_1, iv_loading_2, iv_loading_3;

	private LinearLayout ll_gonglue_content, ll_tuijian_content, ll_huodong_content;
	// 推荐活动、推荐线路、游览攻略
	private RelativeLayout ll_huodong, ll_tuijian;
	// 底下浮动一栏
	private LinearLayout ll_bottom;
	// 浮动一栏进入按钮
	private LinearLayout ll_scenic, ll_hotel, ll_traffic, ll_food, ll_shopping, ll_entertainment;
	// 消失的动画
	Animation alpha_out;
	/**
	 * Bottom-bar animations: animout slides ll_bottom down and animin pushes it back up. The same
	 * instances are reused by every scroll and gesture handler, so cancelling one affects all its
	 * uses.
	 */
	private Animation animin;
	private Animation animout;
	private Animation pushanim;
	private GestureDetector mGestureDetector;
	private ImageView iv_map;
	// slide menu
	private ExpandableListView mExpandableListView;
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
	private int mOldGroupPosition = -1;
	private int mOldChildPosition = -1;
	private SlidingMenu mSlidingMenu;
	private ExpandableListViewaAdapter mMenuAdapter;

	// 返回键
	private ImageView tv_back;

	// 3个加载动画
	private int i = 0;
	private Fragment mContent;
	String tag;

	@Override
	public void initWidget() {
		// The map SDK is initialized before setContentView because the layout inflates the MapView
		// bmapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_mainpage);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		layout_1 = (FrameLayout) findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);

		animout = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		animin = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		pushanim = AnimationUtils.loadAnimation(this, R.anim.push_up);

		ll_main = (FrameLayout) findViewById(R.id.ll_main);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(this);
		v_bg = (View) findViewById(R.id.v_bg);
		iv_map = (ImageView) findViewById(R.id.iv_map);
		iv_map.setOnClickListener(this);
		ll_huodong = (RelativeLayout) findViewById(R.id.ll_huodong);
		ll_tuijian = (RelativeLayout) findViewById(R.id.ll_tuijian);
		ll_gonglue_content = (LinearLayout) findViewById(R.id.ll_gonglue_content);
		ll_tuijian_content = (LinearLayout) findViewById(R.id.ll_tuijian_content);
		ll_huodong_content = (LinearLayout) findViewById(R.id.ll_huodong_content);
		tv_back = (ImageView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		iv_loading_1 = (ImageView) findViewById(R.id.iv_loading_1);
		// Each spinner's background must be an AnimationDrawable, or the cast fails. start()
		// begins its frame loop, which keeps running until MyAnimationListener fades the icon and
		// sets it to GONE.
		AnimationDrawable spinner_loading_1 = (AnimationDrawable) iv_loading_1.getBackground();
		spinner_loading_1.start();
		iv_loading_2 = (ImageView) findViewById(R.id.iv_loading_2);
		AnimationDrawable spinner_loading_2 = (AnimationDrawable) iv_loading_2.getBackground();
		spinner_loading_2.start();
		iv_loading_3 = (ImageView) findViewById(R.id.iv_loading_3);
		AnimationDrawable spinner_loading_3 = (AnimationDrawable) iv_loading_3.getBackground();
		spinner_loading_3.start();
		// Builds the menu with group 0 expanded at first.
		initSlideMenu(0);

		// 渲染背景
		new Thread() {
			@Override
			public void run() {
				// Blurring runs off the main thread so that startup is not held up. The thread
				// only stores its results in fields and sends message code 1, because views may be
				// changed only from the main thread.
				bmp = ImageUtils.fastblur(MainPageActivity.this,
						ImageUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.bg_index)), 85);
				drawable = ImageUtils.bitmap2Drawable(bmp);
				asynHandler.sendEmptyMessage(1);
			}
		}.start();

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_scenic = (LinearLayout) findViewById(R.id.ll_scenic);
		ll_hotel = (LinearLayout) findViewById(R.id.ll_hotel);
		ll_traffic = (LinearLayout) findViewById(R.id.ll_traffic);
		ll_food = (LinearLayout) findViewById(R.id.ll_food);
		ll_shopping = (LinearLayout) findViewById(R.id.ll_shopping);
		ll_entertainment = (LinearLayout) findViewById(R.id.ll_entertainment);

		ll_scenic.setOnClickListener(this);
		ll_hotel.setOnClickListener(this);
		ll_traffic.setOnClickListener(this);
		ll_food.setOnClickListener(this);
		ll_shopping.setOnClickListener(this);
		ll_entertainment.setOnClickListener(this);
		sc_main = (BounceScrollView) findViewById(R.id.sc_main);
		sc_main.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("action=============", event.getAction() + "");
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					Log.e("event.y=========", event.getY() + "");
					// Example: getInnerTop 100 gives alpha 255 - 50 = 205; 600 gives -45, clamped
					// to 0 (fully transparent); -20 gives 265, clamped to 255. The background
					// fades while the content is pulled and snaps back to opaque on ACTION_UP.
					if (sc_main.isNeedMove()) {
						int y = sc_main.getInnerTop();
						int i = 255 - y / 2;
						if (i <= 0)
							i = 0;
						if (i > 255)
							i = 255;
						v_bg.getBackground().setAlpha(i);
					}
					break;
				case MotionEvent.ACTION_UP:
					v_bg.getBackground().setAlpha(255);
					break;
				default:
					break;
				}
				// Returning false leaves the event to the scroll view, so its own scrolling and
				// bounce still work.
				return false;
			}

		});
		sc_main.setScrollViewListener(this);

		// Entry animation: once the scroll view has slid in, the bottom bar appears and
		// ll_gonglue_content fades in. The MyAnimationListener on that fade starts the staged
		// reveal while the first spinner fades out.
		Animation push = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
		sc_main.startAnimation(push);
		push.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_bottom.setVisibility(View.VISIBLE);
				Animation push_bottom = AnimationUtils.loadAnimation(MainPageActivity.this, R.anim.push_bottom_in);
				ll_bottom.startAnimation(push_bottom);
				Animation push_in = AnimationUtils.loadAnimation(MainPageActivity.this, R.anim.alpha_in);
				ll_gonglue_content.setVisibility(View.VISIBLE);
				ll_gonglue_content.startAnimation(push_in);
				push_in.setAnimationListener(new MyAnimationListener());
				iv_loading_1.startAnimation(alpha_out);
			}
		});
	}

	public void jumpToSecond() {
		// Opens MapActivity with REORDER_TO_FRONT, so an instance already in the task is brought
		// forward instead of a new one being created.
		Intent in = new Intent();
		in.setClass(this, MapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("front", "First");
		in.putExtras(bundle);
		in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(in);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// bmp is still null if the blur thread has not finished. The isRecycled check keeps a
		// second recycle from being attempted.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			System.gc();
		}
	}

	/**
	 * 初始化滑动菜单
	 */
	private void initSlideMenu(int index) {
		View menuView = LayoutInflater.from(this).inflate(R.layout.slide_menu_content, null);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		// The menu is two thirds of the screen width. Multiplying before dividing keeps integer
		// precision: 1001 px gives 2002 / 3 = 667 rather than 333 * 2 = 666.
		mSlidingMenu.setBehindWidth((Utils.getScreenWidth(this) * 2) / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(MainPageActivity.this, 1);
		mSlidingMenu.setMenu(menuView);
		// Looked up through the activity, so this only works after the menu view has been attached
		// and set above.
		mExpandableListView = (ExpandableListView) findViewById(R.id.slide_menu_list);
		mMenuAdapter = new ExpandableListViewaAdapter(this);
		mMenuAdapter.setExpandableListView(mExpandableListView);
		mExpandableListView.setAdapter(mMenuAdapter);
		mExpandableListView.expandGroup(index);
	}

	@Override
	public void widgetClick(View v) {
		// ll_traffic and ll_entertainment have listeners but no case here, so their clicks fall to
		// default and do nothing.
		switch (v.getId()) {
		case R.id.tv_back:
			// Flips back to layout_1 and sets index to 1, so the next Back press finishes the
			// activity instead of flipping.
			applyRotation(0, 0, -90);
			index = 1;
			break;
		case R.id.iv_menu:
			mSlidingMenu.toggle();
			break;
		case R.id.iv_map:
			ActivitySplitAnimationUtil.startActivity(this, new Intent(this, MapActivity.class));
			break;
		case R.id.ll_food:
			Intent intent = new Intent(this, FoodListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_hotel:
			startActivity(new Intent(this, HotelListActivity.class));
			break;
		case R.id.ll_scenic:
			Intent scenicIntent = new Intent(this, ScenicListActivity.class);
			startActivity(scenicIntent);
			break;
		case R.id.ll_shopping:
			Intent shoppingIntent = new Intent(this, ShoppingListActivity.class);
			startActivity(shoppingIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Back-key state: 0 makes Back flip to layout_1 first; any other value lets Back finish the
	 * activity.
	 */
	int index = 1;

	/**
	 * 带动画的启动Activity
	 */
	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(), MapActivity.class);
		// The system transition is suppressed because ActivitySwitcher plays its own exit
		// animation on ll_main. MapActivity is started only when that animation finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// 动画效果，线程中开启动画，完成后进入第二个Activity
		ActivitySwitcher
				.animationOut(findViewById(R.id.ll_main), getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {
					@Override
					public void onAnimationFinished() {
						startActivity(intent);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (index == 0) {
				applyRotation(0, 0, -90);
				index = 1;
			} else {
				MainPageActivity.this.finish();
			}
			// Back is consumed in both branches; other keys go to the default handling.
			isHandled = true;// 事件被处理。不向下传递
			break;
		}
		if (isHandled) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void asnycThread(Message msg) {
		switch (msg.what) {
		case 1:
			// Message code 1 comes from the blur thread in initWidget; this replaces v_bg's
			// background with the blurred image.
			v_bg.setBackgroundDrawable(drawable);
			break;

		default:
			break;
		}
	}

	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			// Applies only on KITKAT and later. The flag is OR-ed in, so the window's existing
			// flags are kept.
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
	}

	@Override
	public void collapseGroup(int groupPosition) {
		// Collapses the group in the list and also tells the adapter, keeping the adapter's state
		// in step with the view.
		mExpandableListView.collapseGroup(groupPosition);
		mMenuAdapter.onGroupCollapsed(groupPosition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view follows the activity lifecycle here and in onPause and onDestroy.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 * 
	 * @param tag
	 *            which view is shown after the rotation: 0 for layout_1, 1 for
	 *            layout_2
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(int tag, float start, float end) {
		// Find the center of the container
		final float centerX = ll_main.getWidth() / 2.0f;
		// The pivot is the centre of ll_main; for example, 1080 x 1920 gives (540, 960). Dividing
		// by 2.0f keeps half pixels for odd sizes.
		final float centerY = ll_main.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		// First half: a 300 ms accelerating turn of ll_main from start to end. When it ends,
		// DisplayNextView posts the swap, and showView plays the decelerating second half, so the
		// view change happens while the container is edge-on.
		rotation.setDuration(300);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(tag));
		ll_main.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that swaps the views.
	 * 
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int tag;

		private DisplayNextView(int tag) {
			this.tag = tag;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// Posted rather than run directly, so the view swap and the new animation start in a
			// later message-loop pass, not inside the finishing animation's callback.
			ll_main.post(new SwapViews(tag));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 * 
	 */
	private final class SwapViews implements Runnable {
		private final int tag;

		public SwapViews(int tag) {
			this.tag = tag;
		}

		public void run() {
			// Tag 0 shows layout_1 and hides layout_2, turning in from 90 degrees; tag 1 does the
			// reverse, turning in from -90. Any other tag does nothing.
			if (tag == 0) {
				showView(tag, layout_1, layout_2, 90, 0);
			} else if (tag == 1) {
				showView(tag, layout_2, layout_1, -90, 0);
			}
		}
	}

	private void showView(int tag, final View showView, View hiddenView, int start_jd, int end_jd) {
		// Get the center of the container
		float centerX = showView.getWidth() / 2.0f;
		float centerY = showView.getHeight() / 2.0f;

		// Not laid out yet: measure the view to get its size
		if (centerX == 0.0f || centerY == 0.0f) {
			showView.measure(0, 0);
			centerX = showView.getMeasuredWidth() / 2.0f;
			centerY = showView.getMeasuredHeight() / 2.0f;
		}

		// Visibility changes before the second half starts, so the incoming view turns in from
		// edge-on.
		hiddenView.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);

		// Create a new 3D rotation, just like in applyRotation()
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start_jd, end_jd, centerX, centerY, 310.0f, false);
		rotation.setDuration(300);
		rotation.setInterpolator(new DecelerateInterpolator());
		ll_main.startAnimation(rotation);
	}

	@Override
	public void onScrollChanged(BounceScrollView scrollView, int x, int y, int oldx, int oldy) {
		// pushanim_isstop is false while a hide-show cycle is running, so scroll events during the
		// cycle start nothing. It is cleared when animout starts and set again when animin ends.
		if (pushanim_isstop) {
			ll_bottom.startAnimation(animout);
			// setFillAfter keeps the bar at its slid-out position until animin replaces the
			// animation.
			animout.setFillAfter(true);
			animout.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					pushanim_isstop = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ll_bottom.startAnimation(animin);
					animin.setFillAfter(true);
					animin.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							pushanim_isstop = true;
						}
					});
				}
			});
		}
	}

	/**
	 * True when no bottom-bar hide-show cycle from onScrollChanged is in progress.
	 */
	boolean pushanim_isstop = true;

	/**
	 * Staged reveal driven by the outer counter i, which is shared by the new instance created at
	 * each stage. At 0 it hides spinner 1, shows ll_tuijian and fades spinner 2; at 1 it hides
	 * spinner 2, shows ll_huodong and fades spinner 3; at 2 it hides spinner 3. Each stage starts
	 * the next only from its own fade-in's end, so the sections appear strictly in order.
	 */
	class MyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
			if (i == 0) {
				iv_loading_1.setVisibility(View.GONE);
				Animation push_in = AnimationUtils.loadAnimation(MainPageActivity.this, R.anim.alpha_in);
				ll_tuijian.setVisibility(View.VISIBLE);
				ll_tuijian_content.setVisibility(View.VISIBLE);
				ll_tuijian_content.startAnimation(push_in);
				push_in.setAnimationListener(new MyAnimationListener());
				iv_loading_2.startAnimation(alpha_out);
				i++;
			} else if (i == 1) {
				iv_loading_2.setVisibility(View.GONE);
				Animation push_in = AnimationUtils.loadAnimation(MainPageActivity.this, R.anim.alpha_in);
				ll_huodong.setVisibility(View.VISIBLE);
				ll_huodong_content.setVisibility(View.VISIBLE);
				ll_huodong_content.startAnimation(push_in);
				push_in.setAnimationListener(new MyAnimationListener());
				iv_loading_3.startAnimation(alpha_out);
				i++;
			} else if (i == 2) {
				iv_loading_3.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}

	}

	/**
	 * Gesture handling for the bottom bar: a press slides it out, and a fling or single tap brings
	 * it back. Each handler cancels both shared animations first, so only one plays on ll_bottom.
	 */
	private class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent ev) {
			animin.cancel();
			animout.cancel();
			ll_bottom.startAnimation(animout);
			animout.setFillAfter(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			animin.cancel();
			animout.cancel();
			ll_bottom.startAnimation(animin);
			animin.setFillAfter(true);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Returning true marks scrolls as consumed without moving the bar.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			animin.cancel();
			animout.cancel();
			ll_bottom.startAnimation(animin);
			animin.setFillAfter(true);
			return true;
		}

	}
}
