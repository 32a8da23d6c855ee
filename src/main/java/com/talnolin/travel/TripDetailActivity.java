/*
 * Shows one trip plan and lets the user reorder, add to and rename it. The plan is fetched with
 * calltype T_2 and flattened into mJourneyItemList, where each day's title row (isParentTitle "1")
 * comes before that day's plan rows ("0"); the ListView adapter, the overview popup, the map
 * screen and the save request all read this one list. After each load, mHandler and
 * onGetTransitRouteResult run a chain of transit searches, one pair of neighbouring plan rows at a
 * time, to fill in bus info. A floating day label, kept as its own window, follows the scrolled
 * day and opens the overview that jumps the list. Edit and add results are renumbered and posted
 * with T_5, and the detail is loaded again when that post succeeds.
 */
package com.talnolin.travel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.JourneyOverViewAdapter;
import com.talnolin.adapter.TripAdapter;
import com.talnolin.adapter.TripDetailPopAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.dialog.DialogBase;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.entity.MarkerEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.travel.map.ASMapMarkerActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.path.ComposerLayout;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the DataLoader listener for the T_2, T_5 and T_6 requests, as the route-plan listener
 * for the transit chain, and as the click target for scenic rows in the overview popup.
 */
public class TripDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener ,OnGetRoutePlanResultListener, TripDetailPopAdapter.ScenicClick{

	/**
	 * Activity request codes; results come back in onActivityResult.
	 */
	private static final int REQUEST_CODE_FOR_EDIT = 1;
	private static final int REQUEST_CODE_FOR_ADD = 2;
	/**
	 * CHANGE_TRIP_NAME_ID is a DataLoader id and is compared only in onCompletedSucceed, so
	 * sharing the value 2 with the activity request code REQUEST_CODE_FOR_ADD does not clash.
	 */
	private static final int CHANGE_TRIP_NAME_ID = 2;
	
	/**
	 * Set in initWidget to the status-bar height on KitKat and later; being static, it otherwise
	 * keeps its previous value, 0 at process start.
	 */
	public static int height;
	
	private View v_top_view;
	private LinearLayout mActionbar ; 
	
	/**
	 * The same instance is handed to TripAdapter and is only cleared and refilled, so
	 * notifyDataSetChanged is enough to show changes; the order must be a title row first, then
	 * that day's plan rows.
	 */
	private ArrayList<JourneyItemEntity> mJourneyItemList; 
	private LinearLayout mImageLayout; 
	private ListView mJourneyListView; 
	private TripAdapter mJourneyAdapter; 
	/**
	 * Holds the plan header: name from TourName, day is the begin date, id is PlanMainID, and
	 * playTime is the dayName of the last plan row, used as the day count.
	 */
	private JourneyItemEntity mJourneyMainItem; 
	private TextView mTripNameTv ; 
	private TextView mTripDaysTv ; 
	private TextView mTripCodeTv ; 
	private TextView mTripStartDateTv ; 
	
	private TextView mJourneyOverViewTv ; 
	private WindowManager mWindowManager ;
	
	/**
	 * Taken from the launching intent and only displayed in the header.
	 */
	private String   tripCode ; 
	
	/**
	 * Loader ids that onCompletedSucceed switches on.
	 */
	private static final int LOADER_DATA_FOR_DETAIL = 0 ; 
	private static final int LOADER_DATA_FOR_EDIT = 1 ; 
	/**
	 * Created once with the label and reused by updateFloatView, so the label keeps its y position
	 * when its text changes.
	 */
	private WindowManager.LayoutParams mJoueneyOverViewTvParam ; 
	private TextView mActionbarTripNameTv ;
	private Drawable mActionbarDrawable ; 
	private ImageView back_icon; 
	private ImageView map_icon ; 
	private ImageView edit_icon ; 
	
	/**
	 * Stays null until the first global layout; after that it doubles as the "label placed once"
	 * flag and keeps the y used by onResume.
	 */
	private int[] mLocation ; 
	
	private RoutePlanSearch mSearch = null;  
	private PopupWindow mPopupWindow = null ; 
	private View mPopContentView = null ; 
	/**
	 * Index of the row that the current transit search starts from; reset to 0 after each load,
	 * and mHandler advances it before each search.
	 */
	private int mLoopPos /** 马上开始循环位置 */; 
	/**
	 * Kept until the rename request answers, then written into both name views on success.
	 */
	private String mNewValue /** 新值 */;
	
	private DialogBase mDialogBase ; 
	
