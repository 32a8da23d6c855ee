/*
 * Builds the home screen: it inflates the layout, wires its tiles and buttons to click listeners,
 * and plays an entry sequence. The scroll view slides in first, then the bottom bar. Three content
 * sections then fade in one after another while their loading spinners fade out, with the counter
 * i tracking the step. Until the last step sets startanim, touches on the scroll view are
 * consumed. Meanwhile a worker thread blurs a background image and hands it to asynHandler.
 * Scrolling fades that background and bounces the bottom bar out and back in. applyRotation,
 * DisplayNextView, SwapViews and showView chain into a two-half 3D flip between layout_1 and
 * layout_2.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapView;
import com.talnolin.travel.C2CMainActivity;
import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.MapActivity;
import com.talnolin.utils.ActivitySplitAnimationUtil;
import com.talnolin.utils.ImageUtils;
import com.talnolin.utils.Rotate3dAnimation;
import com.talnolin.utils.Utils;
import com.talnolin.widget.BounceScrollView;
import com.talnolin.widget.BounceScrollView.ScrollViewListener;
import com.talnolin.widget.expandable.listview.ExpandListener;
import com.talnolin.widget.expandable.listview.ExpandableListViewaAdapter;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

public class MainPageFragment extends Fragment implements ExpandListener,
		ScrollViewListener, OnClickListener {
	private ExpandableListView mExpandableListView;
	private ExpandableListViewaAdapter mMenuAdapter;
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();

	private Context mContext;

	private Fragment mContent;
	private int mOldGroupPosition = -1;
	private int mOldChildPosition = -1;
	private Animation animin;
	private Animation animout;
	String tag;
	private GestureDetector mGestureDetector;

	private ImageView iv_map;
	private ImageView iv_menu;
	private RelativeLayout ll_huodong;
	private RelativeLayout ll_tuijian;
	private LinearLayout ll_scenic;
	private LinearLayout ll_hotel;
	private LinearLayout ll_traffic;
	private LinearLayout ll_food;
	private LinearLayout ll_shopping;
	private LinearLayout ll_entertainment;
	private RelativeLayout rl_start;
	private RelativeLayout rl_gl;
	public FrameLayout ll_main;
	private LinearLayout ll_bottom;
	private ImageView tv_back;
	private FrameLayout layout_1;
	private LinearLayout layout_2;

	private ImageView iv_loading_1;
	private ImageView iv_loading_2;
	private ImageView iv_loading_3;
	private LinearLayout ll_gonglue_content;
	private LinearLayout ll_tuijian_content;
	private LinearLayout ll_huodong_content;
	Animation alpha_out;
	/**
	 * Step counter for MyAnimationListener: 0 reveals the second section, 1 the third, and 2 ends
	 * the sequence.
	 */
	private int i = 0;
	MapView mMapView = null;
	private int index = 1;

	private Bitmap bmp;
	private Drawable drawable;
	private View v_bg;
	private LinearLayout ll_enter_c2c;
	private BounceScrollView sc_main;

	private Animation pushanim;
	/**
	 * True while no bounce of the bottom bar is running; onScrollChanged starts a new bounce only
	 * then.
	 */
	boolean pushanim_isstop = true;
	/**
	 * Stays false until the entry sequence ends; the scroll view's touch listener consumes every
	 * touch while it is false.
	 */
	private boolean startanim = false;

	private RelativeLayout rl_padding;

	// applies the blurred background once the worker thread has built it
	Handler asynHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				v_bg.setBackgroundDrawable(drawable);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mainpage, container, false);
		// Reset so that a view created again replays the fade-in sequence from the first step.
		i = 0;
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		layout_1 = (FrameLayout) view.findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) view.findViewById(R.id.layout_2);
		animout = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_out);
		animin = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
		pushanim = AnimationUtils.loadAnimation(mContext, R.anim.push_up);
		 ll_main = (FrameLayout) view.findViewById(R.id.ll_main);
		rl_padding = (RelativeLayout) view.findViewById(R.id.rl_padding);
		rl_start = (RelativeLayout) view.findViewById(R.id.rl_start);
		// These clicks go to the host activity, which must implement OnClickListener or the cast
		// throws.
		rl_start.setOnClickListener((OnClickListener) mContext);
		rl_gl = (RelativeLayout) view.findViewById(R.id.rl_gl);
		rl_gl.setOnClickListener((OnClickListener) mContext);
		// From API 19, the top area is padded by the status bar height so content starts below it.
		if (Build.VERSION.SDK_INT >= 19) {
            int height = Utils.getStatusHeight(mContext);
            rl_padding.setPadding(0, height, 0, 0);
        }
		iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener((OnClickListener) mContext);

		v_bg = view.findViewById(R.id.v_bg);
		iv_map = (ImageView) view.findViewById(R.id.iv_map);
		iv_map.setOnClickListener(this);
		ll_huodong = (RelativeLayout) view.findViewById(R.id.ll_huodong);
		ll_tuijian = (RelativeLayout) view.findViewById(R.id.ll_tuijian);
		ll_tuijian.setOnClickListener(this);
		ll_gonglue_content = (LinearLayout) view
				.findViewById(R.id.ll_gonglue_content);
		ll_tuijian_content = (LinearLayout) view
				.findViewById(R.id.ll_tuijian_content);
		ll_huodong_content = (LinearLayout) view
				.findViewById(R.id.ll_huodong_content);
		 tv_back=(ImageView)view.findViewById(R.id.tv_back);
		 tv_back.setOnClickListener(this);

		alpha_out = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
		iv_loading_1 = (ImageView) view.findViewById(R.id.iv_loading_1);
		// The spinners are AnimationDrawable backgrounds from the layout. Each runs until its
		// fade-out step hides it.
		AnimationDrawable spinner1 = (AnimationDrawable) iv_loading_1
				.getBackground();
		spinner1.start();
		iv_loading_2 = (ImageView) view.findViewById(R.id.iv_loading_2);
		AnimationDrawable spinner2 = (AnimationDrawable) iv_loading_2
				.getBackground();
		spinner2.start();
		iv_loading_3 = (ImageView) view.findViewById(R.id.iv_loading_3);
		AnimationDrawable spinner3 = (AnimationDrawable) iv_loading_3
				.getBackground();
		spinner3.start();
		// The blur (radius 85) runs off the main thread. Its result reaches the views only through
		// message 1 on asynHandler, because views are changed on the main thread.
		new Thread() {
			@Override
			public void run() {
				bmp = ImageUtils.fastblur(
						mContext,
						ImageUtils.drawable2Bitmap(mContext.getResources()
								.getDrawable(R.drawable.bg_index)), 85);
				drawable = ImageUtils.bitmap2Drawable(bmp);
				asynHandler.sendEmptyMessage(1);
			}
		}.start();

		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		ll_scenic = (LinearLayout) view.findViewById(R.id.ll_scenic);
		ll_hotel = (LinearLayout) view.findViewById(R.id.ll_hotel);
		ll_traffic = (LinearLayout) view.findViewById(R.id.ll_traffic);
		ll_food = (LinearLayout) view.findViewById(R.id.ll_food);
		ll_shopping = (LinearLayout) view.findViewById(R.id.ll_shopping);
		ll_entertainment = (LinearLayout) view
				.findViewById(R.id.ll_entertainment);
		ll_scenic.setOnClickListener((OnClickListener) mContext);
		ll_hotel.setOnClickListener((OnClickListener) mContext);
		ll_traffic.setOnClickListener((OnClickListener) mContext);
		ll_food.setOnClickListener((OnClickListener) mContext);
		ll_shopping.setOnClickListener((OnClickListener) mContext);
		ll_entertainment.setOnClickListener((OnClickListener) mContext);

		ll_enter_c2c = (LinearLayout) view.findViewById(R.id.ll_enter_c2c);
		ll_enter_c2c.setOnClickListener(this);
		sc_main = (BounceScrollView) view.findViewById(R.id.sc_main);
		sc_main.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the entry sequence is still running, returning true consumes the event so
				// the scroll view does not scroll.
				if (startanim) {
					Log.e("action=============", event.getAction() + "");
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						Log.e("event.y=========", event.getY() + "");
						if (sc_main.isNeedMove()) {
							// The background fades as the content moves. For y=100, alpha is
							// 255-50=205. For y=600 it would be -45, clamped to 0. For y=-100 it
							// would be 305, clamped to 255.
							int y = sc_main.getInnerTop();
							int alpha = 255 - y / 2;
							if (alpha <= 0)
								alpha = 0;
							if (alpha > 255)
								alpha = 255;
							v_bg.getBackground().setAlpha(alpha);
						}
						break;
					case MotionEvent.ACTION_UP:
						// Lifting the finger restores full opacity; ACTION_UP then falls into
						// default, which only breaks.
						v_bg.getBackground().setAlpha(255);
					default:
						break;
					}

				} else {
					return true;
				}
				// Returning false lets the scroll view still process the event itself.
				return false;
			}
		});
		sc_main.setScrollViewListener(this);
		Animation anim_bottom = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in);
		sc_main.startAnimation(anim_bottom);
		anim_bottom.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The bottom bar and the first section are revealed only after the scroll view has
				// finished sliding in.
				ll_bottom.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.push_bottom_in);
				ll_bottom.startAnimation(anim);

				Animation alphaIn = AnimationUtils.loadAnimation(mContext,
						R.anim.alpha_in);
				ll_gonglue_content.setVisibility(View.VISIBLE);
				ll_gonglue_content.startAnimation(alphaIn);
				// This listener drives the next steps through i, starting at 0.
				alphaIn.setAnimationListener(new MyAnimationListener());
				iv_loading_1.startAnimation(alpha_out);

			}
		});

		return view;
	}

	/**
	 * From API 19, ORs the translucent-status flag into the window attributes, leaving the other
	 * flags as they are.
	 */
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			Window win = getActivity().getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
	}

	@Override
	public void collapseGroup(int position) {
		mExpandableListView.collapseGroup(position);
		mMenuAdapter.onGroupCollapsed(position);
	}

	/**
	 * First half of the flip: ll_main rotates from start to end degrees about its centre, with
	 * depth 310 over 300 ms, accelerating. DisplayNextView then swaps the layouts.
	 */
	private void applyRotation(int position, float start, float end) {

		final float centerX = ll_main.getWidth() / 2.0f;
		final float centerY = ll_main.getHeight() / 2.0f;

		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);

		rotation.setDuration(300);

		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));
		ll_main.startAnimation(rotation);

	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int tag;

		private DisplayNextView(int tag) {
			this.tag = tag;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// Posting runs the swap on a later pass of the UI loop, after this animation callback
			// has returned.
			ll_main.post(new SwapViews(tag));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final int tag;

		public SwapViews(int position) {
			tag = position;
		}

		@Override
		public void run() {

			// Tag 0 shows layout_1 rotating from 90 to 0 degrees, and tag 1 shows layout_2 from
			// -90 to 0. Any other tag does nothing.
			if (tag == 0) {
				showView(tag, layout_1, layout_2, 90, 0);
			} else if (tag == 1) {
				showView(tag, layout_2, layout_1, -90, 0);
			}
		}
	}

	/**
	 * Second half of the flip: it hides one layout, shows the other and rotates ll_main back to
	 * end_jd with a decelerating curve. The centre is taken from showview's size.
	 */
	private void showView(int position, View showview, View hiddenview,
			int start_jd, int end_jd) {

		final float centerX = showview.getWidth() / 2.0f;
		final float centerY = showview.getHeight() / 2.0f;
		// not laid out yet: measure to find the rotation center
		if (centerX == 0.0f || centerY == 0.0f) {
			// Passing 0 for both specs means UNSPECIFIED, so the view measures to its own desired
			// size, and that size gives the centre.
			showview.measure(0, 0);
			float centerX_ = showview.getMeasuredWidth() / 2.0f;
			float centerY_ = showview.getMeasuredHeight() / 2.0f;
			hiddenview.setVisibility(View.GONE);
			showview.setVisibility(View.VISIBLE);
			final Rotate3dAnimation rotation_ = new Rotate3dAnimation(start_jd,
					end_jd, centerX_, centerY_, 310.0f, false);

			rotation_.setDuration(300);

			rotation_.setInterpolator(new DecelerateInterpolator());

			ll_main.startAnimation(rotation_);
			return;
		}

		hiddenview.setVisibility(View.GONE);
		showview.setVisibility(View.VISIBLE);

		final Rotate3dAnimation rotation = new Rotate3dAnimation(start_jd,
				end_jd, centerX, centerY, 310.0f, false);

		rotation.setDuration(300);

		rotation.setInterpolator(new DecelerateInterpolator());

		ll_main.startAnimation(rotation);

	}

	@Override
	public void onScrollChanged(BounceScrollView mScrollView, int x, int y,
			int oldx, int oldy) {

		// The guard stops scroll events that arrive during a bounce from restarting it.
		if (pushanim_isstop) {
			ll_bottom.startAnimation(animout);
			// Fill-after holds the bar at the end of the slide-out until animin replaces it.
			animout.setFillAfter(true);
			animout.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Cleared when the slide-out starts and set back only when the following
					// slide-in ends, so one bounce runs at a time.
					pushanim_isstop = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ll_bottom.startAnimation(animin);
					animin.setFillAfter(true);
					animin.setAnimationListener(new AnimationListener() {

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
	 * A down touch slides the bar out, and a fling or tap slides it back in. Both animations are
	 * cancelled first so only one runs.
	 */
	private class LearnGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			animin.cancel();
			animout.cancel();
			ll_bottom.startAnimation(animout);
			animout.setFillAfter(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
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
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_map:
			// Opens MapActivity through ActivitySplitAnimationUtil with the host activity.
			ActivitySplitAnimationUtil.startActivity(getActivity(), new Intent(mContext,
					MapActivity.class));
			break;
		case R.id.ll_tuijian:
			((ContentActivity) mContext).displayView(19);
             break;
             case R.id.ll_enter_c2c:
                     startActivity(new Intent(mContext,C2CMainActivity.class));
             break;
		default:
			break;
		}

	}

	// reveals the guide, recommendation and event sections one after another
	class MyAnimationListener implements AnimationListener {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Each step hides the spinner whose fade has just ended and fades in the next
			// section's content. It installs a new listener on that fade so the chain continues,
			// then fades the next spinner.
			if (i == 0) {
				iv_loading_1.setVisibility(View.GONE);
				Animation alphaIn = AnimationUtils.loadAnimation(mContext,
						R.anim.alpha_in);
				ll_tuijian.setVisibility(View.VISIBLE);
				ll_tuijian_content.setVisibility(View.VISIBLE);
				ll_tuijian_content.startAnimation(alphaIn);
				alphaIn.setAnimationListener(new MyAnimationListener());

				iv_loading_2.startAnimation(alpha_out);
				i++;
			} else if (i == 1) {
				iv_loading_2.setVisibility(View.GONE);
				Animation alphaIn = AnimationUtils.loadAnimation(mContext,
						R.anim.alpha_in);
				ll_huodong.setVisibility(View.VISIBLE);
				ll_huodong_content.setVisibility(View.VISIBLE);
				ll_huodong_content.startAnimation(alphaIn);
				alphaIn.setAnimationListener(new MyAnimationListener());

				iv_loading_3.startAnimation(alpha_out);
				i++;
			} else if (i == 2) {
				iv_loading_3.setVisibility(View.GONE);
				// The last step only enables scroll-view touches; no further fade is chained.
				startanim = true;
			}
		}
	}

}
