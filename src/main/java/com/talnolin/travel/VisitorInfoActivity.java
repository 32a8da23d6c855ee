/*
 * Shows another user's profile, identified by the "userId" intent extra, and lets the current user
 * follow or unfollow them. initWidget binds the views, then initdata fires several DataLoader
 * requests, each tagged with a numeric id. Every reply comes back through onCompletedSucceed,
 * which switches on that id to update the counts, the follow icon, or the avatar and name. Replies
 * arrive asynchronously and in no fixed order, so isFollow is written only by the follow-state
 * check and the follow/unfollow replies, and widgetClick reads it to pick which request to send.
 * The three-tab ViewPager is filled only once the user-info reply (id 9) succeeds, and setCursor
 * keeps the tab headers' cursor bars in step with the shown page.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.ViewPagerAdapter;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.fragment.FansFragment;
import com.talnolin.fragment.FollowFragment;
import com.talnolin.fragment.FootListFragment;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情页面
 * 
 */
public class VisitorInfoActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, DataLoader.OnCompletedListener {
	private String ID;
	private String ImgHead;
	private String NickName;

	private RelativeLayout rl_titlebar;
	private ImageView iv_back;
	private LinearLayout iv_head;
	private TextView tv_name;

	private LinearLayout ll_trip;
	private LinearLayout ll_follow;
	private LinearLayout ll_fans;

	private ImageView iv_cursor1;
	private ImageView iv_cursor2;
	private ImageView iv_cursor3;

	private ImageView iv_chat;

	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
	private ViewPagerAdapter adapter;
	/**
	 * Index of the shown tab, matching the page order in InitViewPager (0 trips, 1 follows, 2
	 * fans); written by both header clicks and page swipes so setCursor gets the latest value.
	 */
	private int currIndex = 0;// 当前页卡编号

	/**
	 * Id of the profile being viewed, read once from the intent; sent as ReUserID in
	 * follow-related queries and as id for the info lookup, while the logged-in user comes from
	 * GlobalParameter.mCurrentUser.
	 */
	private String userId;// 联系人userId

	private TextView tv_fans_num;
	private TextView tv_follow_num;
	private TextView tv_youji_num;

	private ImageView iv_follow;

