/*
 * Screen for picking points of interest to add to a trip. It hosts a TripProListFragment built
 * with mType and two JourneyFilterViews. The fragment sends filter options to
 * filterDataLoadComplete, which routes each set to the left or right filter view. The views send
 * the user's choices back through refreshDataCallBack, which merges them into mFilterMap and asks
 * the fragment to reload. onNumberChange keeps the action bar count in step with the fragment's
 * selection. Tapping the right action bar item returns the fragment's selection as the activity
 * result: directly in edit mode, or in detail mode after the user picks a day from
 * mJourneyItemList.
 */
package com.talnolin.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnolin.adapter.AddTripAdapter;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.dialog.CustomListDialog;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.fragment.TripProListFragment;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.JourneyFilterView;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AddTripProActivity extends BaseFragmentActivity implements AddTripAdapter.SelectedChangeLinstener , JourneyFilterView.CallBack, TripProListFragment.FilterDataCallBack {

	private ActionBar mActionbar;
	/**
	 * Read once from the "mode" extra. MODE_FOR_EDIT selects the direct-return path in
	 * widgetClick; any other value selects the pick-a-day path.
	 */
	private int mMode;
	private int mCount;
	private ArrayList<JourneyItemEntity> mSelectedList;
	/**
	 * Set only in detail mode. It is a flat list in which entries whose getIsParentTitle() is "1"
	 * are day headers, and the entries after each header, up to the next header, belong to that
	 * day.
	 */
	private ArrayList<JourneyItemEntity> mJourneyItemList;
	public static final int MODE_FOR_EDIT = 1;
	public static final int MODE_FOR_DETAIL = 0;
	private int mType;
	public static final int TYPE_FOOD = 11;
	public static final int TYPE_SCENIC = 0;
	public static final int TYPE_HOTEL = 1;
	public static final int TYPE_BUSINESS = 3;
	public static final int TYPE_AMUSEMENT = 2;
	private JourneyFilterView mLeftFilterView;
	private JourneyFilterView mRightFilterView;

	private TripProListFragment mFragment;

	/**
	 * Holds the filter state built up over every refreshDataCallBack call, not just the latest
	 * one.
	 */
	private HashMap<String,String> mFilterMap = new HashMap<String,String>();
	@Override
	public void initWidget() {


		setContentView(R.layout.activity_for_add_trip_pro);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setTitle("添加兴趣点");
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightViewOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 19 ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionbar.setPadding(0 , Utils.getStatusHeight(this), 0, 0);
		}

		Intent intent = getIntent();
		// getExtras() must be non-null, so callers have to pass extras. A missing int extra reads
		// as 0, which means MODE_FOR_DETAIL and TYPE_SCENIC.
		mMode = intent.getExtras().getInt("mode");
		mType = intent.getExtras().getInt("type");
		if (mMode == MODE_FOR_EDIT) {
			mSelectedList = intent.getParcelableArrayListExtra("selected_code");
			// In edit mode the counter starts at the number of already selected items passed in.
			// Detail mode starts at 0 and is then driven by onNumberChange.
			mActionbar.setRightText(getString(R.string.add_journey_effect, mSelectedList.size()));
		}else{
			mJourneyItemList = intent.getParcelableArrayListExtra("data");
			mActionbar.setRightText(getString(R.string.add_journey_effect, 0));
		}

		mFragment = new TripProListFragment(mType);
		mFragment.setFilterDataCallBack(this);
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(R.id.iss_contentFrame, mFragment).commit();

		mLeftFilterView = (JourneyFilterView) findViewById(R.id.journey_filter_left);
		mRightFilterView = (JourneyFilterView) findViewById(R.id.journey_filter_right);
		mLeftFilterView.setCallBack(this);
		mRightFilterView.setCallBack(this);
	}

	@Override
	public void widgetClick(View v) {

		switch(v.getId()) {
		case R.id.actionbar_right_layout:
			if (mMode == MODE_FOR_EDIT) {
				ArrayList<JourneyItemEntity> list = mFragment.getSelectedList();
				// An empty selection keeps the screen open with a toast instead of returning an
				// empty list.
				if (list.size() > 0) {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("journey_list", list);
					setResult(Activity.RESULT_OK , intent);
					finish();
				}else{
					Toast.makeText(this, "请选择兴趣点!", Toast.LENGTH_SHORT).show();
				}
			}else{
				int i=0;
				ArrayList<String> dayList = new ArrayList<String>();
				ArrayList<String> positionList = new ArrayList<String>();
				// Collects each day header's name and its index in mJourneyItemList. The two lists
				// stay aligned, so dialog position n maps to header n.
				for ( i = 0; i < mJourneyItemList.size(); i++) {
					JourneyItemEntity entity = mJourneyItemList.get(i);
					if ("1".equals(entity.getIsParentTitle())) {
						int index = i;
						dayList.add(entity.getName());
						positionList.add(String.valueOf(index));
					}
				}

				CustomListDialog.Builder builder = new CustomListDialog.Builder(this, 0);
				builder.setTitle("选择时间");
				String[] days = new String[dayList.size()];
				for( i = 0; i < days.length; i++) {
					days[i] = dayList.get(i);
				}
				builder.setItems(days);

				builder.setListDialogListener(new CustomListDialog.Builder.IListDialogListener(){

					@Override
					public void onListItemSelected(int id , String day,
							int position) {

						// The chosen day's items lie between its header and the next header.
						// Example: headers at 0 and 3 in a list of 5 give positionList ["0","3"].
						// Choosing day 0 yields start 1 and end 2; choosing the last day yields
						// start 4 and end 4, which is list size minus one.
						int startPosition = Integer.parseInt(positionList.get(position)) + 1;
						int endPosition = -1;

						if (position == dayList.size() -1) {
							endPosition = mJourneyItemList.size() - 1;
						}else{
							endPosition = Integer.parseInt(positionList.get(position +1)) - 1;
						}
						// Codes of the items already in the chosen day. A selected item whose code
						// matches any of them blocks the add.
						ArrayList<JourneyItemEntity> selectedList = mFragment.getSelectedList();
						ArrayList<String> existCodeList = new ArrayList<String>();
						for(int i = startPosition ; i <= endPosition ; i++) {
							JourneyItemEntity entity = mJourneyItemList.get(i);
							existCodeList.add(entity.getCode());
						}

						boolean isExistSame = false;
						for (int i = 0; i < selectedList.size(); i++) {
							JourneyItemEntity selectEntity = selectedList.get(i);
							if ( existCodeList.contains(selectEntity.getCode()) ) {
								isExistSame = true;
								break;
							}
						}
						if ( isExistSame ) {
							showAlertDialog("存在相同兴趣点，请删除" , null);
						}else{
							// existSize counts the items the day already has. With 8 already there
							// and 3 newly selected, the total of 11 exceeds the limit of 10 and
							// the add is refused.
							int existSize = endPosition - startPosition +  1;
							LogUtils.i("existSize = " + existSize);
							if (selectedList.size() + existSize > 10) {
								showAlertDialog("每天不能超过10个兴趣点" , null);
							}else{

								Intent intent = new Intent();
								intent.putParcelableArrayListExtra("journey_list", selectedList);
								// The caller receives the new items, the index where the day's
								// items begin and the codes already in that day.
								intent.putExtra("position", startPosition);
								intent.putExtra("exist_code",existCodeList);
								setResult(Activity.RESULT_OK , intent);
								finish();
							}
						}

					}
				});
				CustomListDialog dialog = builder.create();
				Util.setCustomDialogSize(dialog,this);
				dialog.show();
			}

			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}
	@Override
	public void onNumberChange(int isSelect) {
		mActionbar.setRightText(getString(R.string.add_journey_effect, isSelect));
	}

	@Override
	public boolean canAdd(int count) {
		// Allows an add only while the sum stays below 10. For example, 7 plus 3 gives 10 and
		// returns false.
		return mCount + count < 10;
	}

	public ArrayList<JourneyItemEntity> getSelectedList() {
		return mSelectedList;
	}



	@Override
	public void refreshDataCallBack(HashMap<String,String> filterMap) {

		// An empty or "0" value removes that key from mFilterMap; any other value replaces it. For
		// example, {k=5} then {k=0} leaves no entry for k. The whole merged map, not just
		// filterMap, goes to the fragment.
		for (Iterator< Map.Entry<String,String>> it = filterMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String,String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			if (TextUtils.isEmpty(value) || "0".equals(value)) {
				mFilterMap.remove(key);
			}else{
				mFilterMap.put(key, value);
			}
		}

		mFragment.refreshByFilter(mFilterMap);
	}

	@Override
	public void filterDataLoadComplete(ArrayList<JourneyFilterView.FilterData> list ,int mode) {
		// Modes 0, 2, 4, 6 and 8 fill the left filter view; every other mode value fills the right
		// one.
		if (mode == 0 || mode == 2 || mode == 4 || mode == 8 || mode == 6) {
			mLeftFilterView.setType(mode, list);
		}else{
			mRightFilterView.setType(mode, list);
		}
	}

}
