/*
 * Lets a signed-in user book several rooms of one hotel room type for a date range and submit the
 * order. onCreate reads the room, the dates and the night count from the launching intent. It then
 * sends two price requests through loaderRoom: one covers the next thirty days and is kept on
 * mRoom as a day-price list, and the other covers the chosen stay, whose nightly prices are summed
 * into totalDayprice and listed. totalDayprice holds the total for one room: a date-chooser result
 * replaces it, and both the room counter and the commit multiply it by mRoomNumber. Every network
 * reply arrives in onCompletedSucceed, where the loader id picks the parser.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.adapter.RoomPriceAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.HandyEditText;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.UpDownView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店预定页面
 */
public class HotelOrderActivity extends BaseActivity implements
		DataLoader.OnCompletedListener, UpDownView.OnNumChangeListener{
	/**
	 * Loader ids; each request passes one to DataLoader, and onCompletedSucceed switches on it to
	 * choose how the reply is parsed.
	 */
	private static final int LOAD_ROOM_PRICE_ID = 1;
	private static final int LOAD_COMMIT_ID = 2;
	private static final int LOAD_MOUNTH_PRICE = 3;
	private static final int INIT_PRICE = 4;
	/**
	 * Request code for DateChooseActivity; onActivityResult only reads the result when this code
	 * comes back.
	 */
	private static final int REQUEST_CODE_FOR_START_TIME = 1; // 入住时间

	private ActionBar mActionBar;
	private HandyEditText mUserNameTv;
	private HandyEditText mUserPhoneTv;
	private TextView mRoomNameTv;
	private LinearLayout mChangeDaysLayout;
	private TextView mOrderTimesTv;
	/**
	 * The pattern "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 shows
	 * as "0.50" and 1234.5 as "1234.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

	private TextView mOrderDaysTv;
	private TextView mRoomPriceTv;

	private LinearLayout mUpDownLayout;
	private UpDownView mUpdownView;
	private RoomEntity mRoom;
	private LinearLayoutForListView mRoomPriceListView;
	private RoomPriceAdapter mPriceAdapter;
	private TextView mTotalPriceTv;
	private LinearLayout mCommitBtn;

	private String mOrderNo;
	private String mStartTime;
	private String mEndTime;
	private int mRoomNumber;
	private double mUnitPrice;

	private StringBuilder mJsonDayPrice;
	/**
	 * Start and end of the thirty-day window whose prices are cached on mRoom for the date
	 * chooser, as opposed to mStartTime and mEndTime, which are the booked stay.
	 */
	private String STARTTIME;
	private String ENDTIME;
	private int days = 1;
	/**
	 * Sum of the nightly prices for one room over the booked stay; while it is still 0 the commit
	 * falls back to the average price times rooms times nights.
	 */
	private double totalDayprice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The view fields are dereferenced straight after this call, so they must already be bound
		// when it returns.
		super.onCreate(savedInstanceState);
		if (GlobalParameter.mCurrentUser != null) {
			mUserNameTv.setText(GlobalParameter.mCurrentUser.getName());
			mUserPhoneTv.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
		}
		STARTTIME = Utils.getTime(System.currentTimeMillis());
		// 86400000 ms is one day, so the two terms add 15 + 15 = 30 days to now.
		ENDTIME = Utils.getTime(System.currentTimeMillis() + 15 * 86400000l
				+ 15 * 86400000l);
		// The room, the dates and the "days" string are required extras; a missing bundle or a
		// non-numeric days value throws here.
		mRoom = getIntent().getExtras().getParcelable("room");
		mRoomNameTv.setText(mRoom.getCnName());
		mRoomPriceTv.setText(getString(R.string.price_string,
				decimalFormat.format(mRoom.getPrice())));
		mStartTime = getIntent().getExtras().getString("start_time");
		mEndTime = getIntent().getExtras().getString("end_time");
		days = Integer.parseInt(getIntent().getExtras().getString("days"));
		mOrderDaysTv.setText(getString(R.string.days_string, days));
		mOrderTimesTv.setText(getString(R.string.hotel_order_time_string,
				mStartTime, mEndTime));

		// A provisional total shown until INIT_PRICE arrives, e.g. price 280, 1 room, 2 nights
		// gives "560.00".
		double sumPrice = mRoom.getPrice() * mRoomNumber * days;
		mTotalPriceTv.setText(getString(R.string.sum_price_string,
				decimalFormat.format(sumPrice)));
		// The id 3 is LOAD_MOUNTH_PRICE, so this reply only fills mRoom's day-price list and
		// changes nothing on screen.
		loaderRoom(STARTTIME, ENDTIME, 3);
		// This reply sums the stay's nightly prices into totalDayprice and overwrites the
		// provisional total.
		loaderRoom(mStartTime, mEndTime, INIT_PRICE);
		
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Gives focus back to the room counter whenever the window regains it.
		if(hasFocus){
			mUpdownView.requestFocus();
			mUpdownView.requestFocusFromTouch();
		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_hotel_order);
		mActionBar = (ActionBar) findViewById(R.id.iss_base_web_actionbar);
		// With a translucent status bar the layout draws under it, so the action bar is padded
		// down by the status-bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		mUserNameTv = (HandyEditText) findViewById(R.id.user_name_edit);
		mUserPhoneTv = (HandyEditText) findViewById(R.id.user_mobile_edit);
		mRoomNameTv = (TextView) findViewById(R.id.room_name_tv);
		mOrderDaysTv = (TextView) findViewById(R.id.order_days_tv);
		mRoomPriceTv = (TextView) findViewById(R.id.order_price_tv);
		mOrderTimesTv = (TextView) findViewById(R.id.order_times_tv);
		mChangeDaysLayout = (LinearLayout) findViewById(R.id.change_days_layout);
		mChangeDaysLayout.setOnClickListener(this);

		mUpDownLayout = (LinearLayout) findViewById(R.id.up_down_view_layout);
		mRoomNumber = 1;
		// The counter starts at one room, cannot go below 1 and has no practical upper limit;
		// every change is reported to onNumChange.
		mUpdownView = new UpDownView(this, mRoomNumber);
		mUpdownView.setMaxNumber(Integer.MAX_VALUE);
		mUpdownView.setMinNumber(1);
		mUpdownView.setOnNumChangeListener(this);
		mUpdownView.setButtonBgResource(R.drawable.iss_updown_plus,
				R.drawable.iss_updown_minus);
		mUpdownView.setEditTextBgResource(R.drawable.icon_input_background);
		mUpDownLayout.addView(mUpdownView);
		mRoomPriceListView = (LinearLayoutForListView) findViewById(R.id.room_price_list);
		mTotalPriceTv = (TextView) findViewById(R.id.total_price_tv);
		mCommitBtn = (LinearLayout) findViewById(R.id.commit_btn);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.change_days_layout:
			// Passes the current dates and room to the chooser, which returns new dates and a
			// sumPrice through onActivityResult.
			Intent intent = new Intent(HotelOrderActivity.this,
					DateChooseActivity.class);
			intent.putExtra("mode", 1);
			intent.putExtra("start_time", mStartTime);
			intent.putExtra("end_time", mEndTime);
			intent.putExtra("room", mRoom);
			intent.putExtra("type", 2);
			startActivityForResult(intent, REQUEST_CODE_FOR_START_TIME);
			break;
		case R.id.commit_btn:
			final String username = mUserNameTv.getText().toString();
			final String telphone = mUserPhoneTv.getText().toString();
			// Checks run in order (name, then phone, then login), and the first one that fails
			// stops the commit with a toast or a redirect.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(HotelOrderActivity.this, "联系人不能为空!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(telphone)) {
				Toast.makeText(HotelOrderActivity.this, "联系电话不能为空!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (GlobalParameter.mCurrentUser == null) {
				// Without a user, the login screen opens and nothing is sent; the user must tap
				// commit again after logging in.
				intent = new Intent(HotelOrderActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			}

			mOrderNo = convertOrderNo();
			// Example: nightly prices summing to 580 with 2 rooms give 1160; if totalDayprice is
			// still 0, price 290 × 2 rooms × 2 nights gives the same 1160.
			double d = totalDayprice > 0 ? totalDayprice * mRoomNumber
					: Double.valueOf(mRoom.getPrice()) * mRoomNumber * days;
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			format.format(new Date());
			DataLoader loader = new DataLoader(this, LOAD_COMMIT_ID,
					"http://203.0.113.1:8084/api/HotelOrder/CreateHotelOrder");
			loader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("OrderNo", mOrderNo);
			params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
			params.addQueryStringParameter("UserName", username);
			params.addQueryStringParameter("UserPhone", telphone);
			params.addQueryStringParameter("HotelCode", mRoom.getBelongCode());
			params.addQueryStringParameter("RoomCode", mRoom.getCode());
			params.addQueryStringParameter("StartDate", mStartTime);
			params.addQueryStringParameter("EndDate", mEndTime);
			params.addQueryStringParameter("RoomNumber", mRoomNumber + "");
			// The total is sent as text with two decimals, formatted the same way as on screen.
			params.addQueryStringParameter("TotalSalePrice", decimalFormat.format(d));
			loader.setRequestParams(params);
			// The reply arrives with LOAD_COMMIT_ID and is handled by analyseCommitData.
			loader.startLoading(true, "生成订单...");
			break;
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_FOR_START_TIME:
			if (resultCode == RESULT_OK) {
				// A null bundle leaves the dates and totals unchanged.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mStartTime = bundle.getString("startTime");
					mEndTime = bundle.getString("endTime");
					// Bundle.getDouble returns 0.0 when sumPrice is absent, which makes the commit
					// fall back to the average-price formula.
					totalDayprice = bundle.getDouble("sumPrice");
					mOrderTimesTv.setText(getString(
							R.string.hotel_order_time_string, mStartTime,
							mEndTime));
					mOrderDaysTv.setText(getString(R.string.days_string,
							Utils.getInHotelDays(mStartTime, mEndTime)));
					// Reloads the average price and the nightly list for the new dates; the total
					// itself comes from the chooser's sumPrice.
					loaderRoom(mStartTime, mEndTime, LOAD_ROOM_PRICE_ID);
					// days is kept in step with the new range for the fallback formula at commit
					// time.
					days = Integer.parseInt(Utils.getInHotelDays(mStartTime, mEndTime));
					mTotalPriceTv.setText(getString(R.string.sum_price_string,
							decimalFormat.format(totalDayprice * mRoomNumber)));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * All three price loads use this one endpoint and differ only in the dates and the loader id,
	 * which decides how onCompletedSucceed reads the reply.
	 */
	private void loaderRoom(String startTime, String endTime, int loader_id) {
		DataLoader loader = new DataLoader(this, loader_id,
				"http://www.booking-service.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		loader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "2");
		params.addQueryStringParameter("dataCategoryParm", "6");
		// conditionParm is a JSON object built by string concatenation from the room's hotel code,
		// room code and the two dates.
		String condition = "{\"HotelCode\":\""+mRoom.getBelongCode()+"\",\"RoomCode\":\""+mRoom.getCode()+"\",\"StarDate\":\""+startTime+"\",\"EndDate\":\""+endTime+"\"}";
		params.addQueryStringParameter("conditionParm", condition);
		loader.setRequestParams(params);
		loader.startLoading();
	}

	private void loaderData() {
		loaderRoom(mStartTime, mEndTime, LOAD_ROOM_PRICE_ID);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case LOAD_ROOM_PRICE_ID:
			try {
				JSONObject jo_result = new JSONObject(result);
				JSONArray ja = jo_result.optJSONArray("results");
				// Only the first entry of results is read; an absent or empty array leaves the
				// price and the list as they were.
				if(ja != null && ja.length() > 0){
					JSONObject jo_room = ja.optJSONObject(0);
					// The average nightly price replaces mRoom's price, so the commit fallback and
					// later screens use it; a missing field gives NaN from optDouble.
					mRoom.setPrice(jo_room.optDouble("roomAvgPrice"));
					mRoomPriceTv.setText(getString(R.string.price_string,
							decimalFormat.format(jo_room.optDouble("roomAvgPrice"))));
					showDayPrices(jo_room.optJSONArray("roomDayPriceList"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case LOAD_COMMIT_ID:
			analyseCommitData(result);
			break;
		case LOAD_MOUNTH_PRICE:
			try {
				JSONObject jo_result = new JSONObject(result);
				JSONArray ja = jo_result.optJSONArray("results");
				if(ja != null && ja.length() > 0){
					JSONArray roomDayPriceList = ja.optJSONObject(0).optJSONArray("roomDayPriceList");
					if(roomDayPriceList != null && roomDayPriceList.length() > 0){
						// Builds a fresh list each time, so a new reply replaces the cached days
						// instead of adding to them.
						ArrayList<DayPriceEntity> dayPriceList = new ArrayList<DayPriceEntity>();
						for (int i = 0; i < roomDayPriceList.length(); i++) {
							JSONObject roomDayPrice = roomDayPriceList.optJSONObject(i);
							DayPriceEntity dayPrice = new DayPriceEntity();
							dayPrice.setDate(roomDayPrice.optString("toDay"));
							dayPrice.setPrice(roomDayPrice.optString("newSalePrice"));
							dayPriceList.add(dayPrice);
						}
						// Stored on mRoom, which is the object handed to the date chooser as its
						// "room" extra.
						mRoom.setDayPriceList(dayPriceList);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case INIT_PRICE:
			try {
				JSONObject jo_result = new JSONObject(result);
				JSONArray ja = jo_result.optJSONArray("results");
				if(ja != null && ja.length() > 0){
					JSONArray roomDayPriceList = ja.optJSONObject(0).optJSONArray("roomDayPriceList");
					if(roomDayPriceList != null && roomDayPriceList.length() > 0){
						// Each night's newSalePrice is added onto totalDayprice, which is 0 the
						// one time onCreate triggers this; e.g. 280 and 300 give "580.00". A
						// missing price gives NaN and turns the sum into NaN.
						for (int i = 0; i < roomDayPriceList.length(); i++) {
							JSONObject roomDayPrice = roomDayPriceList.optJSONObject(i);
							totalDayprice += roomDayPrice.optDouble("newSalePrice");
						}
						// Shows the one-room sum as it stands, with no multiplication by
						// mRoomNumber.
						mTotalPriceTv.setText(getString(R.string.sum_price_string, decimalFormat.format(totalDayprice)));
						showDayPrices(roomDayPriceList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 每晚房价：把住店的每一晚（toDay、newSalePrice）列到 room_price_list 里
	 */
	private void showDayPrices(JSONArray roomDayPriceList) {
		ArrayList<DayPriceEntity> dayPriceList = new ArrayList<DayPriceEntity>();
		// The null check inside the loop condition means a null array yields an empty list, which
		// still clears the old rows.
		for (int i = 0; roomDayPriceList != null && i < roomDayPriceList.length(); i++) {
			JSONObject roomDayPrice = roomDayPriceList.optJSONObject(i);
			DayPriceEntity dayPrice = new DayPriceEntity();
			dayPrice.setDate(roomDayPrice.optString("toDay"));
			dayPrice.setPrice(roomDayPrice.optString("newSalePrice"));
			dayPriceList.add(dayPrice);
		}
		// Old rows are removed before the new adapter is set, so rows from an earlier date range
		// never remain.
		mRoomPriceListView.removeAllViews();
		mPriceAdapter = new RoomPriceAdapter(this, dayPriceList);
		mRoomPriceListView.setAdapter(mPriceAdapter);
	}

	private void analyseCommitData(String result) {
		JSONObject object;
		try {
			object = new JSONObject(result);
			// get returns the raw value, so only the string "0" counts as success. A missing
			// status throws, is logged and shows the failure toast.
			if (object.get("status").equals("0")) {
				Intent intent = new Intent(HotelOrderActivity.this,
						OrderDetailActivity_new.class);
				intent.putExtra("type", 2);
				// On success, results holds the order number, which the detail screen receives;
				// finish then drops this form from the back stack.
				intent.putExtra("orderno", object.getString("results"));
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(HotelOrderActivity.this,
						"提交订单失败!" + object.optString("message"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(HotelOrderActivity.this, "提交订单失败!",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCompletedFailed(int id, String str) {

	}

	/**
	 * 生成订单编号
	 * 
	 * @return String 订单号
	 */
	public String convertOrderNo() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		Date date = c.getTime();
		SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
		Random r = new Random();
		// nextInt(900) yields 0..899, so rand is 100..999 and adds three digits.
		int rand = r.nextInt(900) + 100;
		// The pattern gives 14 date-time digits plus milliseconds padded to four digits, so with
		// the three random digits the number is 21 characters long.
		return date_format.format(date) + rand;
	}

	@Override
	public void onNumChange(View view, int num, String mAction) {
		// The total is always totalDayprice × rooms, e.g. 580 × 3 = "1740.00"; the average-price
		// fallback is not used here.
		mRoomNumber = num;
		mTotalPriceTv.setText(getString(R.string.sum_price_string,
				decimalFormat.format(totalDayprice * mRoomNumber)));
	}
}