	@Override
	public void initWidget() {
		
		// Must come before every findViewById below.
		setContentView(R.layout.activity_trip_detail);
		
		// Route search results come back to this activity; the instance is released in onDestroy.
		mSearch = RoutePlanSearch.newInstance();  
        mSearch.setOnGetRoutePlanResultListener(this);  
		
		//透明状态栏
				v_top_view = findViewById(R.id.v_top_view);
				mActionbar = (LinearLayout)findViewById(R.id.ll_actionbar);
				// With a translucent status bar the content starts under it, so the v_top_view
				// spacer is sized to the status-bar height to push the action bar down.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					height = Utils.getStatusHeight(this);//获取状态栏高度
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,height);//创建一个LinearLayout.LayoutParams布局参数
					v_top_view.setLayoutParams(params);
				}
		
		mActionbarTripNameTv = (TextView)findViewById(R.id.actionbar_trip_name);
		
		back_icon=(ImageView) findViewById(R.id.back_icon);
		map_icon = (ImageView)findViewById(R.id.map_icon);
		edit_icon=(ImageView) findViewById(R.id.edit_icon);
		
		edit_icon.setOnClickListener(this);
		map_icon.setOnClickListener(this);
		back_icon.setOnClickListener(this);
		mActionbarTripNameTv.setVisibility(View.GONE);
		mActionbarDrawable = mActionbar.getBackground();
		// The action bar starts fully transparent over the header; onScroll switches it between
		// alpha 0 and 255.
		mActionbarDrawable.setAlpha(0);
		mJourneyListView = (ListView)findViewById(R.id.trip_list_iew);
		final View headerView = LayoutInflater.from(this).inflate(R.layout.header, null);
		// The header takes list position 0, so adapter row i sits at list position i + 1;
		// onScroll, showPopDialog and onScenicClick all rely on this offset.
		mJourneyListView.addHeaderView(headerView);
		mJourneyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Remembers whether the header was at the top, so the layout is changed only when that
			// state flips and not on every scroll callback.
			int mOldFirstVisibleItem = 0 ; 
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				if(mOldFirstVisibleItem == 0 )//之前是第一项的状态 
				{
					// Leaving the header: the list is moved below the action bar, and the bar
					// becomes opaque and shows the trip name.
					if( firstVisibleItem != 0 )//显示第二项 
					{
						mOldFirstVisibleItem = firstVisibleItem ; 
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mJourneyListView.getLayoutParams() ; 
						params.addRule(RelativeLayout.BELOW, R.id.actionbar) ; 
						mJourneyListView.setLayoutParams(params); 
						mActionbarTripNameTv.setVisibility(View.VISIBLE);
						edit_icon.setBackground(null);
						map_icon.setBackground(null);
						mActionbarDrawable.setAlpha(255);
					}
				}
				else //之前不是第一项的状态 
				{
					if( firstVisibleItem == 0 )//显示第一项 
					{
						mOldFirstVisibleItem = firstVisibleItem ; 
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mJourneyListView.getLayoutParams() ; 
						// A BELOW rule with anchor 0 removes the rule, so the list can again start
						// at the top, under the transparent bar.
						params.addRule(RelativeLayout.BELOW, 0) ;
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP) ; 
						mJourneyListView.setLayoutParams(params);
						mActionbarDrawable.setAlpha(0);
						mActionbarTripNameTv.setVisibility(View.GONE);
						edit_icon.setBackground(getResources().getDrawable(R.drawable.circle_bg));
						map_icon.setBackground(getResources().getDrawable(R.drawable.circle_bg));
						
					}
				}
				// The label is null while the activity is paused, so it is only updated while it
				// is shown.
				if( mJourneyOverViewTv != null )
				{
					// firstVisibleItem - 1 turns the list position into an adapter index, for
					// example position 3 gives row 2, and the label shows that row's day; position
					// 0 is the header and leaves the label unchanged.
					if(firstVisibleItem > 0 && firstVisibleItem - 1 < mJourneyItemList.size())
					{
						JourneyItemEntity journeyItem = mJourneyItemList.get(firstVisibleItem - 1) ; 
						updateFloatView("第"+journeyItem.getDay()+"天");
						return ; 
					}
					
				}
			}
		});
		
		mImageLayout = (LinearLayout)headerView.findViewById(R.id.image_layout);
		
		SimpleDraweeView userImageView = new SimpleDraweeView(this);
		// Square avatar one seventh of the screen width, drawn as a circle with a 5 px white
		// border; the placeholder also serves as the failure image.
		userImageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(this)/7,LayoutParams.WRAP_CONTENT));
		userImageView.setAspectRatio(1);
		GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(getResources())
		.setPlaceholderImage(getResources().getDrawable(R.drawable.user_defalut_icon))
		.setFailureImage(getResources().getDrawable(R.drawable.user_defalut_icon))
		.setRoundingParams(RoundingParams.asCircle().setBorder(this.getResources().getColor(android.R.color.white), 5)).build();
		userImageView.setHierarchy(ghb);
		mImageLayout.addView(userImageView);
		Uri uri;
		// An empty head URL falls back to a fixed site address, so the view always gets a URI.
		if(Constant.STR_HEAD_URL.equals("")){
			uri = Uri.parse("http://www.scenic-portal.example");
		}else{
			uri = Uri.parse(Constant.STR_HEAD_URL);
		}
		userImageView.setImageURI(uri) ; 
		
		mTripNameTv = (TextView)headerView.findViewById(R.id.trip_name_tv) ; 
		mTripDaysTv = (TextView)headerView.findViewById(R.id.days_tv) ; 
		mTripCodeTv = (TextView)headerView.findViewById(R.id.trip_code_tv) ; 
		mTripStartDateTv = (TextView)headerView.findViewById(R.id.start_date_tv) ; 
		
		headerView.findViewById(R.id.edit_name_btn).setOnClickListener(this);
		
		// onGlobalLayout fires on every layout pass; the null check on mLocation makes it place
		// the label only once, at the trip name's screen y.
		mTripNameTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//判断是否已经存在位置，可以识别是不是已经执行过了 
				if( mLocation == null )
				{
					mLocation = new int[2] ;
					//得到mTripNameTv在windows上的位置 
					mTripNameTv.getLocationOnScreen(mLocation) ; 
					int y = mLocation[1] ; 
					showFloatWindow(y);
				}
			}
		});
		// Must exist before the adapter is built, since the adapter and prepareDetailData share
		// this instance.
		mJourneyItemList = new ArrayList<JourneyItemEntity>();
		mJourneyAdapter = new TripAdapter(this, mJourneyItemList);
		mJourneyListView.setAdapter(mJourneyAdapter);

		ComposerLayout clayout = (ComposerLayout) this.findViewById(R.id.menu_layout);
		// Four composer buttons; their clicks go to clickit, which tells them apart by view id.
		clayout.init(new int[] {
						R.drawable.plan_add_hotel,//酒店
						R.drawable.plan_add_amusement,//景点
						R.drawable.plan_add_business,//餐厅
						R.drawable.plan_add_since,//其他
						}, 0, R.drawable.plan_add,
				ComposerLayout.RIGHTBOTTOM, 430, 300);
		clayout.setButtonsOnClickListener(clickit);
		// The intent must carry extras with "id" (the plan id sent to the server) and "tripcode".
		String id = getIntent().getExtras().getString("id") ; 
		tripCode = getIntent().getExtras().getString("tripcode");
		loadData(id,true);
	}
	
	/**
	 * Asks the server for the plan (calltype T_2, jsonParm = plan id); the reply reaches
	 * onCompletedSucceed under LOADER_DATA_FOR_DETAIL.
	 */
	private void loadData(String id,boolean load){
		DataLoader dataLoader = new DataLoader(this, LOADER_DATA_FOR_DETAIL, "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("calltype","T_2");
		requestParams.addQueryStringParameter("jsonParm",id);
		dataLoader.setRequestParams(requestParams);
		dataLoader.startLoading(load);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause removed the label, so it is added again at the remembered y; on the first resume
		// mLocation is still null and the layout listener places it instead.
		if( mLocation != null )
		{
			int y = mLocation[1] ; 
			showFloatWindow(y);
		}
		
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon://返回
			finish();
			break;
		case R.id.map_icon://地图
			go2MapForAll();
			break;
		case R.id.edit_icon://编辑
			// The edit screen is opened only when a plan has loaded; its result is handled in
			// onActivityResult.
			if(mJourneyItemList != null && mJourneyItemList.size() > 0)
			{
				Intent intent = new Intent(this, TripEditActivity.class);
				intent.putParcelableArrayListExtra("journey_list", mJourneyItemList);
				intent.putExtra("top_journey", mJourneyMainItem);
				startActivityForResult(intent, REQUEST_CODE_FOR_EDIT);
			}
			
			break;
		case R.id.edit_name_btn://编辑名称
			// Renaming needs the header from a finished load for its id and current name.
			if( mJourneyMainItem != null )
			{
				editTripName(mJourneyMainItem.getId(),mJourneyMainItem.getName()) ; 
			}
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {
		
	}

	@Override
	public void onCompletedSucceed(final int id,String result) {
		
		switch (id) {
		case LOADER_DATA_FOR_DETAIL:
			try {
				// A JSON error is only printed; fields set before the failing key keep their new
				// values and the adapter is not notified.
				prepareDetailData(result);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
			break;
		case LOADER_DATA_FOR_EDIT:
			// Dropping the cached popup makes the next overview rebuild from the reloaded list.
			mPopupWindow=null;
			loadData(mJourneyMainItem.getId(), true);
			break;
		case CHANGE_TRIP_NAME_ID:
			// The rename reply is plain text; only "true", in any case, counts as success.
			if("true".equalsIgnoreCase(result))
			{
				Toast.makeText(TripDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				mTripNameTv.setText(mNewValue);
				mActionbarTripNameTv.setText(mNewValue);
			}
			else
			{
				Toast.makeText(TripDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}


	
	/**
	 * Expects a JSON array whose element 0 is an array holding the header object and whose element
	 * 1 is the plan rows in day order. A title row is inserted whenever dayName differs from the
	 * row before, so dayNames 1, 1, 2 give title 1, A, B, title 2, C.
	 */
	private void prepareDetailData(String result) throws JSONException{
		JSONArray resultJson = new JSONArray(result);
		JSONArray jourMainArrayJson = (JSONArray)resultJson.get(0);
		JSONObject jourMainJson = (JSONObject)jourMainArrayJson.get(0);
		mJourneyMainItem = new JourneyItemEntity();
		mJourneyMainItem.setName(jourMainJson.getString("TourName"));
		String date = jourMainJson.getString("BeginDate");
		// BeginDate must contain a "T"; only the text before it is kept as the start date.
		date = date.substring(0,date.indexOf("T"));
		mJourneyMainItem.setDay(date);
		mJourneyMainItem.setId(jourMainJson.getString("PlanMainID"));
		
		mJourneyItemList.clear();
		
		JSONArray jourPlanJSONArray = (JSONArray)resultJson.get(1);
		for (int i = 0; i < jourPlanJSONArray.length(); i++) {
			JSONObject jourPlanObject = (JSONObject)jourPlanJSONArray.get(i);
			// The first plan row always opens a title row for its day.
			if (i == 0) {
				JourneyItemEntity item = new JourneyItemEntity();
				String nowDay = jourPlanObject.getString("dayName");
				String nowDate = jourPlanObject.getString("planDate");
				item.setIsParentTitle("1");
				item.setDay(nowDay);
				item.setName(formatTime(nowDate));
				mJourneyItemList.add(item);
			} else {
				String preDay = ((JSONObject) jourPlanJSONArray.get(i - 1))
						.getString("dayName");
				String nowDay = jourPlanObject.getString("dayName");
				if (!preDay.equals(nowDay)) {
					String nowDate = jourPlanObject.getString("planDate");
					JourneyItemEntity item = new JourneyItemEntity();
					item.setIsParentTitle("1");
					item.setDay(nowDay);
					item.setName(formatTime(nowDate));
					mJourneyItemList.add(item);
				}
			}
			JourneyItemEntity journeyItem = new JourneyItemEntity();
			journeyItem.setName(jourPlanObject.getString("projectName"));
			journeyItem.setType(jourPlanObject.getString("projectType"));
			journeyItem.setCode(jourPlanObject.getString("projectId"));
			journeyItem.setPlayDay(jourPlanObject.getString("planDate"));
			journeyItem.setDay(jourPlanObject.getString("dayName"));
			
			String imgurl = jourPlanObject.getString("img");
			// Only the last path segment is URL-encoded; URLEncoder writes spaces as "+", which
			// are turned into "%20", so "a/b c.jpg" becomes "a/b%20c.jpg".
			if(imgurl.contains("/")){
				String data = imgurl.substring(imgurl.lastIndexOf("/") + 1);
				data = URLEncoder.encode(data).replace("+", "%20");
				imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + data;
				journeyItem.setImageUrl(imgurl);
			}else{
				journeyItem.setImageUrl(imgurl);
			}
			
			journeyItem.setPlayAddress(jourPlanObject.getString("address"));
			journeyItem.setPhone(jourPlanObject.getString("phone"));
			journeyItem.setPlayTime(jourPlanObject.getString("time"));
			journeyItem.setPlayCost(jourPlanObject.getString("price"));
			journeyItem.setIsParentTitle("0");
			journeyItem.setProShortName(jourPlanObject.getString("projectShortName"));
			journeyItem.setPx(jourPlanObject.getString("PX"));
			journeyItem.setRemark(jourPlanObject.getString("remark"));
			journeyItem.setDistrict(jourPlanObject.getString("district"));
			journeyItem.setPlanProId(jourPlanObject.getString("planProjectID"));
			journeyItem.setPlanDayId(jourPlanObject.getString("planDayID"));
			journeyItem.setLatitude(jourPlanObject.getString("latitude"));
			journeyItem.setLongitude(jourPlanObject.getString("longitude"));
			// optString gives "" when time4open is missing, while every other key is read with
			// getString and throws if absent.
			journeyItem.setTime4open(jourPlanObject.optString("time4open"));
			mJourneyItemList.add(journeyItem);
			// The last row's dayName is taken as the trip's day count, which holds only while rows
			// come sorted by day; with no rows playTime is never set.
			if (i == jourPlanJSONArray.length() - 1) {
				mJourneyMainItem.setPlayTime(jourPlanObject.getString("dayName"));//一共多少天
			}
		}
		
		mActionbarTripNameTv.setText(mJourneyMainItem.getName());
		mTripNameTv.setText(mJourneyMainItem.getName());
		
		mTripDaysTv.setText(mJourneyMainItem.getPlayTime() + "天");
		mTripCodeTv.setText(tripCode);
		mTripStartDateTv.setText(mJourneyMainItem.getDay());
		
		mJourneyAdapter.notifyDataSetChanged();
		
		// Starts the transit chain: the handler increments before reading, so the first pair
		// checked is rows 1 and 2, row 0 always being a title.
		mLoopPos = 0 ; 
		mHandler.sendEmptyMessage(0);
		
	}

	@Override
	public void onCompletedFailed(int id,String message) {
		
	}
	
	/**
	 * The input must contain a space; the part before the first one is returned.
	 */
	private String formatTime(String time) {
		return time.substring(0, time.indexOf(" "));
	}

	
	/**
	 * Each composer button opens AddTripProActivity in mode 0 with the whole list and a type
	 * chosen by view id; an id not in the switch sends no "type" extra.
	 */
	private View.OnClickListener clickit = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TripDetailActivity.this,AddTripProActivity.class);
			intent.putExtra("mode", 0);
			intent.putExtra("data", mJourneyItemList );
			switch ( v.getId() ) 
			{
				case 100:
				{
					intent.putExtra("type", 1 ); 
					break ; 
				}
				case 101:
				{
					intent.putExtra("type", 2 ); 
					break ; 
				}
				case 102:
				{
					intent.putExtra("type", 3 ); 
					break ; 
				}
				case 104:
				{
					intent.putExtra("type", 0 ); 
					break ; 
				}
				
			}
			startActivityForResult(intent, REQUEST_CODE_FOR_ADD);
		}};
		
	/**
	 * Only transit searches are started in this class, so the driving, walking, biking, indoor and
	 * mass-transit callbacks are left empty.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		
	}  
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		
		//当前只计算一条线路
		JourneyItemEntity item = mJourneyItemList.get(mLoopPos) ;
		
		if ( result != null && result.error == SearchResult.ERRORNO.NO_ERROR ) 
		{
			//线路路程（单位：米）
			int distance = result.getRouteLines().get(0).getDistance();
			//预计时间（单位：秒）
			int duration = result.getRouteLines().get(0).getDuration() ;
			String durationStr = null ;
			// Duration is shown in seconds, minutes, or hours plus minutes, for example 3725 s
			// gives 3725/3600 = 1 hour and (3725 - 3600)/60 = 2 minutes.
			if( duration < 60 )
			{
				durationStr = duration + "秒，";
			}
			else if( duration < 3600 )
			{
				durationStr = duration/60 + "分钟，";
			}
			else
			{
				durationStr = duration/3600 + "小时" + (duration-duration/3600*3600)/60 + "分钟，";
			}
			
			String distanceStr = null ;
			if(distance < 1000 )
			{
				distanceStr = distance + "米"; 
			}
			else
			{
				// For 1234 m: round(123400)/100.0 = 1234.0, divided by 1000 gives 1.234, and
				// HALF_UP to one decimal gives "1.2公里".
				double f1 = (Math.round(distance*100)/100.0)/1000.0 ;
				BigDecimal b = new BigDecimal(f1);
				f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				distanceStr = f1 + "公里" ;
			}
			item.setBusInfo("公交" + durationStr + distanceStr);
		}
		else
		{
			item.setBusInfo("无公交信息");
		}
		// Posting message 0 after every result, failed ones included, starts the next search, so
		// only one search is outstanding at a time.
		mHandler.sendEmptyMessage(0);
	}  
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		
	}

	/**
	 * Collects map markers for day "1" plan rows only; title rows are skipped and the loop stops
	 * at the first plan row of any other day.
	 */
	private void go2MapForAll(){
	
		ArrayList<MarkerEntity>markers = new ArrayList<MarkerEntity>();
		for( int i = 0 ; i < mJourneyItemList.size() ; i++ )
		{
			JourneyItemEntity item = mJourneyItemList.get(i) ; 
			if( "0".equals(item.getIsParentTitle() )  )
			{
				if( "1".equals(item.getDay() ) ) //只加第一天的
				{
					//地图marker
					Parcel parcel = Parcel.obtain();
					MarkerEntity map1 = MarkerEntity.CREATOR.createFromParcel(parcel);
					map1.setCaption(item.getName());
					map1.setLatitude(item.getLatitude());
					map1.setLongitude(item.getLongitude());
					markers.add(map1);
					parcel.recycle();
				}
				else
				{
					break ; 
				}
			}
		}
		
		Intent intent = new Intent(this, TripMapActivity.class);
		intent.putParcelableArrayListExtra("Markers", markers);
		// The map screen also gets the full list, alongside the day-one markers and a fixed
		// day-one title.
		intent.putParcelableArrayListExtra("journey_list", mJourneyItemList);
        intent.putExtra("Title", "第1天行程");
        startActivity(intent);
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		// Releases the search created in initWidget.
		mSearch.destroy();  
	}

	/**
	 * Adds the day label as its own window at the top right at the given y; the null check keeps
	 * repeated calls from onResume and the layout listener from adding a second label.
	 */
	private void showFloatWindow(int y){
		
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if( mJourneyOverViewTv == null )
		{
			mJourneyOverViewTv = new TextView(this);
			// A newly added label always starts at day 1 whatever the scroll position, until the
			// next onScroll update.
			mJourneyOverViewTv.setText("第1天");
			mJourneyOverViewTv.setTextColor(Color.WHITE);
			mJourneyOverViewTv.setCompoundDrawablePadding(5);
			mJourneyOverViewTv.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ico_catalog), null, null, null) ; 
			mJourneyOverViewTv.setBackgroundResource(R.drawable.journey_float_view_background) ; 
			mJourneyOverViewTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					showMyPopDialog();
				}
			});
			mJoueneyOverViewTvParam = new WindowManager.LayoutParams();
			// A separate application window keeps the label above the list at a fixed y.
			// FLAG_NOT_FOCUSABLE leaves key input with the activity.
			mJoueneyOverViewTvParam.type = WindowManager.LayoutParams.TYPE_APPLICATION ;
			mJoueneyOverViewTvParam.format = PixelFormat.RGBA_8888 ;
			mJoueneyOverViewTvParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
			// NO_LIMITS lets the label sit at any screen y, and WATCH_OUTSIDE_TOUCH makes its
			// window also receive outside-touch events.
			mJoueneyOverViewTvParam.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS ;
			mJoueneyOverViewTvParam.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH ;
			mJoueneyOverViewTvParam.alpha = 0.6f ; 
			mJoueneyOverViewTvParam.gravity = Gravity.TOP|Gravity.RIGHT ;
			mJoueneyOverViewTvParam.width = LayoutParams.WRAP_CONTENT ;
			mJoueneyOverViewTvParam.height = LayoutParams.WRAP_CONTENT ;
			mJoueneyOverViewTvParam.y = y ;
			mWindowManager.addView(mJourneyOverViewTv, mJoueneyOverViewTvParam) ; 
			
		}
	}
	
	/**
	 * Does nothing when no label is showing. The field is cleared so the next showFloatWindow adds a
	 * fresh one.
	 */
	private void hideFloatWindow(){
		if( mWindowManager == null || mJourneyOverViewTv == null )
		{
			return ;
		}
		// Called from onPause, so the label, which lives in the WindowManager and not in the
		// activity layout, does not stay on screen over other activities.
		mWindowManager.removeView(mJourneyOverViewTv) ;
		mJourneyOverViewTv = null ; 
	}
	
	/**
	 * Builds the overview popup once and then only toggles it; the cache is dropped after a
	 * successful save so it is rebuilt from fresh rows.
	 */
	private void showMyPopDialog(){
		if( mPopupWindow == null )
		{
			LayoutInflater inflater=LayoutInflater.from(this);
			mPopContentView=inflater.inflate(R.layout.trip_detail_pop_window, null);
			
			mPopupWindow = new PopupWindow(mPopContentView,mWindowManager.getDefaultDisplay().getWidth() / 3 * 2,mWindowManager.getDefaultDisplay().getHeight()-200,true);  
			mPopupWindow.setAnimationStyle(R.style.journey_overview_dialog_anim);
			
			LinearLayout ll_map = (LinearLayout)mPopContentView.findViewById(R.id.ll_map);
			LinearLayoutForListView lv = (LinearLayoutForListView)mPopContentView.findViewById(R.id.lv);
			// Rebuilds the field that onScenicClick reads, so clicks map through the grouping made
			// by the latest build.
			datas = new ArrayList<JourneyItemEntity>();
			for (int i = 0; i < mJourneyItemList.size(); i++) {
				// Each title row becomes a group entry; each plan row is appended to the list of
				// every group with the same day, so a plan row that comes before its title is
				// dropped.
				if(mJourneyItemList.get(i).getIsParentTitle().equals("1")){
					JourneyItemEntity mJourneyItem = new JourneyItemEntity();
					mJourneyItem.setDay(mJourneyItemList.get(i).getDay());
					mJourneyItem.setName(mJourneyItemList.get(i).getName());
					datas.add(mJourneyItem);
				}else{
					for (int j = 0; j < datas.size(); j++) {
						if(mJourneyItemList.get(i).getDay().equals(datas.get(j).getDay())){
							ArrayList<JourneyItemEntity> list = datas.get(j).getList();
							list.add(mJourneyItemList.get(i));
							
						}
					}
				}
			}
			// The map preview uses the first row of the first day, so at least one day with one
			// plan row is required. A missing or zero coordinate hides the preview.
			String firstLat = datas.get(0).getList().get(0).getLatitude();
			String firstLng = datas.get(0).getList().get(0).getLongitude();
			LatLng latlng= TextUtils.isEmpty(firstLat) || TextUtils.isEmpty(firstLng) ? null : new LatLng(
					Double.parseDouble(firstLat),
					Double.parseDouble(firstLng));
			if(latlng!=null&& latlng.latitude!=0&&latlng.longitude!=0){
				ll_map.removeAllViews();
				SimpleDraweeView imageView = new SimpleDraweeView(this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				imageView.setAspectRatio(1.33f);
				GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(getResources());
				imageView.setHierarchy(ghb);
				// Static map image centred on the first stop with a pin there; the coordinates are
				// given longitude first, then latitude.
				String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&width=480&height=200&center="+ latlng.longitude + "," + latlng.latitude + 
						"&zoom=16&scale=2&markers=" + latlng.longitude + "," + latlng.latitude + "&markerStyles=-1,http://www.scenic-portal.example/Content/Themes/Default/Image/Trip/Map/ico_pin_blu.png,-1,23,25";
				Uri uri = Uri.parse(mapUrl) ; 
				imageView.setImageURI(uri) ;
				ll_map.addView(imageView);
				// Tapping the preview opens the marker map for that first stop with its address,
				// name, coordinates and Scheme 1.
				ll_map.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("Address", datas.get(0).getList().get(0).getPlayAddress());
						bundle.putString("Name", datas.get(0).getList().get(0).getName());
						bundle.putInt("Scheme", 1);
						bundle.putString("Latitude",  String.valueOf(latlng.latitude));
						bundle.putString("Longitude", String.valueOf(latlng.longitude));
						Intent intent = new Intent(TripDetailActivity.this,ASMapMarkerActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				ll_map.setVisibility(View.VISIBLE);
			}else{
				ll_map.setVisibility(View.GONE);
			}
			TripDetailPopAdapter mAdapter = new TripDetailPopAdapter(this, datas);
			mAdapter.setScenicListener(this);
			lv.setAdapter(mAdapter);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true); 
			// A background drawable is set because older PopupWindow versions only dismiss on
			// outside touches when they have a background.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
			
		}
		
		if( mPopupWindow.isShowing() )
		{
			mPopupWindow.dismiss();
		}
		else
		{
			// Shown with left gravity, offset by half the screen width and 100 px down.
			mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT, mWindowManager.getDefaultDisplay().getWidth() / 2, 100);
		}
		
		
		
	}
	/**
	 * Alternative overview that lists every row through JourneyOverViewAdapter; it shares
	 * mPopupWindow with showMyPopDialog, so whichever one built the popup first is the one reused.
	 */
	private void showPopDialog(){
		if( mPopupWindow == null )
		{
			mPopContentView=LayoutInflater.from(this).inflate(R.layout.journey_list_pop_layout, null);
			
			mPopupWindow = new PopupWindow(mPopContentView,mWindowManager.getDefaultDisplay().getWidth() / 3 * 2,mWindowManager.getDefaultDisplay().getHeight()-200,true);  
			mPopupWindow.setAnimationStyle(R.style.journey_overview_dialog_anim);
			ListView journeyList = (ListView)mPopContentView.findViewById(R.id.journey_overview_list);
			JourneyOverViewAdapter adapter = new JourneyOverViewAdapter(this,mJourneyItemList);
			journeyList.setAdapter(adapter);
			journeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position + 1 skips the list header to reach the same row in the trip list.
					mJourneyListView.setSelection(position+1);
					updateFloatView("第"+mJourneyItemList.get(position).getDay()+"天");
					mPopupWindow.dismiss(); 
				}
			});
			
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true); 
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		}
	
		if( mPopupWindow.isShowing() )
		{
			mPopupWindow.dismiss();
		}
		else
		{
			mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT, mWindowManager.getDefaultDisplay().getWidth() / 2, 100);
		}
		
		
		
	}
	
	/**
	 * Needs the label to be showing; setting new text and then updating the layout with the same
	 * params lets the WRAP_CONTENT width fit the text.
	 */
	private void updateFloatView(String day){
		mJourneyOverViewTv.setText(day);
		mWindowManager.updateViewLayout(mJourneyOverViewTv, mJoueneyOverViewTvParam) ; 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, which adds the label back at the remembered y.
		hideFloatWindow();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( requestCode == REQUEST_CODE_FOR_EDIT )
		{
			if( resultCode == RESULT_OK )
			{
				if( data != null )
				{
					// An edit result replaces the whole list; the rows are then renumbered and
					// posted, and the detail reload follows once the post succeeds.
					mJourneyItemList.clear() ;
					ArrayList<JourneyItemEntity> list = data.getParcelableArrayListExtra("journey_list");
					mJourneyItemList.addAll(list) ; 
					setTripPx() ; 
					loadEditData(); 
				}
			}
		}
		
		if( requestCode == REQUEST_CODE_FOR_ADD )
		{
			if( resultCode == RESULT_OK )
			{
				if( data != null )
				{
					int startPos = data.getExtras().getInt("position");
					 
					ArrayList<JourneyItemEntity> list = data.getParcelableArrayListExtra("journey_list");
					
					// The row at startPos supplies the day for the new items.
					JourneyItemEntity parentItem = mJourneyItemList.get(startPos) ; 
					int endPos = startPos ; 
					for( int i = 0 ; i < list.size() ; i++ )
					{
						JourneyItemEntity item = list.get(i); 
						item.setDay(parentItem.getDay()); 
						// Each item is inserted at startPos + 1, so returned items [X, Y] end up
						// as Y, X right after that row.
						mJourneyItemList.add(startPos+1,item) ;
						endPos++ ; 
					}
					setTripPx() ; 
					loadEditData(); 
				}
			}
		}
	}
	
	/**
	 * Walks the list in order: each title row resets the counter and sets the current day, and
	 * each plan row takes that day and px 1, 2, 3 and so on; for example title 2, A, B, title 3, C
	 * gives A=1, B=2, C=1. Plan rows before any title get a null day.
	 */
	private void setTripPx(){
		int px = 1 ; 
		String currentDay = null ;
		for( int i = 0 ; i < mJourneyItemList.size() ; i++ )
		{
			JourneyItemEntity item = mJourneyItemList.get(i);
			if("1".equals(item.getIsParentTitle() ) )
			{
				currentDay = item.getDay() ;
				px = 1 ; 
			}
			else
			{
				item.setDay(currentDay);
				item.setPx(String.valueOf(px++)); 
			}
		}
	}
	
	/**
	 * Posts the edited plan with calltype T_5 and the JSON in the body; success is handled under
	 * LOADER_DATA_FOR_EDIT.
	 */
	private void loadEditData(){
		DataLoader dataLoader = new DataLoader(this, LOADER_DATA_FOR_EDIT, "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		dataLoader.setOnCompletedListerner(this) ;
		RequestParams requestParams = new RequestParams() ; 
		requestParams.addQueryStringParameter("calltype","T_5");
		requestParams.addBodyParameter("jsonParm",getEditResult());
		dataLoader.setRequestParams(requestParams);
		dataLoader.startLoading();
	}
	
	@SuppressWarnings("unused")
	private String getEditResult(){
		StringBuilder resultBuilder = new StringBuilder() ; 
		String beginDate = mJourneyMainItem.getDay();
		String planMainId = mJourneyMainItem.getId();
		resultBuilder.append("[{\"CurTime\":\"");
		resultBuilder.append(escapeJson(beginDate));
		resultBuilder.append("\"},{\"PlanMainID\":\"");
		resultBuilder.append(escapeJson(planMainId));
		resultBuilder.append("\"},{\"StrJson\":\"[") ; 
		
		int size = mJourneyItemList.size();
		for (int i = 0; i < size; i++) {
			 JourneyItemEntity item = mJourneyItemList.get(i) ; 
			if( "0".equals(item.getIsParentTitle() ) )
			{
				resultBuilder.append("{\\\"day\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getDay()));
				resultBuilder.append("\\\",\\\"protype\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getType()));
				resultBuilder.append("\\\",\\\"procode\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getCode())) ; 
				resultBuilder.append("\\\",\\\"proname\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getName()));
				resultBuilder.append("\\\",\\\"proshortname\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getProShortName()));
				resultBuilder.append("\\\",\\\"price\\\":\\\"");
				String price = item.getPlayCost()  ; 
				// A price that does not parse as a double is sent as "0.00".
				try{
					Double.valueOf(price) ;//判断是否是数字类型 
				}catch(NumberFormatException e){
					LogUtils.e( "NumberFormatException" ) ; 
					price = "0.00" ; 
				}
				resultBuilder.append(escapeNestedJson(price)); 
				resultBuilder.append("\\\",\\\"px\\\":\\\"");
				resultBuilder.append( escapeNestedJson(item.getPx()) ) ; 
				resultBuilder.append("\\\",\\\"Remark\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getRemark())) ; 
				resultBuilder.append("\\\",\\\"times\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getPlayTime()));
				resultBuilder.append("\\\",\\\"district\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getDistrict()));
				resultBuilder.append("\\\",\\\"planproid\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getPlanProId()));
				resultBuilder.append("\\\",\\\"plandayid\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getPlanDayId()) ); 
				resultBuilder.append("\\\",\\\"latitude\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getLatitude()));
				resultBuilder.append("\\\",\\\"longitude\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getLongitude()));
				resultBuilder.append("\\\",\\\"phone\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getPhone()));
				resultBuilder.append("\\\",\\\"address\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getPlayAddress()));
				resultBuilder.append("\\\",\\\"imgurl\\\":\\\"");
				resultBuilder.append(escapeNestedJson(item.getImageUrl()));
				resultBuilder.append("\\\"}");
				resultBuilder.append(",") ; 
			}
		}
		
		// Removes the trailing comma; with no plan rows the last character is "[" and nothing is
		// removed, so StrJson is "[]".
		if( resultBuilder.charAt(resultBuilder.length()-1) == ',' )
		{
			resultBuilder.delete(resultBuilder.length()-1,resultBuilder.length());
		}
		resultBuilder.append("]\"}]") ; 
		return resultBuilder.toString() ; 
	}
	
	/**
	 * JSONObject.quote escapes the text and wraps it in quotes, which are then cut off;
	 * String.valueOf turns a null value into the text "null".
	 */
	private static String escapeJson(String value){
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
	
	/**
	 * Escaped once for the inner array, then again because that array sits inside a string: a"b
	 * becomes a\"b and then a\\\"b.
	 */
	private static String escapeNestedJson(String value){
		return escapeJson(escapeJson(value));
	}
	
	/**
	 * Each message 0 runs one step of the transit chain: it checks whether to stop, advances
	 * mLoopPos, and either starts a search or posts itself to skip the pair. The next step is
	 * posted by onGetTransitRouteResult, or by this handler when it skips.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch ( msg.what ) 
			{
				case 0 :
				{
					 
					// Stops once the last pair (size-2, size-1) is done, for example with 5 rows
					// it checks pairs 1-2, 2-3 and 3-4 and stops at mLoopPos 3; an empty list
					// gives -2 and stops at once. The adapter is refreshed only here, to show all
					// bus info.
					if( mLoopPos >= mJourneyItemList.size()-2 ) //到了最后一项 ，不需要了
					{
						 
						mJourneyAdapter.notifyDataSetChanged(); 
					}
					else
					{
						++mLoopPos ; 
						JourneyItemEntity journeyItem = mJourneyItemList.get(mLoopPos) ; 
						JourneyItemEntity storeJourneyItem = mJourneyItemList.get(mLoopPos+1) ;
						
						// A pair is searched only when both rows are plan rows, so no route is
						// worked out across a day boundary.
						if( "0".equals(journeyItem.getIsParentTitle() ) && !"1".equals(storeJourneyItem.getIsParentTitle()) ) 
						{
							//如果storeJourneyItem是父节点，只跳过，不进行计算 
							
							String fromLatString =  journeyItem.getLatitude() ; 
							String fromLngString =  journeyItem.getLongitude() ;
							
							LatLng forward = null ; 
							if( !TextUtils.isEmpty(fromLatString) && !TextUtils.isEmpty(fromLngString) )
							{
								forward = new LatLng(Double.valueOf(fromLatString), Double.valueOf(fromLngString));
							}
							
							
							String toLatString = storeJourneyItem.getLatitude() ; 
							String toLngString = storeJourneyItem.getLongitude() ;
							
							LatLng store = null ; 
							if( !TextUtils.isEmpty(toLatString) && !TextUtils.isEmpty(toLngString) )
							{
								store = new LatLng(Double.valueOf(toLatString), Double.valueOf(toLngString));
							}
							
							// A row missing either coordinate skips the pair without a search.
							if( forward != null && store != null )
							{
								PlanNode stNode = PlanNode.withLocation(forward);  
						        PlanNode enNode = PlanNode.withLocation(store); 
						        // Transit searches are limited to one city, and the city name here
						        // is fixed.
						        mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city("野三坡").to(enNode));
							}
							else
							{
								this.sendEmptyMessage(0);
							}
						}
						else//否则就跳过来   
						{ 
							this.sendEmptyMessage(0);
						}
					}
					break ; 
				}
			}
		}
		
	};
	int mMenuChildSize = 70 ; 
	/**
	 * Grouped days filled by showMyPopDialog; each entry's list holds that day's plan rows.
	 */
	ArrayList<JourneyItemEntity> datas =new ArrayList<JourneyItemEntity>();
	@Override
	public void onScenicClick(int position,int day) {


		// Adds one title plus its plan rows for each earlier day, then position + 1 for the chosen
		// day; for example, with day 1 holding 3 rows, day 2 with position 0 gives 4 + 1 = 5. Days
		// must be numeric strings, since they go through Integer.parseInt.
		int index = 0 ; 
		for (int i = 0; i < datas.size(); i++) {
			if(Integer.parseInt(datas.get(i).getDay())<day){
				index=index+datas.get(i).getList().size()+1;
			}else if(Integer.parseInt(datas.get(i).getDay())==day){
				index=index+position+1;
			}
		}
		// The action bar height is used as the top offset so the target row lands below the bar.
		mJourneyListView.setSelectionFromTop(index,mActionbar.getHeight());
		updateFloatView("第"+day+"天");
		mPopupWindow.dismiss(); 
	
		
	}
	public void editTripName(final String tripId,String oldName){
		final String s ;
		// The prefill is cut to 16 characters to match the editor's maximum length.
		if(oldName.length()>16){
			 s = oldName.substring(0, 16);
		}else{
			s = oldName;
		}
		final DialogBase.Builder builder = new DialogBase.Builder(this);
		builder.setTitle("修改名称");
		builder.setMessage("");
		builder.setMaxLength(16);
		builder.setShowEditor(true);
		builder.setEditorParams(50, s);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The typed name is kept in mNewValue so the success reply can show it
						// without asking the server again.
						mNewValue = builder.getEditorContent();
						changeTripName(tripId,mNewValue);
					}

				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialogBase.dismiss();
			}
		});
		
		
		mDialogBase = builder.create();
		Util.setCustomDialogSize(mDialogBase, this);
		mDialogBase.show();
		
		
	}
	public void changeTripName(String id,String  name){
		//JSONObject.quote 负责转义引号等特殊字符
		String jsonParm = "{\"ID\":"+JSONObject.quote(id)+",\"Title\":"+JSONObject.quote(name)+"}";
		DataLoader dataLoader = new DataLoader(this, CHANGE_TRIP_NAME_ID, "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		dataLoader.setOnCompletedListerner(this) ;
		RequestParams params = new RequestParams() ; 
		params.addQueryStringParameter("calltype", "T_6");
		params.addQueryStringParameter("jsonParm", jsonParm);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
		
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {
		
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
		
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
		
	}
	
}
