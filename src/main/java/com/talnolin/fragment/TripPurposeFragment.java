/*
 * Builds a trip-planning form: on creation it asks a server for candidate places in four
 * categories and keeps them as lists, then lets the user pick start time, trip length, start point
 * and places through child activities started for result. Each result updates a text view or
 * category view and writes codes into mPassJson, a JSON request built from the DEFALTE_DATA
 * template whose MD object holds one code string per category. The next button copies time, days
 * and origin into the AP and Origin objects and passes the whole JSON string to the next screen.
 * The load result writes into mPassJson and the category views, so onCreateView must have built
 * them by the time it arrives.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolin.entity.TripRecommendItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.DateChooseActivity;
import com.talnolin.travel.SingleChoiceActivity;
import com.talnolin.travel.TripNotMissActivity;
import com.talnolin.travel.TripTypeChoiceActivity;
import com.talnolin.travel.map.ASMapMarkerActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.TripPurposeView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system re-creates fragments through the no-argument constructor, so a restored instance gets
 * MODE_FOR_HOME whatever mode it was built with.
 */
@SuppressLint("ValidFragment")
public class TripPurposeFragment extends Fragment implements View.OnClickListener,
		DataLoader.OnCompletedListener {
	/**
	 * MODE_FOR_HOME shows only the action bar title; MODE_FOR_CONTENT shows a menu icon whose
	 * clicks go to the host activity.
	 */
	public static final int MODE_FOR_HOME = 0;
	public static final int MODE_FOR_CONTENT = 1;
	/**
	 * Template for the request handed onward: MD holds the scenic (JQ), food (CT), shopping (SQ)
	 * and fun (YL) code strings, AP the arrival time and day count plus two fields this class
	 * never changes, Origin the start point. The _SMART values are kept whenever a category has no
	 * selection.
	 */
	private static final String DEFALTE_DATA = "{\"MD\":{\"JQ\":\"\",\"CT\":\"CT_SMART\",\"SQ\":\"SQ_SMART\",\"YL\":\"YL_SMART\"},\"AP\":{\"cometime\":\"\",\"dates\":\"1\",\"yxj\":\"0\",\"sjap\":\"0\"},\"Origin\":{\"Longitude\":\"\",\"Latitude\":\"\",\"Address\":\"贵州省安顺市火车站\"}}";

	/**
	 * Each code tells onActivityResult which child screen answered, so the values must stay
	 * distinct.
	 */
	private static final int REQUEST_CODE_FOR_START_TIME = 1;
	private static final int REQUEST_CODE_FOR_PLAY_DAYS = 2;
	private static final int REQUEST_CODE_FOR_START_PLACE = 3;
	private static final int REQUEST_CODE_FOR_SCENIC = 4;
	private static final int REQUEST_CODE_FOR_FOOD = 5;
	private static final int REQUEST_CODE_FOR_SHOPPING = 6;
	private static final int REQUEST_CODE_FOR_FUN = 7;

	private Context mContext;
	private RelativeLayout mStartTimeLayout, mStartPlaceLayout;
	private TextView mStartTimeTv, mPlayDaysTv, mStartPlaceTv;
	private TripPurposeView mScenicLayout, mFoodLayout, mShoppingLayout,
			mFunLayout;
	private Button mNextBtn;

	private int mMode;

	/**
	 * Start coordinates used until the map screen returns others; they are also given to that
	 * screen as its starting point and written into Origin on next.
	 */
	private String mStartLatitude = "26.235614";
	private String mStartLongitude = "105.949156";
	private String mStartPlace = "贵州省安顺市火车站";

	/**
	 * Shared request state: created in onCreateView, filled by the load result and each category
	 * result, and sent by the next button.
	 */
	private JSONObject mPassJson;

	/**
	 * Category titles from the server, cached so onCreateView can put them on a newly inflated
	 * view.
	 */
	private String mScenicName, mFoodName, mShoppingName, mFunName;

	/**
	 * Server items per category, in server order; onClick passes them to the chooser and
	 * onActivityResult maps chosen names back to codes through them.
	 */
	private ArrayList<TripRecommendItemEntity> mScenicLocationList = new ArrayList<TripRecommendItemEntity>();
	private ArrayList<TripRecommendItemEntity> mShoppingLocationList = new ArrayList<TripRecommendItemEntity>();
	private ArrayList<TripRecommendItemEntity> mFunLocationList = new ArrayList<TripRecommendItemEntity>();
	private ArrayList<TripRecommendItemEntity> mFoodLocationList = new ArrayList<TripRecommendItemEntity>();

	public TripPurposeFragment() {
		mMode = MODE_FOR_HOME;
	}

	public TripPurposeFragment(int mode) {
		mMode = mode;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is set here, before onCreate runs, so the loader and getDaysList can use it.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The load runs once per fragment instance, not per view; its JSON array arrives in
		// onCompletedSucceed.
		DataLoader dataLoader = new DataLoader(mContext, 0,
				"http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		dataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "T_0");
		dataLoader.setRequestParams(params);

		dataLoader.startLoading();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_trip_purpose, container,
				false);

		ActionBar actionbar = (ActionBar) view.findViewById(R.id.actionbar);

		// Home mode hides both side views; content mode shows a menu image with empty text.
		if (mMode == MODE_FOR_HOME) {
			actionbar.setDisplayLeftViewEnabled(false);
			actionbar.setDisplayTitleEnabled(true);
			actionbar.setDisplayRightViewEnabled(false);
		} else {
			actionbar.setDisplayLeftViewEnabled(true);
			actionbar.setLeftImage(R.drawable.menu);
			actionbar.setLeftText("");
			// The cast requires the host to be a ContentActivity whenever the mode is
			// MODE_FOR_CONTENT.
			actionbar.setLeftViewOnClickListener((ContentActivity) mContext);
			actionbar.setDisplayRightViewEnabled(false);
		}

		// From API 19 the bar is padded down by the status bar height so its content sits below
		// the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			int height = Utils.getStatusHeight(mContext);
			actionbar.setPadding(0, height, 0, 0);
		}
		mScenicLayout = (TripPurposeView) view
				.findViewById(R.id.journey_scenic_layout);
		mFoodLayout = (TripPurposeView) view
				.findViewById(R.id.journey_food_layout);
		mShoppingLayout = (TripPurposeView) view
				.findViewById(R.id.journey_shopping_layout);
		mFunLayout = (TripPurposeView) view
				.findViewById(R.id.journey_fun_layout);
		// Titles are null until a load has delivered them; a view inflated after the load gets
		// them back here.
		if (mScenicName != null) {
			mScenicLayout.setJourneyName(mScenicName);
		}
		if (mFoodName != null) {
			mFoodLayout.setJourneyName(mFoodName);
		}
		if (mShoppingName != null) {
			mShoppingLayout.setJourneyName(mShoppingName);
		}
		if (mFunName != null) {
			mFunLayout.setJourneyName(mFunName);
		}

		mStartTimeLayout = (RelativeLayout) view
				.findViewById(R.id.start_time_layout);
		mStartTimeTv = (TextView) view.findViewById(R.id.start_time_tv);

		mPlayDaysTv = (TextView) view.findViewById(R.id.play_days_tv);
		mStartPlaceLayout = (RelativeLayout) view
				.findViewById(R.id.start_place_layout);
		mStartPlaceTv = (TextView) view.findViewById(R.id.start_place_tv);

		mNextBtn = (Button) view.findViewById(R.id.btn_next);

		mStartTimeLayout.setOnClickListener(this);
		mPlayDaysTv.setOnClickListener(this);
		mStartPlaceLayout.setOnClickListener(this);
		mScenicLayout.setOnClickListener(this);
		mFoodLayout.setOnClickListener(this);
		mShoppingLayout.setOnClickListener(this);
		mFunLayout.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);

		// The form starts at the current time and the first entry of the days array.
		String nowTime = Utils.getTime(System.currentTimeMillis());
		mStartTimeTv.setText(nowTime);
		mPlayDaysTv.setText(getDaysList()[0]);
		mStartPlaceTv.setText(mStartPlace);

		try {
			// mPassJson is rebuilt from the template on every view creation, as the new views show no
			// selection. onCreate does not load again, so the JQ list of all scenic codes held is put
			// back, as onCompletedSucceed writes it.
			mPassJson = new JSONObject(DEFALTE_DATA);
			StringBuilder codeBuilder = new StringBuilder();
			for (int i = 0; i < mScenicLocationList.size(); i++) {
				codeBuilder.append(i > 0 ? "," : "").append(mScenicLocationList.get(i).getCode());
			}
			mPassJson.getJSONObject("MD").put("JQ", codeBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every case ignores results other than RESULT_OK and a null data intent, leaving the form
		// unchanged.
		switch (requestCode) {
		case REQUEST_CODE_FOR_START_TIME:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String time = bundle.getString("time");
					mStartTimeTv.setText(time);
				}
			}
			break;
		case REQUEST_CODE_FOR_PLAY_DAYS:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The position indexes the same array onClick sent as the list, so both reads of
				// getDaysList must give the same entries.
				int position = data.getExtras().getInt("position");
				String[] locationList = getDaysList();
				String days = locationList[position];
				if (!TextUtils.isEmpty(days)) {
					mPlayDaysTv.setText(days);
				}
			}
			break;
		case REQUEST_CODE_FOR_START_PLACE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// All three values are replaced together so the address shown and the
					// coordinates sent stay consistent.
					mStartPlace = bundle.getString("Address");
					mStartLatitude = bundle.getString("Latitude");
					mStartLongitude = bundle.getString("Longitude");
					mStartPlaceTv.setText(mStartPlace);
				}
			}
			break;
		case REQUEST_CODE_FOR_SCENIC:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<String> names = bundle
							.getStringArrayList("selected");
					StringBuilder codeBuilder;
					StringBuilder nameBuilder;
					codeBuilder = new StringBuilder();
					nameBuilder = new StringBuilder();

					// Codes follow list order, not selection order: with items A(a1), B(b2), C(c3)
					// and selection [C, A], the codes become "a1,c3" and the names "A,C".
					if (names.size() > 0) {
						for (int i = 0; i < mScenicLocationList.size(); i++) {
							TripRecommendItemEntity item = mScenicLocationList
									.get(i);
							String name = item.getName();
							if (names.contains(name)) {
								codeBuilder.append(item.getCode() + ",");
								nameBuilder.append(name + ",");
							}
						}
						// Drops the trailing comma added after each match.
						codeBuilder.delete(codeBuilder.length() - 1,
								codeBuilder.length());
						nameBuilder.delete(nameBuilder.length() - 1,
								nameBuilder.length());
					} else {
						// nothing selected: use every scenic spot
						for (int i = 0; i < mScenicLocationList.size(); i++) {
							TripRecommendItemEntity item = mScenicLocationList
									.get(i);
							codeBuilder.append(item.getCode());
							codeBuilder.append(",");
						}
						// With an empty scenic list nothing was appended, so there is no comma to
						// remove.
						if (codeBuilder.length() > 0) {
							codeBuilder.delete(codeBuilder.length() - 1,
									codeBuilder.length());
						}
					}
					// In the empty-selection branch the name string stays empty, so the view
					// receives a count of 0 and "".
					mScenicLayout.onActivityResult(names.size(),
							nameBuilder.toString());

					try {
						JSONObject md = mPassJson.getJSONObject("MD");
						// JQ is overwritten with this result, so only the latest selection is ever
						// sent.
						md.put("JQ", codeBuilder.toString());
						LogUtils.debug("mPassJson = "
								+ mPassJson.toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case REQUEST_CODE_FOR_FOOD:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<String> names = bundle
							.getStringArrayList("selected");
					StringBuilder codeBuilder;
					StringBuilder nameBuilder;
					codeBuilder = new StringBuilder();
					nameBuilder = new StringBuilder();

					if (names.size() > 0) {
						for (int i = 0; i < mFoodLocationList.size(); i++) {
							TripRecommendItemEntity item = mFoodLocationList
									.get(i);
							String name = item.getName();
							if (names.contains(name)) {
								codeBuilder.append(item.getCode() + ",");
								nameBuilder.append(name + ",");
							}
						}
						codeBuilder.delete(codeBuilder.length() - 1,
								codeBuilder.length());
						nameBuilder.delete(nameBuilder.length() - 1,
								nameBuilder.length());
					} else {

						// An empty selection sends CT_SMART, the same value the template starts
						// with.
						codeBuilder.append("CT_SMART");
					}
					mFoodLayout.onActivityResult(names.size(),
							nameBuilder.toString());

					try {
						JSONObject md = mPassJson.getJSONObject("MD");
						md.put("CT", codeBuilder.toString());
						LogUtils.debug("mPassJson = "
								+ mPassJson.toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case REQUEST_CODE_FOR_SHOPPING:
			if (resultCode == Activity.RESULT_OK && data != null) {

				// Reads the list straight from the intent extras instead of through the bundle;
				// the data is the same.
				ArrayList<String> names = data
						.getStringArrayListExtra("selected");
				StringBuilder codeBuilder;
				StringBuilder nameBuilder;
				codeBuilder = new StringBuilder();
				nameBuilder = new StringBuilder();

				if (names.size() > 0) {
					for (int i = 0; i < mShoppingLocationList.size(); i++) {
						TripRecommendItemEntity item = mShoppingLocationList
								.get(i);
						String name = item.getName();
						if (names.contains(name)) {
							codeBuilder.append(item.getCode() + ",");
							nameBuilder.append(name + ",");
						}
					}
					codeBuilder.delete(codeBuilder.length() - 1,
							codeBuilder.length());
					nameBuilder.delete(nameBuilder.length() - 1,
							nameBuilder.length());
				} else {

					codeBuilder.append("SQ_SMART");
				}
				mShoppingLayout.onActivityResult(names.size(),
						nameBuilder.toString());

				try {
					JSONObject md = mPassJson.getJSONObject("MD");
					// Same name-to-code mapping as the food case, written under SQ.
					md.put("SQ", codeBuilder.toString());
					LogUtils.debug("mPassJson = "
							+ mPassJson.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		case REQUEST_CODE_FOR_FUN:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<String> names = bundle
							.getStringArrayList("selected");
					StringBuilder codeBuilder;
					StringBuilder nameBuilder;
					codeBuilder = new StringBuilder();
					nameBuilder = new StringBuilder();

					if (names.size() > 0) {
						for (int i = 0; i < mFunLocationList.size(); i++) {
							TripRecommendItemEntity item = mFunLocationList
									.get(i);
							String name = item.getName();
							if (names.contains(name)) {
								codeBuilder.append(item.getCode() + ",");
								nameBuilder.append(name + ",");
							}
						}
						codeBuilder.delete(codeBuilder.length() - 1,
								codeBuilder.length());
						nameBuilder.delete(nameBuilder.length() - 1,
								nameBuilder.length());
					} else {

						// An empty fun selection falls back to YL_SMART, as the template does.
						codeBuilder.append("YL_SMART");
					}
					mFunLayout.onActivityResult(names.size(),
							nameBuilder.toString());

					try {
						JSONObject md = mPassJson.getJSONObject("MD");
						md.put("YL", codeBuilder.toString());
						LogUtils.debug("mPassJson = "
								+ mPassJson.toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	/**
	 * Read from resources on each call; both the days picker and its result handling depend on
	 * this one array.
	 */
	private String[] getDaysList() {
		return mContext.getResources().getStringArray(R.array.trip_days);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		switch (id) {
		case R.id.start_time_layout:
			intent = new Intent(mContext, DateChooseActivity.class);
			intent.putExtra("mode", 0);
			intent.putExtra("time", mStartTimeTv.getText().toString());
			startActivityForResult(intent, REQUEST_CODE_FOR_START_TIME);
			break;
		case R.id.play_days_tv:
			intent = new Intent(mContext, SingleChoiceActivity.class);
			// The title goes as a string resource id, not text.
			intent.putExtra("title", R.string.journey_days_title);
			intent.putExtra("list", getDaysList());
			intent.putExtra("current", mPlayDaysTv.getText().toString());
			startActivityForResult(intent, REQUEST_CODE_FOR_PLAY_DAYS);
			break;
		case R.id.start_place_layout:
			intent = new Intent(mContext, ASMapMarkerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("Scheme", 0);
			bundle.putString("Address", mStartPlaceTv.getText().toString());
			bundle.putString("Latitude", mStartLatitude);
			bundle.putString("Longitude", mStartLongitude);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_FOR_START_PLACE);
			break;
		case R.id.journey_scenic_layout:
			intent = new Intent(mContext, TripTypeChoiceActivity.class);
			intent.putExtra("title", mScenicLayout.getJourneyName());
			intent.putExtra("list", mScenicLocationList);
			// The view's current selection is sent so the chooser can show it as already chosen.
			intent.putExtra("current", mScenicLayout.getSelecedList());
			startActivityForResult(intent, REQUEST_CODE_FOR_SCENIC);
			break;
		case R.id.journey_food_layout:
			intent = new Intent(mContext, TripTypeChoiceActivity.class);
			intent.putExtra("title", mFoodLayout.getJourneyName());
			intent.putExtra("list", mFoodLocationList);
			intent.putExtra("current", mFoodLayout.getSelecedList());
			startActivityForResult(intent, REQUEST_CODE_FOR_FOOD);
			break;
		case R.id.journey_shopping_layout:
			intent = new Intent(mContext, TripTypeChoiceActivity.class);
			intent.putExtra("title", mShoppingLayout.getJourneyName());
			intent.putExtra("list", mShoppingLocationList);
			intent.putExtra("current", mShoppingLayout.getSelecedList());
			startActivityForResult(intent, REQUEST_CODE_FOR_SHOPPING);
			break;
		case R.id.journey_fun_layout:
			intent = new Intent(mContext, TripTypeChoiceActivity.class);
			intent.putExtra("title", mFunLayout.getJourneyName());
			intent.putExtra("list", mFunLocationList);
			intent.putExtra("current", mFunLayout.getSelecedList());
			startActivityForResult(intent, REQUEST_CODE_FOR_FUN);
			break;
		// The request is completed from the views and fields only here, so edits made after the
		// last press are not sent until the next one.
		case R.id.btn_next:
			try {
				JSONObject ap = mPassJson.getJSONObject("AP");
				ap.put("cometime", mStartTimeTv.getText().toString());
				// substring(0, 1) keeps just the first character of the shown days text; a label
				// such as "2 days" would send "2".
				ap.put("dates", mPlayDaysTv.getText().toString()
						.substring(0, 1));

				JSONObject origin = mPassJson.getJSONObject("Origin");
				origin.put("Longitude", mStartLongitude);
				origin.put("Latitude", mStartLatitude);
				origin.put("Address", mStartPlace);

				LogUtils.debug("mPassJson = " + mPassJson.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The request travels as a string extra under md_params, after any JSON error above
			// has already been logged.
			intent = new Intent(mContext, TripNotMissActivity.class);
			intent.putExtra("md_params", mPassJson.toString());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// Clearing first keeps a repeated load from duplicating items.
		mScenicLocationList.clear();
		mFoodLocationList.clear();
		mShoppingLocationList.clear();
		mFunLocationList.clear();

		try {
			JSONArray resultArray = new JSONArray(result);
			StringBuilder codeBuilder = new StringBuilder();
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject item = resultArray.getJSONObject(i);
				// Type is trimmed and compared ignoring case, so "jq " still counts as scenic.
				String type = item.getString("Type").toString().trim();
				if ("JQ".equalsIgnoreCase(type)) {
					TripRecommendItemEntity journey = new TripRecommendItemEntity();
					String code = item.getString("Code").toString().trim();
					String name = item.getString("Name").toString().trim();
					// an entry without a code carries the category title
					if (TextUtils.isEmpty(code)
							|| "null".equalsIgnoreCase(code)) {
						mScenicName = name;
						mScenicLayout.setJourneyName(name);
					} else {
						journey.setCode(code);
						journey.setName(name);
						mScenicLocationList.add(journey);

						// Every scenic code is collected so that, with no choice made, all scenic
						// spots are requested.
						codeBuilder.append(code + ",");
					}

				} else if ("CT".equalsIgnoreCase(type)) {
					TripRecommendItemEntity journey = new TripRecommendItemEntity();
					String code = item.getString("Code").toString().trim();
					String name = item.getString("Name").toString().trim();
					if (TextUtils.isEmpty(code)
							|| "null".equalsIgnoreCase(code)) {
						mFoodName = name;
						mFoodLayout.setJourneyName(name);
					} else {
						journey.setCode(code);
						journey.setName(name);
						mFoodLocationList.add(journey);
					}

				} else if ("SQ".equalsIgnoreCase(type)) {
					TripRecommendItemEntity journey = new TripRecommendItemEntity();
					String code = item.getString("Code").toString().trim();
					String name = item.getString("Name").toString().trim();
					if (TextUtils.isEmpty(code)
							|| "null".equalsIgnoreCase(code)) {
						mShoppingName = name;
						mShoppingLayout.setJourneyName(name);

					} else {
						journey.setCode(code);
						journey.setName(name);
						mShoppingLocationList.add(journey);
					}
				} else if ("YL".equalsIgnoreCase(type)) {
					TripRecommendItemEntity journey = new TripRecommendItemEntity();
					String code = item.getString("Code").toString().trim();
					String name = item.getString("Name").toString().trim();
					if (TextUtils.isEmpty(code)
							|| "null".equalsIgnoreCase(code)) {
						mFunName = name;
						mFunLayout.setJourneyName(name);

					} else {
						journey.setCode(code);
						journey.setName(name);
						mFunLocationList.add(journey);
					}
				}
			}
			// Removes the trailing comma; a response without scenic items leaves JQ as an empty
			// string.
			if (codeBuilder.length() > 0) {
				codeBuilder.delete(codeBuilder.length() - 1, codeBuilder.length());
			}

			JSONObject md = mPassJson.getJSONObject("MD");
			md.put("JQ", codeBuilder.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A failed load leaves the lists, titles and mPassJson as they were.
	 */
	@Override
	public void onCompletedFailed(int id, String reason) {

	}
}