	/**
	 * Whether the current user already follows this profile; it starts false, so until the id 8
	 * check answers, a tap on iv_follow sends a follow request.
	 */
	private boolean isFollow = false;
	private ImageView iv_sex;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_visitor_info);
		// Read before any request is built, since every loader started from initdata reads userId.
		userId = getIntent().getStringExtra("userId");
		rl_titlebar = (RelativeLayout) this.findViewById(R.id.rl_titlebar);
		iv_head = (LinearLayout) this.findViewById(R.id.iv_head);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		ll_trip = (LinearLayout) this.findViewById(R.id.ll_trip);
		ll_follow = (LinearLayout) this.findViewById(R.id.ll_follow);
		ll_fans = (LinearLayout) this.findViewById(R.id.ll_fans);
		tv_name = (TextView) findViewById(R.id.tv_name);

		// The index given to each listener is the ViewPager page it jumps to and the cursor it
		// shows.
		ll_trip.setOnClickListener(new MyOnClickListener(0));
		ll_follow.setOnClickListener(new MyOnClickListener(1));
		ll_fans.setOnClickListener(new MyOnClickListener(2));

		iv_cursor1 = (ImageView) this.findViewById(R.id.iv_cursor1);
		iv_cursor2 = (ImageView) this.findViewById(R.id.iv_cursor2);
		iv_cursor3 = (ImageView) this.findViewById(R.id.iv_cursor3);

		iv_chat = (ImageView) this.findViewById(R.id.iv_chat);
		iv_chat.setOnClickListener(this);

		mViewPager = (ViewPager) this.findViewById(R.id.viewpager);

		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		tv_follow_num = (TextView) findViewById(R.id.tv_follow_num);
		tv_youji_num = (TextView) findViewById(R.id.tv_youji_num);

		iv_follow = (ImageView) findViewById(R.id.iv_follow);
		iv_follow.setOnClickListener(this);

		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		// On API 19 and up the status bar is made translucent, so the title bar is padded down by
		// the status bar height to keep its buttons from sitting under it.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			rl_titlebar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		// The pager has no adapter yet at this point; it gets one when the id 9 reply arrives in
		// onCompletedSucceed.
		initdata();
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(currIndex);// 设置当前显示页
	}

	private void initdata() {
		// Fires four independent loads whose replies may arrive in any order, each handled by its
		// own id in onCompletedSucceed.
		IsFriend();
		getFansNum();
		getGuanzhuNum();
		getInfo();
	}

	/***
	 * 获取推荐结果
	 */
	private void getTJData() {
		DataLoader dataloader = new DataLoader(this, 4,
				"http://203.0.113.10:8088/Handler/Common.ashx",
				HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "3");
		params.addQueryStringParameter(
				"jsonParm",
				"{\"topNumber\":5,\"currentUserId\":"
						+ GlobalParameter.mCurrentUser.getPhoneNumber() + "}");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	/**
	 * 获取粉丝数量
	 */
	private void getFansNum() {
		DataLoader dataloader = new DataLoader(this, 2,
				"http://203.0.113.10:8082/Api/Foot/GetAttentionList",
				HttpRequest.HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		// PageSize 10000 asks for one large page, but only the response's total field is shown.
		params.addQueryStringParameter("conditionParams",
				"{\"Page\":{\"PageSize\":10000,\"PageIndex\":1}}");
		params.addQueryStringParameter("UserID", ""
				+ GlobalParameter.mCurrentUser.getUserId());// 当前用户
		params.addQueryStringParameter("ReUserID", userId); // 用户详情页面用户
		// type 1 asks for fans and the reply lands in case 2; getGuanzhuNum sends type 0 for
		// follows and lands in case 3.
		params.addQueryStringParameter("type", "1");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	/**
	 * 获取关注数量
	 */
	private void getGuanzhuNum() {
		DataLoader dataloader = new DataLoader(this, 3,
				"http://203.0.113.10:8082/Api/Foot/GetAttentionList",
				HttpRequest.HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("conditionParams",
				"{\"Page\":{\"PageSize\":10000,\"PageIndex\":1}}");
		params.addQueryStringParameter("UserID", ""
				+ GlobalParameter.mCurrentUser.getUserId());
		params.addQueryStringParameter("ReUserID", userId);
		params.addQueryStringParameter("type", "0");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	/**
	 * 获取用户详情
	 */
	private void getInfo() {
		// The id 9 reply decides whether the profile exists and, if it does, builds the pager.
		DataLoader dataloader = new DataLoader(this, 9,
				"http://203.0.113.10:8080/Api/TravelService/GetUserInfo",
				HttpRequest.HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("id", userId);
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_follow:
			// isFollow picks between the unfollow (id 6) and follow (id 7) requests; the flag
			// flips only when the server reports success, so taps made before a reply send the
			// same request again.
			if (isFollow) {
				CancleFriend();
			} else {
				AddFriend();
			}

			break;
		case R.id.iv_chat:
			startActivity(new Intent(this, UserInfoActivity.class).putExtra(
					"userId", userId));
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	private void InitViewPager() {
		// The add order fixes page indexes 0, 1, 2, which must match the header listeners and the
		// setCursor cases.
		mFragmentsList.add(new FootListFragment(userId));
		mFragmentsList.add(new FollowFragment(userId));
		mFragmentsList.add(new FansFragment(userId));
		adapter = new ViewPagerAdapter(getSupportFragmentManager(),
				mFragmentsList);
		mViewPager.setAdapter(adapter);
	}

	/**
	 * 头标点击监听 OnPage(what)函数处理页卡滑动
	 */
	class MyOnClickListener implements View.OnClickListener {

		private int index;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// Moves the pager and cursor directly; onPageSelected also fires when the page
			// actually changes and repeats the same update.
			mViewPager.setCurrentItem(index);
			currIndex = index;
			setCursor(currIndex);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// 设置当前显示页标红
		currIndex = index;
		setCursor(currIndex);
	}

	/**
	 * 设置游标位置
	 */
	private void setCursor(int currIndex) {
		// Shows only the bar under the selected header and hides the other two; an index outside 0
		// to 2 changes nothing.
		switch (currIndex) {
		case 0:
			iv_cursor1.setVisibility(View.VISIBLE);
			iv_cursor2.setVisibility(View.GONE);
			iv_cursor3.setVisibility(View.GONE);
			break;
		case 1:
			iv_cursor2.setVisibility(View.VISIBLE);
			iv_cursor1.setVisibility(View.GONE);
			iv_cursor3.setVisibility(View.GONE);
			break;
		case 2:
			iv_cursor3.setVisibility(View.VISIBLE);
			iv_cursor2.setVisibility(View.GONE);
			iv_cursor1.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * 取消关注
	 */
	private void CancleFriend() {
		DataLoader dataloader = new DataLoader(this, 6,
				"http://203.0.113.10:8082/Api/Foot/UpdateAttention",
				HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		// userId is concatenated unquoted, so it travels as a JSON number; IsDelete 1 removes the
		// follow, while AddFriend sends the same request with IsDelete 0 under id 7.
		params.addQueryStringParameter("jsonParams",
				"{\"UserID\":"
						+ GlobalParameter.mCurrentUser.getUserId()
						+ ",\"ReUserID\":"
						+ userId
						+ ",\"IsDelete\":1}");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	/**
	 * 单击关注
	 */
	private void AddFriend() {
		DataLoader dataloader = new DataLoader(this, 7,
				"http://203.0.113.10:8082/Api/Foot/UpdateAttention",
				HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParams",
				"{\"UserID\":"
						+ GlobalParameter.mCurrentUser.getUserId()
						+ ",\"ReUserID\":"
						+ userId
						+ ",\"IsDelete\":0}");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	/***
	 * 是否是朋友
	 */
	private void IsFriend() {
		DataLoader dataloader = new DataLoader(this, 8,
				"http://203.0.113.10:8082/Api/Foot/IsAttention",
				HttpRequest.HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		// Same UserID/ReUserID pair as follow and unfollow, but without IsDelete; answered in case
		// 8.
		params.addQueryStringParameter("jsonParams",
				"{\"UserID\":"
						+ GlobalParameter.mCurrentUser.getUserId()
						+ ",\"ReUserID\":"
						+ userId+"}");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// Routes each reply by the id given to its DataLoader; ids with no case are ignored.
		switch (id) {

		case 2:
			try {
				JSONObject jo_result = new JSONObject(result);
				// optInt yields 0 when total is missing, so the label shows 0 instead of failing.
				tv_fans_num.setText(jo_result.optInt("total") + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				JSONObject jo_result = new JSONObject(result);
				tv_follow_num.setText(jo_result.optInt("total") + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				JSONObject jo_result = new JSONObject(result);
				JSONArray ja = jo_result.getJSONArray("result");
				JSONObject object = ja.getJSONObject(0);

				SimpleDraweeView draweeview = new SimpleDraweeView(this);
				draweeview.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				draweeview.setAspectRatio(1f);

				GenericDraweeHierarchy ghb = Utils
						.getDefaultDraweeHierarchy(getResources());
				RoundingParams roundingParams = new RoundingParams();
				roundingParams.setRoundAsCircle(true);
				ghb.setFadeDuration(300);
				ghb.setRoundingParams(roundingParams);
				draweeview.setHierarchy(ghb);

				String imageUrl = object.getString("AvatarUrl");
				draweeview.setImageURI(Uri.parse(imageUrl));
				iv_head.removeAllViews();
				iv_head.addView(draweeview);
				tv_name.setText(object.getString("DisplayName"));

				getFansNum();
				getGuanzhuNum();
				InitViewPager();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 5:
			try {
				JSONObject jo_result = new JSONObject(result);
				tv_youji_num.setText(jo_result.optInt("TotalRecords") + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				JSONObject jo_result = new JSONObject(result);
				// getBoolean throws if results is missing, which lands in the catch with no toast
				// and no state change; a false value also leaves the icon and flag as they were.
				boolean res = jo_result.getBoolean("results");
				if (res) {
					Toast.makeText(this, "取消关注成功!", Toast.LENGTH_SHORT).show();
					iv_follow.setImageResource(R.drawable.ico_follow);
					isFollow = false;
					// Both counts are reloaded after the change so the numbers reflect the new
					// follow state.
					getFansNum();
					getGuanzhuNum();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			try {
				JSONObject jo_result = new JSONObject(result);
				boolean res = jo_result.getBoolean("results");
				if (res) {
					Toast.makeText(this, "关注成功!", Toast.LENGTH_SHORT).show();
					iv_follow.setImageResource(R.drawable.ico_followed);
					isFollow = true;
					getFansNum();
					getGuanzhuNum();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 8:
			try {
				JSONObject jo_result = new JSONObject(result);
				// optBoolean reads a missing results as false, so an unclear answer shows the
				// not-followed icon.
				boolean res = jo_result.optBoolean("results");
				if (res) {
					iv_follow.setImageResource(R.drawable.ico_followed);
					isFollow = true;
				} else {
					iv_follow.setImageResource(R.drawable.ico_follow);
					isFollow = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				JSONObject jo_result = new JSONObject(result);
				// optJSONObject returns null when results is absent or not an object, and that
				// case is treated as an unknown user.
				JSONObject data = jo_result.optJSONObject("results");
				if(data != null){
					// Sex true shows the male icon; anything else, including a missing field,
					// shows the female icon.
					if(data.optBoolean("Sex")){
						iv_sex.setImageResource(R.drawable.ico_male);
					}else{
						iv_sex.setImageResource(R.drawable.ico_female);						
					}
					// The avatar is a new circular Fresco view with aspect ratio 1 that replaces
					// whatever iv_head held, so repeated replies do not stack images.
					SimpleDraweeView draweeview = new SimpleDraweeView(this);
					draweeview.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					draweeview.setAspectRatio(1f);

					GenericDraweeHierarchy ghb = Utils
							.getDefaultDraweeHierarchy(getResources());
					RoundingParams roundingParams = new RoundingParams();
					roundingParams.setRoundAsCircle(true);
					ghb.setFadeDuration(300);
					ghb.setRoundingParams(roundingParams);
					draweeview.setHierarchy(ghb);

					String imageUrl = data.optString("UserAvatar");
					draweeview.setImageURI(Uri.parse(imageUrl));
					iv_head.removeAllViews();
					iv_head.addView(draweeview);
					tv_name.setText(data.optString("Nickname"));

					// Tabs and the trip count load only after the profile is confirmed to exist.
					InitViewPager();
					loadzujiNum();
				}else{
					// The dialog's listener finishes the activity on the positive button.
					Util.showAlertDialog_cancel(this, "该用户不存在!", quitButtonClickListener);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Malformed JSON gets the same dialog with a load-failure message.
				Util.showAlertDialog_cancel(this, "加载用户信息失败!", quitButtonClickListener);
			}
			break;
		case 10:
			try {
				JSONObject jo_result = new JSONObject(result);
				// The trip count comes from the total field of the id 10 list reply.
				tv_youji_num.setText(jo_result.optInt("total") + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onCompletedFailed(int id, String result) {

	}

	/**
	 * 获取足迹数量
	 */
	private void loadzujiNum() {
		DataLoader mDataLoader = new DataLoader(this, 10,
				"http://203.0.113.10:8082/Api/Foot/GetList",
				HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		// Unlike the fan and follow counts, UserID here is the viewed profile, not the logged-in
		// user.
		params.addQueryStringParameter("UserID", userId);
		params.addQueryStringParameter("conditionParams",
				"{\"Page\":{\"PageSize\":1000,\"PageIndex\":1}}");
		params.addQueryStringParameter("type", "3");// 查询足迹
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	/**
	 * Only BUTTON_POSITIVE dismisses the dialog and finishes; other buttons leave the activity
	 * open.
	 */
	private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				finish();
				break;
			}
		}

	};
}
